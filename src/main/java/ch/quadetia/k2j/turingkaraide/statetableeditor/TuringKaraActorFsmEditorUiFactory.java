/*
 * Plugs the Turing variant into the state machine editor by returning a state editor UI factory
 * that builds Turing transition rows and headers, passing the state, state names and clipboard
 * through unchanged.
 */
package ch.quadetia.k2j.turingkaraide.statetableeditor;

import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditorUiFactory;
import ch.quadetia.k2j.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.quadetia.util.gui.rieditor.AbstractRowItemUiFactory;

import java.util.Vector;

public class TuringKaraActorFsmEditorUiFactory extends ActorFsmEditorUiFactory {

    public StateEditorUiFactory createStateEditorUiFactory(State state,
            Vector stateNames, AbstractRowItemUiFactory.Clipboard clipboard) {

        return new TuringKaraStateEditorUiFactory(state, stateNames, clipboard);
    }


}
