/*
 * Collects a name and description for a state, either a new one in a given state machine or an
 * existing one whose fields are filled in beforehand. Each show method resets the target fields
 * and the return value before displaying the dialog. createGUI places the inherited name panel
 * above the OK and cancel buttons and adds keyboard shortcuts for both.
 */
package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

public class TuringKaraStateDialog extends StateDialog {
    public TuringKaraStateDialog(Frame owner, String title,
            ActorTypeInterface at) {
        super(owner, title, at);
    }

    //---------------------------------------------------------------------
    public void show(StateMachine stateMachine) {
        setTitle(Configuration.getInstance().getString(
                "language/$language/actorfsm/editor/sensordialog/titlenew"));
        this.stateMachine = stateMachine;
        this.state = null;
        // Starts at the same value the escape handler sets, so closing without pressing OK leaves
        // it at 2.
        this.returnValue = 2;

        stateName.setText("");
        stateDescription.setText("");

        // Only the new-state variant moves focus to the name field, and it asks for focus before
        // the dialog appears.
        stateName.requestFocus();
        show();
    }

    //---------------------------------------------------------------------
    public void show(State state) {
        setTitle(Configuration.getInstance().getString(
                "language/$language/actorfsm/editor/sensordialog/titleedit"));
        this.stateMachine = state.getStateMachine();
        this.state = state;
        this.returnValue = 2;

        stateName.setText(state.getName());
        stateDescription.setText(state.getDescription());

        show();
    }

    //---------------------------------------------------------------------
    public SensorTypeInterface[] getSelectedSensors() {
        return sensors;
    }

    //---------------------------------------------------------------------
    protected void createGUI() {
        // the dialog
        Container c = getContentPane();

        // the buttons
        final JButton okButton = GuiFactory.getInstance()
                .createImageIconButton("icons/ok");
        // Both buttons are final so the anonymous key listener below can reach the OK button.
        final JButton cancelButton = GuiFactory.getInstance()
                .createImageIconButton("icons/cancel");

        // add the components
        c.setLayout(new BorderLayout());
        c.add(createNamePanel(), BorderLayout.CENTER);
        c.add(createButtonPanel(okButton, cancelButton), BorderLayout.SOUTH);

        // add escape and return listeners
        KeyAdapter ka = new KeyAdapter() {
            // Character 27 is escape and 10 is line feed. Escape hides the dialog with return
            // value 2, while Enter clicks the OK button so the same actions run as for a mouse
            // click.
            public void keyTyped(KeyEvent e) {
                // if pressed escape
                if (e.getKeyChar() == 27) {
                    returnValue = 2;
                    setVisible(false);
                } else if (e.getKeyChar() == 10) {
                    okButton.doClick();
                }
            }
        };

        // Key events go to whichever component has focus, so the listener is added to the dialog
        // and to both text fields.
        addKeyListener(ka);
        stateName.addKeyListener(ka);
        stateDescription.addKeyListener(ka);
    }
}
