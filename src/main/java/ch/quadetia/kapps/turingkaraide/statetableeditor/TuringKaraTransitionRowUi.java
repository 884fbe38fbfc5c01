/*
 * Turing Kara row for one transition; its header components are a delete button and an editable
 * sensor panel. The panel writes sensor changes straight to the transition, and updateSensorValues
 * does nothing.
 */
package ch.quadetia.kapps.turingkaraide.statetableeditor;

import ch.quadetia.kapps.actorfsm.editor.statetableeditor.TransitionRow;
import ch.quadetia.kapps.actorfsm.editor.statetableeditor.TransitionRowUi;

import java.awt.Component;
import java.util.Vector;

public class TuringKaraTransitionRowUi extends TransitionRowUi {

    public TuringKaraTransitionRowUi(TransitionRow row, Vector nextStateNames) {
        super(row, nextStateNames);
    }

    public void updateSensorValues() {
    }

    protected Component[] createHeaderComponents() {
        // Stores the row's transition in the inherited field before the sensor panel is built from
        // it.
        transition = ((TransitionRow) getRow()).getTransition();

        transition.getFrom().getSensors();
        Component[] components = new Component[2];
        components[0] = createDeleteButton();
        components[1] = new TuringKaraSensorPanel(transition);

        return components;
    }

}
