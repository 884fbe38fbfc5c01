package ch.quadetia.k2j.javakaraide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.ExceptionHandler;
import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.InterpreterListenerSupport;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.util.Debug;

import unnamed.JavaKaraProgram;

/**
 * Leichtgewichtiger Interpreter, der ein compiliertes Java-Programm
 * aus dem Programm-Editor ausfuehrt.
 * 
 * - Thread:
 * 
 *     - um das Ausfuehren pause-en bzw. stoppen zu koennen, muss es in einem
 *     Thread ausgefuehrt werden.
 *      
 *     - der "Interpreter" ist nicht nur fuer das Ausfuehren
 *     des Programms zustaendig, sondern auch dessen Lifecycle (Start, Stop, Pause,
 *     Resume)
 */
public class JavaKaraInterpreter implements RunnableInterface {

	private RunnableInterface.State state;       
	
	private InterpreterListenerSupport listenerSupport;

	private ExceptionHandler exceptionHandler;
	private EditorInterface programEditor;
	private EditorInterface worldEditor;
	private JavaKaraProgram program;
	private volatile boolean pauseInterpreter;
	private volatile boolean stopInterpreter;

	private Runnable interpreterRunnable = new Runnable(){

		/**
		 * Fuehrt das Programm im Interpreter-Thread aus.
		 */
		public void run() {
			Debug.check(program != null, "JavaKaraInterpreter.interpreterRunnable.run: program == null");

			try {
				program.myProgram();
				Thread.sleep(20);
				// If stop() already ran, state is IDLE here, and calling stop() again would fail
				// its debug check.
				if (state != RunnableInterface.State.IDLE) stop(); 
			}
			catch (StopException ex) {
				synchronized (JavaKaraInterpreter.this) {
					if (state != RunnableInterface.State.IDLE) listenerSupport.fireStopped();
				}
			}
			catch (Exception ex) {
				exceptionHandler.handleException(ex);	
				synchronized (JavaKaraInterpreter.this) {
					if (state != RunnableInterface.State.IDLE) errorStop();
				}
			}
		}
	};

	/**
	 * Pause in milliseconds for each checkThreadState call while running. 0 means no pause.
	 */
	private int waitInterval = 0;

	public JavaKaraInterpreter() {
		// The interpreter starts out stopped, so checkThreadState throws StopException until play
		// clears the flag.
		stopInterpreter = true; 
		listenerSupport = new InterpreterListenerSupport(this);
		state = RunnableInterface.State.IDLE;		
	}

	public void setProgramEditor(EditorInterface editor) {
		Debug.check(editor != null);
		programEditor = editor;
	}

	public void setWorldEditor(EditorInterface editor) {
		Debug.check(editor != null);
		worldEditor = editor;
	}
	
	public void setExceptionHandler(ExceptionHandler exceptionHandler){
		Debug.check(exceptionHandler != null);
		this.exceptionHandler = exceptionHandler;	
	}
	
	public ExceptionHandler getExceptionHandler(){
		return exceptionHandler;	
	}
	
	public void setWaitInterval(int millis) {
		Debug.check(millis >= 0);
		this.waitInterval = millis;
	}
	
	public RunnableInterface.State getState() {
		return state;
	}
	
	public int getWaitInterval() {
		return waitInterval;
	}

	/**
	 * Startet das Programm (oder resumiert es).
	 *
	 * Im Zustand IDLE: lade World und Programm,
	 * erzeuge run() Thread.
	 * 
	 * Im Zustand PAUSING: setze den Interpreter-Thread fort.
	 * 
	 * Laufende Programme duerfen nicht 2 mal gestartet werden.
	 */
	public synchronized void play() throws InterpreterException {
		Debug.check(state != RunnableInterface.State.RUNNING, "JavaKaraInterpreter.play: already RUNNING");
		Debug.check(exceptionHandler != null, "JavaKaraInterpreter.play: exceptionHandler == null");
		
		if (state == RunnableInterface.State.IDLE) {
			// Programm ist fertig compiliert; es wird geladen und Threads gestartet.
			program = (JavaKaraProgram) programEditor.getContent();
			// If there is no compiled program, play returns here without a state change and
			// without notifying listeners.
			if (program==null) return;
							
			World world = (World) worldEditor.getContent(); 
			Debug.check(world != null, "JavaKaraInterpreter.play: world == null"); 

			program.setWorld(world);
			program.setInterpreter(this);
		
			// The flags must be reset before the thread starts. Otherwise a flag left over from
			// the last stop would end the new run at its first check.
			pauseInterpreter = false;
			stopInterpreter = false;
			new Thread(interpreterRunnable).start();
			listenerSupport.fireGotReady();
		}
		else if (state == RunnableInterface.State.PAUSING) {
			pauseInterpreter = false;
			// Wakes the program thread blocked in checkThreadState. Its loop then sees that
			// pauseInterpreter is false.
			notifyAll();
		}
		else 
			Debug.check(false, "JavaKaraInterpreter.play: illegal state");
					
		state = RunnableInterface.State.RUNNING;
		listenerSupport.firePlaying();
	}

	/**
	 *    Pausiere laufenden Programme.
	 */
	public synchronized void pause() {
		Debug.check(state == RunnableInterface.State.RUNNING, "JavaKaraInterpreter.pause: not running.");
		// Only sets the flag. The program thread halts at its next checkThreadState call, not
		// immediately.
		pauseInterpreter = true;
		state = RunnableInterface.State.PAUSING;
		listenerSupport.firePausing();
	}
	
	public synchronized void stop() { 
		Debug.check(state != RunnableInterface.State.IDLE, "JavaKaraInterpreter.stop: not running.");
		stopInterpreter = true;
		// The woken thread sees stopInterpreter and throws StopException, which ends the user
		// program.
		notify(); // falls in Wartezustand...
		state = RunnableInterface.State.IDLE;		
		listenerSupport.fireStopped();
	}
	
	/**
	 *    Stoppt das laufende Programm, aufgrund eines Fehlers
	 */
	public synchronized void errorStop() { 
		Debug.check(state != RunnableInterface.State.IDLE, "JavaKaraInterpreter.errorStop: was not running.");
		stopInterpreter = true;
		notify(); // falls in Wartezustand...
		state = RunnableInterface.State.IDLE;		
		listenerSupport.fireErrorStop();
	}

	public synchronized void addInterpreterListener(InterpreterListener l) {
		listenerSupport.addInterpreterListener(l);
	}

	public synchronized void removeInterpreterListener(InterpreterListener l) {
		listenerSupport.removeInterpreterListener(l);
	}

	/**
	 * Von Methoden des Interpreter-Threads aufzurufende Status-Kontrolle. Sie
	 * kontrolliert Angehalten-Status/Wartezeit des Threads, resp. 
	 * kontrolliert, ob das Programm gestoppt wurde und reagiert entsprechend.
	 */
	public void checkThreadState() {

		// Runs on the program thread. While paused, it blocks until play or stop; otherwise it
		// sleeps waitInterval. An interrupt cuts the wait or sleep short and falls through to the
		// stop check.
		try {
			// Warten, falls pausiert:
			if (pauseInterpreter) {
				// Freigeben beim Befehl 'resume'						
				synchronized (this) {
					// Re-checks after every wakeup, so an unrelated notify does not resume the
					// program.
					while (pauseInterpreter && !stopInterpreter) {		
						this.wait();
				}
				}
			}
			else {	
				Thread.sleep(waitInterval);
			}
		}
		catch (InterruptedException ex) 
		{}

		// Programmausfuehrung abbrechen, falls gestoppt:
		if (stopInterpreter) throw new StopException();
	}

	/**
	 * Exception, die kommt, wenn das Programm gestoppt wird. Wird gebraucht, um
	 * das Laufen des User-Programm abzubrechen.
	 */
	private static class StopException extends RuntimeException{
	}






}
