/*
 * Builds a transition row whose header components are a delete button followed by a clickable
 * sensor panel for the transition, in the same order as the header row's spacer and sensor icons.
 */
package ch.quadetia.k2j.turingkaraide.statetableeditor;

import ch.quadetia.k2j.actorfsm.editor.statetableeditor.TransitionRow;
import ch.quadetia.k2j.actorfsm.editor.statetableeditor.TransitionRowUi;

import java.awt.Component;
import java.util.Vector;

public class TuringKaraTransitionRowUi extends TransitionRowUi {
    public TuringKaraTransitionRowUi(TransitionRow r, Vector nextStateNames) {
        super(r, nextStateNames);
    }

    /**
     * Nothing needs refreshing here, because the sensor panel writes each toggle into the
     * transition directly.
     */
    public void updateSensorValues() {
    }

    protected Component[] createHeaderComponents() {
        transition = ((TransitionRow) getRow()).getTransition();
        transition.getFrom().getSensors();
        Component[] comp = new Component[2];
        comp[0] = createDeleteButton();
        comp[1] = new TuringKaraSensorPanel(transition);
        return comp;
    }

}
