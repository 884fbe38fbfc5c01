package ch.quadetia.interpreter;

/**
 * An interpreter that can be played, paused and stopped. Listeners are told of every change of
 * the state; the state is already set when they are notified.
 */
public interface RunnableInterface {

	/**
	 * The states of an interpreter, compared by identity.
	 */
	public static final class State {
		protected State() { }
		public final static State IDLE = new State();
		public final static State RUNNING = new State();
		public final static State PAUSING = new State();
		/**
		 * Only used by a {@link StepableInterface}: waiting between two single steps.
		 */
		public final static State STEPPING = new State();
	}

	void setExceptionHandler(ExceptionHandler exceptionHandler);

	ExceptionHandler getExceptionHandler();

	/**
	 * @param waitInterval the interval waited between two steps in milliseconds
	 */
	void setWaitInterval(int waitInterval);

	int getWaitInterval();

	State getState();

	void play() throws InterpreterException;

	void pause();

	void stop();

	/**
	 * Stops because of an error; the state becomes IDLE.
	 */
	void errorStop();

	void addInterpreterListener(InterpreterListener listener);

	void removeInterpreterListener(InterpreterListener listener);
}
