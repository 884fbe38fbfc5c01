/*
 * Runs a user's Kara program on its own thread and moves it between the IDLE, RUNNING and PAUSING
 * states. play takes the program and the world from the two editors, links them and starts
 * interpreterRunnable. pause, stop and errorStop set volatile flags, change state and fire events
 * under this object's lock. The program thread acts on those flags only when it calls
 * checkThreadState before a move, where it sleeps, waits on this object's monitor or throws
 * StopException. Errors from the program go to exceptionHandler, which must be set before play.
 */
package ch.quadetia.kapps.javakaraide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.ExceptionHandler;
import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.InterpreterListenerSupport;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Debug;

import unnamed.JavaKaraProgram;

public class JavaKaraInterpreter implements RunnableInterface {

    RunnableInterface.State state;
    InterpreterListenerSupport listenerSupport;
    ExceptionHandler exceptionHandler;
    
    private EditorInterface programEditor;
    private EditorInterface worldEditor;
    JavaKaraProgram program;
    /**
     * Volatile because the program thread reads these flags in checkThreadState without holding
     * the lock, while the UI thread writes them under it.
     */
    private volatile boolean pauseInterpreter;
    private volatile boolean stopInterpreter;

    /**
     * Milliseconds the program thread sleeps before each move when not paused; 0 means no delay.
     */
    private int waitInterval = 0;

    private Runnable interpreterRunnable = new Runnable() {

        public void run() {
            Debug.check(program != null, "JavaKaraInterpreter.interpreterRunnable.run: program == null");
            try {
                program.myProgram();
                // A program that ends normally pauses briefly and then stops itself, but only if
                // the state is not already IDLE, because stop asserts that it is not called from
                // IDLE.
                Thread.currentThread().sleep(20);

                if (state != RunnableInterface.State.IDLE) {
                    stop();
                }
            }
            catch (JavaKaraInterpreter.StopException e) {
                // stop or errorStop has normally fired its event already; fire only if it has not.
                synchronized (JavaKaraInterpreter.this) {
                    if (state != RunnableInterface.State.IDLE) {
                        listenerSupport.fireStopped();
                    }
                }
            }
            catch (Exception e) {
                // The handler reports the error first; errorStop then runs only if no stop has
                // already set IDLE, so a single stop event is fired.
                exceptionHandler.handleException(e);
                synchronized (JavaKaraInterpreter.this) {
                    if (state != RunnableInterface.State.IDLE) errorStop();
                }
            }
        }
    };

    public JavaKaraInterpreter() {
        // Starting with the stop flag set and state IDLE means the first play takes the branch
        // that loads and starts a program.
        stopInterpreter = true;
        listenerSupport = new InterpreterListenerSupport(this);
        state = RunnableInterface.State.IDLE;
    }

    public void setProgramEditor(EditorInterface programEditor) {
        Debug.check(programEditor != null);
        this.programEditor = programEditor;
    }

    public void setWorldEditor(EditorInterface worldEditor) {
        Debug.check(worldEditor != null);
        this.worldEditor = worldEditor;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        Debug.check(exceptionHandler != null);
        this.exceptionHandler = exceptionHandler;
    }

    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public void setWaitInterval(final int waitInterval) {
        Debug.check(waitInterval >= 0);
        this.waitInterval = waitInterval;
    }


    public RunnableInterface.State getState() {
        return state;
    }

    public int getWaitInterval() {
        return waitInterval;
    }


    /**
     * From IDLE this loads and starts a new run; from PAUSING it only wakes the waiting thread. If
     * the editor yields no program it returns with no state change and no events.
     */
    public synchronized void play() throws InterpreterException {
        Debug.check(state != RunnableInterface.State.RUNNING, "JavaKaraInterpreter.play: already RUNNING");
        Debug.check(exceptionHandler != null, "JavaKaraInterpreter.play: exceptionHandler == null");

        if (state == RunnableInterface.State.IDLE) {
            program = (JavaKaraProgram) programEditor.getContent();
            if (program == null) {
                return;
            }
            World world = (World) worldEditor.getContent();
            Debug.check(world != null, "JavaKaraInterpreter.play: world == null");    
            program.setWorld(world);
            program.setInterpreter(this);
            pauseInterpreter = false;
            stopInterpreter = false;
            // we start the thread now (with play)
            new Thread(interpreterRunnable).start();
            // Listeners get gotReady for a fresh run, then playing, which is also fired when
            // resuming from a pause.
            listenerSupport.fireGotReady();
        }
        else if (state == RunnableInterface.State.PAUSING) {
            pauseInterpreter = false;
            // Wakes the program thread blocked in checkThreadState's wait loop so it re-reads
            // pauseInterpreter and goes on.
            notifyAll();
        }
        else {
            Debug.check(false, "JavaKaraInterpreter.play: illegal state");
        }        
        state = RunnableInterface.State.RUNNING;
        listenerSupport.firePlaying();
    }

    /**
     * Pause the running program.
     */
    public synchronized void pause() {
        Debug.check(state == RunnableInterface.State.RUNNING, "JavaKaraInterpreter.pause: not running.");
        pauseInterpreter = true;
        state = RunnableInterface.State.PAUSING;
        listenerSupport.firePausing();
    }

    /**
     * Stop the running program.
     */
    public synchronized void stop() {
        Debug.check(state != RunnableInterface.State.IDLE, "JavaKaraInterpreter.stop: not running.");
        stopInterpreter = true;
        // Wakes a paused program thread so its wait loop sees stopInterpreter and throws
        // StopException; without this a paused thread would stay blocked.
        notify();
        state = RunnableInterface.State.IDLE;
        listenerSupport.fireStopped();
    }

    /**
     * Stop the running program, Error case.
     */
    public synchronized void errorStop() {
        // error events/messages are displayed from exceptionHandler
        Debug.check(state != RunnableInterface.State.IDLE, "JavaKaraInterpreter.errorStop: was not running.");
        stopInterpreter = true;
        // Same wake-up as in stop, so an errorStop during a pause also ends the waiting thread.
        notify();
        state = RunnableInterface.State.IDLE;
        listenerSupport.fireErrorStop();
    }

    public synchronized void addInterpreterListener(InterpreterListener listener) {
        listenerSupport.addInterpreterListener(listener);
    }

    public synchronized void removeInterpreterListener(InterpreterListener listener) {
        listenerSupport.removeInterpreterListener(listener);
    }
    
    /**
     * Checks if the thread has to be suspended or should exit. The
     * interpreter thread should call this method before it makes a
     * move.
     */
    public void checkThreadState() {
        // check if Thread should be suspended
        try {
            if (pauseInterpreter) {
                synchronized (this) {
                    // Looping guards against spurious wake-ups, and the stop flag lets stop or
                    // errorStop break a pause.
                    while (pauseInterpreter && !stopInterpreter) {
                        wait();
                    }
                }
            }
            else {
                // An interrupt during this sleep or the wait is swallowed, and control falls
                // through to the stop check.
                Thread.currentThread().sleep(waitInterval);
            }
        }
        catch (InterruptedException e) {
        }

        // check if thread has to be stopped
        if (stopInterpreter) {
            // Unchecked, so it unwinds the program's method stack without being declared, and
            // interpreterRunnable ends the thread without repeating the stop event.
            throw new StopException();
        }
    }
    
    /**
     * The constructor is private, so only this class creates the exception that
     * interpreterRunnable treats as a normal stop.
     */
    static class StopException extends RuntimeException {
        private StopException() {
        }
    }
}
