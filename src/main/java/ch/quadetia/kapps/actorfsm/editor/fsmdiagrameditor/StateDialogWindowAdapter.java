/*
 * Treats closing the dialog window as a cancel: the return value gets the cancelled marker before
 * the dialog is hidden.
 */
package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StateDialogWindowAdapter extends WindowAdapter {

    private final StateDialog dialog;

	StateDialogWindowAdapter(StateDialog dialog) {
		this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        // 2 marks the dialog as cancelled
        dialog.returnValue = 2;
        dialog.setVisible(false);
    }

    public void windowOpened(WindowEvent e) {
    }
}
