package ch.quadetia.interpreter;

/**
 * An interpreter which can also execute single steps. Stepping puts it in the state
 * {@link RunnableInterface.State#STEPPING}.
 */
public interface StepableInterface extends RunnableInterface {

	void step() throws InterpreterException;
}
