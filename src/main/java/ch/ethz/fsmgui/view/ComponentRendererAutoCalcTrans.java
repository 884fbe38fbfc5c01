package ch.ethz.fsmgui.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Computes transition end points, curve control points and label positions from the state size and
 * the positions of neighbouring transitions. Subclasses supply the actual drawing, sizes and hit
 * tests.
 */
public abstract class ComponentRendererAutoCalcTrans implements ComponentRenderer {

	//
	// ----- Member variables -----
	//

	int CONV_TRANS_GAP = 25;
	int SELFSIZE = 50;					// size of self transition (path length)
	double SELFANGLE = Math.toRadians(25);	// width of self transition loop in degree
	double HEADLENGTH = 12;				// length of arrow head

    FSMView fsmView;


	//
	// ----- General methods -----
	//

	public String getKey() {return "";};


    public void setFSMView(FSMView fsmView) {
        this.fsmView = fsmView;
    }

	public abstract void drawBackground(int w, int h, Graphics2D g2d);

	public abstract Color getTextColor();


	//
	// ----- General Drawing Methods -----
	//

	protected double getStateStrokeWidth() {
		return 0.0;
	}

	protected double getTransitionHeadLength() {
		return HEADLENGTH;
	}


	//
	// ----- Methods for State -----
	//

    public abstract double getStateDiameter(double strokeWidth);

	public abstract Rectangle2D getStateBounds(State s);

	public abstract void drawState(State s, Graphics2D g2d);

	public abstract void markState(State s, Graphics2D g2d);


	//
	// ----- Methods for Transition -----
	//

	public abstract void drawTransition(Transition t, Graphics2D g2d);

	public void calcTransitionCoords(Transition t) {

		// determine size of states
		double stateRadius = getStateDiameter(0) / 2;
		double stroke = getStateStrokeWidth() / 2;
		double headLength = getTransitionHeadLength();

		// determine style of transition to be drawn
		if (t.to == null) {
			// open transition
			t.type = Transition.LINE;
			// atan2 takes (dx, dy), so angles are measured from the +y axis: sin gives the x part
			// and cos the y part. A target straight to the right (dx=10, dy=0) gives π/2, so fromX
			// = centerX + radius.
			t.angle = Math.atan2((t.toX - t.from.centerX), (t.toY - t.from.centerY));
			t.angleHead = t.angle;
			t.fromX = t.from.centerX + (stateRadius+stroke) * Math.sin(t.angle);
			t.fromY = t.from.centerY + (stateRadius+stroke) * Math.cos(t.angle);
			// toX/toY are both read and overwritten here, so every call pulls the end point back
			// by another half head length plus stroke. The int cast truncates toward zero.
			t.toX = t.toX - (int)((headLength/2+stroke) * Math.sin(t.angle));
			t.toY = t.toY - (int)((headLength/2+stroke) * Math.cos(t.angle));
		} else if (t.from == t.to) {
			// reflexive transition
			t.type = Transition.CUBIC;
			// The returned angle points away from the free gap, so the minus signs below put both
			// loop ends on the free side, at angle ± SELFANGLE. The control points lie SELFSIZE
			// further out along the same rays.
			t.angle = getSelfTransitionAngle(t);
			t.angleHead = t.angle + SELFANGLE;
			t.fromX = t.from.centerX - (stateRadius+stroke) * Math.sin(t.angle - SELFANGLE);
			t.fromY = t.from.centerY - (stateRadius+stroke) * Math.cos(t.angle - SELFANGLE);
			// The end point is pulled in by half the head length so the arrow tip lands on the
			// state border.
			t.toX = t.to.centerX - (stateRadius+headLength/2+stroke) * Math.sin(t.angle + SELFANGLE);
			t.toY = t.to.centerY - (stateRadius+headLength/2+stroke) * Math.cos(t.angle + SELFANGLE);
			t.ctrlFromX = t.fromX - SELFSIZE * Math.sin(t.angle - SELFANGLE);
			t.ctrlFromY = t.fromY - SELFSIZE * Math.cos(t.angle - SELFANGLE);
			t.ctrlToX = t.toX - SELFSIZE * Math.sin(t.angle + SELFANGLE);
			t.ctrlToY = t.toY - SELFSIZE * Math.cos(t.angle + SELFANGLE);
		} else if (converseTransition(t)) {
			// there is a convers transition
			t.type = Transition.QUAD;
			t.angle = Math.atan2((t.to.centerX - t.from.centerX), (t.to.centerY - t.from.centerY));
			double midX = t.from.centerX + (t.to.centerX - t.from.centerX)/2;
			double midY = t.from.centerY + (t.to.centerY - t.from.centerY)/2;
			// (cos, -sin) is perpendicular to the direction (sin, cos). The reverse transition's
			// angle differs by π, so the two converse curves bow to opposite sides, each
			// CONV_TRANS_GAP from the centre line.
			t.ctrlFromX = midX + CONV_TRANS_GAP * Math.cos(t.angle);
			t.ctrlFromY = midY - CONV_TRANS_GAP * Math.sin(t.angle);
			// The end points aim at the control point rather than at the other centre, so each end
			// leaves the border along the curve's tangent.
			double angleFrom = Math.atan2((t.ctrlFromX - t.from.centerX), (t.ctrlFromY - t.from.centerY));
			double angleTo = Math.atan2((t.to.centerX - t.ctrlFromX), (t.to.centerY - t.ctrlFromY));
			t.fromX = t.from.centerX + (stateRadius+stroke) * Math.sin(angleFrom);
			t.fromY = t.from.centerY + (stateRadius+stroke) * Math.cos(angleFrom);
			t.toX = t.to.centerX - (stateRadius+headLength/2+stroke) * Math.sin(angleTo);
			t.toY = t.to.centerY - (stateRadius+headLength/2+stroke) * Math.cos(angleTo);
			t.angleHead = angleTo;
		} else {
			// normal line
			t.type = Transition.LINE;
			t.angle = Math.atan2((t.to.centerX - t.from.centerX), (t.to.centerY - t.from.centerY));
			t.angleHead = t.angle;
			t.fromX = t.from.centerX + (stateRadius+stroke) * Math.sin(t.angle);
			t.fromY = t.from.centerY + (stateRadius+stroke) * Math.cos(t.angle);
			t.toX = t.to.centerX - (stateRadius+headLength/2+stroke) * Math.sin(t.angle);
			t.toY = t.to.centerY - (stateRadius+headLength/2+stroke) * Math.cos(t.angle);
		}
	}


	//
	// ----- Methods for TransitionLabel -----
	//

	public Rectangle2D getTransitionLabelBounds(TransitionLabel tl) {
		updateTransitionLabelBounds(tl);
		return tl.bounds;
	}

	protected abstract void updateTransitionLabelBounds(TransitionLabel tl);

	public abstract void drawTransitionLabel(TransitionLabel tl, Graphics2D g2d);

	private double fromLineOffset = 0.0;

	// if your renderer supports the "quick" rendering option,
	// don't forget to disable it when processing the new
	// transition in "calcTransitionCoords()" so as to avoid bad rendering
	// result with transitions with new angle
	public void calcTransitionLabelCoords(TransitionLabel tl) {
		// extra distance of the label from the line
		final double fromLineOffset = 0 ;

		updateTransitionLabelBounds(tl);
		double midX = tl.fat.fromX + (tl.fat.toX - tl.fat.fromX)/2;
		double midY = tl.fat.fromY + (tl.fat.toY - tl.fat.fromY)/2;
		if (tl.fat.type == Transition.CUBIC) {
			double ctrlMidX = tl.fat.ctrlFromX + (tl.fat.ctrlToX-tl.fat.ctrlFromX)*0.5;
			double ctrlMidY = tl.fat.ctrlFromY + (tl.fat.ctrlToY-tl.fat.ctrlFromY)*0.5;
			// The label goes a quarter of the way from the control midpoint back toward the chord
			// midpoint. For example, ctrlMid (0,100) and mid (0,0) give a label at (0,75).
			tl.x = ctrlMidX - (ctrlMidX - midX) * 0.25;
			tl.y = ctrlMidY - (ctrlMidY - midY) * 0.25;
			tl.angle = Math.atan2(ctrlMidX - midX, ctrlMidY - midY);
			tl.x += getAdjustX(tl, tl.angle);
			tl.y += getAdjustY(tl, tl.angle);
		} else {
			// For a quadratic curve, halfway between the control point and the chord midpoint is
			// the curve point at t=0.5. oX/oY and base1 are used only for QUAD.
			double oX = tl.fat.ctrlFromX - (tl.fat.ctrlFromX - midX)*0.5;
			double oY = tl.fat.ctrlFromY - (tl.fat.ctrlFromY - midY)*0.5;
			double base1X = midX - oX;
			double base1Y = midY - oY;
			double base2X = tl.fat.fromX - midX;
			double base2Y = tl.fat.fromY - midY;
			double adjustAngle = 0;
			if (tl.fat.type == Transition.QUAD) {
				adjustAngle = tl.fat.angle + Math.toRadians(90);
			} else if (tl.fat.type == Transition.LINE) {
				// Lines heading to larger x (angle in (0, π)) are offset by +90°, and all others
				// by -90°.
				if ((tl.fat.angle > Math.toRadians(0))
				&& (tl.fat.angle < Math.toRadians(180))) {
					adjustAngle = tl.fat.angle + Math.toRadians(90);
				} else {
					adjustAngle = tl.fat.angle - Math.toRadians(90);				
				}
			}
			double adjustX = getAdjustX(tl, adjustAngle);
			double adjustY = getAdjustY(tl, adjustAngle);
			if (tl.fat.type == Transition.QUAD) {
				tl.x = oX;
				tl.y = oY;
			} else if (tl.fat.type == Transition.LINE) {
				tl.x = tl.fat.fromX + (tl.fat.toX - tl.fat.fromX) * 0.5;
				tl.y = tl.fat.fromY + (tl.fat.toY - tl.fat.fromY) * 0.5;
			}
			tl.x += adjustX;
			tl.y += adjustY;
	
			// in case of repaint sophisticated is ON
			// adjust the label position on the line to free point area
			if (fsmView.REPAINT_SOPHISTICATED) {
				// steps of parametric adjustment
				int nOfAdjustSteps = 10;
				double stepAdjustX = adjustX / nOfAdjustSteps;
				double stepAdjustY = adjustY / nOfAdjustSteps;
                // With this step, offs advances about one pixel per try along the longer axis. If
                // both ends coincide, the step is Infinity and the loop runs once.
                double stepOffs = 1/Math.max(Math.abs(tl.fat.toX-tl.fat.fromX), Math.abs(tl.fat.toY-tl.fat.fromY));
				double offs = 0.0;				
				// Because prefix flips after each round, tries alternate 0.5+offs and 0.5-offs
				// around the middle. Stopping at offs 0.5 keeps the parameter within [0,1].
				double prefix = 1;	// +/-1 in order to start positive
				// divide the line into several segments and try to find a matching one
				while (offs < 0.5) {
					if ((!fsmView.labelTransFreePoint(tl)) || (!fsmView.labelStateFreePoint(tl))) {
						adjustX = getAdjustX(tl, adjustAngle);
						adjustY = getAdjustY(tl, adjustAngle);
						// Each try shrinks the perpendicular offset from its full value toward
						// zero in nOfAdjustSteps steps, moving the label closer to the transition.
						for (int tryCount = 0;
							(tryCount < nOfAdjustSteps) && ((!fsmView.labelTransFreePoint(tl)) || (!fsmView.labelStateFreePoint(tl)));
							tryCount++) {

							// calculate new position, alternating +/- offs
							if (tl.fat.type == Transition.QUAD) {
								tl.x = oX+base1X*offs*offs+base2X*prefix*offs;
								tl.y = oY+base1Y*offs*offs+base2Y*prefix*offs;
							} else if (tl.fat.type == Transition.LINE) {
								tl.x = tl.fat.fromX + (tl.fat.toX - tl.fat.fromX) * (prefix*offs+0.5);
								tl.y = tl.fat.fromY + (tl.fat.toY - tl.fat.fromY) * (prefix*offs+0.5);
							}

							// adjust label by parametric steps (from max to min)
							tl.x += adjustX;
							tl.y += adjustY;
							adjustX -= stepAdjustX;
							adjustY -= stepAdjustY;
						}
						// If the remaining offset is less than half the label's extent in that
						// direction, the label overlaps the line and gets drawn with a background.
						tl.removeRenderingHint(RenderingHint_WithBGR);
						// if the label can't be positioned nicely next to the transition,
						// just draw with extra background color
                        if	((Math.abs(adjustX) < Math.abs((tl.bounds.width * 0.5 + fromLineOffset) * Math.sin(adjustAngle)))
						||	(Math.abs(adjustY) < Math.abs((tl.bounds.height * 0.5 + fromLineOffset) * Math.cos(adjustAngle))))
							tl.addRenderingHint(RenderingHint_WithBGR);
						offs += stepOffs;
						prefix = -prefix;
					} else {
						break;
					}
				}
			}
		}
	}


	//
	// ----- Interactivity Methods -----
	//

	public abstract boolean onMouseOver(State s, double x, double y);

	public abstract void onMouseOver(Transition t, double x, double y);

	public abstract void onMouseOver(TransitionLabel tl, double x, double y);

	public abstract boolean contains(State s, double x, double y);

	public abstract boolean contains(Transition t, double x, double y);

	public abstract boolean contains(TransitionLabel tl, double x, double y);


	//
	// ----- Helper Methods -----
	//

	protected boolean converseTransition(Transition t) {

		// Open and self transitions never count as converse.
		if (t.to == null || t.to == t.from) return false;

		// A converse exists when some transition into from starts at to.
		for (int i = 0; i < t.from.inTransitions.size(); i++) {
			if (t.to == ((Transition)t.from.inTransitions.elementAt(i)).from) {
				return true;
			}
		}
		return false;
	}

	protected double getSelfTransitionAngle(Transition t) {
		Vector angles = new Vector();

		// special treatment for the start state
		// to not overlap the incomming edge
		if (t.from.isStart()) {
			// 1.5π is reserved so the loop on the start state avoids the incoming start marker.
			angles.add(new Double(Math.PI * 1.5));
		}
		addOutTransitionAngles(t, angles);
		addInTransitionAngles(t, angles);
		return getMiddleOfLargestGap(angles);
	}

	protected void addOutTransitionAngles(Transition t, Vector angles) {
		Vector tOut = t.from.outTransitions;
		// 9.9 is larger than any angle in [0, 2π), so the sorted insertion below always finds a
		// slot. Nothing real equals it, so the remove call takes out only this element.
		Double sentinel = new Double(9.9);	// sentinel value will be at the end of the vector
		angles.add(sentinel);

		for (int i = 0; i < tOut.size(); i++) {
			Transition current = (Transition)tOut.elementAt(i);	// -> calculate angle for this Transition
			if (current.to != t.from) {
				// This recomputes current's coordinates and angle as a side effect.
				calcTransitionCoords(current);

				// transform current angle into reference frame of the Transition which
				// we want to draw (takes care of 2Pi-crossings)
				if (current.angle < 0) {
					// Shifts the angle into [0, 2π) so the vector stays sorted on one range.
					current.angle += 2 * Math.PI;
				}
                for (int j = 0; j < angles.size(); j++) {
				    if (current.angle < ((Double)angles.elementAt(j)).doubleValue()) {
					    angles.add(j, new Double(current.angle));
						break;
					}
                }
			}
		}
		angles.remove(sentinel);
	}

	protected void addInTransitionAngles(Transition t, Vector angles) {
		Vector tIn = t.from.inTransitions;
		Double sentinel = new Double(9.9);	// sentinel value will be at the end of the vector
		angles.add(sentinel);

		for (int i = 0; i < tIn.size(); i++) {
			Transition current = (Transition)tIn.elementAt(i);	// -> calculate angle for this Transition
			if (current.from != t.from) {
				calcTransitionCoords(current);

				// transform current angle into reference frame of the Transition which
				// we want to draw (takes care of 2Pi-crossings)
				double pi = Math.PI;
				// An incoming transition's angle points toward this state, so π is added to get
				// the outward direction. Java's % keeps the sign of the dividend, which is why
				// negatives are corrected next.
				Double tmp = new Double((current.angle + pi) % (2 * pi));
				if (tmp.doubleValue() < 0) {
					tmp = new Double(tmp.doubleValue() + (2 * pi));
				}
                for (int j = 0; j < angles.size(); j++) {
				    if (tmp.doubleValue() < ((Double)angles.elementAt(j)).doubleValue()) {
					    angles.add(j, tmp);
					    break;
				}
                }
			}
		}
		angles.remove(sentinel);
	}

	/**
	 * Expects angles sorted ascending in [0, 2π), and includes the wrap-around gap from last to
	 * first. The result has π added, which the minus signs in calcTransitionCoords undo. With {0,
	 * π/2}, the largest gap is the 3π/2 wrap, and the result is (π + π/2 + 3π/4) mod 2π = π/4. An
	 * empty list gives 0, and a single angle is returned unchanged.
	 */
	protected double getMiddleOfLargestGap(Vector angles) {
		if (angles.size() == 0) {
			return 0;
		} else if (angles.size() == 1) {
			return ((Double)angles.elementAt(0)).doubleValue();
		}

		double maxRange = 0;
		double bottomOfRange = 0;
		for (int j = 1; j < angles.size(); j++) {
			double currRange = ((Double)angles.elementAt(j)).doubleValue() - ((Double)angles.elementAt(j-1)).doubleValue();
			if (currRange > maxRange) {
				maxRange = currRange;
				bottomOfRange = ((Double)angles.elementAt(j-1)).doubleValue();
			}
		}
		double currRange = ((Double)angles.elementAt(0)).doubleValue() + (2 * Math.PI) - ((Double)angles.elementAt(angles.size()-1)).doubleValue();
		if (currRange > maxRange) {
			maxRange = currRange;
			bottomOfRange = ((Double)angles.elementAt(angles.size()-1)).doubleValue();
		}
		return (Math.PI + bottomOfRange + maxRange / 2) % (2 * Math.PI);
	}

	/**
	 * Coords are x,y pairs. A trailing odd value is ignored, and at least two values are required.
	 * The path is always closed.
	 */
	protected GeneralPath makePath(float[] coords) {
		int i;
		GeneralPath path = new GeneralPath();
		path.reset();
		path.moveTo(coords[0], coords[1]);
		for (i = 2; i < coords.length-1; i+=2) {
			path.lineTo(coords[i], coords[i+1]);
		}
		path.closePath();
		return path;
	}


	//
	// ----- RenderingHints stuff -----
	//
	// (use rendering hints to force redrawing objects above certain one)
	//

	protected double getAdjustX(TransitionLabel tl, double angle) {
		// The default is no offset from the line. Subclasses override this to move labels off the
		// transition.
		return 0;
	}

	protected double getAdjustY(TransitionLabel tl, double angle) {
		return 0;
	}


	protected static String RenderingHint_WithBGR = "w";

	public abstract void drawTransitionLabelQuick(TransitionLabel tl, Graphics2D g2d);

}
