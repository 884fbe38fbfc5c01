/*
 * Lays out the header above a state's transition rows, from left to right: a blank slot as wide as
 * the delete buttons, the state's sensor icons, the command label and, pushed right by glue, the
 * next-state label.
 */
package ch.quadetia.k2j.turingkaraide.statetableeditor;

import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.quadetia.util.Debug;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class TuringKaraTransitionHeaderRow extends JPanel {

    //----------------------------------------------------------------------
    private static final Dimension DELETE_BUTTON_DIMENSION = new Dimension(14, 0);
    /**
     * This is an instance field rather than a static one because a Swing component can have only
     * one parent.
     */
    private final Component DELETE_BUTTON_COMPONENT =
            Box.createRigidArea(DELETE_BUTTON_DIMENSION);

    //----------------------------------------------------------------------
    public TuringKaraTransitionHeaderRow(final State s, StateEditorUiFactory f) {
        Debug.check(s != null, "TransitionHeaderRow.constructor: state == null");
        Debug.check(f != null, "TransitionHeaderRow.constructor: factory == null");

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);

        setBorder(f.getRowEmptyBorder());
        // HACK: put in empty delete button column, so everything is aligned
        add(DELETE_BUTTON_COMPONENT);
        add(new TuringKaraSensorPanel(s));
        add(f.createCommandColumnLabel());
        // The glue takes up the spare width, which keeps the next-state label at the right edge.
        add(Box.createHorizontalGlue());
        add(f.createNextStateColumnLabel());
    }
}
