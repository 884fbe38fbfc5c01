/*
 * Switches the facade's FSM interpreter between deterministic and non-deterministic interpretation
 * when a config dialog radio button fires.
 */
package ch.quadetia.kapps.karaide;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// action listener for the interpretation mode in config dialog
class InterpreterModeListener implements ActionListener {

  private final KaraInterpreterFacade karaInterpreterFacade;

  InterpreterModeListener(KaraInterpreterFacade karaInterpreterFacade) {
    this.karaInterpreterFacade = karaInterpreterFacade;
  }

  /**
   * Only the exact command "deterministic" turns determinism on; any other command turns it off.
   */
  public void actionPerformed(ActionEvent e) {
    karaInterpreterFacade.karaFsmInterpreter.
      setDeterministic(e.getActionCommand().equals("deterministic"));
  }
}
