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

public class ComponentContrastRenderer extends ComponentRendererAutoCalcTrans {
	// General settings

	public static String key 									= "Contrast";

	public static Color BGR 									= new Color(255, 255, 255);
	public static Color TEXT 									= Color.black;

	public static Color STATE_LINE 								= Color.black;

	public static Color STATE_HIGHLIGHTED 						= new Color(110,  175, 245);
	public static Color STATE_SELECTED 							= new Color(215, 195, 160);
	public static Color STATE_TEXT 								= Color.black;
	public static Color STATE_MARKED_RED_LINE 					= Color.black;
	public static Color STATE_MARKED_RED 						= new Color(235, 135, 135);
	public static Color STATE_MARKED_RED_HIGHLIGHTED 			= new Color(255,  50,  50);
	public static Color STATE_MARKED_RED_SELECTED 				= STATE_MARKED_RED_HIGHLIGHTED;
	public static Color STATE_MARKED_GREEN_LINE 				= Color.black;
	public static Color STATE_MARKED_GREEN 						= new Color(135, 235, 135);
	public static Color STATE_MARKED_GREEN_HIGHLIGHTED 			= new Color( 50, 255,  50);
	public static Color STATE_MARKED_GREEN_SELECTED 			= STATE_MARKED_GREEN_HIGHLIGHTED;
	public static Color STATE_MARKED_BLUE_LINE 					= Color.black;
	public static Color STATE_MARKED_BLUE 						= new Color(135, 135, 235);
	public static Color STATE_MARKED_BLUE_HIGHLIGHTED 			= new Color( 50,  50, 255);
	public static Color STATE_MARKED_BLUE_SELECTED 				= STATE_MARKED_BLUE_HIGHLIGHTED;

	public static Color TRANSITION 								= Color.black;
	public static Color TRANSITION_HIGHLIGHTED 					= Color.black;
	public static Color TRANSITION_SELECTED 					= Color.black;
	public static Color TRANSITION_TEXT 						= Color.black;
	public static Color TRANSITION_MARKED_RED 					= new Color(190,  80,  80);
	public static Color TRANSITION_MARKED_RED_HIGHLIGHTED 		= TRANSITION_MARKED_RED;
	public static Color TRANSITION_MARKED_RED_SELECTED 			= TRANSITION_MARKED_RED;
	public static Color TRANSITION_MARKED_GREEN 				= new Color( 80, 190,  80);
	public static Color TRANSITION_MARKED_GREEN_HIGHLIGHTED 	= TRANSITION_MARKED_GREEN;
	public static Color TRANSITION_MARKED_GREEN_SELECTED 		= TRANSITION_MARKED_GREEN;
	public static Color TRANSITION_MARKED_BLUE 					= new Color( 80,  80, 190);
	public static Color TRANSITION_MARKED_BLUE_HIGHLIGHTED 		= TRANSITION_MARKED_BLUE;
	public static Color TRANSITION_MARKED_BLUE_SELECTED 		= TRANSITION_MARKED_BLUE;
	
	protected static Color getStateColor(Object mark, boolean selected, boolean highlighted)
	{
		// Marks are compared by reference, so they must be the same constant objects. MARK_MARKED
		// is drawn like red.
		if (mark == MARK_MARKED ||
			mark == MARK_RED	)
		{
			// Highlighting takes priority over selection in every branch.
			if (highlighted)		return STATE_MARKED_RED_HIGHLIGHTED;
			else if (selected) 		return STATE_MARKED_RED_SELECTED;
			else 					return STATE_MARKED_RED;
		}
		else if (mark == MARK_GREEN)
		{
			if      (highlighted)	return STATE_MARKED_GREEN_HIGHLIGHTED;
			else if (selected) 		return STATE_MARKED_GREEN_SELECTED;
			else 					return STATE_MARKED_GREEN; 
		}
		else if (mark == MARK_BLUE)
		{
			if      (highlighted)	return STATE_MARKED_BLUE_HIGHLIGHTED;
			else if (selected) 		return STATE_MARKED_BLUE_SELECTED;
			else 					return STATE_MARKED_BLUE; 										
		}
		else
		{
			if      (highlighted)	return STATE_HIGHLIGHTED;
			else if (selected) 		return STATE_SELECTED;
			else 					return BGR;
		}
	}	
		
	protected static Color getTransitionColor(Object mark, boolean selected, boolean highlighted)
	{
		if (mark == MARK_MARKED ||
			mark == MARK_RED	)
		{
			if (highlighted)		return TRANSITION_MARKED_RED_HIGHLIGHTED;
			else if (selected) 		return TRANSITION_MARKED_RED_SELECTED;
			else 					return TRANSITION_MARKED_RED;
		}
		else if (mark == MARK_GREEN)
		{
			if      (highlighted)	return TRANSITION_MARKED_GREEN_HIGHLIGHTED;
			else if (selected) 		return TRANSITION_MARKED_GREEN_SELECTED;
			else 					return TRANSITION_MARKED_GREEN; 
		}
		else if (mark == MARK_BLUE)
		{
			if      (highlighted)	return TRANSITION_MARKED_BLUE_HIGHLIGHTED;
			else if (selected) 		return TRANSITION_MARKED_BLUE_SELECTED;
			else 					return TRANSITION_MARKED_BLUE; 										
		}
		else
		{
			if      (highlighted)	return TRANSITION_HIGHLIGHTED;
			else if (selected) 		return TRANSITION_SELECTED;
			else 					return TRANSITION;
		}
	}
	
	protected static Color getTransitionTextColor(Object mark, boolean selected, boolean highlighted)
	{
		return getTransitionColor(mark, selected, highlighted);
	}
	
	// ------------------------------------------------------------------
	// Auxiliary method used to darken a color.
	// ------------------------------------------------------------------
		
	public static Color darker(Color c, int light)
	{
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		// Each channel is clamped at 0 and the result is opaque. For example,
		// darker((110,175,245), 120) gives (0,55,125).
		return new Color(Math.max(r - light, 0), Math.max(g - light, 0), Math.max(b - light, 0));
	}
	
	public static Color brighter(Color c, int light)
	{
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		// Each channel is clamped at 255, and any alpha of the input is not carried over.
		return new Color(Math.min(r + light, 255), Math.min(g + light, 255), Math.min(b + light, 255));
	}
	
	// ------------------------------------------------------------------
	// Definition of local variables that specify how states are drawn.
	// ------------------------------------------------------------------
	
	protected double stateRadius = 23;
	
	double sensitive_Border_Overlap = 8;	// size of the border that is still part of the state, so if the
											// mouse goes over it, it is still interpreted as "over state"
	
	double strokeWidth = 1.5333333333333332d;
	protected double getStateStrokeWidth() {
		return strokeWidth;
	}
	
	BasicStroke stateStroke = new BasicStroke( (float)  strokeWidth, 
											   BasicStroke.CAP_BUTT, 
											   BasicStroke.JOIN_MITER);
	
	/**
	 * Derived from the stroke width and radius. With radius 23 this gives 1.5333 + 6.1333 =
	 * 7.6667, so MAX_LABEL_LENGTH is 46 - 15.333 = 30.667. These initializers depend on the fields
	 * above them, and setStateRadius must repeat the same formulas.
	 */
	double acptBord = strokeWidth + stateRadius * 0.26666666666666666d;	// The offset of the stroke drawn on accepting states from the state's border
	double selBorder = acptBord;					// The offset of the filled border of a state in order to highlight that a state
													// is selected  

	double MAX_LABEL_LENGTH = 2 * stateRadius			// The maximum width a label can have in a state.
	           			- 2 * selBorder;
	
	// Only relevant for drawing start marks, not states. Included here because of high dependence.
	
	double startNickAngle = Math.toRadians(0);				// The angle the triangle marking the start state has
	double startMarkWidth = 80;								// The total width of the start mark, including the triangle and the
															// space needed for the label; initial value is an estimation
	double saDepth = 12d;									// The depth of the start mark triangle
	double saWidth = 7.2d;									// The width of the start mark triangle
	double saTail = 12d;									// The lenght of the start mark tail	
	double [] startSymbolCoords	 =	{ 0, 0,												// Tip of the triangle
										  -saDepth-1, -saWidth / 2,							// Upper right corner of the triangle
										  -saDepth,   -strokeWidth / 2,						// Bottom of upper right triangle anle corner, starting the tail
										  -saDepth-saTail, -strokeWidth / 2, 				// Total tail width and right upper corner of the tail
										  -saDepth-saTail, strokeWidth / 2, 				// Right bottom corner of the tail
										  -saDepth,   strokeWidth / 2,						// Top of lower right triangle angle corner, ending the tail
										  -saDepth-1, saWidth / 2							// Bottom right corner of the triangle
									};
	
	// ------------------------------------------------------------------
	// Definition of local variables that specify how transitions are drawn.
	// ------------------------------------------------------------------

	float transWidth = (float) strokeWidth;
	/**
	 * Marked transitions are drawn 1 px thicker so the mark stays visible against black lines.
	 */
	float markedTransWidth = (float) (strokeWidth+1);
	BasicStroke transStroke = new BasicStroke(transWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	BasicStroke markedTransStroke = new BasicStroke(markedTransWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

	double HEADWIDTH = 7.2;													// The width of the head of a transition arrow (in pixels)

	double SENS_HEADWIDTH = 25;												// The width of the head of a transition arrow, as is is sensitive to mouse over
	double SENS_HEADLENGTH = 25;											// The length of the head of a transition arrow, as is is sensitive to mouse over	
	
	double EDGEMIDDLEDIFF = 2;												// Distance from where transitions enter states and the center of the line  
	
	double [] head = { 																
						0, 	      	  -HEADLENGTH / 2,	// Middle of the arrow head				 
						-HEADWIDTH / 2,	  HEADLENGTH / 2 + EDGEMIDDLEDIFF,		// Left corner of the arrow head	
						0,          	  HEADLENGTH / 2,		// Middle of back of the arrow head									  
						HEADWIDTH / 2,	  HEADLENGTH / 2 + EDGEMIDDLEDIFF		// Right corner of the arrow head
					};	

	double [] sensHead = {	
							0, 		      -SENS_HEADLENGTH / 2,		// Middle of the arrow head			
							-SENS_HEADWIDTH / 2,	SENS_HEADLENGTH / 2,		// Left corner of the arrow head						
							SENS_HEADWIDTH / 2,		SENS_HEADLENGTH / 2			// Right corner of the arrow head
						 };

	// ------------------------------------------------------------------
	// Definition of local variables that specify how transitions labels are drawn.
	// ------------------------------------------------------------------
	
	FontMetrics fm = null;									// A metric that helps calculating the bounds
	
	double labelMargin = 5;									// Space between label text and label box
	
	double sensitive_TransLabel_Border_Overlap = 6;			// see state version				 
	
	double labelCorner = 8;									// The radius of the rounded corners of the label box
	
	// ------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------
		
	public ComponentContrastRenderer() {
		this(null);
	}
	
	public ComponentContrastRenderer(FSMView fsmView) {
		this.fsmView = fsmView;
	}
	
	public String getKey() {
		return key;
	}
	
	/**
	 * Recomputes every field derived from the radius. The strokes and start symbol do not depend
	 * on it and stay as they are.
	 */
	public void setStateRadius(double r) {
		this.stateRadius = r;
		this.acptBord = strokeWidth + stateRadius * 0.26666666666666666d;
		this.selBorder = acptBord;
		this.MAX_LABEL_LENGTH = 2 * stateRadius - 2 * selBorder;
	}
	
	public void setBackground(Color bgr) {
		// Changes the static colour, so every instance of this renderer is affected.
		ComponentContrastRenderer.BGR = bgr;
	}
	
	public void drawBackground(int width, int height, Graphics2D g) {
		g.setBackground(fsmView.getMyBackground());
		g.clearRect(0, 0, width, height);
	}
	
	public Color getTextColor()
	{
		return TEXT;
	}
	
	// ------------------------------------------------------------------
	// States
	// ------------------------------------------------------------------

	public double getStateDiameter(double angle)
	{
		// States are circles, so the angle has no effect.
		return stateRadius * 2; 
	}
	
	public Rectangle2D getStateBounds(State s)
	{
		if (s == null) return null;
		double x = s.centerX - stateRadius;
		double y = s.centerY - stateRadius;
		double width = 2 * stateRadius;
		double height = 2 * stateRadius;
				
		Transition self = s.getSelfTransition();
		if (self != null)
		{
			// Updates the self transition's coordinates as a side effect. The box is taken over
			// its end and control points, so it can be larger than the visible loop.
			calcTransitionCoords(self);
			Rectangle selfbounds = new CubicCurve2D.Double(self.fromX, self.fromY, self.ctrlFromX, self.ctrlFromY, self.ctrlToX, self.ctrlToY, self.toX, self.toY).getBounds();
			
			double maxX = Math.max(selfbounds.x + selfbounds.width, x + width);
			double maxY = Math.max(selfbounds.y + selfbounds.height, y + height);
			x = Math.min(selfbounds.x, x);
			y = Math.min(selfbounds.y, y);
			width = maxX - x;
			height = maxY - y;			
		}
		if (s.isStart())
		{
			// Extends the box to the left only, so its left edge is at least startMarkWidth from
			// the centre. With r = 23 and width 80, x moves from cx-23 to cx-80.
			double dx = x - Math.min(x, s.centerX - startMarkWidth);
			x = x - dx;
			width += dx;
		}
		return new Rectangle2D.Double(x, y, width, height);

	}
	
	public void drawState(State s, Graphics2D g) 
	{	
		
		// The border and the centre are coloured separately, so only the part under the mouse
		// shows the highlight colour.
		Color borderCol = getStateColor(s.mark, s.SELECTED, s.HIGHLIGHT_BORDER);
		Color centerCol = getStateColor(s.mark, s.SELECTED, s.HIGHLIGHT_CENTER);
						
		s.x      = s.centerX - stateRadius;
		s.y      = s.centerY - stateRadius;
		s.width  = 2 * stateRadius;
		s.height = 2 * stateRadius;

		// First fill a completely filled circle with the border color
		g.setPaint(borderCol);
		
		// Drawing order matters: a full disk in the border colour, then the inner disk inset by
		// selBorder, which leaves a ring. The outline and accepting ring go on top, with the text
		// last.
		try {
			g.fill(new Ellipse2D.Double(s.x, s.y, s.width, s.height));	
		} catch (Exception e) {
			System.out.println("Exception in fill ellipse with x " + s.x + " y " + s.y + " w " + s.width + " h " + s.height);
		}
		
			// Now fill circle inside state with background color
			g.setPaint(centerCol);
			g.fill(new Ellipse2D.Double(s.x + selBorder, s.y + selBorder, s.width - 2 * selBorder, s.height - 2 * selBorder));
			
		// Draw the state's border
		g.setStroke(stateStroke);
		g.setPaint(STATE_LINE);
		drawStateOutline(s, g);
		
		// Draw an accepting ellipse inside the state, if necessary.
		if (s.isAccepting()) 
		{
			drawAcceptingBlip(s, g);	
		}
		
		Font backup = g.getFont();
		FontMetrics fm = g.getFontMetrics();

		
		// When the state is first drawn, the font size shall be calculated / checked.
		if (s.getFontSize(this) == null || s.getFont() == null) {
									
			String visibleLabel = s.label;
						
			// Try to decrease the font size in order for the label to fit into the circle.
			float fsize = g.getFont().getSize();
			// Shrinks the font by 10% per step until the label fits or the size is no longer above
			// 6, so the final size can drop just under 6. For example, 12 goes to 10.8, 9.72,
			// 8.75, and so on.
			while (fm.stringWidth(visibleLabel) > MAX_LABEL_LENGTH && fsize > 6) {
		
				fsize = (float) (fsize * 0.9d);
				g.setFont(g.getFont().deriveFont(fsize));
				fm = g.getFontMetrics();
			}
			// If even the smallest font is too wide, characters are cut from the end until the
			// label fits inside MAX_LABEL_LENGTH.
			while (fm.stringWidth(visibleLabel) > MAX_LABEL_LENGTH) {
				visibleLabel = visibleLabel.substring(0 , visibleLabel.length()-1);
			}				
			// Integer division: the offsets are whole pixels. Dividing the ascent by 3 roughly
			// centres the text vertically on centerY.
			s.labelOffsX = fm.stringWidth(visibleLabel) / 2;
			s.labelOffsY = fm.getAscent() / 3;
			
			s.setFontSize(this, fsize);
			s.setVisibleLabel(visibleLabel);
			s.setFont(g.getFont().deriveFont(s.getFontSize(this).floatValue()));
		}

		g.setFont(s.getFont());
		fm = g.getFontMetrics();
		g.setPaint(STATE_TEXT);
		g.drawString(s.getVisibleLabel(), (float) (s.centerX - s.labelOffsX), (float) (s.centerY + s.labelOffsY));			
		
		// Restores the caller's font so later drawing is not affected by the fitted label font.
		g.setFont(backup);
	}

	public void drawAcceptingBlip(State s, Graphics2D g)
	{
		g.draw(new Ellipse2D.Double(s.x + acptBord, s.y + acptBord, s.width - 2 * acptBord, s.height - 2 * acptBord));
	}
	
	public void drawStateOutline(State s, Graphics2D g)
	{
		g.draw(new Ellipse2D.Double(s.x, s.y, s.width, s.height));
	}
	
	public void markState(State s, Graphics2D g)
	{
		if (s != null && s.isStart())
		{
	//drawing start mark
	FontMetrics fm = g.getFontMetrics();
	// Updated here so later getStateBounds calls can reserve room for the start mark and its
	// label. Until the first call, the estimate of 80 is used.
	startMarkWidth = stateRadius * Math.cos(startNickAngle) + saDepth + saTail + (fm.stringWidth(" start "));
	
	AffineTransform at = new AffineTransform();
	// Anchors the symbol's tip on the circle at startNickAngle. At angle 0 this is (centerX - r,
	// centerY), and the negative x coordinates make the tail extend to the left.
	at.translate(s.centerX - stateRadius * Math.cos(startNickAngle), s.centerY - stateRadius * Math.sin(startNickAngle));
	at.rotate(startNickAngle);
	float [] res = new float[startSymbolCoords.length];
	// The last argument counts points, not values: 14 coordinates are 7 points.
	at.transform(startSymbolCoords, 0, res, 0, startSymbolCoords.length >> 1);

	g.setPaint(Color.black);
	g.fill(makePath(res));
		
	g.setColor(TRANSITION_TEXT);
	
	g.drawString("start", (float) (s.centerX - (stateRadius * Math.cos(startNickAngle)) - saDepth - saTail - fm.stringWidth("start ")), (float)  (s.centerY - (stateRadius * Math.sin(startNickAngle)) + fm.getAscent() / 3));
		

	}
	
	// draw whole label, if mouse over and the label is shortened or drawn small
	if (s.SHOW_WHOLE_LABEL && (s.getVisibleLabel().length() != s.getLabel().length() || s.getFontSize(this).floatValue() < 8))
	{
		// Overwrites the shared metrics field that transition labels also use for measuring.
		this.fm = g.getFontMetrics();
		
		g.setColor(BGR);
		g.fill(s.getWholeLabelBounds(this.fm));
		g.setColor(Color.gray);
		g.draw(s.getWholeLabelBounds(this.fm));
		
		g.setColor(STATE_TEXT);
		g.drawString(s.getLabel(), (float) (s.centerX  - this.fm.stringWidth(s.getLabel()) / 2), (float) (s.centerY + (this.fm.getAscent() / 3)));						
	}
	
	}

	// ------------------------------------------------------------------
	// Transitions
	// ------------------------------------------------------------------

	// head.length = 8 = 2n
	
	public void drawTransition(Transition t, Graphics2D g) 
	{	
		calcTransitionCoords(t);
		
		AffineTransform at = new AffineTransform();
		
		at.translate(t.toX, t.toY);
		// Rotates the head template so its tip points along the transition into the target state.
		at.rotate(Math.PI - t.angleHead);
				
		float [] headtf = new float[head.length];
		at.transform(head, 0, headtf, 0, head.length >> 1);
		t.headGP = makePath(headtf);
		
		// The larger triangle is never drawn. It is only kept as the hit area that
		// contains(Transition) tests.
		float [] sensHeadtf = new float[sensHead.length];
		at.transform(sensHead, 0, sensHeadtf, 0, sensHead.length >> 1);
		t.sensHeadGP = makePath(sensHeadtf);

		// Any mark gives a stroke 1 px wider than normal (2.53 instead of 1.53).
		if (t.mark != MARK_NOT_MARKED) g.setStroke(markedTransStroke);
		else  g.setStroke(transStroke);
		
		g.setPaint(getTransitionColor(t.mark, t.SELECTED, t.HIGHLIGHTED));
					
		// Types other than CUBIC, QUAD and LINE are not drawn at all.
		if (t.type == Transition.CUBIC)	{
			g.draw(new CubicCurve2D.Double(t.fromX, t.fromY, t.ctrlFromX, t.ctrlFromY, t.ctrlToX, t.ctrlToY, t.toX, t.toY));
			g.fill(t.headGP);
		}
		else if (t.type == Transition.QUAD) {
			g.draw(new QuadCurve2D.Double(t.fromX, t.fromY, t.ctrlFromX, t.ctrlFromY,  t.toX, t.toY));
			g.fill(t.headGP);
		}
		else if (t.type == Transition.LINE)	{
			g.draw(new Line2D.Double(t.fromX, t.fromY, t.toX, t.toY));
			g.fill(t.headGP);
		}
	}
	
	public void drawTransitionLabelQuick(TransitionLabel tl, Graphics2D g) {	
	}

	public void drawTransitionLabel(TransitionLabel tl, Graphics2D g) 
	{
		// Metrics are taken from the first Graphics seen and kept. Label positions are recomputed
		// only when the view reports a topology change.
		if (fm == null) fm = g.getFontMetrics();
		
		tl.updateLabelString();
		if (tl.labelString != null) {
			if (fsmView.TOPOLOGY_CHANGED) {
				calcTransitionLabelCoords(tl);
				updateTransitionLabelBounds(tl);
			}
			
			if (tl.hasRenderingHint(ComponentRendererAutoCalcTrans.RenderingHint_WithBGR))
			
			{
				g.setColor(fsmView.getMyBackground());
				g.fill(new RoundRectangle2D.Double(
					tl.x - fm.stringWidth(tl.labelString) / 2, tl.y - (fm.getAscent() * 0.5d),
					fm.stringWidth(tl.labelString) + 0.3d, fm.getAscent() * 1d, labelCorner, labelCorner));
			
			}
			
			g.setColor(getTransitionTextColor(tl.fat.mark, tl.fat.SELECTED, tl.fat.HIGHLIGHTED));
			// The 0.35 × ascent shift puts the text's vertical middle near tl.y.
			g.drawString(tl.labelString, (float) (tl.x - (fm.stringWidth(tl.labelString)* 0.5D) + 0.9D), (float)(tl.y + (fm.getAscent() * 0.35d)));
		}	
	}

	private double fromLineOffset = 1d;
	protected double getAdjustX(TransitionLabel tl, double adjustAngle)
	{
		// Half the label's extent plus 1 px, projected with sin for x and cos for y, so the label
		// clears the line at that angle.
		return (tl.bounds.width*0.5d + fromLineOffset) * Math.sin(adjustAngle); 
	}	
	protected double getAdjustY(TransitionLabel tl, double adjustAngle)
	{
		return (tl.bounds.height*0.5d + fromLineOffset) * Math.cos(adjustAngle);
	}
	
	public boolean onMouseOver(State s, double x, double y)
	{
		double dx = x - s.centerX;
		double dy = y - s.centerY;
		double dist = Math.sqrt(dx * dx + dy * dy);
		
		boolean changed = false;
		
		// Check if the mouse moved over the central part of the state
		if (dist < stateRadius - selBorder)
		{
			if (!s.HIGHLIGHT_CENTER) {
				changed = true;
			}
			s.HIGHLIGHT_CENTER = true;
			s.HIGHLIGHT_BORDER = false;
			s.SHOW_WHOLE_LABEL = true;
		}
		else if (dist < stateRadius + sensitive_Border_Overlap)
		{
			if (!s.HIGHLIGHT_BORDER) {
				changed = true;
			}
			s.HIGHLIGHT_BORDER = true;
			s.HIGHLIGHT_CENTER = false;
			s.SHOW_WHOLE_LABEL = false;
		}
		else
		{
			s.SHOW_WHOLE_LABEL = false;
		}
		return changed;

	}
	
	public boolean contains(State s, double x, double y) {
		double dx = x - s.centerX;
		double dy = y - s.centerY;
		// Uses the same 31 px reach as the border zone in onMouseOver.
		return Math.sqrt(dx * dx + dy * dy) < (stateRadius + sensitive_Border_Overlap);
	}
	
	public void onMouseOver(Transition t, double x, double y) {

	}
	
	public boolean contains(Transition t, double x, double y) {
		// sensHeadGP is set only in drawTransition, so a transition must have been drawn before it
		// can be hit-tested. Only the area around the arrow head counts.
		return t.sensHeadGP.contains(x, y);
	}

	public void onMouseOver(TransitionLabel tl, double x, double y) {

	}
	
	public boolean contains(TransitionLabel tl, double x, double y) {
		// Casting to int truncates the mouse position toward zero before the test.
		return (tl.sensBounds.contains((int) x, (int) y)); 
	}

		
	protected void updateTransitionLabelBounds(TransitionLabel tl) {
		if (tl.labelString != null) {
			if (fm != null) {	
				// stringWidth/2 is integer division. For text 40 px wide with ascent 12, bounds
				// are 50 × 22, and sensBounds add 6 px per side, giving 62 × 34.
				tl.bounds.x = tl.x - fm.stringWidth(tl.labelString) / 2 - labelMargin;
				tl.bounds.y = tl.y - (fm.getAscent() / 2) - labelMargin;
				tl.bounds.width = fm.stringWidth(tl.labelString) + 2 * labelMargin;
				tl.bounds.height = fm.getAscent() + 2 * labelMargin;
				
				tl.sensBounds.x = tl.x - fm.stringWidth(tl.labelString) / 2 - labelMargin - sensitive_TransLabel_Border_Overlap;
				tl.sensBounds.y = tl.y - (fm.getAscent() / 2) - labelMargin - sensitive_TransLabel_Border_Overlap;
				tl.sensBounds.width = fm.stringWidth(tl.labelString) + 2 * (labelMargin + sensitive_TransLabel_Border_Overlap);
				tl.sensBounds.height = fm.getAscent() + 2 * (labelMargin + sensitive_TransLabel_Border_Overlap);
			}
		}
	}
}
