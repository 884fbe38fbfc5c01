/*
 * Sets up the task feature only when the configuration of the current model enables it. The
 * constructor reads that flag. setFacades stores the world editor, program editor and interpreter
 * facades. initialize then builds a DefaultTaskController with those facades and a
 * TaskControllerFrame around it, advancing the progress bar once per step. setFacades must come
 * before initialize, because the controller receives the stored facades there. getTasksFrame
 * returns null until initialize has run with tasks enabled.
 */
package ch.quadetia.kapps.tasks;

import ch.quadetia.kapps.InterpreterFacadeInterface;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.TasksFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class TasksFacade implements TasksFacadeInterface {

    protected WorldEditorFacadeInterface worldEditorFacade;
    protected ProgramEditorFacadeInterface programEditorFacade;
    protected InterpreterFacadeInterface interpreterFacade;
    protected boolean hasTasks;
    protected TaskControllerFrame tcFrame;



    public TasksFacade() {
        String tasksFlag = Configuration.getInstance().getString("karamodel/$karamodel/tasks");
        // Only the value yes, in any letter case, enables tasks; any other value disables them.
        hasTasks = tasksFlag.equalsIgnoreCase("yes");
    }



    public void setFacades(WorldEditorFacadeInterface worldEditorFacade, 
        ProgramEditorFacadeInterface programEditorFacade, 
        InterpreterFacadeInterface interpreterFacade) {
        Debug.check(worldEditorFacade != null);
        Debug.check(programEditorFacade != null);
        Debug.check(interpreterFacade != null);
        this.worldEditorFacade = worldEditorFacade;
        this.programEditorFacade = programEditorFacade;
        this.interpreterFacade = interpreterFacade;
    }



    // ====== INTERFACE ======
    public int getNumberOfInitSteps() {
        // Two steps, matching the two progress-bar increments in initialize.
        return hasTasks ? 2 : 0;
    }



    public JFrame getTasksFrame() {
        return tcFrame;
    }



    public JComponent getConfigGui() {
        return null;
    }



    /**
     * Returns the step after its own work. From currentStep 3 with tasks enabled, the bar shows 4
     * and then 5 and 5 is returned; with tasks disabled, 3 is returned unchanged.
     */
    public int initialize(JProgressBar progressBar, JLabel progressLabel, 
        int currentStep) {
        if (hasTasks) {
            // Create the controller
            progressLabel.setText("creating task controller ...");
            TaskControllerInterface taskController
                = new DefaultTaskController();
            taskController.setFacades(worldEditorFacade, programEditorFacade,
                interpreterFacade);
            progressBar.setValue(++currentStep);

            // create the tasks gui frame
            progressLabel.setText("creating task gui frame ...");
            tcFrame = new TaskControllerFrame(taskController);
            progressBar.setValue(++currentStep);
        }
        return currentStep;
    }

}
