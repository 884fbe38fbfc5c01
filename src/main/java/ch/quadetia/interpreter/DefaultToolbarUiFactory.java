/*
 * Builds the interpreter toolbar's controls as plain Swing buttons and labels with fixed English
 * text, plus titled borders for the speed slider and the command buttons.
 */
package ch.quadetia.interpreter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Plain text buttons and labels for an {@link InterpreterToolbar}.
 */
public class DefaultToolbarUiFactory implements ToolbarUiFactoryInterface {

	/**
	 * Each call returns a new button, because a Swing component can have only one parent
	 * container.
	 */
	public JButton createStepButton() {
		return new JButton("step");
	}

	public JButton createPlayButton() {
		return new JButton("play");
	}

	public JButton createPauseButton() {
		return new JButton("pause");
	}

	public JButton createStopButton() {
		return new JButton("stop");
	}

	public JLabel createSlowerLabel() {
		return new JLabel("slower");
	}

	public JLabel createFasterLabel() {
		return new JLabel("faster");
	}

	public Border createSpeedSliderBorder() {
		return BorderFactory.createTitledBorder("speed");
	}

	public Border createButtonsBorder() {
		return BorderFactory.createTitledBorder("commands");
	}
}
