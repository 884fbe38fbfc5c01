/*
 * Keyboard handling for a state dialog: Escape cancels the dialog and hides it, while Enter
 * presses the OK button instead of acting on its own.
 */
package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

class StateDialogKeyAdapter extends KeyAdapter {

    private final JButton okButton;
	private final StateDialog dialog;

	StateDialogKeyAdapter(StateDialog dialog, JButton okButton) {
		this.dialog = dialog;
		this.okButton = okButton;
    }

    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
            // 2 marks the dialog as cancelled
            dialog.returnValue = 2;
            dialog.setVisible(false);
        } else if (e.getKeyChar() == KeyEvent.VK_ENTER) {
            // doClick runs the button's own action listeners, so Enter takes the same path as a
            // mouse click on OK.
            this.okButton.doClick();
        }
    }
}
