package ch.quadetia.interpreter;

/**
 * Implemented by classes doing single steps of the interpretation.
 * 
 */
public interface StepperInterface {

	/**
	 * This is called before any interpretation occurs - typically to 
	 * reset internal counters.
	 * It might get called even if previous steps have been executed.
	 * The stepper is responsible to keep track if the execution has already
	 * finished.
	 */
	void getReady() throws InterpreterException;

	/**
	 * Executes a single step in the suite of steps which make up
	 * the whole interpretation process. Note that a step may either
	 * mean a high level step (a statement), a medium level step
	 * (an expression) or a low level step (a single AST node) - depending
	 * on the implementing class.
	 */
	void executeStep() throws InterpreterException;

	/**
	 * @return true, if nothing more must be done. 
	 */
	boolean executionFinished();

	/**
	 * @return true, if there is no more work to be done on the current composite step. 
	 */
	public boolean compositeStepFinished();
}
