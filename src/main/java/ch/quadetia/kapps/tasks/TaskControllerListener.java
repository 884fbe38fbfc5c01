package ch.quadetia.kapps.tasks;

/**
 * Interface to handle events that occur during task control.
 */
public interface TaskControllerListener {

   /**
     * The currently tested task has finished.
     *
     * @param task
     *        the finished task.
     */
    public void finishedTask(TaskInterface task);

    /**
     * A task is about to start.
     *
     * @param task
     *        the task to be started.
     */
    public void startingTask(TaskInterface task);

    /**
     * The currently tested test case has finished.
     *
     * @param testCase
     *        the finished test case.
     */
    public void finishedTestCase(TestCaseInterface testCase);

    /**
     * A test case is about to start.
     *
     * @param testCase
     *        the test case to be started.
     */
    public void startingTestCase(TestCaseInterface testCase);

    /**
     * Adapter class for the TaskControllerListener interface.
     */
    public static class Adapter implements TaskControllerListener {

        /**
         * The currently tested task has finished.
         *
         * @param task
         *        the finished task.
         */
        public void finishedTask(TaskInterface task) { }

        /**
         * A task is about to start.
         *
         * @param task
         *        the task to be started.
         */
        public void startingTask(TaskInterface task) { }

        /**
         * The currently tested test case has finished.
         *
         * @param testCase
         *        the finished test case.
         */
        public void finishedTestCase(TestCaseInterface testCase) { }

        /**
         * A test case is about to start.
         *
         * @param testCase
         *        the test case to be started.
         */
        public void startingTestCase(TestCaseInterface testCase) { }
    }
}
