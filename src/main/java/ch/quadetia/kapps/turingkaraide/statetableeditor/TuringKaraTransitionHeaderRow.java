/*
 * Builds the header row of a state's transition table as one horizontal strip: a fixed gap, a
 * sensor panel for the given state, a command column label, stretchable glue and a next-state
 * column label, with border and labels supplied by the factory.
 */
package ch.quadetia.kapps.turingkaraide.statetableeditor;

import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.quadetia.util.Debug;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** Header-Zeile bei Zustandseditoren. Enthält Titel für die
  * einzelnen Spalten */
public class TuringKaraTransitionHeaderRow extends JPanel {
    
    /**
     * A rigid area 14 pixels wide and 0 high keeps a fixed gap at the row's left edge.
     */
    private static final Dimension DELETE_BUTTON_DIMENSION =
        new Dimension(14, 0);
    private final Component DELETE_BUTTON_COMPONENT = 
        Box.createRigidArea(DELETE_BUTTON_DIMENSION);
    
    public TuringKaraTransitionHeaderRow(
            State state,
            StateEditorUiFactory factory)
    {
        super();
        
        // Both arguments are needed: state feeds the sensor panel and factory supplies the border
        // and labels.
        Debug.check(
            state != null,
            "TransitionHeaderRow.constructor: state == null");
        
        Debug.check(
            factory != null, 
            "TransitionHeaderRow.constructor: factory == null");

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setAlignmentX(LEFT_ALIGNMENT);
        setBorder(factory.getRowEmptyBorder());
        
        add(DELETE_BUTTON_COMPONENT);
        add(new TuringKaraSensorPanel(state));
        add(factory.createCommandColumnLabel());
        // The glue takes up spare width, so the next-state label sits at the right edge while
        // earlier items stay left.
        add(Box.createHorizontalGlue());
        add(factory.createNextStateColumnLabel());
    }
}
