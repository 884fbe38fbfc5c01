/*
 * Draws finite state machine states, transitions, transition labels and start markers as
 * gradient-shaded shapes over a dark, speckled background, and answers hit tests for them. The
 * colour methods map a mark plus selected and highlighted flags to fixed palette entries, and the
 * draw methods paint with those colours. Geometry fields derive from stateRadius. drawState caches
 * font size, visible label and offsets on each State, and markState reads them back, so drawState
 * must run first. drawTransition stores arrowhead paths on each Transition that
 * contains(Transition) relies on, and drawTransitionLabel caches the font metrics that label
 * bounds use.
 */
package ch.ethz.fsmgui.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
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
 * Renderer drawing finite state machine components with a 3D look
 * 
 * @see     ComponentRendererAutoCalcTrans
 */
public class Component3DRenderer extends ComponentRendererAutoCalcTrans {
	public static String key="3D";
	/**
	 * Amount that brighter and darker shift each RGB channel when building state gradients, so a
	 * gradient spans up to 2*LIGHT per channel before clamping.
	 */
	public static int LIGHT=75; // [0..255]
	public static Color 
		BGR = new Color(  0,  0, 10),
		TEXT= new Color(125,205,225);
	/**
	 * One colour per mark (none, red, green, blue) and per interaction level, for states and
	 * transitions alike. Transition marks reuse the state colours, and their highlighted variants
	 * are computed once at class load with brighter(...,40).
	 */
	public static Color 
		// STATE:
		STATE            = new Color(105,125,130),
		STATE_HIGHLIGHTED= new Color(125,205,225),
		STATE_SELECTED   = new Color( 78,129,151),
		STATE_TEXT          = new Color(40,0,45),
		STATE_TEXT_HIGHLIGHTED= new Color(90,60,95),
		STATE_TEXT_SELECTED = STATE_TEXT,
		
		// MARKED_RED
		STATE_MARKED_RED            = new Color(170, 65, 80),
		STATE_MARKED_RED_HIGHLIGHTED= new Color(230,150,160),
		STATE_MARKED_RED_SELECTED   = STATE_MARKED_RED_HIGHLIGHTED,
		STATE_MARKED_RED_TEXT          = new Color(0,25,20),
		STATE_MARKED_RED_TEXT_HIGHLIGHTED= new Color( 40,65,60),
		STATE_MARKED_RED_TEXT_SELECTED = STATE_MARKED_RED_TEXT_HIGHLIGHTED,
		
		// MARKED_GREEN
		STATE_MARKED_GREEN            = new Color( 75,165, 75),
		STATE_MARKED_GREEN_HIGHLIGHTED= new Color(175,240,140),
		STATE_MARKED_GREEN_SELECTED   = STATE_MARKED_GREEN_HIGHLIGHTED,
		STATE_MARKED_GREEN_TEXT          = STATE_TEXT,
		STATE_MARKED_GREEN_TEXT_HIGHLIGHTED= STATE_TEXT_HIGHLIGHTED,
		STATE_MARKED_GREEN_TEXT_SELECTED = STATE_TEXT_HIGHLIGHTED,
		
		// MARKED_BLUE
		STATE_MARKED_BLUE            = new Color( 70,130,180),
		STATE_MARKED_BLUE_HIGHLIGHTED= new Color( 75,190,255),
		STATE_MARKED_BLUE_SELECTED   = STATE_MARKED_BLUE_HIGHLIGHTED,
		STATE_MARKED_BLUE_TEXT          = new Color( 25, 20,0),
		STATE_MARKED_BLUE_TEXT_HIGHLIGHTED= new Color( 65, 60,40),
		STATE_MARKED_BLUE_TEXT_SELECTED = STATE_MARKED_BLUE_TEXT_HIGHLIGHTED,
		
		
		// TRANSITION:
		TRANSITION            = new Color(110,120,105),
		TRANSITION_HIGHLIGHTED= new Color(137,165,132),
		TRANSITION_SELECTED   = TRANSITION_HIGHLIGHTED,
		TRANSITION_TEXT          = new Color(30,20,20),
		TRANSITION_TEXT_HIGHLIGHTED= TRANSITION_TEXT,
		TRANSITION_TEXT_SELECTED = TRANSITION_TEXT,

		// TRANSITION_MARKED_RED
		TRANSITION_MARKED_RED            = STATE_MARKED_RED,
		TRANSITION_MARKED_RED_HIGHLIGHTED= brighter(STATE_MARKED_RED,40),
		TRANSITION_MARKED_RED_SELECTED   = TRANSITION_MARKED_RED_HIGHLIGHTED,
		TRANSITION_MARKED_RED_TEXT          = STATE_MARKED_RED_TEXT,
		TRANSITION_MARKED_RED_TEXT_HIGHLIGHTED= STATE_MARKED_RED_TEXT_HIGHLIGHTED,
		TRANSITION_MARKED_RED_TEXT_SELECTED = STATE_MARKED_RED_TEXT_HIGHLIGHTED,
		
		// TRANSITION_MARKED_GREEN
		TRANSITION_MARKED_GREEN            = STATE_MARKED_GREEN,
		TRANSITION_MARKED_GREEN_HIGHLIGHTED= brighter(STATE_MARKED_GREEN,40),
		TRANSITION_MARKED_GREEN_SELECTED   = TRANSITION_MARKED_GREEN_HIGHLIGHTED,
		TRANSITION_MARKED_GREEN_TEXT          = STATE_MARKED_GREEN_TEXT,
		TRANSITION_MARKED_GREEN_TEXT_HIGHLIGHTED= STATE_MARKED_GREEN_TEXT_HIGHLIGHTED,
		TRANSITION_MARKED_GREEN_TEXT_SELECTED = STATE_MARKED_GREEN_TEXT_HIGHLIGHTED,
		
		// TRANSITION_MARKED_BLUE
		TRANSITION_MARKED_BLUE            = STATE_MARKED_BLUE,
		TRANSITION_MARKED_BLUE_HIGHLIGHTED= brighter(STATE_MARKED_BLUE,40),
		TRANSITION_MARKED_BLUE_SELECTED   = TRANSITION_MARKED_BLUE_HIGHLIGHTED,
		TRANSITION_MARKED_BLUE_TEXT          = STATE_MARKED_BLUE_TEXT,
		TRANSITION_MARKED_BLUE_TEXT_HIGHLIGHTED= STATE_MARKED_BLUE_TEXT_HIGHLIGHTED,
		TRANSITION_MARKED_BLUE_TEXT_SELECTED = STATE_MARKED_BLUE_TEXT_HIGHLIGHTED;

	/**
	 * Highlight takes precedence over selection. MARK_MARKED is painted like MARK_RED, and any
	 * other mark, including null, gets the unmarked colours. Marks are compared by identity, so
	 * callers must pass the same constant objects.
	 */
	protected Color getStateColor      (Object mark,boolean selected,boolean highlighted) {
		if (mark==MARK_MARKED||mark==MARK_RED) {
			if (highlighted) return STATE_MARKED_RED_HIGHLIGHTED;
			if (selected)    return STATE_MARKED_RED_SELECTED;
			return             STATE_MARKED_RED;
		}
		if (mark==MARK_GREEN) {
			if (highlighted) return STATE_MARKED_GREEN_HIGHLIGHTED;
			if (selected)    return STATE_MARKED_GREEN_SELECTED;
			return     	       STATE_MARKED_GREEN;
		}
		if (mark==MARK_BLUE) {
			if (highlighted) return STATE_MARKED_BLUE_HIGHLIGHTED;
			if (selected)    return STATE_MARKED_BLUE_SELECTED;
			return     	       STATE_MARKED_BLUE;
		}
		if (highlighted) return STATE_HIGHLIGHTED;
		if (selected)    return STATE_SELECTED;
		                 return STATE;
	}
	/**
	 * Same mark and precedence rules as getStateColor, but for the label text drawn inside the
	 * state.
	 */
	protected Color getStateTextColor  (Object mark,boolean selected,boolean highlighted) {
		if (mark==MARK_MARKED||mark==MARK_RED) {
			if (highlighted) return STATE_MARKED_RED_TEXT_HIGHLIGHTED;
			if (selected)    return STATE_MARKED_RED_TEXT_SELECTED;
			                 return STATE_MARKED_RED_TEXT;
		}
		if (mark==MARK_GREEN) {
			if (highlighted) return STATE_MARKED_GREEN_TEXT_HIGHLIGHTED;
			if (selected)    return STATE_MARKED_GREEN_TEXT_SELECTED;
			                 return STATE_MARKED_GREEN_TEXT;
		}
		if (mark==MARK_BLUE) {
			if (highlighted) return STATE_MARKED_BLUE_TEXT_HIGHLIGHTED;
			if (selected)    return STATE_MARKED_BLUE_TEXT_SELECTED;
			                 return STATE_MARKED_BLUE_TEXT;
		}
		if(highlighted)return STATE_TEXT_HIGHLIGHTED;
		if(selected)   return STATE_TEXT_SELECTED;
		               return STATE_TEXT;
	}

	/**
	 * Same dispatch as getStateColor, but over the transition palette; drawTransition uses the
	 * result as the stroke and arrowhead colour.
	 */
	protected Color getTransitionColor(Object mark,boolean selected,boolean highlighted) {
		if (mark==MARK_MARKED||mark==MARK_RED) {
			if (highlighted) return TRANSITION_MARKED_RED_HIGHLIGHTED;
			if (selected)    return TRANSITION_MARKED_RED_SELECTED;
			                 return TRANSITION_MARKED_RED;
		}
		if (mark==MARK_GREEN) {
			if (highlighted) return TRANSITION_MARKED_GREEN_HIGHLIGHTED;
			if (selected)    return TRANSITION_MARKED_GREEN_SELECTED;
			                 return TRANSITION_MARKED_GREEN;
		}
		if (mark==MARK_BLUE) {
			if (highlighted) return TRANSITION_MARKED_BLUE_HIGHLIGHTED;
			if (selected)    return TRANSITION_MARKED_BLUE_SELECTED;
			                 return TRANSITION_MARKED_BLUE;
		}
		if (highlighted)   return TRANSITION_HIGHLIGHTED;
		if (selected)      return TRANSITION_SELECTED;
		return TRANSITION;
	}
	/**
	 * The label box is the transition colour lifted by labelBright; for example, the unmarked
	 * TRANSITION (110,120,105) becomes (165,175,160).
	 */
	protected Color getTransitionLabelColor
		(Object mark,boolean selected,boolean highlighted) {
		return brighter(getTransitionColor(mark,selected,highlighted),labelBright);
	}
	protected Color getTransitionTextColor
		(Object mark,boolean selected,boolean highlighted) {
		if (mark==MARK_MARKED||mark==MARK_RED) {
			if (highlighted) return TRANSITION_MARKED_RED_TEXT_HIGHLIGHTED;
			if (selected)    return TRANSITION_MARKED_RED_TEXT_SELECTED;
			                 return TRANSITION_MARKED_RED_TEXT;
		}
		if (mark==MARK_GREEN) {
			if (highlighted) return TRANSITION_MARKED_GREEN_TEXT_HIGHLIGHTED;
			if (selected)    return TRANSITION_MARKED_GREEN_TEXT_SELECTED;
			                 return TRANSITION_MARKED_GREEN_TEXT;
		}
		if (mark==MARK_BLUE) {
			if (highlighted) return TRANSITION_MARKED_BLUE_TEXT_HIGHLIGHTED;
			if (selected)    return TRANSITION_MARKED_BLUE_TEXT_SELECTED;
			                 return TRANSITION_MARKED_BLUE_TEXT;
		}
		if(highlighted) return TRANSITION_TEXT_HIGHLIGHTED;
		if (selected)   return TRANSITION_TEXT_SELECTED;
		       return TRANSITION_TEXT;
	}

	// Utility methods
	public static Color darker (Color c,int light) {
		int r = c.getRed(),
		    g = c.getGreen(),
		    b = c.getBlue();
		return new Color(
			Math.max(r-light, 0),
			Math.max(g-light, 0),
			Math.max(b-light, 0));
	}
	/**
	 * Adds light to each channel and clamps at 255; for example, STATE_HIGHLIGHTED (125,205,225)
	 * plus 75 gives (200,255,255).
	 */
	public static Color brighter (Color c,int light) {
		int r = c.getRed(),
		    g = c.getGreen(),
		    b = c.getBlue();
		return new Color(Math.min(r+light,255),
		                 Math.min(g+light,255),
		                 Math.min(b+light,255) );
	}



	/**
	 * Font for the start tag and for transition labels; state labels instead start from the
	 * Graphics2D's current font.
	 */
	Font font=new Font("Dialog",Font.PLAIN,12);

	protected double stateRadius=24;
	/**
	 * With the default radius 24: border 2.4, acptBord 4.8, selBorder 2.4+4.8+1.6=8.8, so
	 * MAX_LABEL_LENGTH is 48-17.6=30.4. The start-symbol arrays hold x,y pairs relative to the
	 * leftmost point of a state, with x pointing into the circle. startMarkWidth is overwritten by
	 * markState and read by getStateBounds.
	 */
	double
		border=stateRadius*(0.1),
		acptBord=stateRadius*(0.2),
		selBorder=border+acptBord+stateRadius*(2.0/30.0),
		MAX_LABEL_LENGTH = 2*stateRadius - 2*selBorder,
		// start signal
		startNickAngle=Math.toRadians(0),
		// start mark on the far left
		startMarkWidth=74,
		smDist=17,
		nDepth=selBorder*(1.7),
		nAngle=Math.toRadians(9),
		nAngleB=Math.toRadians(13),
		nDepth2=stateRadius-stateRadius*Math.cos(nAngle)+stateRadius*Math.sin(nAngle)
			*((stateRadius-border)*Math.cos(nAngleB)+nDepth-stateRadius)
			/((stateRadius-border)*Math.sin(nAngleB)),
		startSymbolCoords[]={
			nDepth2,0,
			stateRadius-(stateRadius+1)*Math.cos(nAngle),
				(stateRadius+3)*Math.sin(nAngle),
			-1,0,
			stateRadius-(stateRadius+1)*Math.cos(nAngle),
				-(stateRadius+3)*Math.sin(nAngle)
		},
		startSymbolCoordsUp[]={
			nDepth,0,
			stateRadius-(stateRadius-border)*Math.cos(nAngleB),
				-(stateRadius-border)*Math.sin(nAngleB),
			stateRadius-stateRadius*Math.cos(nAngle),-stateRadius*Math.sin(nAngle),
			0,0
		},
		startSymbolCoordsDown[]={
			nDepth,0,
			stateRadius-(stateRadius-border)*Math.cos(nAngleB),
				(stateRadius-border)*Math.sin(nAngleB),
			stateRadius-stateRadius*Math.cos(nAngle),stateRadius*Math.sin(nAngle),
			0,0
		};
	float transWidth=(float)(2.5);
	/**
	 * Shared stroke for transition curves and for the start line drawn in markState.
	 */
	BasicStroke transStroke = new BasicStroke(transWidth,
		BasicStroke.CAP_BUTT,
		BasicStroke.JOIN_MITER);
	float toolTipWidth=(float)(1.5);
	BasicStroke toolTipStroke = new BasicStroke(toolTipWidth,
		BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
	/**
	 * head and sensHead are triangles given as x,y pairs centred on the origin with the tip toward
	 * negative y. The larger sensHead is never painted; it only serves as the click area.
	 */
	double
		HEADWIDTH=10,
		SENS_HEADWIDTH=18,
		SENS_HEADLENGTH=18,
		// cf ComponentRenderer.java:
		head[] = {0,-HEADLENGTH/2 , -HEADWIDTH/2,HEADLENGTH/2, HEADWIDTH/2,HEADLENGTH/2},
		sensHead[] = {0,-SENS_HEADLENGTH/2, -SENS_HEADWIDTH/2, SENS_HEADLENGTH/2,
			SENS_HEADWIDTH/2,SENS_HEADLENGTH/2};

	/**
	 * Filled on the first drawTransitionLabel call and reused by updateTransitionLabelBounds;
	 * markState also reassigns it when it shows a whole label.
	 */
	FontMetrics fm=null;
	/**
	 * Padding around label text and the arc size of the rounded label box.
	 */
	double labelMargin=3,labelCorner=14;
	int labelBright=55;


	public Component3DRenderer () {
		// Creates a renderer with no attached view.
		this(null);
	}
	public Component3DRenderer (FSMView fsmView) {
		this.fsmView=fsmView;
	}

	public  String getKey () {
		return key;
	}
	/**
	 * Recomputes only acptBord, selBorder and MAX_LABEL_LENGTH. border, the start-symbol arrays
	 * and the label sizes already cached on states keep their earlier values.
	 */
	public void setStateRadius (double r) {
		stateRadius=r;
		acptBord=stateRadius*(0.2);
		selBorder=border+acptBord+stateRadius*(2.0/30.0);
		MAX_LABEL_LENGTH = 2*stateRadius - 2*selBorder;
	}

	/**
	 * Flat triples (grey level, x, y), one per star.
	 */
	int stars[];
	
	/**
	 * BGR is static, so a new background applies to every instance of this renderer.
	 */
	public void setBackground(Color bgr) { BGR=bgr; }

	/**
	 * Background fill must come first, because stardust draws on top of it.
	 */
	public void drawBackground (int width,int height,Graphics2D g) {
		g.setColor(BGR);
		g.fillRect(0,0,width,height);
		stardust(width, height, g);
	}

	/**
	 * Stars per pixel; an 800x600 area gives 480 stars, stored in 1440 ints.
	 */
	double density=0.001;
	/**
	 * Star positions are regenerated only when the star count changes, so a resize that keeps the
	 * same count reuses the old positions. Grey levels fall in 70..219. A zero-sized area gives an
	 * empty array, and nothing is drawn.
	 */
	protected void stardust(int w,int h,Graphics2D g) {
		if (stars==null || stars.length!=3*(int)(w*h*density)) {
			stars=new int[3*(int)(w*h*density)];
			for (int i=0;i<stars.length-2;i+=3) {
				stars[i]=70+(int)(Math.random()*150);
				stars[i+1]=(int)(Math.random()*w);
				stars[i+2]=(int)(Math.random()*h);
			}
		}
		for (int i=0;i<stars.length-2;i+=3) {
			g.setColor(new Color(stars[i],stars[i],stars[i]));
			// A line whose two endpoints are the same point draws a single pixel.
			g.drawLine(stars[i+1],stars[i+2],stars[i+1],stars[i+2]);
		}
	}

	public Color getTextColor() {
		return TEXT;
	}

	// State stuff
	public double getStateDiameter (double angle) {
		return stateRadius*2;
	}

	/**
	 * Starts from the circle's box and widens it to cover the self-loop curve, after
	 * calcTransitionCoords has filled its points. Start states are then widened leftward: with
	 * centerX 100 and radius 24, x is 76, and startMarkWidth 74 moves x to 26, adding 50 to the
	 * width. Every value is truncated to a whole number.
	 */
	public Rectangle2D getStateBounds (State s) {
		double x = s.centerX-stateRadius,y = s.centerY-stateRadius,
			width = 2*stateRadius,height = 2*stateRadius;
			Transition self=s.getSelfTransition();
			if (self!=null) {
				calcTransitionCoords(self);
				Rectangle selfbounds=new CubicCurve2D.Double(
						self.fromX,self.fromY,
						self.ctrlFromX,self.ctrlFromY,
						self.ctrlToX,self.ctrlToY,
						self.toX,self.toY).getBounds();
				double maxX=Math.max( selfbounds.x+selfbounds.width  , x+width  );
				double maxY=Math.max( selfbounds.y+selfbounds.height , y+height );
				x=Math.min(selfbounds.x,x);
				y=Math.min(selfbounds.y,y);
				width=maxX-x;
				height=maxY-y;
			}
		if (s.isStart()) {
			double dx=x-Math.min(x,s.centerX-startMarkWidth);
			x-=dx; width+=dx;
		}
		return new Rectangle2D.Double((int)x,(int)y,(int)width,(int)height);
	}

	/**
	 * Border and centre take their colours from different highlight flags, so onMouseOver can
	 * light the ring and the centre separately. The text colour follows the centre flag.
	 */
	public void drawState(State s,Graphics2D g) {
		Color
			borderCol=getStateColor(s.mark,s.SELECTED,s.HIGHLIGHT_BORDER),
			centerCol=getStateColor(s.mark,s.SELECTED,s.HIGHLIGHT_CENTER),
			txtCol   =getStateTextColor(s.mark,s.SELECTED,s.HIGHLIGHT_CENTER);
		s.x=s.centerX-stateRadius;s.y=s.centerY-stateRadius;
		s.width=2*stateRadius; s.height=2*stateRadius;

		// The two border gradients run in opposite directions; stacking them gives the raised and
		// sunken bevel.
		GradientPaint
			bordGrad1=new GradientPaint(
				(float)s.x,(float)s.y,            brighter(borderCol,LIGHT),
				(float)(s.x+s.width),(float)(s.y+s.height)  ,darker(borderCol,LIGHT) ),
			bordGrad2=new GradientPaint(
				(float)s.x,(float)s.y,            darker(borderCol,LIGHT),
				(float)(s.x+s.width),(float)(s.y+s.height)  ,brighter(borderCol,LIGHT) ),
			centGrad=new GradientPaint(
				(float)s.x,(float)s.y,             darker(centerCol,LIGHT),
				(float)(s.x+s.width),(float)(s.y+s.height)  ,brighter(centerCol,LIGHT) );

		g.setPaint(bordGrad1);
		g.fill(new Ellipse2D.Double( s.x,s.y,s.width,s.height));

		// Accepting states get four rings of alternating gradient, each acptBord/3 deeper, which
		// reads as a double circle. Other states get one inner bevel.
		if (s.isAccepting()) {
			g.setPaint(bordGrad1);
			g.fill(new Ellipse2D.Double( s.x+border,s.y+border,
				s.width-2*border,s.height-2*border));
			g.setPaint(bordGrad2);
			g.fill(new Ellipse2D.Double( s.x+border+acptBord*1/3,s.y+border+acptBord*1/3,
				s.width-2*(border+acptBord*1/3),s.height-2*(border+acptBord*1/3)));
			g.setPaint(bordGrad1);
			g.fill(new Ellipse2D.Double( s.x+border+acptBord*2/3,s.y+border+acptBord*2/3,
				s.width-2*(border+acptBord*2/3),s.height-2*(border+acptBord*2/3)));
			g.setPaint(bordGrad2);
			g.fill(new Ellipse2D.Double( s.x+border+acptBord,s.y+border+acptBord,
				s.width-2*(border+acptBord),s.height-2*(border+acptBord)));
		} else {
			g.setPaint(bordGrad2);
			g.fill(new Ellipse2D.Double( s.x+border,s.y+border,
				s.width-2*border,s.height-2*border));
		}

		// The centre disk is inset by selBorder, the same margin used for the label width limit
		// and the centre hit zone.
		g.setPaint(centGrad);
		g.fill(new Ellipse2D.Double(
			s.x+selBorder,s.y+selBorder,
			s.width-2*selBorder,s.height-2*selBorder));

		// Moves the origin to the state's leftmost point and rotates it by startNickAngle. The
		// upper and lower wedges are filled with opposite gradients, the notch is cut with the
		// background colour, and then a TRANSITION-coloured copy is drawn 2 units back to form the
		// arrow tip.
		if (s.isStart()) {
			AffineTransform at=new AffineTransform();
			at.translate(s.centerX-stateRadius*Math.cos(startNickAngle),
				s.centerY-stateRadius*Math.sin(startNickAngle));
				at.rotate(startNickAngle);
			float res[]=new float[startSymbolCoords.length];
			float resUp[]=new float[startSymbolCoordsUp.length];
			float resDown[]=new float[startSymbolCoordsDown.length];
			// The point count passed is half the array length, because each point takes two
			// entries.
			at.transform(startSymbolCoords,0,res,0,startSymbolCoords.length>>1);
			at.transform(startSymbolCoordsUp,0,resUp,0,startSymbolCoordsUp.length>>1);
			at.transform(startSymbolCoordsDown,0,resDown,0,startSymbolCoordsDown.length>>1);

			g.setPaint(bordGrad2);
			g.fill(makePath(resUp));
			g.setPaint(bordGrad1);
			g.fill(makePath(resDown));
			g.setPaint(BGR);
			g.fill(makePath(res));

			at.translate(-2,0);
			at.transform(startSymbolCoords,0,res,0,startSymbolCoords.length>>1);
			g.setColor(TRANSITION);
			g.fill(makePath(res));
		}

		// Draw the state's label
		Font backup=g.getFont();
		FontMetrics fm = g.getFontMetrics();
			// Fitting runs only when nothing is cached for this renderer. The font shrinks by 10%
			// while the label is too wide and the size is above 6; from 12 that goes 10.8, 9.72,
			// 8.75, 7.87, 7.09, 6.38, then stops at 5.74. Characters are then dropped from the end
			// until the label fits.
			if (s.getFontSize(this)==null || s.getFont()==null ) {
				String visibleLabel = s.label;
				float fsize=g.getFont().getSize();
				while (fm.stringWidth(visibleLabel)>MAX_LABEL_LENGTH && fsize>6) {
					fsize*=(0.9);
					g.setFont(g.getFont().deriveFont(fsize));
					fm=g.getFontMetrics();
				}
				while (fm.stringWidth(visibleLabel)>MAX_LABEL_LENGTH) {
					visibleLabel = visibleLabel.substring(0, visibleLabel.length()-1);
				}
				// Integer halves and thirds of the width and ascent centre the text roughly on the
				// state's centre.
				s.labelOffsX = fm.stringWidth(visibleLabel)/2;
				s.labelOffsY = fm.getAscent()/3;
				s.setFontSize(this,new Float(fsize));
				s.setVisibleLabel(visibleLabel);
				s.setFont(g.getFont().deriveFont(s.getFontSize(this).floatValue()));
			}

				g.setFont(s.getFont());
				fm=g.getFontMetrics();
				g.setPaint(txtCol);
				g.drawString(s.getVisibleLabel(),
					(float)(s.centerX-s.labelOffsX),
					(float)(s.centerY+s.labelOffsY));

		// Restores the caller's font, because the fitting loop changed it on the shared
		// Graphics2D.
		g.setFont(backup);
	}

	/**
	 * Reads the visible label and font size that drawState cached, so it must run after drawState
	 * for the same state.
	 */
	public void markState (State s,Graphics2D g) {
		if (s!=null && s.isStart()) {
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();

			// Recomputed from the real font so that getStateBounds later covers the whole start
			// tag and its connecting line.
			startMarkWidth=stateRadius*Math.cos(startNickAngle)
					       +smDist+fm.stringWidth(" start ");
			g.setStroke(transStroke);
			g.setColor(TRANSITION);
			g.draw(new Line2D.Double(
				s.centerX-stateRadius*Math.cos(startNickAngle)-smDist-2,s.centerY,
				s.centerX-stateRadius*Math.cos(startNickAngle),s.centerY));
			g.setColor(brighter(TRANSITION,labelBright));
			g.fill(new RoundRectangle2D.Double(
				s.centerX-stateRadius*Math.cos(startNickAngle)-smDist-fm.stringWidth(" start "),
				s.centerY-stateRadius*Math.sin(startNickAngle)-fm.getAscent()*.7,
				fm.stringWidth(" start "),fm.getAscent()+fm.getDescent(),7,7));
			g.setColor(TRANSITION_TEXT);
			g.drawString("start",
				(int)(s.centerX-stateRadius*Math.cos(startNickAngle)-smDist-fm.stringWidth("start ")),
				(int)(s.centerY-stateRadius*Math.sin(startNickAngle)+fm.getAscent()/3));
		}
		// The full label pops up only while the pointer is over the centre, and only if the label
		// was truncated or its font fell below 8.
		if (
			s.SHOW_WHOLE_LABEL
			&& ( s.getVisibleLabel().length()!=s.getLabel().length()

			|| s.getFontSize(this).floatValue()<8 )
		){
			fm=g.getFontMetrics();

			g.setColor(
			getStateColor(s.mark,s.SELECTED,false));
			g.fill(s.getWholeLabelBounds(fm));
			g.setColor(
			getStateColor(s.mark,s.SELECTED,true));
			g.setStroke(toolTipStroke);
			g.draw(s.getWholeLabelBounds(fm));
			g.setColor(STATE_TEXT);
			g.drawString(
				s.getLabel(),
				(float)( s.centerX-fm.stringWidth(s.getLabel())/2 ),
				(float)( s.centerY+fm.getAscent()/3 ));
		}
	}

	/**
	 * Coordinates are refreshed before every draw. The arrowhead is rotated to the end angle and
	 * placed at the end point, and both head paths are stored on the transition for painting and
	 * hit tests. A type other than CUBIC, QUAD or LINE draws nothing.
	 */
	public void drawTransition(Transition t,Graphics2D g) {
		calcTransitionCoords(t);
		g.setStroke(transStroke);

		g.setPaint(getTransitionColor(t.mark,t.SELECTED,t.HIGHLIGHTED));
		AffineTransform at=new AffineTransform();
		at.translate(t.toX,t.toY);
		at.rotate(Math.PI-t.angleHead);
		float headtf[]=new float[head.length];
		at.transform(head,0,headtf,0,head.length>>1);
		t.headGP=makePath(headtf);
		float sensHeadtf[]=new float[sensHead.length];
		at.transform(sensHead,0,sensHeadtf,0,sensHead.length>>1);
		t.sensHeadGP=makePath(sensHeadtf);

		if (t.type==Transition.CUBIC) {
			g.draw(new CubicCurve2D.Double(t.fromX,t.fromY,t.ctrlFromX,t.ctrlFromY,t.ctrlToX,t.ctrlToY,t.toX,t.toY));
			g.fill(t.headGP);
		} else
		if (t.type==Transition.QUAD) {
			g.draw(new QuadCurve2D.Double(t.fromX,t.fromY,t.ctrlFromX,t.ctrlFromY,t.toX,t.toY));
			g.fill(t.headGP);
		} else
		if (t.type==Transition.LINE) {
			g.draw(new Line2D.Double(t.fromX,t.fromY,t.toX,t.toY));
			g.fill(t.headGP);
		}
	}



	/**
	 * Draws nothing.
	 */
	public void drawTransitionLabelQuick (TransitionLabel tl,Graphics2D g) {
	}

	/**
	 * updateLabelString may leave labelString null, and then nothing is drawn. The label box is
	 * sized from the cached metrics before it is filled, and the text baseline sits 0.4 ascent
	 * below the centre.
	 */
	public void drawTransitionLabel (TransitionLabel tl,Graphics2D g) {
		g.setFont(font);
		if (fm==null) fm = g.getFontMetrics();

		tl.updateLabelString();
		if (tl.labelString!=null) {
			calcTransitionLabelCoords(tl);
			updateTransitionLabelBounds(tl);
			g.setPaint(getTransitionLabelColor(tl.fat.mark,tl.fat.SELECTED,tl.fat.HIGHLIGHTED));

			g.fill(new RoundRectangle2D.Double(
				tl.bounds.x,tl.bounds.y,tl.bounds.width,tl.bounds.height,labelCorner,labelCorner));

			g.setColor(getTransitionTextColor(tl.fat.mark,tl.fat.SELECTED,tl.fat.HIGHLIGHTED));

			g.drawString(tl.labelString,
				(float)( tl.x - fm.stringWidth(tl.labelString)*0.5 +0.47 ),
				(float)( tl.y + fm.getAscent()*.4 ));
		}
	}




	/**
	 * Inside radius minus selBorder (15.2 at radius 24) lights the centre and shows the full
	 * label; the ring band lights the border. The method returns true only when a highlight flag
	 * turns on. Leaving the state clears neither highlight flag.
	 */
	public boolean onMouseOver (State s,double x,double y) {
		double dx=(x-s.centerX);
		double dy=(y-s.centerY);
		double dist=Math.sqrt(dx*dx+dy*dy);
		boolean changed=false;

		if(dist<stateRadius-selBorder ){
			if (!s.HIGHLIGHT_CENTER) changed=true;
			s.HIGHLIGHT_CENTER=true;
			s.HIGHLIGHT_BORDER=false;
			s.SHOW_WHOLE_LABEL=true;
		}
		else if(dist<stateRadius){
			if (!s.HIGHLIGHT_BORDER) changed=true;
			s.HIGHLIGHT_BORDER=true;
			s.HIGHLIGHT_CENTER=false;
			s.SHOW_WHOLE_LABEL=false;
		} else {
			s.SHOW_WHOLE_LABEL=false;
		}


		return changed;
	}
	/**
	 * Points exactly on the rim count as outside.
	 */
	public boolean contains (State s,double x,double y) {
		double dx=(x-s.centerX);
		double dy=(y-s.centerY);
		return Math.sqrt(dx*dx+dy*dy)<stateRadius;
	}

	public void onMouseOver (Transition t,double x,double y) {
	}

	/**
	 * Only the enlarged arrowhead counts, not the curve itself. sensHeadGP is set only once
	 * drawTransition has run for this transition.
	 */
	public boolean contains (Transition t,double x,double y) {
		return t.sensHeadGP.contains(x,y);
	}


	public void onMouseOver (TransitionLabel tl,double x,double y) {
	}

	/**
	 * The point is truncated to whole numbers before testing.
	 */
	public boolean contains (TransitionLabel tl,double x,double y) {
		return tl.bounds.contains((int)x,(int)y);
	}


	/**
	 * The box is centred on tl.x,tl.y and padded by labelMargin; for example, a 40-pixel-wide
	 * string gives width 46, starting 23 left of tl.x. Nothing changes until fm has been cached.
	 */
	protected void updateTransitionLabelBounds (TransitionLabel tl) {
		if (tl.labelString!=null && fm!=null) {
			tl.bounds.x=tl.x-fm.stringWidth(tl.labelString)/2-labelMargin;
			tl.bounds.y=tl.y-fm.getAscent()/2-labelMargin;
			tl.bounds.width=fm.stringWidth(tl.labelString)+2*labelMargin;
			tl.bounds.height=fm.getAscent()+2*labelMargin;
		}
	}


}
