package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;
import ch.ethz.fsmgui.controller.popups.StatePopup;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The ActorStatePopup gets shown when the user clicks (left or right) a state. 
 */
public class ActorStatePopup extends StatePopup {

	private static final String ACTION_COPY_STATE = "copyState";

	private ActorGuiFsmController controller;
	private JPopupMenu menu;

	/**
	 * Constructs a new ActorStatePopup.
	 * @param controller the FSM controller
	 */
	public ActorStatePopup(ActorGuiFsmController controller) {
		// The base popup gets no model here. The inherited delete, start and change items are
		// replaced below with localized items.
		super(controller, null);
		Debug.check(controller != null, "ActorStatePopup: controller == null");
		this.controller = controller;
		deleteItem = GuiFactory.getInstance().createMenuItem(null,
			"language/$language/actorfsm/editor/statepopup/delete");
		deleteItem.setActionCommand("delete");
		deleteItem.addActionListener(this);
		startItem = GuiFactory.getInstance().createCheckBoxMenuItem(null,
			"language/$language/actorfsm/editor/statepopup/start");
		startItem.setActionCommand("start");
		startItem.addActionListener(this);
		changeItem = GuiFactory.getInstance().createMenuItem(null,
			"language/$language/actorfsm/editor/statepopup/edit");
		// Each action command is the same as the name of a handler method in this class, such as
		// changeLabel and copyState.
		changeItem.setActionCommand("changeLabel");
		changeItem.addActionListener(this);
		JMenuItem copyStateItem = GuiFactory.getInstance().createMenuItem(null,
			"language/$language/actorfsm/editor/statepopup/copy");
		copyStateItem.setActionCommand(ACTION_COPY_STATE);
		copyStateItem.addActionListener(this);
		// The returned menu holds the delete, start, change and copy items. The delete and start
		// items are kept up to date in getPopup.
		menu = new JPopupMenu();
		menu.add(deleteItem);
		menu.add(startItem);
		menu.add(changeItem);
		menu.add(copyStateItem);
		GuiFactory.getInstance().addUiSwitchListener(menu);
	}

	/**
	 * Changes the label (or name) of the selected state.
	 * @param e the action event of the menu item
	 */
	public void changeLabel(ActionEvent e) {
		controller.executeStateDialog(
			((FsmGuiState) state).getState());
	}

	/**
	 * Copies the selected state to the clipboard, from which it can then be
	 * pasted to another FSM.
	 * @param e the action event of the menu item
	 */

	public void copyState(ActionEvent e) {
		controller.copyToClipboard((FsmGuiState) state);
	}

	/**
	 * @see StatePopup#getPopup(FSMStateInterface)
	 */
	@Override
	public JPopupMenu getPopup(FSMStateInterface state) {
		Debug.check(state != null, "ActorStatePopup.getPopup: " + "state == null");
		this.state = state;
		// The stop state gets no popup (null). A start state cannot be deleted or unmarked as
		// start.
		if (!controller.isStopState(state)) {
			deleteItem.setEnabled(!state.isStartState());
			startItem.setState(state.isStartState());
			startItem.setEnabled(!state.isStartState());
			return menu;
		} else {
			return null;
		}
	}
}
