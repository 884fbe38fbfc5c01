package ch.quadetia.interpreter;

/**
 * Is notified of the exceptions occurring during an interpretation. The interpreter thread calls
 * it, so a handler that wants the run to end calls errorStop() on the interpreter.
 */
public interface ExceptionHandler {

	void handleException(Exception exception);
}
