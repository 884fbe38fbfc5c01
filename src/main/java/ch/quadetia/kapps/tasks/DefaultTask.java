/*
 * Builds a task from configuration keys below a given prefix: a title key, a text key, a
 * comma-separated list of test case names, and one random test case class. Each named test case
 * maps to a class name and is instantiated once, by reflection, in the constructor. The random
 * test case is handed out by getRandomTestCase, which then immediately creates a new instance of
 * the same class for the next call.
 */
package ch.quadetia.kapps.tasks;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import java.util.List;

/**
 * A task whose title, text and test cases are read from the configuration.
 */
public class DefaultTask implements TaskInterface{
    private String titleKey;
    private String textKey;
    private TestCaseInterface[] testCases;
    private Class randomTestCaseClass;
    private TestCaseInterface randomTestCase;

    
    /**
     * 
     * @param taskConfigKey Prefix of this task in configuration file.
     */
    public DefaultTask (String taskConfigKey) {
        // A null prefix is rejected before any key is built from it.
        Debug.check (taskConfigKey != null,
            "DefaultTask.constructor: taskConfigKey == null");
        // Adds a slash so the keys below read as sub-paths. For example, "tasks/t1" gives
        // "tasks/t1/titlekey".
        taskConfigKey += "/";
    
        /*
         * Retrieve textkey & titlekey.
         */
        titleKey = Configuration.getInstance()
            .getString (taskConfigKey + "titlekey");
        textKey = Configuration.getInstance()
            .getString (taskConfigKey + "textkey");
    
        /*
         * Parse test cases 
         */
        List testCasesList = Configuration.split (Configuration.getInstance()
            .getString (taskConfigKey + "testcases/list"), ",");
        // For a test case named "c1" under "tasks/t1", the class key becomes
        // "tasks/t1/testcases/c1/class".
        String testCasePath = taskConfigKey + "testcases" + "/";
        // Declared outside the try block so the failure message can name the class that was being
        // loaded when the exception occurred.
        String className = null;
    
        // The array is sized to the configured list, so an empty list yields a task with no test
        // cases.
        testCases = new TestCaseInterface[testCasesList.size()];
        try {
            for (int i=0; i<testCases.length; i++) {
                className = Configuration.getInstance()
                    .getString (testCasePath + testCasesList.get(i) + "/" +
                        "class");
                // Class.newInstance needs an accessible no-argument constructor in each test case
                // class. If Debug.check returns after a failure, the entries after the failing one
                // stay null.
                testCases[i] = (TestCaseInterface) Class.forName (className)
                    .newInstance();
            }

            /*
             * Random test case.
             */
            className = Configuration.getInstance()
                .getString (taskConfigKey + "randomtestcase/class");            
            // The class is kept so getRandomTestCase can create further instances later.
            randomTestCaseClass = Class.forName (className);
            randomTestCase = (TestCaseInterface) randomTestCaseClass.newInstance();

        } catch (Exception e) {
            Debug.check (false, "DefaultTask.constructor: could not create test case for class " + className + "+\n" +
                "exception was " + e);
        }
    }
    
    /**
     * Returns a copy of the test cases.
     */
    public TestCaseInterface[] getTestCases () {
        // Callers get their own array, so replacing entries in it does not affect this task. The
        // test case objects themselves are shared, not copied.
        TestCaseInterface[] copy = new TestCaseInterface[testCases.length];
        System.arraycopy (testCases, 0, copy, 0, copy.length);
        return copy;
    }
    
    public TestCaseInterface getTestCase(Integer index) {
        // The index must be below numberOfTestCases; otherwise the array access throws.
        return testCases[index.intValue()];
    }
    
    public int numberOfTestCases() {
        return testCases.length;
    }
    
    public String getTaskTitleKey() {
        return titleKey;
    }
    
    public String getTaskTextKey() {
        return textKey;
    }
    
    /**
     * Returns the prepared random test case and creates a new one
     * for the next call.
     */
    public TestCaseInterface getRandomTestCase() {
        // Each call returns a different object, because the field is replaced right after the
        // current instance is taken.
        TestCaseInterface random = randomTestCase;
        try {
            // prepare a fresh instance for the next call
            randomTestCase = (TestCaseInterface) randomTestCaseClass.newInstance();
        } catch (Exception e) {
            Debug.check(false, "DefaultTask.getRandomTestCase: could not create random test case");
        }
        return random;
    }
}
