package ch.ethz.fsmgui;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.model.FSMModelInterface;

import javax.swing.JComponent;

/**
 * Builds and hands out the model, view and controller of one state machine diagram.
 */
public interface MVCFactory {

	public FSMModelInterface getModel();

	public JComponent getView();

	public FSMControllerInterface getController();
}
