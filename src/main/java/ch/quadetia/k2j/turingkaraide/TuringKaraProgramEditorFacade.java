/*
 * Sets up the Turing Kara program editor. It registers a TuringKaraActorType with a
 * KaraSensorFactory as the KaraActorKonfig instance, then builds the FSM editor from that
 * instance. createActorFsmEditor reads the actor type and actors from KaraActorKonfig, so
 * createKaraActorKonfig must run first.
 */
package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.k2j.karaide.KaraActorKonfig;
import ch.quadetia.k2j.karaide.KaraProgramEditorFacade;
import ch.quadetia.k2j.karaide.KaraSensorFactory;
import ch.quadetia.k2j.turingkaraide.statetableeditor.TuringKaraActorFsmEditorUiFactory;
import ch.quadetia.util.Configuration;

import javax.swing.JFrame;

public class TuringKaraProgramEditorFacade extends
        KaraProgramEditorFacade {

    protected void createKaraActorKonfig() {
        KaraActorKonfig.createInstance(new TuringKaraActorType(),
                new KaraSensorFactory());
    }

    protected ActorFsmEditor createActorFsmEditor(JFrame frame) {
        // The editor is stored in the inherited fsmEditor field as well as returned, and it uses
        // the Turing state-table UI factory and the Turing state dialog.
        fsmEditor = new ActorFsmEditor(new TuringKaraActorFsmEditorUiFactory(),
                KaraActorKonfig.getInstance().getKaraActorType(),
                KaraActorKonfig.getInstance().getKaraActors(), isApplet,
                createStateDialog(frame));
        return fsmEditor;
    }

    protected StateDialog createStateDialog(JFrame frame) {
        // The dialog title comes from the language configuration key.
        return new TuringKaraStateDialog(frame, Configuration.getInstance()
                .getString("language/$language/actorfsm/editor/sensordialog/titlenew"),
                KaraActorKonfig.getInstance().getKaraActorType());
    }

}
