package ch.quadetia.kapps.tasks;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.kapps.world.World;

import java.io.InputStream;

/**
 * Interface for a TestCase
 */
public interface TestCaseInterface {
    /**
     * returns the initial world of this testcase
     */
    World getInitialWorld();

    /**
     * returns the initial world of this testcase as the contents of a world file
     */
    InputStream getInitialWorldAsResource() throws Exception;

    /**
     * returns the language key of the name of this testcase
     */
    String getNameKey();

    /**
     * returns a interpreterListener which should be added to the interpreter
     */
    InterpreterListener getInterpreterListener();

    /**
     * checks if the given final world passes this TestCase
     *
     * @param finalWorld the world to test
     * @return true if the testcase passes false otherwise
     */
    boolean testPassed(World finalWorld);

    /**
     * returns why the test did not pass (for user output of the error)
     *
     * @return a localized string describing the reason why the the program did
     * not pass the testcase
     */
    String causeOfFailure();

    /**
     * sets the last exception which was thrown by the program
     *
     * @param exception the exception which was thrown during the program execution
     */
    void setProgramException(Exception exception);
}
