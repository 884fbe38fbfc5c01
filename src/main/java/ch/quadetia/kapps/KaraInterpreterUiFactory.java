/*
 * Supplies the interpreter toolbar's step, play, pause and stop buttons, its slower and faster
 * labels and two titled borders, each built through the shared GuiFactory singleton from
 * configuration keys rather than literal text or image paths. Each method overrides its
 * DefaultToolbarUiFactory counterpart, and the methods share no state with each other.
 */
package ch.quadetia.kapps;

import ch.quadetia.interpreter.DefaultToolbarUiFactory;
import ch.quadetia.util.GuiFactory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * Interpreter toolbar parts; every tooltip, label and border title is a key under
 * language/$language/interpreter/toolbar.
 */
public class KaraInterpreterUiFactory extends DefaultToolbarUiFactory {

	/**
	 * Shared by the four buttons so they are built the same way.
	 */
	private JButton createButton(String icon, String tooltip) {
		// The first key names the icon image and the second the tooltip text, so swapping the
		// arguments would look up the wrong entries.
		return GuiFactory.getInstance().createImageIconButton(icon, tooltip);
	}

	public JButton createStepButton() {
		// The icon key and the tooltip key end in the same segment, and the pause, play and stop
		// buttons follow the same pattern.
		return createButton("icons/interpretertoolbar/stepbutton", "language/$language/interpreter/toolbar/stepbutton");
	}

	public JButton createPlayButton() {
		return createButton("icons/interpretertoolbar/playbutton", "language/$language/interpreter/toolbar/playbutton");
	}

	public JButton createPauseButton() {
		return createButton("icons/interpretertoolbar/pausebutton", "language/$language/interpreter/toolbar/pausebutton");
	}

	public JButton createStopButton() {
		return createButton("icons/interpretertoolbar/stopbutton", "language/$language/interpreter/toolbar/stopbutton");
	}

	public JLabel createSlowerLabel() {
		return GuiFactory.getInstance().createLabel("language/$language/interpreter/toolbar/slowerlabel");
	}

	public JLabel createFasterLabel() {
		return GuiFactory.getInstance().createLabel("language/$language/interpreter/toolbar/fasterlabel");
	}

	public Border createSpeedSliderBorder() {
		return GuiFactory.getInstance().createTitledBorder("language/$language/interpreter/toolbar/speedtitle");
	}

	public Border createButtonsBorder() {
		return GuiFactory.getInstance().createTitledBorder("language/$language/interpreter/toolbar/commandstitle");
	}
}
