package ch.ethz.fsmgui.controller;

import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

/**
 * Controller of a state machine diagram. FSMMouseInputListener and the popups hand the user's
 * gestures to it; x and y are view coordinates of the mouse unless stated otherwise.
 */
public interface FSMControllerInterface {

	public FSMView getView();

	public FSMModelInterface getModel();

	public FSMEditorOperations getFSMEditorOperations();

	/**
	 * Adds a new state at the given model coordinates.
	 * @return the new state, <code>null</code> if none was added
	 */
	public FSMStateInterface addState(double x, double y);

	/**
	 * @return whether a new transition may start at the state
	 */
	public boolean addTransitionAllowed(FSMStateInterface state);

	/**
	 * A new transition has been drawn in the view.
	 */
	public void addTransition(Transition transition, int x, int y);

	/**
	 * The head of a transition has been moved from oldState to newState;
	 * newState is <code>null</code> if the transition was dropped on empty space.
	 */
	public void changeTransition(Transition transition, State oldState, State newState);

	/**
	 * The user asks to change a transition (click on its label).
	 */
	public void changeTransition(Transition transition, int x, int y);

	/**
	 * The user asks to change a state (click on the state).
	 */
	public void changeState(FSMStateInterface state, int x, int y);

	/**
	 * The user asks to change the whole state machine (click on empty space).
	 */
	public void changeFSM(int x, int y);

	/**
	 * The user has clicked on the center of a state.
	 */
	public void selectState(State state);
}
