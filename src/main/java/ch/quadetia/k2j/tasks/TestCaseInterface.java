package ch.quadetia.k2j.tasks;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.k2j.karaworld.World;

/**
 * The interface for a test case.
 * One test case represents one example world for a task.
 * In addition to the initial world, this interface provides a validator
 * that can test whether the result world is correct.
 */
public interface TestCaseInterface {

    /**
     * Gets the initial world for this test case in which testing should
     * start.
     *
     * @return the initial world for this test case.
     */
    public World getInitialWorld();

    /**
     * Gets the interpreter listener for this test case.
     *
     * This listener will be used during the testing of the test case i.e.
     * one can register an interpreter listener that will step through the
     * program automatically.
     *
     * @return the interpreter lister for this test case.
     */
    public InterpreterListener getInterpreterListener();

    /**
     * Tests the given testWorld with respect to this test case.
     *
     * @param testWorld
     *        Test world to be tested.
     * @return <code>true</code> if the test passed with the expected
     *         result.
     */
    public boolean testPassed(World testWorld);

    /**
     * If the test was not successful this method returns the cause of the
     * failure.
     * If the test was successful an exception was thrown or the testPassed
     * method has not yet been invoked, the result of this method is
     * <code>null</code>.
     *
     * @return description of failure or <code>null</code>.
     */
    public String causeOfFailure();

    /**
     * Sets the exception that has occurred during program execution.
     *
     * @param e Exception that occurred.
     */
    public void setProgramException(Exception e);
}
