package ch.ethz.fsmgui;

/**
 * Listener of a finite state machine model (FSMModelInterface); the model sends every change
 * to its listeners as an FSMEvent.
 */
public interface FSMModelListener {

	/**
	 * The model has changed.
	 * @param e the event that describes the change
	 */
	public void notify(FSMEvent e);
}
