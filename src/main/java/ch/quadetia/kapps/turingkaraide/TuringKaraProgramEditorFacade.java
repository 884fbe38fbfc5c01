/*
 * Sets up the program editor for Turing Kara. It registers a TuringKaraActorType in
 * KaraActorKonfig, then builds an ActorFsmEditor from the Turing UI factory, the configured actor
 * type and actors, and a Turing state dialog.
 */
package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.karaide.KaraProgramEditorFacade;
import ch.quadetia.kapps.karaide.KaraSensorFactory;
import ch.quadetia.kapps.turingkaraide.statetableeditor.TuringKaraActorFsmEditorUiFactory;
import ch.quadetia.util.Configuration;

import javax.swing.JFrame;

public class TuringKaraProgramEditorFacade extends KaraProgramEditorFacade {	

	/**
	 * Must run before createActorFsmEditor, which reads the actor type and actors from this
	 * KaraActorKonfig instance.
	 */
	protected void createKaraActorKonfig() {
		KaraActorKonfig.createInstance(new TuringKaraActorType(), new KaraSensorFactory());
	}
	
	protected ActorFsmEditor createActorFsmEditor(JFrame parentFrame) {
		fsmEditor = new ActorFsmEditor(
						new TuringKaraActorFsmEditorUiFactory(),
						KaraActorKonfig.getInstance().getKaraActorType(),
						KaraActorKonfig.getInstance().getKaraActors(),
						createStateDialog(parentFrame));
		return fsmEditor;
	}	

	protected StateDialog createStateDialog(JFrame parentFrame) {
		return new TuringKaraStateDialog(parentFrame,
					Configuration.getInstance().getString("language/$language/actorfsm/editor/sensordialog/titlenew"),
					KaraActorKonfig.getInstance().getKaraActorType());
	}
}
