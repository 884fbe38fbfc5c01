/*
 * Adapts the multi-Kara program editor facade for Cora. It sets up the actor configuration with
 * the multi-Kara actor type and sensor factory, then builds the state-machine editor with a
 * CoraStateDialog for editing states.
 */
package ch.quadetia.kapps.coraide;

import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditorUiFactory;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.multikaraide.MultiKaraActorType;
import ch.quadetia.kapps.multikaraide.MultiKaraProgramEditorFacade;
import ch.quadetia.kapps.multikaraide.MultiKaraSensorFactory;
import ch.quadetia.util.Configuration;

import javax.swing.JFrame;

public class CoraProgramEditorFacade extends MultiKaraProgramEditorFacade {

	/**
	 * Reads the KaraActorKonfig singleton, so createKaraActorKonfig has to have run first. The new
	 * editor is also kept in fsmEditor.
	 */
	protected ActorFsmEditor createActorFsmEditor(JFrame parent) {
		return fsmEditor = new ActorFsmEditor(new ActorFsmEditorUiFactory(), KaraActorKonfig.getInstance().getKaraActorType(),
											  KaraActorKonfig.getInstance().getKaraActors(), isApplet, createStateDialog(parent), true);
	}

	protected void createKaraActorKonfig() {
		KaraActorKonfig.createInstance(MultiKaraActorType.getInstance(), MultiKaraSensorFactory.getInstance());
	}

	/**
	 * Passes this facade to the dialog, which stores it as its programFacade.
	 */
	protected StateDialog createStateDialog(JFrame theFrame) {
		return new CoraStateDialog(theFrame, Configuration.getInstance().getString("language/$language/actorfsm/editor/sensordialog/titlenew"),
			KaraActorKonfig.getInstance().getKaraActorType(), this);
	}
}
