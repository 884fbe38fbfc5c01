/*
 * Overrides the toolbar factory so the world editor shows the Lego toolbar instead of the plain
 * Kara one.
 */
package ch.quadetia.kapps.legokaraide;

import ch.quadetia.kapps.karaide.KaraActorCommandsToolbar;
import ch.quadetia.kapps.karaide.KaraWorldEditorFacade;
import ch.quadetia.kapps.world.editor.WorldEditor;

public class LegoKaraWorldEditorFacade extends KaraWorldEditorFacade  {
  
	protected KaraActorCommandsToolbar createkaraCommandToolbar(WorldEditor worldEditor) {
		return new LegoKaraActorCommandsToolbar(worldEditor);
	}
}
