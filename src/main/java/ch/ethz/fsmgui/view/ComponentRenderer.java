package ch.ethz.fsmgui.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws the components of an FSMView (states, transitions, labels) in one style and answers the
 * view's hit tests and size queries. Coordinates are model coordinates.
 * @see ComponentRendererAutoCalcTrans
 */
public interface ComponentRenderer {

	/**
	 * Marks of states and transitions (State.mark, Transition.mark). They are compared by
	 * reference; MARK_MARKED is drawn like MARK_RED.
	 */
	public static final Object MARK_NOT_MARKED = "not marked";
	public static final Object MARK_MARKED = "marked";
	public static final Object MARK_RED = "red";
	public static final Object MARK_GREEN = "green";
	public static final Object MARK_BLUE = "blue";

	/**
	 * @return the key under which the renderer is registered in the view
	 */
	public String getKey();

	public void drawBackground(int width, int height, Graphics2D g2d);

	public Color getTextColor();

	public double getStateDiameter(double angle);

	public Rectangle2D getStateBounds(State s);

	public void drawState(State s, Graphics2D g2d);

	public void markState(State s, Graphics2D g2d);

	public void drawTransition(Transition t, Graphics2D g2d);

	public void calcTransitionCoords(Transition t);

	public Rectangle2D getTransitionLabelBounds(TransitionLabel tl);

	public void drawTransitionLabel(TransitionLabel tl, Graphics2D g2d);

	/**
	 * Updates the highlight flags of the state for the mouse position.
	 * @return whether the highlighting has changed (the view must be repainted)
	 */
	public boolean onMouseOver(State s, double x, double y);

	public boolean contains(State s, double x, double y);

	public boolean contains(Transition t, double x, double y);

	public boolean contains(TransitionLabel tl, double x, double y);
}
