/*
 * Builds and handles the context menu for one state of the edited machine. The constructor creates
 * the delete, accepting, start and change-label items once, and each getPopup call re-adds them to
 * a single shared JPopupMenu. getPopup records the target state and sets check marks and
 * enablement from it. The action commands equal the names of the public handler methods, which
 * forward to the controller's editor operations on the recorded state. Changing the label opens a
 * modal dialog that is created on first use and then reused.
 */
package ch.ethz.fsmgui.controller.popups;

import ch.quadetia.util.ExceptionActionListener;
import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class StatePopup extends ExceptionActionListener {

    /** Action command for this action.*/
    protected static final String ACTION_DELETE = "delete";
    /** Action command for this action.*/
    protected static final String ACTION_ACCEPTING = "accepting";
    /** Action command for this action.*/
    protected static final String ACTION_START = "start";
    /** Action command for this action.*/
    protected static final String ACTION_CHANGE_LABEL = "changeLabel";


    /** The shared view. */
    protected FSMView fsmView;

    /** The controller */
    protected FSMControllerInterface controller;

    /** Controller's state on which the popup displays
     *  information at the moment
     */
    protected FSMStateInterface state;

    /**
     * One menu instance serves every call; subclasses append to it, and the removeAll in getPopup
     * discards their additions.
     */
    protected JPopupMenu menu;

    protected JMenuItem deleteItem;
    protected JCheckBoxMenuItem acceptItem;
    protected JCheckBoxMenuItem startItem;
    protected JMenuItem changeItem;
    private Frame parent;
    protected StateLabelDialog stateLabelDialog;

    /** this PopupMenu shows all possible edit operations.*/
    public StatePopup(FSMControllerInterface controller, Frame parent) 
    {
	// The view is fetched once and used later for dialog placement and, in subclasses, for mark
	// events.
	this.fsmView = controller.getView();
	this.controller = controller;
	this.parent = parent;
	menu = new JPopupMenu();

        deleteItem = new JMenuItem("Delete");
        deleteItem.setActionCommand(ACTION_DELETE);
        deleteItem.addActionListener(this);
        
        acceptItem = new JCheckBoxMenuItem("Accepting");
        acceptItem.setActionCommand(ACTION_ACCEPTING);
        acceptItem.addActionListener(this);

        startItem = new JCheckBoxMenuItem("Start");
        startItem.setActionCommand(ACTION_START);
        startItem.addActionListener(this);

        changeItem = new JMenuItem("Change label");
        changeItem.setActionCommand(ACTION_CHANGE_LABEL);
        changeItem.addActionListener(this);
    }

    // -------------------------------------------------

    /**
    Make this popup-menu.
    
    @param state The state for which the popup-menu is to be shown.
    */
    public JPopupMenu getPopup(FSMStateInterface state) {
	this.state = state;
	menu.removeAll();

	// A start state's menu has no Delete item.
	if (!state.isStartState()) {
	    menu.add(deleteItem);
	}
	menu.add(acceptItem);
	acceptItem.setState(state.isAccepting());
	menu.add(startItem);
	startItem.setState(state.isStartState());
	// On a start state the Start item is checked and disabled, so it can't be unset here; on any
	// other state it is enabled, and choosing it makes that state the start state.
	if (state.isStartState()) {
	    startItem.setEnabled(false);
	} else {
	    startItem.setEnabled(true);
	}
	menu.add(changeItem);

	return menu;
    }

    public void delete(ActionEvent e) {
        controller.getFSMEditorOperations().deleteState(state);
    }

    public void accepting(ActionEvent e) {
        // The toggle reads the model's current value, not the check box; for example, an accepting
        // state gives setStateAccepting(state, false).
        controller.getFSMEditorOperations().setStateAccepting(state, !state.isAccepting());
    }

    public void start(ActionEvent e) {
        controller.getFSMEditorOperations().setStartState(state);
    }

    public void changeLabel(ActionEvent e) {
        // The first call builds the dialog, whose constructor prefills the label; later calls
        // reuse it and must refresh the text for the state now recorded.
        if (stateLabelDialog == null) {
            stateLabelDialog = new StateLabelDialog(this, parent);
        } else {
            // the dialog is reused, so show the label of the current state
            stateLabelDialog.t.setText(state.getLabel().toString());
        }
        // The dialog is modal, so show blocks until it is disposed.
        stateLabelDialog.show();
    }

    
    /** Dialog asking for a new state label, prefilled with the current one.
     */
    private static class StateLabelDialog extends Dialog implements ActionListener {

	/** Text-field for the label. */
	TextField t;

        /**
         * The dialog reads popup.state when the label is submitted, so it applies to the state of
         * the latest getPopup.
         */
        private final StatePopup popup;
   
	StateLabelDialog(StatePopup popup, Frame parent) {

	    super(parent, "Change statelabel",true);
            this.popup = popup;

	    addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    // Closing the window discards the typed text without applying it.
		    dispose();
		}
	    });

	    setLayout(new FlowLayout());

	    t = new TextField(15);
	    t.setText(popup.state.getLabel().toString());
	    add(t);
	    // Pressing Enter in the field fires the same handler as the ok button.
	    t.addActionListener(this);

	    JButton ok = new JButton("ok");
	    add(ok);
	    ok.addActionListener(this);

	    pack();
	    Point p = popup.fsmView.getLocationOnScreen();
	    // Centres the dialog on the view: a view at (100,50) of size 400x300 and a 200x80 dialog
	    // give (200,160); the view must be showing on screen, or getLocationOnScreen throws.
	    setLocation(p.x + popup.fsmView.getWidth() / 2 - getWidth() / 2,
	    p.y + popup.fsmView.getHeight() / 2 - getHeight() / 2);
	}

	public void actionPerformed(ActionEvent e) {
	    // The text is passed as typed, including an empty string.
	    popup.controller.getFSMEditorOperations().setStateLabel(popup.state, t.getText());
	    dispose();
	}
    }
}
