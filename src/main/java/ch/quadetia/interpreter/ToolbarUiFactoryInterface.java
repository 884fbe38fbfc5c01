package ch.quadetia.interpreter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Creates the parts of an {@link InterpreterToolbar}.
 */
public interface ToolbarUiFactoryInterface {

	JButton createStepButton();

	JButton createPlayButton();

	JButton createPauseButton();

	JButton createStopButton();

	/**
	 * The label at the slow end of the speed slider.
	 */
	JLabel createSlowerLabel();

	/**
	 * The label at the fast end of the speed slider.
	 */
	JLabel createFasterLabel();

	Border createSpeedSliderBorder();

	Border createButtonsBorder();
}
