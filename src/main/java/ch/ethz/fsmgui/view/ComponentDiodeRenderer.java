/*
 * Paints finite-state-machine diagrams in one fixed color scheme: filled circles for states, lines
 * or curves with arrow heads for transitions, rounded label boxes and a start marker, and answers
 * the hit tests used for mouse handling. Colors come from static tables chosen by a mark and the
 * selected and highlighted flags. Most outlines are drawn twice, first wide in a darker shade,
 * then narrow in the full color. Geometry derives from stateRadius, and setStateRadius keeps the
 * dependent borders and label width in step. Some values pass between calls: markState updates
 * startMarkWidth, which getStateBounds reads, and the metrics field fm must be set by
 * drawTransitionLabel or markState before updateTransitionLabelBounds has any effect.
 */
package ch.ethz.fsmgui.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 *
 * This class knows how to paint FSM components
 */
public class ComponentDiodeRenderer extends ComponentRendererAutoCalcTrans{
  // STATES
  public static String key = "Diode";

  /**
   * Every color here is a public static field, so all renderer instances share it and
   * setBackground changes it for all of them; derived colors are computed once at class
   * initialization and do not follow later changes to STATE_LINE.
   */
  public static Color BGR = new Color(0x05,0x05,0x05);
  public static Color TEXT = new Color(0x00,0xb4,0x14);
  public static Color STATE_LINE = new Color(0x00,0xb4,0x14);
  /**
   * Brightening (0, 180, 20) by 65 per channel gives (65, 245, 85).
   */
  public static Color STATE_HIGHLIGHTED = brighter(STATE_LINE,65);
  /**
   * Darkening by 90 clamps red and blue at 0, giving (0, 90, 0).
   */
  public static Color STATE_SELECTED = darker(STATE_LINE,90);
  public static Color STATE_TEXT = STATE_LINE;
  // states marked
  public static Color STATE_MARKED_RED_LINE = new Color(0xd2,0x00,0x1e);
  public static Color STATE_MARKED_RED = new Color(0x50,0x00,0x05);
  public static Color STATE_MARKED_RED_HIGHLIGHTED = new Color(0xff,0x23,0x41);
  public static Color STATE_MARKED_RED_SELECTED = STATE_MARKED_RED_HIGHLIGHTED;
  public static Color STATE_MARKED_GREEN_LINE = new Color(0x00,0xd2,0x14);
  public static Color STATE_MARKED_GREEN = new Color(0x00,0x50,0x05);
  public static Color STATE_MARKED_GREEN_HIGHLIGHTED = brighter(STATE_MARKED_GREEN_LINE,65);
  public static Color STATE_MARKED_GREEN_SELECTED = STATE_MARKED_GREEN_HIGHLIGHTED;
  public static Color STATE_MARKED_BLUE_LINE = new Color(0x00,0x00,0xfa);
  public static Color STATE_MARKED_BLUE = new Color(0x00,0x00,0x64);
  public static Color STATE_MARKED_BLUE_HIGHLIGHTED = new Color(0x00,0x41,0xff);
  public static Color STATE_MARKED_BLUE_SELECTED = STATE_MARKED_BLUE_HIGHLIGHTED;

  // TRANSITIONS
  public static Color TRANSITION = STATE_LINE;
  public static Color TRANSITION_HIGHLIGHTED = STATE_HIGHLIGHTED;
  public static Color TRANSITION_SELECTED = STATE_HIGHLIGHTED;
  public static Color TRANSITION_TEXT = STATE_LINE;
  public static Color TRANSITION_MARKED_RED = STATE_MARKED_RED_LINE;
  public static Color TRANSITION_MARKED_RED_HIGHLIGHTED = STATE_MARKED_RED_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_RED_SELECTED = STATE_MARKED_RED_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_GREEN = STATE_MARKED_GREEN_LINE;
  public static Color TRANSITION_MARKED_GREEN_HIGHLIGHTED = STATE_MARKED_GREEN_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_GREEN_SELECTED = STATE_MARKED_GREEN_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_BLUE = STATE_MARKED_BLUE_LINE;
  public static Color TRANSITION_MARKED_BLUE_HIGHLIGHTED = STATE_MARKED_BLUE_HIGHLIGHTED;
  public static Color TRANSITION_MARKED_BLUE_SELECTED = STATE_MARKED_BLUE_HIGHLIGHTED;

  /**
   * The mark is compared by reference against the ComponentRenderer constants, MARK_MARKED is
   * painted like MARK_RED, and highlighted wins over selected. Any other mark, null included,
   * takes the default branch, whose idle color is the background so an unselected body blends into
   * the canvas.
   */
  protected static Color getStateColor(Object mark, boolean selected, boolean highlighted) {
    if(mark == ComponentRenderer.MARK_MARKED||mark == ComponentRenderer.MARK_RED) {
      if(highlighted)
        return STATE_MARKED_RED_HIGHLIGHTED;
      else if(selected)
        return STATE_MARKED_RED_SELECTED;
      else
        return STATE_MARKED_RED;
    } else if(mark == ComponentRenderer.MARK_GREEN) {
      if(highlighted)
        return STATE_MARKED_GREEN_HIGHLIGHTED;
      else if(selected)
        return STATE_MARKED_GREEN_SELECTED;
      else
        return STATE_MARKED_GREEN;
    } else if(mark == ComponentRenderer.MARK_BLUE) {
      if(highlighted)
        return STATE_MARKED_BLUE_HIGHLIGHTED;
      else if(selected)
        return STATE_MARKED_BLUE_SELECTED;
      else
        return STATE_MARKED_BLUE;
    } else {
      if(highlighted)
        return STATE_HIGHLIGHTED;
      else if(selected)
        return STATE_SELECTED;
      else
        return BGR;
    }
  }

  /**
   * Outline and text color for a mark, independent of selection, with the same mark grouping as
   * getStateColor.
   */
  protected static Color getStateLineColor(Object mark) {
    if(mark == ComponentRenderer.MARK_MARKED||mark == ComponentRenderer.MARK_RED) {
      return STATE_MARKED_RED_LINE;
    } else if(mark == ComponentRenderer.MARK_GREEN) {
  	  return STATE_MARKED_GREEN_LINE;
    } else if(mark == ComponentRenderer.MARK_BLUE) {
  	  return STATE_MARKED_BLUE_LINE;
    } else {
  	  return STATE_LINE;
    }
  }

  /**
   * Same precedence as getStateColor, but the idle unmarked case returns TRANSITION rather than
   * the background so the curve stays visible.
   */
  protected static Color getTransitionColor(Object mark, boolean selected, boolean highlighted) {
    if(mark == ComponentRenderer.MARK_MARKED||mark == ComponentRenderer.MARK_RED) {
      if(highlighted)
        return TRANSITION_MARKED_RED_HIGHLIGHTED;
      else if(selected)
        return TRANSITION_MARKED_RED_SELECTED;
      else
        return TRANSITION_MARKED_RED;
    } else if(mark == ComponentRenderer.MARK_GREEN) {
      if(highlighted)
        return TRANSITION_MARKED_GREEN_HIGHLIGHTED;
      else if(selected)
        return TRANSITION_MARKED_GREEN_SELECTED;
      else
        return TRANSITION_MARKED_GREEN;
    } else if(mark == ComponentRenderer.MARK_BLUE) {
      if(highlighted)
        return TRANSITION_MARKED_BLUE_HIGHLIGHTED;
      else if(selected)
        return TRANSITION_MARKED_BLUE_SELECTED;
      else
        return TRANSITION_MARKED_BLUE;
    } else {
      if(highlighted)
        return TRANSITION_HIGHLIGHTED;
      else if(selected)
        return TRANSITION_SELECTED;
      else
        return TRANSITION;
    }
  }


  /**
   * Subtracts val from each channel and clamps at 0; the result is opaque because the
   * three-argument Color constructor drops any alpha of col.
   */
  public static Color darker(Color col, int val) {
    int r = col.getRed();
    int g = col.getGreen();
    int b = col.getBlue();
    return new Color(Math.max(r-val,0),Math.max(g-val,0),Math.max(b-val,0));
  }
  /**
   * Mirror of darker, clamping each channel at 255.
   */
  public static Color brighter(Color col, int val) {
    int r = col.getRed();
    int g = col.getGreen();
    int b = col.getBlue();
    return new Color(Math.min(r+val,255),Math.min(g+val,255),Math.min(b+val,255));
  }

  Font font = new Font("Monospaced",Font.BOLD,12);
  /**
   * Shared by transition label drawing and label bounds; stays null until drawTransitionLabel or
   * markState assigns it.
   */
  FontMetrics fm = null;

  double strokeWidth = 1.7;
  /**
   * Returns twice the wide stroke width, 6.4, not the narrow one.
   */
  protected double getStateStrokeWidth() {
    return strokeDWidth*2;
  }
  double strokeDWidth = 3.2;
  /**
   * The wide stroke draws the darkened under-layer and the narrow stroke the bright top layer,
   * giving outlines a shaded edge.
   */
  BasicStroke wideStroke = new BasicStroke((float)strokeDWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
  BasicStroke narrowStroke = new BasicStroke((float)strokeWidth,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
  int shade = 60;

  double stateRadius = 23;
  /**
   * Ring width between the outer and the inner accepting circle: 1.7 + 23 × 0.2667 ≈ 7.83 at the
   * default radius. These initializers run in declaration order, so they see the defaults;
   * setStateRadius recomputes them.
   */
  double acptBord = strokeWidth + stateRadius*0.26666666666666666;
  double selBorder = acptBord; // mouse over selection widgth
  /**
   * Widest label that fits inside the inner disc: 46 − 2 × 7.83 ≈ 30.33 at the default radius.
   */
  double MAX_LABEL_LENGTH = 2*stateRadius - (2*selBorder);
  /**
   * Reach of the start marker left of the center; this default holds until markState recomputes it
   * from the actual font.
   */
  double startMarkWidth = 103;
  /**
   * Angle where the start arrow touches the circle; 0 puts it on the left edge at center height,
   * because markState places it at center minus radius times cosine.
   */
  double startNickAngle = Math.toRadians(0);
  // start marker
  double saDepth = 12.0;
  double saWidth = 7.2;
  double saTail = 12;
  double edgeMiddleDiff = 0.8;
  /**
   * Start arrow as x,y pairs in a frame whose origin is the touching point and whose negative x
   * axis points away from the state: a head 12 deep and 7.2 wide, then a shaft 12 long and as
   * thick as the narrow stroke.
   */
  double[] startSymbolCoords = new double[]{
    0, 0, // the middle, right on the edge
    -saDepth-edgeMiddleDiff, -saWidth/2, // the +edgeMiddleDiff makes the vertical lines of the arrow parallel to the arc at the angle
    -saDepth, -strokeWidth/2, // low half
    -saDepth-saTail, -strokeWidth/2, // keul
    -saDepth-saTail, strokeWidth/2, // keul
    -saDepth, strokeWidth/2, // up half
    -saDepth-edgeMiddleDiff, saWidth/2 // the +edgeMiddleDiff makes the vertical lines of the arrow parallel to the arc at the angle
  };

  double HEADLENGTH = 9.0;
  double HEADWIDTH = 7.0;
  /**
   * head is a notched four-point arrow used for drawing and for transition hit tests; sensHead is
   * a plain triangle with the same tip, which lies HEADLENGTH/2 plus the wide stroke width along
   * negative y.
   */
  double EDGEMIDDLEDIFF = edgeMiddleDiff;
  // not flexible arrow
  double[] head = new double[]{
    0, -HEADLENGTH/2 - strokeDWidth,
    -HEADWIDTH/2, +HEADLENGTH/2 + EDGEMIDDLEDIFF,
    0, +HEADLENGTH/2,
    +HEADWIDTH/2, +HEADLENGTH/2 + EDGEMIDDLEDIFF
  };
  // shape for boundsaware arrow
  double[] sensHead = new double[]{
    0, -HEADLENGTH/2 - strokeDWidth,
    -HEADWIDTH/2, +HEADLENGTH/2,
    +HEADWIDTH/2, +HEADLENGTH/2
  };

  double labelMargin = 4.0;
  double labelCorner = 8.0;


  public ComponentDiodeRenderer() {
    this(null);
  }
  public ComponentDiodeRenderer(FSMView view) {
    this.fsmView=view;
  }


  public String getKey() {
    return key;
  }

  /**
   * Recomputes the radius-derived fields in initializer order; label fonts already cached on
   * states keep their size, since drawState refits only when that cache is empty.
   */
  public void setStateRadius(double r) {
    stateRadius = r;
    acptBord = strokeWidth + stateRadius*0.26666666666666666;
    selBorder = acptBord; // mouse over selection widgth
    MAX_LABEL_LENGTH = 2*stateRadius - (2*selBorder);
  }
  public void setBackground(Color bgr) {
    BGR = bgr;
  }
  public void drawBackground(int width, int height, Graphics2D g) {
    g.setColor(BGR);
    g.fillRect(0,0,width,height);
  }
  public Color getTextColor(){
    return TEXT;
  }


  /**
   * The argument is ignored; every state has the same diameter.
   */
  public double getStateDiameter(double a) {
    return stateRadius*2;
  }
  protected double getTransitionHeadLength() {
    return HEADLENGTH;
  }

  public Rectangle2D getStateBounds(State s) {

    double x = s.centerX-stateRadius;
    double y = s.centerY-stateRadius;
    double width = 2*stateRadius;
    double height = 2*stateRadius;

    // incorporate self transitions
			Transition self = s.getSelfTransition();
			if(self!=null) {
				// The self loop's coordinates must be computed before its curve can be measured.
				calcTransitionCoords(self);
				Rectangle selfbounds = new CubicCurve2D.Double(
					self.fromX, self.fromY, self.ctrlFromX, self.ctrlFromY,
					self.ctrlToX, self.ctrlToY, self.toX, self.toY
				).getBounds();

				// Union of the two boxes: take the larger far edges first, then the smaller near
				// edges, then rebuild width and height from them.
				double maxX = Math.max(selfbounds.x + selfbounds.width, x + width);
				double maxY = Math.max(selfbounds.y + selfbounds.height, y + height);

				x = Math.min(selfbounds.x, x);
				y = Math.min(selfbounds.y, y);

				width = maxX - x;
				height = maxY - y;
			}

    //incorporate start if start
    if(s.isStart()) {
      // Grows only leftward, and only when the marker reaches past the current left edge. Example:
      // radius 23, center x 100, startMarkWidth 103: the left edge is 77, the marker reaches −3,
      // so dx is 80, x becomes −3 and width grows from 46 to 126.
      double dx = x - Math.min(x,s.centerX - startMarkWidth);
      x-=dx;
      width +=dx;
    };

    return new Rectangle2D.Double(x,y,width,height);
  }

  public void drawState(State s, Graphics2D g) {
    // Border and body read different highlight flags, so the pointer can highlight the ring and
    // the inner disc separately.
    Color borderCol = getStateColor(s.mark,s.SELECTED,s.HIGHLIGHT_BORDER);
    Color centerCol = getStateColor(s.mark,s.SELECTED,s.HIGHLIGHT_CENTER);
    // Writes the state's own bounds fields as a side effect, from its center and the current
    // radius.
    s.x = s.centerX-stateRadius;
    s.y = s.centerY-stateRadius;
    s.width = 2*stateRadius;
    s.height = 2*stateRadius;

    // border - its always drawn as it can be used for selection
    g.setPaint(borderCol);
    // The full disc in the border color, covered by the body disc inset by selBorder, leaves a
    // border-colored ring selBorder wide.
    g.fill(new Ellipse2D.Double(s.x, s.y, s.width, s.height));

    // body
    g.setPaint(centerCol);
    g.fill(new Ellipse2D.Double(s.x+selBorder, s.y+selBorder, s.width-2*selBorder, s.height-2*selBorder));

    //outline
    g.setPaint(STATE_LINE);
    g.draw(new Ellipse2D.Double(s.x, s.y, s.width, s.height));

    if (s.isAccepting()) {
      g.draw(new Ellipse2D.Double(
        s.x+acptBord, s.y+acptBord,
        s.width-2*acptBord, s.height-2*acptBord
      ));
    }
    g.setStroke(wideStroke);
    g.setPaint(darker(getStateLineColor(s.mark),shade));
    g.draw(new Ellipse2D.Double(s.x, s.y, s.width, s.height));
    g.setStroke(narrowStroke);
    g.setPaint(getStateLineColor(s.mark));
    g.draw(new Ellipse2D.Double(s.x, s.y, s.width, s.height));
    if (s.isAccepting()) {
      g.setStroke(wideStroke);
      g.setPaint(darker(getStateLineColor(s.mark),shade));
      g.draw(new Ellipse2D.Double(
        s.x+acptBord, s.y+acptBord,
        s.width-2*acptBord, s.height-2*acptBord
      ));
      g.setStroke(narrowStroke);
      g.setPaint(getStateLineColor(s.mark));
      g.draw(new Ellipse2D.Double(
        s.x+acptBord, s.y+acptBord,
        s.width-2*acptBord, s.height-2*acptBord
      ));
    }

    g.setFont(font);
    FontMetrics fm = g.getFontMetrics();;
    // compute font size and visible label only once per state
    if(s.getFontSize(this)==null||s.getFont()==null) {
      String visibleLabel = s.label;
      float fsize = g.getFont().getSize();
      while(fm.stringWidth(visibleLabel)> MAX_LABEL_LENGTH&&fsize>6.0) { // zmensovani textu
        fsize*=0.9;
        g.setFont(g.getFont().deriveFont(fsize));
        fm = g.getFontMetrics();
      }
      while(fm.stringWidth(visibleLabel)>MAX_LABEL_LENGTH) { // orez textu v vysledne velikosti
        visibleLabel = visibleLabel.substring(0,visibleLabel.length()-1);
      }
      // Half the text width, by integer division, centers the text horizontally; a third of the
      // ascent lowers the baseline so the text sits near the center.
      s.labelOffsX = fm.stringWidth(visibleLabel)/2;
      s.labelOffsY = fm.getAscent()/3;
      s.setFontSize(this,fsize);
      s.setVisibleLabel(visibleLabel);
      s.setFont(g.getFont().deriveFont(s.getFontSize(this).floatValue()));
    }
    g.setFont(s.getFont());
    fm = g.getFontMetrics();
    g.setPaint(getStateLineColor(s.mark));
    g.drawString(s.getVisibleLabel(),
      (float) (s.centerX-s.labelOffsX), (float) (s.centerY + s.labelOffsY));
    g.setFont(font);
  }

  /**
   * Same fitting as in drawState, but keyed only on the font size and using the metrics passed in.
   */
  protected void checkFontSize(State s, Graphics2D g,FontMetrics fm) {
    if(s.getFontSize(this)==null) {
      String visibleLabel = s.label;
      float fsize = g.getFont().getSize();
      while(fm.stringWidth(visibleLabel)> MAX_LABEL_LENGTH&&fsize>6.0) { // zmensovani textu
        fsize*=0.9;
        g.setFont(g.getFont().deriveFont(fsize));
        fm = g.getFontMetrics();
      }
      while(fm.stringWidth(visibleLabel)>MAX_LABEL_LENGTH) { // orez textu v vysledne velikosti
        visibleLabel = visibleLabel.substring(0,visibleLabel.length()-1);
      }
      s.labelOffsX = fm.stringWidth(visibleLabel)/2;
      s.labelOffsY = fm.getAscent()/3;
      s.setFontSize(this,fsize);
      s.setVisibleLabel(visibleLabel);
      s.setFont(g.getFont().deriveFont(s.getFontSize(this).floatValue()));
    }
  }

  public void markState(State s, Graphics2D g) {
    if(s!=null&&s.isStart()) {
      g.setFont(font);
      FontMetrics fm = g.getFontMetrics();
      // Distance from the center to the left end of the tag: radius, arrow depth, tail and the
      // width of the padded word.
      startMarkWidth = startMarkWidth = stateRadius*Math.cos(startNickAngle) + saDepth + saTail + fm.stringWidth(" start ");
      AffineTransform at = new AffineTransform();
      // Moves the arrow frame's origin to the point on the circle at startNickAngle and turns it
      // to that angle.
      at.translate(s.centerX-stateRadius*Math.cos(startNickAngle),s.centerY-stateRadius*Math.sin(startNickAngle));
      at.rotate(startNickAngle);
      float[] res = new float[startSymbolCoords.length];
      // The point count is half the array length, since coordinates come in x,y pairs.
      at.transform(startSymbolCoords,0,res,0,(startSymbolCoords.length>>1));
      g.setPaint(getStateLineColor(s.mark));
      g.fill(makePath(res));
      g.setColor(BGR);
      // A background-colored box behind the tag hides any lines under it.
      g.fill(new RoundRectangle2D.Double(s.centerX-stateRadius*Math.cos(startNickAngle)-saDepth-saTail-fm.stringWidth(" start "),s.centerY-stateRadius*Math.sin(startNickAngle)-fm.getAscent()*0.60,
            fm.stringWidth(" start "),
            fm.getAscent()+fm.getDescent(),7,7)
            );
      g.setColor(getStateLineColor(s.mark));
      g.drawString("start",
            (int) (s.centerX-stateRadius*Math.cos(startNickAngle) - saDepth - saTail - fm.stringWidth("start ")),
            (int) (s.centerY - stateRadius*Math.sin(startNickAngle) + fm.getAscent()/3)
           );
    }
    // Shows the untrimmed label while the pointer is over the center, if the label was cut or
    // shrunk below 8 points.
    if(s.SHOW_WHOLE_LABEL&&
        (s.getVisibleLabel().length()!=s.getLabel().length()||s.getFontSize(this).floatValue()<8.0)) {
      // Assigns the shared fm field from the context's current font, which is the base font when
      // the state is a start state.
      fm = g.getFontMetrics();
      g.setColor(BGR);
      g.fill(s.getWholeLabelBounds(fm));
      g.setColor(STATE_LINE);
      g.draw(s.getWholeLabelBounds(fm));
      g.setColor(getStateLineColor(s.mark));
      g.drawString(s.getLabel(),
              (float) (s.centerX-fm.stringWidth(s.getLabel())/2),
              (float)(s.centerY + fm.getAscent()/3));


    }
  }

  /**
  * Here we call also the methods for building transitions arrowhead - GP head and bounds aware GP
  */
  public void drawTransition(Transition t, Graphics2D g) {
      // calcTransitionCoords fills the coordinate and angle fields of t before anything reads
      // them.
      calcTransitionCoords(t);
      AffineTransform at = new AffineTransform();
      at.translate(t.toX,t.toY);
      // Maps the head shapes, whose tips point along negative y, onto the end point in the
      // direction given by angleHead.
      at.rotate(Math.PI-t.angleHead);

      float[] headtf = new float[head.length];
      at.transform(head,0,headtf,0,(head.length>>1));
      // Both head paths are stored on the transition; contains(Transition) tests against headGP.
      t.headGP = makePath(headtf);
      float[] sensHeadtf = new float[sensHead.length];
			at.transform(sensHead,0, sensHeadtf,0,(sensHead.length>>1));
      t.sensHeadGP = makePath(sensHeadtf);
      g.setPaint(darker(getTransitionColor(t.mark,t.SELECTED,t.HIGHLIGHTED),shade));
      g.setStroke(wideStroke);

      // A type other than these three draws nothing, though the head paths are still updated. The
      // head is filled last so it covers the curve's end.
      if(t.type == Transition.CUBIC){
        g.draw(new CubicCurve2D.Double(t.fromX,t.fromY,t.ctrlFromX,t.ctrlFromY,t.ctrlToX,t.ctrlToY,t.toX,t.toY));
          g.setStroke(narrowStroke);
        g.setPaint(getTransitionColor(t.mark,t.SELECTED,t.HIGHLIGHTED));
        g.draw(new CubicCurve2D.Double(t.fromX,t.fromY,t.ctrlFromX,t.ctrlFromY,t.ctrlToX,t.ctrlToY,t.toX,t.toY));
        g.fill(t.headGP);
      }else if(t.type==Transition.QUAD){
        g.draw(new QuadCurve2D.Double(t.fromX,t.fromY,t.ctrlFromX,t.ctrlFromY,t.toX,t.toY));
        g.setStroke(narrowStroke);
        g.setPaint(getTransitionColor(t.mark,t.SELECTED,t.HIGHLIGHTED));
        g.draw(new QuadCurve2D.Double(t.fromX,t.fromY,t.ctrlFromX,t.ctrlFromY,t.toX,t.toY));
        g.fill(t.headGP);
      } else if(t.type==Transition.LINE) {
        g.draw(new Line2D.Double(t.fromX,t.fromY,t.toX,t.toY));
        g.setStroke(narrowStroke);
        g.setPaint(getTransitionColor(t.mark,t.SELECTED,t.HIGHLIGHTED));
        g.draw(new Line2D.Double(t.fromX,t.fromY,t.toX,t.toY));
        g.fill(t.headGP);
      }

  }

  public void drawTransitionLabelQuick(TransitionLabel tl, Graphics2D g) {
  }
  
  public void drawTransitionLabel(TransitionLabel tl, Graphics2D g) {
    g.setFont(font);
    // Metrics are taken only on the first call and reused after that.
    if(fm==null) {
      fm = g.getFontMetrics();
    }
    tl.updateLabelString();
    if(tl.labelString!=null) {
    // Position first, then bounds, since the bounds are built around tl.x and tl.y.
    calcTransitionLabelCoords(tl);
      updateTransitionLabelBounds(tl);
      g.setColor(BGR);
      // A box as wide as the text and about one ascent high, centered on the label point, hides
      // the curve behind the text.
      g.fill(new RoundRectangle2D.Double(tl.x-fm.stringWidth(tl.labelString)/2,
            tl.y-fm.getAscent()*0.45,fm.stringWidth(tl.labelString),
            fm.getAscent()*0.98,labelCorner,labelCorner)
        );
    g.setColor(getTransitionColor(tl.fat.mark,tl.fat.SELECTED,tl.fat.HIGHLIGHTED));
    g.drawString(tl.labelString,
      (float) (tl.x-fm.stringWidth(tl.labelString)*0.5+0.9),
      (float)(tl.y + fm.getAscent()*0.35));
  }
  }

  private double fromLineOffset = 1;
  /**
   * Shifts a label off its line by half its size plus fromLineOffset along adjustAngle; width 40
   * at 90° gives an x shift of (20 + 1) × 1 = 21.
   */
  protected double getAdjustX(TransitionLabel tl,double adjustAngle) {
    return (tl.bounds.width * 0.5 + fromLineOffset) * Math.sin(adjustAngle);
  }
  protected double getAdjustY(TransitionLabel tl,double adjustAngle) {
    return (tl.bounds.height * 0.5 + fromLineOffset) * Math.cos(adjustAngle);
  }

  /**
  * Shape and bounds awareness - define whether mose move not leaved state in a mode of selecting
  */
  public boolean onMouseOver(State s,double x, double y) {
      double dx = x - s.centerX;
      double dy = y - s.centerY;
      double dist = Math.sqrt(dx*dx+dy*dy);
      // Returns true only when a highlight flag turns on, so the caller knows to repaint.
      boolean changed = false;

      // Inside radius minus selBorder, about 15.17 at radius 23, highlights the center and asks
      // for the full label; the ring out to the radius highlights the border; outside, only the
      // full-label flag is cleared and both highlight flags keep their values.
      if(dist<stateRadius-selBorder){
        if(!s.HIGHLIGHT_CENTER)
          changed = true;
        s.HIGHLIGHT_CENTER = true;
        s.HIGHLIGHT_BORDER = false;
        s.SHOW_WHOLE_LABEL = true;
      }else if(dist<stateRadius){
        if(!s.HIGHLIGHT_BORDER)
          changed = true;
        s.HIGHLIGHT_BORDER = true;
        s.HIGHLIGHT_CENTER = false;
        s.SHOW_WHOLE_LABEL = false;
      }else{
        s.SHOW_WHOLE_LABEL = false;
      }
      return changed;
  }
  /**
   * Tests the circle only, without self loops or the start marker.
   */
  public boolean contains(State s, double x, double y){
    double dx = x-s.centerX;
    double dy = y-s.centerY;
    return (Math.sqrt(dx*dx+dy*dy)<stateRadius);
  }
  public void onMouseOver(Transition t,double x, double y){
  }
  /**
   * Only the arrow head counts as a hit, not the curve.
   */
  public boolean contains(Transition t, double x, double y){
    return t.headGP.contains(x,y);
  }

  public void onMouseOver(TransitionLabel tl, double x, double y) {
  }

  public boolean contains(TransitionLabel tl, double x, double y) {
    // The coordinates are truncated to integers before the test.
    return tl.bounds.contains((int)x,(int)y);
  }


  protected void updateTransitionLabelBounds(TransitionLabel tl) {
    // Pads by labelMargin on each side: text 30 wide with ascent 10 gives a box 38 by 18 centered
    // horizontally on tl.x. Nothing changes until fm has been set.
    if(tl.labelString!=null&&fm!=null) {
      tl.bounds.x = tl.x - fm.stringWidth(tl.labelString)/2 - labelMargin;
      tl.bounds.y = tl.y - fm.getAscent()/2 - labelMargin;
      tl.bounds.width = fm.stringWidth(tl.labelString) + 2*labelMargin;
      tl.bounds.height = fm.getAscent() + 2*labelMargin;
    }
  }
}
