package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.controller.FSMControllerInterface;

import java.awt.Frame;

import javax.swing.JPopupMenu;

/**
 * This class provides a popup menu that will show on the surface of the FSM viewer
 * when the right button is clicked.  This results in 
 * a popup menu allowing the user to change the layout or style.
 */

public  class DefaultViewerPopup extends DefaultPopup {

    public DefaultViewerPopup(FSMControllerInterface controller, Frame parent) {
        super(controller,parent);
    }

    /**
     * Builds a new menu on each call that holds only the layout and style submenus. The click
     * position is not used.
     */
    public JPopupMenu getPopup(int x, int y) {
    // Construct the popup menu
      JPopupMenu menu = new JPopupMenu("Select action");

      menu.add(getLayoutMenu());       
      menu.add(getStyleMenu());       
      return menu;
    }
    

    
}
