package ch.quadetia.kapps.tasks;

import ch.quadetia.kapps.InterpreterFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.kapps.world.World;

/**
 * Runs a task's test cases and notifies listeners. TaskControllerFrame requires getTasks to return
 * at least one task.
 */
public interface TaskControllerInterface {
    TaskInterface[] getTasks();
    void testTask(TaskInterface task) throws Exception;
    void stopTesting() throws Exception;
    void addTcListener(TaskControllerListener l);
    void removeTcListener(TaskControllerListener l);
    World getCurrentWorld();
    void setRandomTestCaseWorld(TaskInterface task) throws Exception;

    void setFacades(WorldEditorFacadeInterface worldEditorFacade, 
        InterpreterFacadeInterface interpreterFacade);
}
