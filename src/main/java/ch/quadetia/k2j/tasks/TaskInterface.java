package ch.quadetia.k2j.tasks;

/**
 * The interface for a task.
 */
public interface TaskInterface {

    /**
     * Gets the test cases of this task.
     *
     * @return Array of test cases.
     */
    public TestCaseInterface[] getTestCases();

    /**
     * Gets the string key for the title of this task.
     *
     * @return Title key.
     */
    public String getTaskTitleKey();

    /**
     * Gets the string key for the text of this task.
     *
     * @return Text key.
     */
    public String getTaskTextKey();

    /**
     * Gets a test case of this task randomly.
     *
     * @return The random picked test case.
     */
    public TestCaseInterface getRandomTestCase();

    /**
     * Returns the number of test cases in this task.
     *
     * @return number of test cases.
     */
    public int numberOfTestCases();
}
