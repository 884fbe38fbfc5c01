/*
 * Sets up the program editor for MultiKara by first registering the MultiKara actor type and
 * sensor factory as the shared actor configuration. The state machine editor and its state dialog
 * are then built from KaraActorKonfig.getInstance(), which createKaraActorKonfig creates.
 */
package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditorUiFactory;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.karaide.KaraProgramEditorFacade;
import ch.quadetia.util.Configuration;

import javax.swing.JFrame;

/**
 * Program editor of MultiKara: a state machine per Kara, with barrier and critical section
 * states and the world and time sensors of the sensor toolbox.
 */
public class MultiKaraProgramEditorFacade extends KaraProgramEditorFacade {

	protected void createKaraActorKonfig() {
		KaraActorKonfig.createInstance(MultiKaraActorType.getInstance(), MultiKaraSensorFactory.getInstance());
	}

	protected ActorFsmEditor createActorFsmEditor(JFrame parentFrame) {
		// The editor receives the dialog from createStateDialog, so new states are edited in
		// MultiKara's own dialog.
		fsmEditor = new ActorFsmEditor(new ActorFsmEditorUiFactory(), KaraActorKonfig.getInstance().getKaraActorType(),
				KaraActorKonfig.getInstance().getKaraActors(), isApplet, createStateDialog(parentFrame), true);
		return fsmEditor;
	}

	protected StateDialog createStateDialog(JFrame parentFrame) {
		// The title is read from the configuration in the current language.
		return new MultiKaraStateDialog(parentFrame,
				Configuration.getInstance().getString("language/$language/actorfsm/editor/sensordialog/titlenew"),
				KaraActorKonfig.getInstance().getKaraActorType(), this);
	}
}
