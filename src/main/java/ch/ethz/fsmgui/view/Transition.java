/*
 * Models one drawn edge of the state diagram: its source and target states, an input label,
 * highlight, selection and mark flags, and the geometry used to paint it. The constructors choose
 * the curve type from the states involved. getCurve turns the stored end and control coordinates
 * into a new Shape on each call.
 */
package ch.ethz.fsmgui.view;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;

public class Transition {
	public static int LINE=1, QUAD=2, CUBIC=3;
	int type;
	
	boolean HIGHLIGHTED=false, SELECTED=false;
	public Object mark=ComponentRenderer.MARK_NOT_MARKED;
	
	public TransitionLabel label;
	public State from, to;
	double fromX, fromY, toX, toY, ctrlFromX, ctrlFromY, ctrlToX, ctrlToY, 
				angle, angleHead;
	
	GeneralPath headGP=new GeneralPath(GeneralPath.WIND_NON_ZERO,4),
				sensHeadGP=new GeneralPath(GeneralPath.WIND_NON_ZERO,4);
	
	/**
	 * Builds an edge with only a source state. Its end point starts at the source's centre, `to`
	 * stays null, and the type is a line until `setTo` or `setToState` is used.
	 */
	Transition(State from, Object input) {
		this.label=new TransitionLabel(this,input);
		this.from=from;
		this.toX=from.getCenterX();
		this.toY=from.getCenterY();
		type=LINE;
	}
	public Transition(State from, State to, Object input) {
		this.label=new TransitionLabel(this,input);		
		this.from=from;
		this.to=to;
		// A self-loop becomes a cubic curve. If the target already has a transition back to the
		// source, the edge becomes a quadratic curve; otherwise it is a straight line.
		if (from==to) type=CUBIC;
		else if (to.hasTransitionTo(from)) type=QUAD;
		else type=LINE;
	}
		
	
	public void setHighlighted(boolean h) {
		HIGHLIGHTED=h;
	}
	public boolean isHighlighted() {
		return HIGHLIGHTED;
	}
	public void setSelected(boolean s) {
		SELECTED=s;
	}
	public boolean isSelected() {
		return SELECTED;
	}
	public void setMark(Object mark) {
		this.mark=mark;
	}
	public Object getMark() {
		return mark;
	}
	public void setTo(double x, double y) {
		toX=x;
		toY=y;
	}
	public void setToState(State fas) {
		this.to=fas;
	}
	/**
	 * Cubic uses both control points, quad uses only ctrlFrom, and a line uses none. Any other
	 * type yields a zero-length line at the origin.
	 */
	public Shape getCurve() {
		if (type==CUBIC) return new CubicCurve2D.Double(fromX,fromY,ctrlFromX,ctrlFromY,ctrlToX,ctrlToY,toX,toY);
		else if (type==QUAD) return new QuadCurve2D.Double(fromX,fromY,ctrlFromX, ctrlFromY,toX, toY);
		else if (type==LINE) return new Line2D.Double(fromX,fromY,toX,toY);
		else return new Line2D.Double(0,0,0,0);
	}
}
