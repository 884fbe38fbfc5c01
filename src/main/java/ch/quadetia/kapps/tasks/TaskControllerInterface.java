package ch.quadetia.kapps.tasks;

import ch.quadetia.kapps.InterpreterFacadeInterface;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.kapps.world.World;

import java.io.InputStream;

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
    /** loads the world file read from the stream into the world editor */
    void showWorld(InputStream worldResource) throws Exception;
    /** loads the program of the resource into the program editor and shows it */
    void showProgram(ProgramResource programResource) throws Exception;

    void setFacades(WorldEditorFacadeInterface worldEditorFacade, 
        ProgramEditorFacadeInterface programEditorFacade,
        InterpreterFacadeInterface interpreterFacade);
}
