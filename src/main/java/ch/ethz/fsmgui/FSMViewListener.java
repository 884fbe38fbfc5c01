package ch.ethz.fsmgui;

import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

/**
 * Listener of an FSMView, told when states or transitions are highlighted, marked or selected.
 * @see DefaultFSMViewListener
 */
public interface FSMViewListener {

	public void stateHighlighted(State state);

	public void transitionHighlighted(Transition trans);

	public void stateMarked(State state);

	public void transitionMarked(Transition trans);

	/**
	 * @param state the selected state, <code>null</code> if no state is selected
	 */
	public void stateSelected(State state);

	public void transitionSelected(Transition trans);
}
