package ch.quadetia.util.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

/**
* Implements keyboard handling for dialogs, i.e. pressing escape
* equals selecting 'Cancel', pressing enter equals selecting 'Ok'.
*/
public class DialogKeyAdapter extends KeyAdapter {


	private AbstractButton okButton, cancelButton;
	
	
	/**
	* Adapter for dialog key events.
	* @param okButton Button selected with enter
	* @param cancelButton Button selected with escape
	*/
	public DialogKeyAdapter(AbstractButton okButton, AbstractButton cancelButton) {
		this.okButton = okButton;
		this.cancelButton = cancelButton;
	}


    /**
     * keyTyped carries a character, not a key code; the comparison works because VK_ESCAPE and
     * VK_ENTER equal the escape and newline characters. doClick fires the button's actions as if
     * pressed.
     */
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
        	cancelButton.doClick(); 
        } 
        else if (e.getKeyChar() == KeyEvent.VK_ENTER) {
            okButton.doClick();
        }
    }


}
