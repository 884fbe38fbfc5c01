/*
 * Overrides the state-editor factory hook so that each state's editor uses the Turing Kara
 * variant. The state, the next-state names and the shared clipboard are passed on unchanged.
 */
package ch.quadetia.kapps.turingkaraide.statetableeditor;

import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditorUiFactory;
import ch.quadetia.kapps.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.quadetia.util.gui.rieditor.AbstractRowItemUiFactory;

import java.util.Vector;

public class TuringKaraActorFsmEditorUiFactory extends ActorFsmEditorUiFactory {

    public StateEditorUiFactory createStateEditorUiFactory(State state, Vector nextStateNames, AbstractRowItemUiFactory.Clipboard clipboard) {
        return new TuringKaraStateEditorUiFactory(state, nextStateNames, clipboard);
    }

}
