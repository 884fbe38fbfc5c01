package ch.quadetia.interpreter;

/**
 * Is told of the state changes of an interpreter. Each method gets the interpreter that sent the
 * event.
 */
public interface InterpreterListener {

	/**
	 * The interpreter has prepared a new run (its stepper's getReady has been called).
	 */
	void gotReady(RunnableInterface interpreter);

	void playing(RunnableInterface interpreter);

	void pausing(RunnableInterface interpreter);

	/**
	 * A single step has been executed.
	 */
	void stepped(RunnableInterface interpreter);

	void stopped(RunnableInterface interpreter);

	void errorStop(RunnableInterface interpreter);

	/**
	 * A composite step (e.g. a whole transition) is about to be executed.
	 */
	void beginCompositeStep(RunnableInterface interpreter);

	void endCompositeStep(RunnableInterface interpreter);

	/**
	 * Does nothing on every event; subclasses override the events they need.
	 */
	public static class Adapter implements InterpreterListener {
		public void gotReady(RunnableInterface interpreter) {}
		public void playing(RunnableInterface interpreter) {}
		public void pausing(RunnableInterface interpreter) {}
		public void stepped(RunnableInterface interpreter) {}
		public void stopped(RunnableInterface interpreter) {}
		public void errorStop(RunnableInterface interpreter) {}
		public void beginCompositeStep(RunnableInterface interpreter) {}
		public void endCompositeStep(RunnableInterface interpreter) {}
	}
}
