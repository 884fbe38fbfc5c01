package ch.quadetia.k2j.tasks;

import ch.quadetia.k2j.InterpreterFacadeInterface;
import ch.quadetia.k2j.WorldEditorFacadeInterface;
import ch.quadetia.k2j.karaworld.World;

/**
 * The interface for a task control.
 */
public interface TaskControllerInterface {

    /**
     * Returns an array with all tasks this controller can handle.
     *
     * @return Array of tasks.
     */
    public TaskInterface[] getTasks();

    /**
     * Tests the task.
     *
     * @param task
     *        the task to be tested.
     * @exception Exception
     *            any exception thrown by task controller.
     */
    public void testTask(TaskInterface task) throws Exception;

    /**
     * Stops testing world.
     *
     * @exception Exception
     *            if testing was stopped incorrectly.
     */
    public void stopTesting() throws Exception;

    /**
     * Adds a task controller listener for the task controller.
     * @param tcListener The task control listener that should be added.
     */
    public void addTcListener(TaskControllerListener tcListener);

    /**
     * Removes a task controller listener for the task controller.
     * @param tcListener The task control listener that should be removed.
     */
    public void removeTcListener(TaskControllerListener tcListener);

    /**
     * Returns the current world.
     * @return The World.
     */
    public World getCurrentWorld();

    /**
     * Sets the world of a random test case of the given task.
     * @param task The TaskInterface to test.
     * @exception Exception
     *            if the world could not be set.
     */
    public void setRandomTestCaseWorld(TaskInterface task) throws
        Exception;

    /**
     * Captures necessary references to the facades.
     *
     * @param worldEditorFacade the worldEditorFacade implementation
     * @param interpreterFacade the interpreterFacade implementation
     */
    public void setFacades(WorldEditorFacadeInterface worldEditorFacade,
                           InterpreterFacadeInterface interpreterFacade);
}
