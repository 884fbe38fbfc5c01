package ch.quadetia.interpreter;

import ch.quadetia.util.Debug;

/**
 * An interpreter implementing {@link ch.quadetia.interpreter.StepableInterface}.
 */
public class StepableInterpreter implements StepableInterface {
	StepperInterface stepper;

	InterpreterListenerSupport listenerSupport;

	ExceptionHandler exceptionHandler;

	int waitInterval;

	RunnableInterface.State state;   // may only be changed through state transition methods!

	boolean pauseInterpreter;
	boolean stopInterpreter;
	/**
	 * Starts true so the interpreter thread blocks until play() runs; play() clears it, so a
	 * notify sent before the thread reaches wait() is not lost.
	 */
	boolean runnableMustWait = true;
	boolean compositeSteppingMode = true;

	/**
	 * @param stepper handles the actual interpretation
	 */
	public StepableInterpreter(StepperInterface stepper) {
		Debug.check(stepper != null, "StepableInterpreter.constructor: stepper==null");

		this.stepper = stepper;
		listenerSupport = new InterpreterListenerSupport(this);
		state = RunnableInterface.State.IDLE;
		pauseInterpreter = false;
		stopInterpreter = false;

		// Field initializers run before this body, so interpreterRunnable is already set here. The
		// thread loops forever; stop() ends a run, not the thread.
		Thread interpreterThread = new Thread(interpreterRunnable);
		interpreterThread.setDaemon(true);
		interpreterThread.start();
	}

	/**
	 * Sets the exceptionHandler to be notified of all exceptions. 
	 * If not set, will produce NullPointerExceptions.
	 */
	public synchronized void setExceptionHandler(ExceptionHandler exceptionHandler) {
		Debug.check(exceptionHandler != null);
		this.exceptionHandler = exceptionHandler;
	}

	public ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	/**
	 * Sets the interval waited between two steps.
	 * 
	 * @param waitInterval the waiting interval in milliseconds
	 */
	public synchronized void setWaitInterval(int waitInterval) {
		Debug.check(waitInterval >= 0, "StepableInterpreter.setWaitInterval: waitInterval < 0");

		this.waitInterval = waitInterval;
	}

	/**
	 * @return the current state of the interpreter
	 */
	public synchronized RunnableInterface.State getState() {
		return state;
	}

	/** 
	 * @return the StepperInterface which is currently executed (if it's a Scheduler the {@link ch.quadetia.interpreter.Scheduler#getCurrentStepper()}).
	 */
	public synchronized StepperInterface getStepper() {
		if (stepper instanceof Scheduler)
			return ((Scheduler) stepper).getCurrentStepper();
		return stepper;
	}

	/**
	 * @return the interval waited between two steps in milliseconds
	 */
	public synchronized int getWaitInterval() {
		return waitInterval;
	}

	/**
	 * Starts or continues the interpretation
	 */
	public synchronized void play() throws InterpreterException {
		Debug.check(exceptionHandler != null, "StepableInterpreter.play: exceptionHandler == null");
		Debug.check(state != State.RUNNING, "StepableInterpreter.play: already running.");

		// In IDLE and STEPPING the thread waits on the runnable's monitor; in PAUSING it waits on
		// this object, hence two different notifies.
		if (state == State.IDLE || state == StepableInterface.State.STEPPING) {
			pauseInterpreter = false;
			stopInterpreter = false;
			if (state == State.IDLE) {
				stepper.getReady();
				listenerSupport.fireGotReady();
			}
			synchronized (interpreterRunnable) {
				interpreterRunnable.notify();
				runnableMustWait = false;
			}
		} else {
			pauseInterpreter = false;
			notifyAll();
		}
		state = State.RUNNING;
		listenerSupport.firePlaying();
	}

	/** 
	 * Tells the interpreter to pause. This method can be executed from 
	 * the UI thread.
	 */
	public synchronized void pause() {
		Debug.check(state == State.RUNNING, "StepableInterpreter.pause: not running.");

		pauseInterpreter = true;
		state = State.PAUSING;
		listenerSupport.firePausing();
	}

	/**
	 * Executes a single step of the interpretation. This method can be
	 * executed from the UI thread.
	 */
	public synchronized void step() throws InterpreterException {
		Debug.check(state != State.RUNNING,
			"StepableInterpreter.step: can not step while running.");

		boolean done = true;
		// From IDLE a step only readies the stepper and enters STEPPING; no step executes until
		// the next step() call.
		if (state == State.IDLE) {
			stepper.getReady();
			state = State.STEPPING;
			listenerSupport.fireGotReady();
		} else {
			pauseInterpreter = false;
			stopInterpreter = false;
			if (state == State.STEPPING) {   // wake up the waiting interpreter thread
				synchronized (interpreterRunnable) {
					interpreterRunnable.notify();
					runnableMustWait = false;
				}
			} else {   // start the waiting interpreter thread
				// Coming from PAUSING: the thread waits in the pause loop, and STEPPING makes it
				// stop after one (composite) step.
				state = State.STEPPING;
				notifyAll();
			}
		}
	}

	protected synchronized boolean executeStep() throws InterpreterException {
		stepper.executeStep();
		return true;
	}

	/**
	 * Tells the interpreter to stop the interpretation. The state 
	 * will be set to IDLE. This method can be executed from the UI thread.
	 */
	public synchronized void stop() {
		Debug.check(state != State.IDLE, "StepableInterpreter.stop: not running.");

		state = State.IDLE;
		stopInterpreter = true;
		notifyAll();
		listenerSupport.fireStopped();
	}

	/**
	 * Tells the interpreter to stop because of an error. The state 
	 * will be set to IDLE. This method can be executed from the UI thread.
	 */
	public synchronized void errorStop() {
		Debug.check(state != State.IDLE, "StepableInterpreter.errorStop: was not running.");

		stopInterpreter = true;
		notifyAll();
		state = State.IDLE;
		listenerSupport.fireErrorStop();
	}

	public synchronized void addInterpreterListener(InterpreterListener listener) {
		listenerSupport.addInterpreterListener(listener);
	}

	public synchronized void removeInterpreterListener(InterpreterListener listener) {
		listenerSupport.removeInterpreterListener(listener);
	}

	protected InterpreterListenerSupport getListenerSupport() {
		return listenerSupport;
	}

	private Runnable interpreterRunnable = new Runnable() {
		public void run() {

			while (true) {
				try {

					// wait for instructions
					synchronized (this) {
						if (runnableMustWait)
							wait();
						runnableMustWait = true;
					}
					// Here and at the end under the lock, so that no stop or pause comes between the check
					// and the event.
					synchronized (StepableInterpreter.this) {
						if (compositeSteppingMode && state != State.IDLE && !pauseInterpreter)
							listenerSupport.fireBeginCompositeStep();
					}
					boolean stopExecutingSteps = stopInterpreter;
					while (!stopExecutingSteps) {

						// pause, waiting until play() or step() is called
						if (pauseInterpreter) {
							synchronized (StepableInterpreter.this) {
								while (pauseInterpreter && !stopInterpreter) {
									StepableInterpreter.this.wait();
								}
							}
						}

						// execute the step, also right after play() or step() ended the pause
						if (!pauseInterpreter) {
							synchronized (StepableInterpreter.this) {
								// Checked again under the lock, since stop() may have run after
								// the loop condition was read.
								if (!stopInterpreter) {
									stepper.executeStep();
									stopInterpreter = stepper.executionFinished();
									listenerSupport.fireStepped();
								}
							}
							// Sleeps outside the lock so pause(), step() and stop() are not
							// blocked for waitInterval ms.
							try {
								Thread.sleep(waitInterval);
							} catch (InterruptedException e) {}
						}
						// In RUNNING only a finished execution or a stop ends the round; in
						// STEPPING one call runs one composite step, or one single step when
						// composite mode is off.
						stopExecutingSteps =
							stopInterpreter
								|| (state == State.STEPPING
									&& compositeSteppingMode
									&& stepper.compositeStepFinished())
								|| (state == State.STEPPING && !compositeSteppingMode);
					}
					synchronized (StepableInterpreter.this) {
						if (compositeSteppingMode && state != State.IDLE)
							listenerSupport.fireEndCompositeStep();
					}
					// stop() sets IDLE and notifies this object, which callers waiting on the
					// interpreter rely on.
					synchronized (StepableInterpreter.this) {
						if (stepper.executionFinished() && state != State.IDLE) // either pause or it's over
							stop();
					}
				} catch (Exception e) {
					// Needs a handler set, as play() checks; the loop then waits for the next
					// play() or step().
					exceptionHandler.handleException(e);
				}
			}
		}
	};
}
