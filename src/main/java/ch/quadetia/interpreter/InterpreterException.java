package ch.quadetia.interpreter;

/**
 * Thrown when a program can not be interpreted, e.g. when it has no start state. The message is
 * shown to the user.
 */
public class InterpreterException extends Exception {

	public InterpreterException() {
	}

	public InterpreterException(String message) {
		super(message);
	}
}
