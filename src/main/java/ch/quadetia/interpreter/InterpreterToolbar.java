package ch.quadetia.interpreter;

import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;

import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Buttons to play, step (only for a {@link StepableInterface}), pause and stop an interpreter,
 * and a slider for its speed. The toolbar sets its exception handler at the interpreter and
 * enables the buttons as the state of the interpreter changes.
 */
public class InterpreterToolbar extends JPanel {

	/**
	 * The slider runs from 0 (slowest) to this value (fastest); the wait interval in milliseconds
	 * is the distance of the slider value to this value.
	 */
	protected static final int MAX_WAIT_INTERVAL = 1000;

	protected RunnableInterface interpreter;

	/**
	 * Holds the buttons; subclasses may add further components.
	 */
	protected JPanel buttons = new JPanel();

	/**
	 * null if the interpreter is not a StepableInterface.
	 */
	protected JButton stepButton;
	protected JButton playButton;
	protected JButton pauseButton;
	protected JButton stopButton;
	protected JSlider speedSlider;

	/**
	 * Enables the buttons which may be used in the new state of the interpreter.
	 */
	protected class ToolbarInterpreterListener extends InterpreterListener.Adapter {

		public ToolbarInterpreterListener() {
		}

		public void gotReady(RunnableInterface interpreter) {
			if (stepButton != null)
				stepButton.setEnabled(true);
			playButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(true);
		}

		public void playing(RunnableInterface interpreter) {
			if (stepButton != null)
				stepButton.setEnabled(false);
			playButton.setEnabled(false);
			pauseButton.setEnabled(true);
			stopButton.setEnabled(true);
		}

		public void pausing(RunnableInterface interpreter) {
			gotReady(interpreter);
		}

		/**
		 * While a single step executes, no other step, play or pause may start.
		 */
		public void beginCompositeStep(RunnableInterface interpreter) {
			if (interpreter.getState() != RunnableInterface.State.RUNNING) {
				if (stepButton != null)
					stepButton.setEnabled(false);
				playButton.setEnabled(false);
				pauseButton.setEnabled(false);
			}
		}

		public void endCompositeStep(RunnableInterface interpreter) {
			if (interpreter.getState() != RunnableInterface.State.RUNNING)
				gotReady(interpreter);
		}

		public void stopped(RunnableInterface interpreter) {
			if (stepButton != null)
				stepButton.setEnabled(true);
			playButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
		}

		public void errorStop(RunnableInterface interpreter) {
			stopped(interpreter);
		}
	}

	public InterpreterToolbar(ToolbarUiFactoryInterface uiFactory, RunnableInterface interpreter) {
		Debug.check(uiFactory != null, "InterpreterToolbar.constructor: uiFactory == null");
		Debug.check(interpreter != null, "InterpreterToolbar.constructor: interpreter == null");
		this.interpreter = interpreter;
		interpreter.setExceptionHandler(createExceptionHandler(uiFactory));

		buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
		buttons.setBorder(uiFactory.createButtonsBorder());
		if (interpreter instanceof StepableInterface) {
			stepButton = uiFactory.createStepButton();
			stepButton.addActionListener(createActionListener("step"));
			buttons.add(stepButton);
		}
		playButton = uiFactory.createPlayButton();
		playButton.addActionListener(createActionListener("play"));
		buttons.add(playButton);
		pauseButton = uiFactory.createPauseButton();
		pauseButton.addActionListener(createActionListener("pause"));
		pauseButton.setEnabled(false);
		buttons.add(pauseButton);
		stopButton = uiFactory.createStopButton();
		stopButton.addActionListener(createActionListener("stop"));
		stopButton.setEnabled(false);
		buttons.add(stopButton);

		JPanel speedPanel = new JPanel();
		speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
		speedPanel.setBorder(uiFactory.createSpeedSliderBorder());
		speedSlider = new JSlider(0, MAX_WAIT_INTERVAL, MAX_WAIT_INTERVAL / 2);
		speedSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				getInterpreter().setWaitInterval(MAX_WAIT_INTERVAL - speedSlider.getValue());
			}
		});
		interpreter.setWaitInterval(MAX_WAIT_INTERVAL - speedSlider.getValue());
		speedPanel.add(uiFactory.createSlowerLabel());
		speedPanel.add(speedSlider);
		speedPanel.add(uiFactory.createFasterLabel());

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(buttons);
		add(speedPanel);

		interpreter.addInterpreterListener(createNewToolbarInterpreterListener());
	}

	public RunnableInterface getInterpreter() {
		return interpreter;
	}

	protected ToolbarInterpreterListener createNewToolbarInterpreterListener() {
		return new ToolbarInterpreterListener();
	}

	/**
	 * @return a listener calling the public method named command of the interpreter
	 */
	protected ExceptionActionListener createActionListener(String command) {
		return createActionListener(interpreter, command);
	}

	/**
	 * @return a listener calling the public method named command of object; its exceptions go to
	 *         the exception handler of the interpreter
	 */
	protected ExceptionActionListener createActionListener(Object object, String command) {
		return new ExceptionActionListener(object, command) {
			protected void handleException(ActionEvent event, Throwable exception) {
				if (exception instanceof Exception)
					getInterpreter().getExceptionHandler().handleException((Exception) exception);
				else
					super.handleException(event, exception);
			}
		};
	}

	/**
	 * @return a handler which stops the interpreter and shows the message of the exception
	 */
	protected ExceptionHandler createExceptionHandler(ToolbarUiFactoryInterface uiFactory) {
		return new ExceptionHandler() {
			public void handleException(Exception exception) {
				if (getInterpreter().getState() != RunnableInterface.State.IDLE)
					getInterpreter().errorStop();
				ExceptionActionListener.reportException(
					InterpreterToolbar.this, exception.getMessage(), "");
			}
		};
	}
}
