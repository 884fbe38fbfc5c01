/*
 * Sets up the Turing Kara world editor. It installs the Turing command toolbar and a world editor
 * using the Turing world builder and outputter. It registers one symbol object per configured
 * name, each with its icon and tooltip key, and one TuringKara prototype per configured identity,
 * each with its first image as the icon.
 */
package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.kapps.Konfig;
import ch.quadetia.kapps.karaide.KaraActorCommandsToolbar;
import ch.quadetia.kapps.karaide.KaraWorldEditorFacade;
import ch.quadetia.kapps.turingkaraide.worldio.TuringKaraWorldBuilder;
import ch.quadetia.kapps.turingkaraide.worldio.TuringKaraWorldOutputter;
import ch.quadetia.kapps.world.editor.WorldEditor;
import ch.quadetia.util.Configuration;

import java.awt.Image;
import java.util.List;

import javax.swing.ImageIcon;

public class TuringKaraWorldEditorFacade extends KaraWorldEditorFacade {
	
	protected KaraActorCommandsToolbar createkaraCommandToolbar(WorldEditor worldEditor) {
		return new TuringKaraCommandsToolbar(worldEditor);
	}

	protected void createWorldObjects() {
		String objectList = Configuration.getInstance().getString("karamodel/$karamodel/worldobjects");
		List objectTypes = Configuration.split(objectList,",");
		// The valid symbol list is set before any symbol instance is fetched in the loop below.
		TuringObject.setValidSymbols(objectTypes);
		
		for (int i = 0; i < objectTypes.size(); i++) {
			String name = (String) objectTypes.get(i);
			TuringObject turingObject = TuringObject.getInstance(name);
			Konfig.addWorldObject(turingObject);
			// Example: for a symbol named one, the icon key is the turingworld scheme prefix
			// followed by one.
			Konfig.addWorldImage(turingObject, Configuration.getInstance().getImageIcon(TuringKaraKonstants.TURING_OBJECT_ICON + name));
			turingObject.setClientProperty("WorldEditorToolbarTooltip", TuringKaraKonstants.TURING_OBJECT_DESC + name);
		}
	}

	protected WorldEditor createWorldEditor() {
		return new WorldEditor(TuringKaraWorldBuilder.getInstance(), TuringKaraWorldOutputter.getInstance());
	}
	
	protected void createKaraPrototypes() {
		int karaIDCounter = 1;
		
		String identitiesList = Configuration.getInstance().getString("karamodel/$karamodel/karaidentities");
		List identities = Configuration.split(identitiesList,",");
		for (int i = 0; i < identities.size(); i++) {
			String identity = (String) identities.get(i);
			

			TuringKara kara = new TuringKara(identity, karaIDCounter);
			// Each identity's kara is registered both as a prototype and as a world object.
			TuringKara.addKaraPrototype(kara);
			Konfig.addWorldObject(kara);

			Image[] images = kara.getKaraImages();
			// The first Kara image is used as the editor's icon for this prototype.
			ImageIcon image = new ImageIcon(images[0]);
			Konfig.addWorldImage(kara, image);
			kara.setClientProperty("WorldEditorToolbarTooltip", TuringKaraKonstants.TURING_KARA_OBJ_DESC);
		}
	}	
}
