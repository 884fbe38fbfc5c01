/*
 * Shows or hides the facade's interpreter statistics window when a config dialog radio button
 * fires; the button's action command selects the state.
 */
package ch.quadetia.kapps.karaide;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// action listener for the fsmStatisticsWindow in config dialog
class FsmStatisticsWindowListener implements ActionListener {

  private final KaraInterpreterFacade karaInterpreterFacade;

  FsmStatisticsWindowListener(KaraInterpreterFacade karaInterpreterFacade) {
    this.karaInterpreterFacade = karaInterpreterFacade;
  }

  /**
   * Only the exact command "visible" shows the window; any other command hides it.
   */
  public void actionPerformed(ActionEvent e) {
    karaInterpreterFacade.fsmStatisticsWindow.
      setVisible(e.getActionCommand().equals("visible"));
  } 
}
