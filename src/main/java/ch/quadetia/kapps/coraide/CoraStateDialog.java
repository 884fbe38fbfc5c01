/*
 * Specializes the multi-Kara state dialog for Cora by keeping the given program facade and using a
 * CoraSensorToolboxDialog as its sensor toolbox.
 */
package ch.quadetia.kapps.coraide;

import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.multikaraide.MultiKaraProgramEditorFacade;
import ch.quadetia.kapps.multikaraide.MultiKaraStateDialog;

import java.awt.Frame;

public class CoraStateDialog extends MultiKaraStateDialog {

	// CONSTRUCTORS
	public CoraStateDialog(Frame theFrame, String title, ActorTypeInterface actor, MultiKaraProgramEditorFacade programfacade) {
		super(theFrame, title, actor);
		this.programFacade = programfacade;
		this.toolbox = new CoraSensorToolboxDialog(this);
	}

}
