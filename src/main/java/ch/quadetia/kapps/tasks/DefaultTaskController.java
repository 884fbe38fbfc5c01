/*
 * Loads the configured task list once. After setFacades has supplied the world editor, program
 * editor and interpreter, it runs a task's test cases one after another. For each case, the case's
 * initial world goes into the world editor, the interpreter plays the user's program, the
 * controller blocks until the interpreter is idle, and the test case then judges the resulting
 * world. During a run, the interpreter's exception handler is swapped for one that records the
 * program's exception and still forwards it to the original handler, and a finally block puts the
 * original back. Listeners hear about the start and end of every task and test case. stopTesting
 * records a sentinel exception so the waits are skipped and no failure dialog is shown.
 */
package ch.quadetia.kapps.tasks;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.ExceptionHandler;
import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.InterpreterFacadeInterface;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the test cases of the configured tasks and notifies listeners.
 */
public class DefaultTaskController 
    implements TaskControllerInterface {

        
    /**
     * Sentinel stored by stopTesting. Its text is never shown, because testTask reports a failure
     * only when programException is null.
     */
    private static final Exception DUMMY_EXCEPTION
        = new Exception ("Test cases stopped. " +
            "This message will never be displayed.");
    
    private WorldEditorFacadeInterface worldEditorFacade;
    private EditorInterface worldEditor;
    private ProgramEditorFacadeInterface programEditorFacade;
    private InterpreterFacadeInterface interpreterFacade;
    private RunnableInterface interpreter;
    /**
     * Raw list of TaskControllerListener objects. The fire methods call them in the order they
     * were added.
     */
    protected ArrayList listeners;
    /**
     * Built once in the constructor, with one DefaultTask per configured name.
     */
    private TaskInterface[] tasks;
    
    /**
     * Written by the replacement exception handler and by stopTesting, and cleared at the start of
     * each testTask. When it is non-null, a test case is marked as having failed with that
     * exception.
     */
    Exception programException;
    /**
     * Captured in setFacades and reinstalled in testTask's finally block, so it must be set before
     * testing.
     */
    ExceptionHandler originalExceptionHandler;
    /**
     * Records the exception first, then forwards it, so the usual error display still happens
     * while testTask learns that the run failed.
     */
    private ExceptionHandler interpreterExceptionHandler
        = new ExceptionHandler () {
            public void handleException (Exception exception) {
                programException = exception;
                originalExceptionHandler.handleException (exception);
        }
    };
    
    
    public DefaultTaskController () {        
        listeners = new ArrayList();
        
        // Each listed name becomes the prefix "tasks/<name>" for a DefaultTask.
        List tasksList = Configuration.split (Configuration.getInstance().
            getString ("tasks/$karamodel/list"), ",");
        tasks = new TaskInterface[tasksList.size()];
        for (int i=0; i<tasks.length; i++) {
            tasks[i] = new DefaultTask
                ("tasks/" + tasksList.get(i));
        }
    }

    /**
     * Returns the parsed tasks
     */
    public TaskInterface[] getTasks () {
    	// The internal array is returned directly, so replacing its entries changes the
    	// controller's own tasks.
    	return tasks;
    }
    
    // notify listeners about a starting task or test case ---------------------
    
    protected void fireStartingTask (TaskInterface task) {
        for (int i=0; i<listeners.size(); i++) {
            ((TaskControllerListener) listeners.get(i)).startingTask(task);
        }
    }

    protected void fireStartingTestCase (TestCaseInterface testCase) {
        for (int i=0; i<listeners.size(); i++) {
            ((TaskControllerListener) listeners.get(i))
                .startingTestCase(testCase);
        }
    }
    
    // notify listeners about a finished task or test case ----------------------
 
    protected void fireFinishedTestCase(TestCaseInterface testCase) {
        for (int i=0; i<listeners.size(); i++) {
            ((TaskControllerListener) listeners.get(i))
                .finishedTestCase(testCase);
        }       
    }
    
    protected void fireFinishedTask(TaskInterface task) {
        for (int i=0; i<listeners.size(); i++) {
            ((TaskControllerListener) listeners.get(i))
                .finishedTask(task);
        }       
    }
    
    /**
     * @see TaskControllerInterface#testTask(TaskInterface)
     */
    public void testTask (TaskInterface task)
        throws Exception {
        // setFacades must have run, since the editor and interpreter come from it.
        Debug.check (task != null,
            "AbstractTaskController.testTask: task == null");
        Debug.check (worldEditor != null,
            "AbstractTaskController.testTask: worldEditor == null");
        Debug.check (interpreter != null,
            "AbstractTaskController.testTask: interpreter == null");

        // Starting a test while a program runs would fight over the same interpreter, so the call
        // is refused.
        if (interpreter.getState() != RunnableInterface.State.IDLE) {
            throw new Exception("Can not test while interpreter is running.");
        }

        // For a DefaultTask this is a copy of the array, but it holds the same test case objects
        // on every call.
        TestCaseInterface[] testCases = task.getTestCases();
        InterpreterListener interpreterListener = null;
        
        // Cleared before the handler swap so a leftover value, such as the stop sentinel from an
        // earlier run, does not skip the waits or mark the first case as failed.
        programException = null;
        interpreter.setExceptionHandler(interpreterExceptionHandler);
        
        try {
            fireStartingTask(task);
            for (int i=0; i<testCases.length; i++) {
                fireStartingTestCase (testCases[i]);
                // test
                worldEditor.setContent (testCases[i].getInitialWorld());
                // An optional per-case listener, attached only while that case runs.
                interpreterListener = testCases[i].getInterpreterListener();
                if (interpreterListener != null) {
                    interpreter.addInterpreterListener (interpreterListener);
                }
                interpreter.play();

                // wait until finished. 'programException' is set if test has failed.
                if( programException == null) {
                    // Blocks until the interpreter is idle again; stop and errorStop call
                    // notifyAll on the interpreter object. The wait is skipped when an exception
                    // was already recorded, for example by stopTesting.
                    synchronized (interpreter) {
                        // Re-checks the state after each wake-up, so the loop leaves only when the
                        // interpreter is really idle again.
                        while (interpreter.getState() != RunnableInterface.State.IDLE) {
                            interpreter.wait();
                        }
                    }
                }
                // Detached before the next case starts, so listeners do not pile up across test
                // cases.
                if (interpreterListener != null) {
                    interpreter.removeInterpreterListener (interpreterListener);
                }
                
                // conditions not passed, exception thrown, finish task
                if( programException != null) {
                    // The exception is attached before listeners are told the case finished, so
                    // they can read it.
                    testCases[i].setProgramException(programException);
                }
                fireFinishedTestCase(testCases[i]);                
                // The first failing case ends the whole task, and the remaining cases do not run.
                if (!testCases[i].testPassed((World) worldEditor.getContent())) {
                    throw new InterpreterException(testCases[i].causeOfFailure());
                }
            }            
        } catch (InterruptedException e) {
            Debug.check (false, "DefaultTaskController.testTask: InterruptedException should not happen");
        } catch (InterpreterException e) {
            // A failure that comes with a recorded exception has already gone through the original
            // handler, or is a stop. Only a failed world check is shown here.
            if ( programException == null) {
                ExceptionActionListener.reportException(
                    KaraGuiFactory.getInstance().getApplicationFrame(), 
                    e.getMessage(), "");
            }
        } finally {                                    
            // remove listener & recover original exception handler
            if (interpreterListener != null) {
                interpreter.removeInterpreterListener (interpreterListener);
            }
            // Restored in every outcome, so normal runs after testing use the usual handler again.
            interpreter.setExceptionHandler(originalExceptionHandler);
            // Listeners get finishedTask after a pass, a failure or a stop alike.
            fireFinishedTask(task);
        }
                
    }
    
    
    /**
     * @see TaskControllerInterface#stopTesting()
     */    
    public void stopTesting() throws Exception{
        // Set before stop so that testTask, after play returns, skips waiting and shows no failure
        // dialog.
        programException = DUMMY_EXCEPTION;
        if (interpreter.getState() != RunnableInterface.State.IDLE) {
            interpreter.stop();
        }        
    }
    
    
    /**
     * @see TaskControllerInterface#addTcListener(TaskControllerListener)
     */
    public void addTcListener (TaskControllerListener listener) {
        Debug.check (listener != null,
            "AbstractTaskController.addTcListener: listener == null");
        // Duplicate listeners are rejected, so each listener is notified at most once per event.
        Debug.check (!listeners.contains(listener),
            "AbstractTaskController.addTcListener: listeners.contains(listener)");
        
        listeners.add(listener);
    }
    
    
    /**
     * @see TaskControllerInterface#removeTcListener(TaskControllerListener)
     */
    public void removeTcListener (TaskControllerListener listener) {
        Debug.check (listener != null,
            "AbstractTaskController.removeTcListener: listener == null");
        Debug.check (listeners.contains(listener),
            "AbstractTaskController.removeTcListener: !listeners.contains(listener)");
        
        // The listener must have been added before, or the check reports it.
        listeners.remove(listener);
    }

    /**
     * @see TaskControllerInterface#setFacades(WorldEditorFacadeInterface, ProgramEditorFacadeInterface, InterpreterFacadeInterface)
     */
    public void setFacades (WorldEditorFacadeInterface worldEditorFacade,
                            ProgramEditorFacadeInterface programEditorFacade,
                            InterpreterFacadeInterface interpreterFacade) {
        Debug.check (worldEditorFacade != null,
            "AbstractTaskController.setFacades: worldEditorFacade == null");
        this.worldEditorFacade = worldEditorFacade;
        worldEditor = worldEditorFacade.getWorldEditor();
        Debug.check (worldEditor != null,
            "AbstractTaskController.setFacades: worldEditor == null");

        Debug.check (interpreterFacade != null,
            "AbstractTaskController.setFacades: interpreterFacade == null");
        this.interpreterFacade = interpreterFacade;
        // Not null-checked here, but showProgram uses it.
        this.programEditorFacade = programEditorFacade;
        interpreter = interpreterFacade.getInterpreter();
        Debug.check (interpreter != null,
            "AbstractTaskController.setFacades: interpreter == null");

        // Taken once from the interpreter here. It is the handler testTask swaps out and then
        // reinstalls.
        originalExceptionHandler = interpreter.getExceptionHandler();
    }
    
    /**
     * @see TaskControllerInterface#getCurrentWorld()
     */
    public World getCurrentWorld () {
        Debug.check (worldEditor != null,
            "AbstractTaskController.getCurrentWorld: worldEditor == null");
        return (World) worldEditor.getContent();
    }
    
    /**
     * @see TaskControllerInterface#setRandomTestCaseWorld(TaskInterface)
     */
    public void setRandomTestCaseWorld (TaskInterface task) throws Exception {
        Debug.check (worldEditor != null,
            "AbstractTaskController.setRandomTestCaseWorld: worldEditor == null");

        // Same idle rule as testTask: the world must not be replaced under a running program.
        if (interpreter.getState() == RunnableInterface.State.IDLE) {
                // With DefaultTask, each call uses a newly prepared random test case.
                worldEditor.setContent (task.getRandomTestCase().getInitialWorld());
        } else {
            throw new Exception("Can not set random world \n" +
                "while interpreter is running.");
        } 
    }

    /**
     * @see TaskControllerInterface#showWorld(InputStream)
     */
    public void showWorld (InputStream worldResource) throws Exception {
        if (interpreter.getState() != RunnableInterface.State.IDLE) {
            throw new Exception(Configuration.getInstance().getString(
                "language/$language/tasks/gui/donotshowworld"));
        }
        try {
            // The caller hands over the stream, which is closed here even if loading fails.
            worldEditor.load (worldResource);
        } finally {
            worldResource.close();
        }
    }

    /**
     * Loads /kappsresources/tasks/programs/PROGRAMKEY.kara.
     * @see TaskControllerInterface#showProgram(ProgramResource)
     */
    public void showProgram (ProgramResource programResource) throws Exception {
        if (interpreter.getState() != RunnableInterface.State.IDLE) {
            throw new Exception(Configuration.getInstance().getString(
                "language/$language/tasks/gui/donotshowprogram"));
        }
        // For the program key "p1", the path is "/kappsresources/tasks/programs/p1.kara". The
        // leading slash makes the class loader resolve it from the classpath root.
        String programPath = "/kappsresources/tasks/programs/" + programResource.getProgramKey() + ".kara";
        InputStream in = DefaultTaskController.class.getResourceAsStream(programPath);
        if (in == null) {
            throw new Exception("Program resource not found: " + programPath);
        }
        try {
            programEditorFacade.getProgramEditor().load (in);
        } finally {
            in.close();
        }
        // The editor window is shown only after the program has loaded successfully.
        programEditorFacade.getProgramEditorGui().setVisible (true);
    }
}
