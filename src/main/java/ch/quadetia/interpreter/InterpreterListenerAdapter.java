package ch.quadetia.interpreter;

/**
 * The top level name of {@link InterpreterListener.Adapter}.
 */
public class InterpreterListenerAdapter extends InterpreterListener.Adapter {
}
