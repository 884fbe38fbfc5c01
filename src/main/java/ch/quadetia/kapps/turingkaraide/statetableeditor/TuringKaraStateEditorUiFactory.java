/*
 * Builds the Turing Kara row and header components of one state's transition table. Each row UI
 * gets the next-state names held by the base factory.
 */
package ch.quadetia.kapps.turingkaraide.statetableeditor;

import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.quadetia.kapps.actorfsm.editor.statetableeditor.TransitionRow;
import ch.quadetia.kapps.actorfsm.editor.statetableeditor.TransitionRowUi;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.rieditor.AbstractRowItemUiFactory;
import ch.quadetia.util.gui.rieditor.RowInterface;
import ch.quadetia.util.gui.rieditor.RowUiInterface;

import java.util.Vector;

import javax.swing.JComponent;

public class TuringKaraStateEditorUiFactory extends StateEditorUiFactory {
    
    public TuringKaraStateEditorUiFactory(State state, Vector nextStateNames, AbstractRowItemUiFactory.Clipboard clipboard) {
        super(state, nextStateNames, clipboard);
    }

    public RowUiInterface createRowUi(RowInterface row) {
        // Rows must be TransitionRows, because the cast just below depends on it.
        Debug.check(row instanceof TransitionRow,
                        "StateEditorUiFactory.createRowUi: !row instanceof TransitionRow");
        TransitionRowUi rowUi = new TuringKaraTransitionRowUi((TransitionRow) row, nextStateNames);
        // The row UI is built before it is returned, so callers receive a ready component.
        rowUi.createUi(false);
        return rowUi;
    }

    public JComponent createHeader() {
        return new TuringKaraTransitionHeaderRow(state, this);
    }

}
