package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.karaide.KaraActorCommandsToolbar;
import ch.quadetia.kapps.world.editor.WorldEditor;

/**
 * Command toolbar for several Karas: the commands go to the Kara last put into the world or
 * clicked in it.
 */
public class MultiKaraActorCommandsToolbar extends KaraActorCommandsToolbar {

	public MultiKaraActorCommandsToolbar(WorldEditor worldEditor) {
		super(worldEditor);
	}

	public void setActorToControl(String identity) {
		karaIdentity = identity;
	}

	/**
	 * The commands go to no Kara, if the removed Kara was the controlled one.
	 */
	public void resetActorToControl(String identity) {
		if (identity.equals(karaIdentity)) {
			karaIdentity = null;
		}
	}
}
