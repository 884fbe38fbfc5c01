/*
 * State dialog for the Turing Kara editor, offering only name and description fields. It opens
 * either for a new state or for editing an existing one. Escape closes it, and Enter triggers the
 * OK button. returnValue is preset to 2 on each opening, and Escape also sets it to 2.
 */
package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

public class TuringKaraStateDialog extends StateDialog {
	
  public TuringKaraStateDialog(Frame theFrame, String title, ActorTypeInterface actor) {
    super(theFrame, title, actor);
  }

  /**
   * New-state mode: state is null and both fields start empty, with focus placed in the name
   * field.
   */
  public void show(StateMachine stateMachine) {
    this.setTitle(Configuration.getInstance().getString("language/$language/actorfsm/editor/sensordialog/titlenew"));
    this.stateMachine = stateMachine;
    state = null;
    // Preset to 2, the same value Escape sets, so the dialog closes with 2 unless something else
    // changes it.
    returnValue = 2;
    stateName.setText("");
    stateDescription.setText("");
    stateName.requestFocus();
    show();
  }

  /**
   * Edit mode: the fields are filled from the given state, and stateMachine is taken from that
   * state.
   */
  public void show(State state) {
    this.setTitle(Configuration.getInstance().getString("language/$language/actorfsm/editor/sensordialog/titleedit"));
    this.stateMachine = state.getStateMachine();
    this.state = state;
    this.returnValue = 2;
    stateName.setText(state.getName());
    stateDescription.setText(state.getDescription());
    show();
  }

  public SensorTypeInterface[] getSelectedSensors() {
    // Returns the inherited sensors field as it stands; this dialog never changes it.
    return sensors;
  }

  protected void createGUI() {
    Container contentPane = getContentPane();

    // Declared final so that the key listener below can click it.
    final JButton okButton = GuiFactory.getInstance().createImageIconButton("icons/ok");
    JButton cancelButton = GuiFactory.getInstance().createImageIconButton("icons/cancel");

    contentPane.setLayout(new BorderLayout());
    contentPane.add(createNamePanel(), BorderLayout.CENTER);
    contentPane.add(createButtonPanel(okButton, cancelButton), BorderLayout.SOUTH);
						
    KeyAdapter keyboard = new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
	// The key character is compared with the VK codes, which match the Escape and Enter
	// characters.
	if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
	  returnValue = 2;
	  setVisible(false);
	} else if (e.getKeyChar() == KeyEvent.VK_ENTER) {
	  okButton.doClick();
	}
      }
    };
    // The listener is added to the dialog and to both fields so that Escape and Enter work
    // wherever focus is.
    addKeyListener(keyboard);
    stateName.addKeyListener(keyboard);
    stateDescription.addKeyListener(keyboard);
  }
}
