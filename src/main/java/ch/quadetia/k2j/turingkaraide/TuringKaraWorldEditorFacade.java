/*
 * Supplies the Turing variant of the Kara world editor: its command toolbar, a world editor built
 * on the Turing world reader and writer, and the world objects and Kara prototypes listed in
 * comma-separated configuration entries. Each configured id yields one object, which is registered
 * together with its image icon.
 */
package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.karaide.Kara;
import ch.quadetia.k2j.karaide.KaraActorCommandsToolbar;
import ch.quadetia.k2j.karaide.KaraWorldEditorFacade;
import ch.quadetia.k2j.karaworld.editor.WorldEditor;
import ch.quadetia.k2j.turingkaraide.worldio.TuringKaraWorldBuilder;
import ch.quadetia.k2j.turingkaraide.worldio.TuringKaraWorldOutputter;
import ch.quadetia.util.Configuration;

import java.awt.Image;
import java.util.List;

import javax.swing.ImageIcon;

public class TuringKaraWorldEditorFacade extends KaraWorldEditorFacade {

    protected KaraActorCommandsToolbar createkaraCommandToolbar(
            WorldEditor worldEditor) {
        return new TuringKaraCommandsToolbar(worldEditor);
    }

    protected void createWorldObjects() {
        String worldObjectClasses = Configuration
                .getInstance()
                .getString("karamodel/$karamodel/worldobjects");
        List worldObjects = Configuration.split(worldObjectClasses, ",");
        for (int i = 0; i < worldObjects.size(); i++) {
            String objectId = (String) worldObjects.get(i);
            // getInstance caches one object per letter, so a repeated id returns the same
            // instance.
            TuringObject to = TuringObject.getInstance(objectId);
            Konfig.addWorldObject(to);
            // The icon is looked up under the Turing object icon prefix followed by the id.
            Konfig.addWorldImage(to, Configuration.getInstance()
                    .getImageIcon(TuringKaraKonstants.TURING_OBJECT_ICON + objectId));
        }

    }

    protected WorldEditor createWorldEditor() {
        return new WorldEditor(TuringKaraWorldBuilder.getInstance(),
                TuringKaraWorldOutputter.getInstance());
    }

    protected void createKaraPrototypes() {
        // Create Kara objects
        int karaCount = 1;
        String karaIdList = Configuration
                .getInstance()
                .getString("karamodel/$karamodel/karaidentities");
        List kara = Configuration.split(karaIdList, ",");
        // For each configured identity, one TuringKara prototype is registered as a prototype and
        // also added as a world object.
        for (int i = 0; i < kara.size(); i++) {
            String objectId = (String) kara.get(i);
            Kara k = new TuringKara(objectId, karaCount);
            Kara.addKaraPrototype(k);
            Konfig.addWorldObject(k);

            Image[] images = k.getKaraImages();

            // The first image the prototype returns becomes its world image.
            Konfig.addWorldImage(k, new ImageIcon(images[0]));
        }

    }
}
