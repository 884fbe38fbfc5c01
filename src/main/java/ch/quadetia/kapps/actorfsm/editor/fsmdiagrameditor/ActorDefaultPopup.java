package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.kapps.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.ethz.fsmgui.controller.popups.DefaultPopup;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Popup menu to be activated when the user clicks on empty space in the diagram.
 * Buttons and some functionality was added to the popup supplied in the ch.ethz.fsmgui package.
 */
public class ActorDefaultPopup extends DefaultPopup {

	/**
	 * Each command string equals the name of its handler method below; keep the two in step when
	 * renaming either.
	 */
	private static final String ACTION_COPY = "copyStateMachine";
	private static final String ACTION_PASTE = "pasteStateMachine";
	private static final String ACTION_PASTE_STATE = "pasteState";
	private static final String ACTION_EXPORT_FSM = "exportStateMachine";

	private ActorGuiFsmController controller;
	private SingleActorFsmEditor fsmEditor;
	
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem pasteStateItem;
	private JMenuItem exportItem;
	
	// set by the controller when the FSM has concurrency
	protected boolean concurrencyEnabled;
	
	/**
	 * Constructor for the ActorFSM ActorDefaultPopup.
	 * Most GUI elements and action listeners are the same as the default GUI package.
	 * We added copy/paste functionality, UI update and made the style menu optional.
	 */
	public ActorDefaultPopup(SingleActorFsmEditor fsmEditor, ActorGuiFsmController controller) {
		// The add-state, clear, layout and style items are inherited from DefaultPopup and are
		// created again below with this application's icons and texts.
		super(controller, null);

		this.fsmEditor = fsmEditor;
		this.controller = controller;
		
		// create the menu items
		copyItem = GuiFactory.getInstance().createMenuItem("icons/copysmall", "language/$language/actorfsm/editor/defaultpopup/copystatemachine");
		copyItem.setActionCommand(ACTION_COPY);
		copyItem.addActionListener(this);
		
		pasteItem = GuiFactory.getInstance().createMenuItem("icons/pastesmall", "language/$language/actorfsm/editor/defaultpopup/pastestatemachine");
		pasteItem.setActionCommand(ACTION_PASTE);
		pasteItem.addActionListener(this);
		
		addStateItem = GuiFactory.getInstance().createMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/addstate");
		addStateItem.setActionCommand("addState");
		addStateItem.addActionListener(this);
		
		pasteStateItem = GuiFactory.getInstance().createMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/pastestate");
		pasteStateItem.setActionCommand(ACTION_PASTE_STATE);
		pasteStateItem.addActionListener(this);
		
		clearItem = GuiFactory.getInstance().createMenuItem("icons/newsmall", "language/$language/actorfsm/editor/defaultpopup/clear");
		clearItem.setActionCommand("clear");
		clearItem.addActionListener(this);

		layoutMenu = GuiFactory.getInstance().createMenu(null, "language/$language/actorfsm/editor/defaultpopup/layout");
		
		fitItem = GuiFactory.getInstance().createMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/layoutfit");
		fitItem.setActionCommand("layoutFit");
		fitItem.addActionListener(this);
		
		organicItem = GuiFactory.getInstance().createMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/layoutorganic");
		organicItem.setActionCommand("layoutOrganic");
		organicItem.addActionListener(this);
		
		circleItem = GuiFactory.getInstance().createMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/layoutcircle");
		circleItem.setActionCommand("layoutCircle");
		circleItem.addActionListener(this);
		
		alignItem = GuiFactory.getInstance().createCheckBoxMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/layoutalign");
		alignItem.setActionCommand("layoutAlign");
		alignItem.addActionListener(this);
		
		styleMenu = GuiFactory.getInstance().createMenu(null, "language/$language/actorfsm/editor/defaultpopup/style");
		
		styleGroup = new ButtonGroup();
		style3D = GuiFactory.getInstance().createRadioButtonMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/style3d");
		style3D.setActionCommand("style3D");
		styleGroup.add(style3D);
		style3D.addActionListener(this);
		
		styleContrast = GuiFactory.getInstance().createRadioButtonMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/stylecontrast");
		styleContrast.setActionCommand("styleContrast");
		styleGroup.add(styleContrast);
		styleContrast.addActionListener(this);
		
		styleDiode = GuiFactory.getInstance().createRadioButtonMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/stylediode");
		styleDiode.setActionCommand("styleDiode");
		styleGroup.add(styleDiode);
		styleDiode.addActionListener(this);
		
		// create the export menu
		createExportItem();

		// generate the final menu structure
		createMenu();
	}

	/**
	 * Create the menu item for selecting the export
	 * submenu.
	 */
	private void createExportItem() {
		exportItem = GuiFactory.getInstance().createMenuItem(null, "language/$language/actorfsm/editor/defaultpopup/exportfsm");
		exportItem.setActionCommand(ACTION_EXPORT_FSM);
		exportItem.addActionListener(this);
	}
	
	/**
	 * Constructs the actual menu layout and puts it into "menu".  
	 * The layout depends on the number of actors (eg copy items are enabled only with >1
	 * actor) and on whether concurrency is enabled.
	 */
	public void createMenu() {
		// createMenu runs again whenever the concurrency flag changes, so the old items are
		// removed first; otherwise every rebuild would append a second copy of the menu.
		menu.removeAll();
		
		// create these items only if there is more than one actor
		if (fsmEditor.getActorFsmEditor().countActors() > 1) {
			menu.add(copyItem);
			menu.add(pasteItem);
			menu.add(clearItem);
			menu.add(new JSeparator());
		}
		
		menu.add(addStateItem);
		menu.add(pasteStateItem);
		menu.add(new JSeparator());
		menu.add(getLayoutMenu());
		menu.add(new JSeparator());
		
		// only add the style menu, if there is no concurrency
		if (!concurrencyEnabled) {
			menu.add(getStyleMenu());
			menu.add(new JSeparator());
		}
			
		menu.add(exportItem);
		
		// register the menu for UI switches
		GuiFactory.getInstance().addUiSwitchListener(menu);
	}
	
	/**
	 * Informs the popup menu whether concurrency has been 
	 * enabled in the current FSM or not.
	 */
	public void setConcurrencyEnabled(boolean concurrencyEnabled) {
		this.concurrencyEnabled = concurrencyEnabled;
		// The layout depends on the flag, so the menu must be rebuilt for the change to show.
		createMenu();
	}
	
	/**
	 * action triggered by the clicking clear
	 */
	public void clear(ActionEvent ev) {
		// Only an explicit Yes replaces the state machine; No or closing the dialog leaves it
		// unchanged.
		int confirm = JOptionPane.showConfirmDialog(
				fsmEditor.getFsmView(),
				Configuration.getInstance().getString("language/$language/actorfsm/editor/confirmnewfsm"),
				Configuration.getInstance().getString("language/$language/actorfsm/editor/confirmnewfsmtitle"),
				JOptionPane.YES_NO_OPTION);
		
		if(confirm == JOptionPane.YES_OPTION) {
			fsmEditor.setNewStateMachine();
		}
	}
	
	/**
	 * Action triggered by clicking copy state machine
	 */
	public void copyStateMachine(ActionEvent ev) {
		fsmEditor.copyToClipboard();
	}
	
	/**
	 * Action triggered by clicking paste state machine
	 */
	public void pasteStateMachine(ActionEvent ev) {
		fsmEditor.pasteFromClipboard();
	}
	
	/**
	 * Action triggered by clicking paste state
	 */
	public void pasteState(ActionEvent ev) {
		// Uses the position recorded by getPopup, so the state is pasted where the popup was
		// opened, not where the item was clicked.
		controller.pasteFromClipboard(lastClickX, lastClickY);
	}
	
	/**
	 * Called when the user clicks export state machine
	 */
	public void exportStateMachine(ActionEvent ev) {
		fsmEditor.exportStateMachine();
	}

	/**
	 * Return the popup menu, enabling/disabling menu items
	 */
	public JPopupMenu getPopup(int x, int y) {
		// Kept for pasteState, which runs later when the menu item is chosen.
		this.lastClickX = x;
		this.lastClickY = y;
		
		// Enabled states are recomputed every time the popup opens, because the clipboards and the
		// machine change between clicks.
		pasteItem.setEnabled(fsmEditor.canPasteFromClipboard());
		pasteStateItem.setEnabled(controller.canPasteFromClipboard());
		// Export needs at least two states, e.g. a machine with only its stop state has the item
		// disabled; a null machine disables it as well.
		exportItem.setEnabled(fsmEditor.getStateMachine() != null && fsmEditor.getStateMachine().getStates().length > 1);
		
		return menu;
	}
}
