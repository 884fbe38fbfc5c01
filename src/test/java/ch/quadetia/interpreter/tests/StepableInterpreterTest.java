/*
 * Tests drive a StepableInterpreter over a counting stepper, using sleeps and waits on the
 * interpreter's monitor to reach states on its background thread. stop() and errorStop() call
 * notifyAll on that monitor, so a test blocked in interpreter.wait() resumes once the run ends or
 * fails. stateTestListener checks that each event agrees with getState() when it fires.
 * TestExceptionHandler and TestInterpreterToolbar record exceptions and call errorStop so the
 * interpreter returns to IDLE.
 */
package ch.quadetia.interpreter.tests;

import ch.quadetia.interpreter.DefaultToolbarUiFactory;
import ch.quadetia.interpreter.ExceptionHandler;
import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.InterpreterToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.interpreter.ToolbarUiFactoryInterface;
import ch.quadetia.util.ExceptionActionListener;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests the state of a StepableInterpreter.
 */
public class StepableInterpreterTest extends TestCase {
	public StepableInterpreterTest(String name) {
		super(name);
	}

	/**
	 * A distinct type, so testExceptionInStepReachesHandler can tell the stepper's own failure
	 * apart from any other exception.
	 */
	static class TestException extends RuntimeException {
		public TestException(String s) {
			super(s);
		}
	}

	/**
	 * Counts step up to countTo, one per executeStep; the execution is finished when countTo is
	 * reached, and every step is a composite step of its own.
	 */
	private static class TestInterpreter implements StepperInterface {
		int countTo = 10;
		int step = 0;
		/**
		 * Counts only steps that advanced step; tests read it and reset it from outside.
		 */
		int executedSteps = 0;
		JLabel label;
		boolean throwException = false;

		/**
		 * Both counters restart here, so a second play() from IDLE counts from 0 again, which
		 * testNormalPlay relies on.
		 */
		public void getReady() throws InterpreterException {
			step = 0;
			executedSteps = 0;

			if (label != null)
				label.setText(step + "");
		}

		public void executeStep() throws InterpreterException {
			// Calls after countTo change nothing, so executedSteps never exceeds countTo.
			if (step < countTo) {
				step++;
				if (label != null)
					label.setText(step + "");
				executedSteps++;
			}
			// The throw comes on the call that reaches countTo, e.g. the third call when countTo
			// is 3, so the runnable skips executionFinished and fireStepped and goes straight to
			// its catch and the handler.
			if (step == countTo && throwException)
				throw new TestException("stepImpl: step == " + step);
		}

		public boolean executionFinished() {
			return step >= countTo;
		}

		/**
		 * Always true, so in composite mode one step() runs exactly one executeStep before the
		 * thread waits again.
		 */
		public boolean compositeStepFinished() {
			return true;
		}
	}

	static class TestInterpreterToolbar extends InterpreterToolbar {
		Throwable exception = null;

		public TestInterpreterToolbar(
			ToolbarUiFactoryInterface uiFactory,
			RunnableInterface interpreter) {

			super(uiFactory, interpreter);
		}

		/**
		 * Records the exception, puts the interpreter back to IDLE, then rethrows so the failure
		 * is not swallowed by the button's listener.
		 */
		protected ExceptionActionListener createActionListener(String command) {
			return new ExceptionActionListener(getInterpreter(), command) {
				protected void handleException(ActionEvent event, Throwable exception) {
					TestInterpreterToolbar.this.exception = exception;
					TestInterpreterToolbar.this.getInterpreter().errorStop();
					throw new TestException(
						"TestInterpreterToolbar.ExceptionActionListener.handleException");
				}
			};
		}

		/**
		 * The texts of the enabled buttons, e.g. "step play".
		 */
		String enabledButtons() {
			// This order fixes the word order of the result, e.g. "step play stop".
			JButton[] buttons = {stepButton, playButton, pauseButton, stopButton};
			String enabled = "";
			for (int i = 0; i < buttons.length; i++)
				if (buttons[i].isEnabled())
					enabled += buttons[i].getText() + " ";
			// Drops the trailing space left by the loop.
			return enabled.trim();
		}

		protected ExceptionHandler createExceptionHandler(ToolbarUiFactoryInterface uiFactory) {
			return new ExceptionHandler() {
				public void handleException(Exception exception) {
					TestInterpreterToolbar.this.exception = exception;
					getInterpreter().errorStop();
				}
			};
		}
	}

	/**
	 * Events are fired after play, pause, stop and errorStop assign state, so these checks verify
	 * that order.
	 */
	private InterpreterListener stateTestListener = new InterpreterListener.Adapter() {

		public void playing(RunnableInterface e) {
			StepableInterpreter interpreter = (StepableInterpreter) e;
			if (interpreter.getState() != RunnableInterface.State.RUNNING)
				throw new RuntimeException("should be playing");
		}

		public void pausing(RunnableInterface e) {
			StepableInterpreter interpreter = (StepableInterpreter) e;
			if (interpreter.getState() != RunnableInterface.State.PAUSING)
				throw new RuntimeException("should be pausing");
		}

		// stepped fires under the interpreter lock on the runnable's thread; any non-IDLE state is
		// valid there.
		public void stepped(RunnableInterface e) {
			StepableInterpreter interpreter = (StepableInterpreter) e;
			if (interpreter.getState() == RunnableInterface.State.IDLE)
				throw new RuntimeException("should be stepping / pausing / running");
		}

		public void stopped(RunnableInterface e) {
			StepableInterpreter interpreter = (StepableInterpreter) e;
			if (interpreter.getState() != RunnableInterface.State.IDLE)
				throw new RuntimeException("should be stopped");
		}

		public void errorStop(RunnableInterface e) {
			StepableInterpreter interpreter = (StepableInterpreter) e;
			if (interpreter.getState() != RunnableInterface.State.IDLE)
				throw new RuntimeException("should be stopped");
		}
	};

	private class TestExceptionHandler implements ExceptionHandler {
		boolean exceptionOccurred = false;
		Exception exception;
		StepableInterface interpreter;

		/**
		 * interpreter must be set before an exception arrives; errorStop returns it to IDLE and
		 * wakes callers waiting on it.
		 */
		public void handleException(Exception exception) {
			exceptionOccurred = true;
			this.exception = exception;
			interpreter.errorStop();
		}
	}

	public void testNormalPlay() throws Exception {
		TestInterpreter ti = new TestInterpreter();
		StepableInterpreter interpreter = new StepableInterpreter(ti);
		interpreter.addInterpreterListener(stateTestListener);

		TestExceptionHandler tel = new TestExceptionHandler();
		tel.interpreter = interpreter;
		interpreter.setExceptionHandler(tel);
		interpreter.setWaitInterval(30);
		interpreter.play();
		// With a 30 ms wait between steps, 150 ms lets a few of the 10 steps run before the pause.
		Thread.sleep(150);
		interpreter.pause();
		Thread.sleep(50);
		// From PAUSING, step() sets STEPPING and ends the pause wait; play() then wakes the
		// runnable from STEPPING and sets RUNNING.
		interpreter.step();
		interpreter.play();
		synchronized (interpreter) {
			// Returns when the runnable calls stop() after the last step.
			interpreter.wait();
		}
		if (tel.exceptionOccurred) {
			throw tel.exception;
		}

		// Equals 10 only if no step was lost or doubled across pause, step and play.
		if (ti.executedSteps != ti.countTo) {
			Assert.fail("did not finish counting");
		}

		// Playing again from IDLE calls getReady, so the count must reach countTo again.
		ti.executedSteps = 0;
		interpreter.play();
		synchronized (interpreter) {
			interpreter.wait();
		}

		if (ti.executedSteps != ti.countTo) {
			Assert.fail("did not finish counting");
		}
	}

	/**
	 * A step from PAUSING executes exactly one step, even when the pause began at the end of a
	 * composite step.
	 */
	public void testPauseThenStepExecutesOneStep() throws Exception {
		TestInterpreter ti = new TestInterpreter();
		// Large enough that the run cannot finish during the sleeps.
		ti.countTo = 1000;
		StepableInterpreter interpreter = new StepableInterpreter(ti);
		interpreter.setExceptionHandler(new TestExceptionHandler());
		interpreter.setWaitInterval(10);
		interpreter.play();
		Thread.sleep(100);
		interpreter.pause();
		Thread.sleep(100);
		// Taken once the pause has settled, so no step is in flight.
		int executedSteps = ti.executedSteps;
		interpreter.step();
		Thread.sleep(100);
		assertEquals(executedSteps + 1, ti.executedSteps);
		interpreter.stop();
	}

	/**
	 * stop() wakes a caller waiting on the interpreter while the interpreter thread waits in a
	 * pause as well.
	 */
	public void testStopWhilePausedWakesWaitingCaller() throws Exception {
		TestInterpreter ti = new TestInterpreter();
		ti.countTo = 1000;
		final StepableInterpreter interpreter = new StepableInterpreter(ti);
		interpreter.setExceptionHandler(new TestExceptionHandler());
		interpreter.play();
		// The following sleep lets the thread reach its pause wait before the caller starts.
		interpreter.pause();
		Thread.sleep(100);
		Thread caller = new Thread() {
			public void run() {
				synchronized (interpreter) {
					try {
						interpreter.wait();
					} catch (InterruptedException e) {}
				}
			}
		};
		caller.start();
		Thread.sleep(100);
		// Sets stopInterpreter and calls notifyAll, waking both the paused runnable and the
		// caller.
		interpreter.stop();
		// Bounded, so a caller left waiting fails the test instead of hanging it.
		caller.join(2000);
		assertFalse("caller still waiting", caller.isAlive());
	}

	public void testExceptionInStepReachesHandler() throws Exception {
		TestInterpreter ti = new TestInterpreter();
		ti.countTo = 3;
		ti.throwException = true;
		StepableInterpreter interpreter = new StepableInterpreter(ti);
		interpreter.addInterpreterListener(stateTestListener);
		TestExceptionHandler tel = new TestExceptionHandler();
		tel.interpreter = interpreter;
		interpreter.setExceptionHandler(tel);
		interpreter.setWaitInterval(30);
		interpreter.play();
		synchronized (interpreter) {
			// Woken by errorStop's notifyAll; the timeout keeps a missed notify from hanging the
			// test.
			interpreter.wait(2000);
		}
		assertTrue(tel.exception instanceof TestException);
		assertSame(RunnableInterface.State.IDLE, interpreter.getState());
	}

	public void testToolbarButtonsFollowState() throws Exception {
		StepableInterpreter interpreter = new StepableInterpreter(new TestInterpreter());
		TestInterpreterToolbar toolbar =
			new TestInterpreterToolbar(new DefaultToolbarUiFactory(), interpreter);
		// In IDLE only step and play are enabled.
		assertEquals("step play", toolbar.enabledButtons());
		interpreter.play();
		assertEquals("pause stop", toolbar.enabledButtons());
		interpreter.pause();
		assertEquals("step play stop", toolbar.enabledButtons());
		interpreter.stop();
		assertEquals("step play", toolbar.enabledButtons());
	}

	/** The thread an interpreter starts is a daemon, so it does not keep the JVM running. */
	public void testInterpreterThreadIsDaemon() throws Exception {
		// Copied before construction, so the difference below holds the threads started since.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		new StepableInterpreter(new TestInterpreter());
		Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);

		assertFalse(started.isEmpty());
		for (Thread thread : started)
			assertTrue(thread.getName(), thread.isDaemon());
	}

	public static void main(String[] a) throws Throwable {
		// Only constructs the test; no test method runs.
		new StepableInterpreterTest("asdf");
	}
}
