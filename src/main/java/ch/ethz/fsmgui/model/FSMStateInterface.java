package ch.ethz.fsmgui.model;

import java.util.Set;

/**
 * A state of a finite state machine model: label, flags, position in the diagram and the
 * transitions leaving it, grouped by input.
 */
public interface FSMStateInterface {

	public Object getLabel();

	public void setLabel(Object label);

	public boolean isAccepting();

	public void setAccepting(boolean accepting);

	public boolean isStartState();

	/**
	 * @return the x-coordinate of the state's center in the diagram (NaN if not yet placed)
	 */
	public double getX();

	/**
	 * @return the y-coordinate of the state's center in the diagram (NaN if not yet placed)
	 */
	public double getY();

	public void setPosition(double x, double y);

	/**
	 * @return the inputs for which transitions leave this state
	 */
	public Set getInputs();

	/**
	 * @return the states (FSMStateInterface) reached from this state on the input
	 */
	public Set getNextStateSet(Object input);

	public void addTransition(Object input, FSMStateInterface target);

	public void removeTransition(Object input, FSMStateInterface target);
}
