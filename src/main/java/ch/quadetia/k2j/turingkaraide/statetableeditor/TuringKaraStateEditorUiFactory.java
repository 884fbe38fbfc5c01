/*
 * Builds the Turing-specific parts of the state table editor: one transition row UI for each
 * transition row, and a header row aligned with those rows.
 */
package ch.quadetia.k2j.turingkaraide.statetableeditor;

import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.quadetia.k2j.actorfsm.editor.statetableeditor.TransitionRow;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.rieditor.AbstractRowItemUiFactory;
import ch.quadetia.util.gui.rieditor.DefaultRowUi;
import ch.quadetia.util.gui.rieditor.RowInterface;
import ch.quadetia.util.gui.rieditor.RowUiInterface;

import java.util.Vector;

import javax.swing.JComponent;

public class TuringKaraStateEditorUiFactory extends StateEditorUiFactory {

    public TuringKaraStateEditorUiFactory(State state, Vector nextStateNames,
            AbstractRowItemUiFactory.Clipboard clipboard) {
        super(state, nextStateNames, clipboard);
    }

    public RowUiInterface createRowUi(RowInterface row) {
        // Only transition rows are expected, and anything else fails the debug check before the
        // cast.
        Debug.check(row instanceof TransitionRow,
                "StateEditorUiFactory.createRowUi: !row instanceof TransitionRow");

        // Each row UI gets the list of next-state names and has its components built before it is
        // returned.
        DefaultRowUi rowUi = new TuringKaraTransitionRowUi((TransitionRow) row,
                nextStateNames);
        rowUi.createUi(false);
        return rowUi;
    }

    public JComponent createHeader() {
        return new TuringKaraTransitionHeaderRow(state, this);
    }


}
