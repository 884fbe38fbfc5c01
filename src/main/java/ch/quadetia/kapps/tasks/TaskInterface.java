package ch.quadetia.kapps.tasks;

/**
 * Interface for a Task
 */
public interface TaskInterface {
    /**
     * returns all testcases of this task
     */
    TestCaseInterface[] getTestCases();

    /**
     * returns the testcase with the given index
     */
    TestCaseInterface getTestCase(Integer index);

    /**
     * returns the language key of the tasktitle
     */
    String getTaskTitleKey();

    /**
     * returns the language key of the tasktext
     */
    String getTaskTextKey();

    /**
     * returns one (random) testcase of this task
     */
    TestCaseInterface getRandomTestCase();

    /**
     * returns the number of testcases of this task
     */
    int numberOfTestCases();
}
