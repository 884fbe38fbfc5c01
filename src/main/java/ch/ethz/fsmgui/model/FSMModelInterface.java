package ch.ethz.fsmgui.model;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.FSMModelListener;

import java.util.Set;

/**
 * Model of a finite state machine: its states (FSMStateInterface), start state, alphabet and
 * name. Every change is sent to the registered FSMModelListeners as an FSMEvent.
 */
public interface FSMModelInterface {

	public void addState(FSMStateInterface state);

	public void removeState(FSMStateInterface state);

	/**
	 * @return the set of all states (FSMStateInterface)
	 */
	public Set getAllStates();

	public void setStartState(FSMStateInterface state);

	/**
	 * @return the start state, <code>null</code> if there is none
	 */
	public FSMStateInterface getStartState();

	/**
	 * Removes all states.
	 */
	public void clear();

	public void setAlphabet(Alphabet alphabet);

	public Alphabet getAlphabet();

	public void setName(String name);

	public String getName();

	public void addFSMModelListener(FSMModelListener listener);

	public void removeFSMModelListener(FSMModelListener listener);

	/**
	 * Sends the event to all registered listeners.
	 */
	public void notifyFSMModelListeners(FSMEvent event);
}
