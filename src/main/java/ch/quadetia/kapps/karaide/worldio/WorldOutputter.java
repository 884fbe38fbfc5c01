/*
 * Saves a World as XML: the size and version string go into a new XmlWorld, then each object on
 * each field stack is sorted by its type code into the wall, obstacle, painted-field or kara list.
 * The lists are attached along with an empty street list, and the tree is validated and then
 * marshalled to the stream. WorldBuilder reads the same lists back as trees, mushrooms, leaves and
 * karas.
 */
package ch.quadetia.kapps.karaide.worldio;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldField;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.kapps.world.editor.io.WorldOutputterInterface;
import ch.quadetia.util.Configuration;

import java.io.OutputStream;
import java.util.List;

public class WorldOutputter implements WorldOutputterInterface {

    private static WorldOutputter instance = null;
    /**
     * Computed once when the class loads, so a later change of the karamodel setting changes
     * neither the version written nor the one WorldBuilder expects.
     */
    public static String version = ("KaraX 1.0 " + Configuration.getInstance().getCurrentValue("karamodel"));
    
    
    protected WorldOutputter() {}
    
    /**
     * Lazily creates one shared outputter and returns it on every later call.
     */
    public static WorldOutputterInterface getInstance() {
        if (instance == null) {
            instance = new WorldOutputter();
        }
        return instance;
    }

    public void outputWorld(World world, OutputStream out) throws Exception {
        XmlWorld xmlworld = new XmlWorld();
        xmlworld.setSizex(world.getSizeX());
        xmlworld.setSizey(world.getSizeY());
        xmlworld.setVersion(version);
        
        XmlPaintedfieldPoints paintedFields = new XmlPaintedfieldPoints();
        XmlWallPoints trees = new XmlWallPoints();
        XmlObstaclePoints obstacles = new XmlObstaclePoints();
        XmlKaraList karas = new XmlKaraList();
        XmlStreetList xmlStreets = new XmlStreetList();
        
        List objectFieldsVector = world.getObjectFieldsVector();
        for (int i = 0; i < objectFieldsVector.size(); i++) {
            WorldField worldField = (WorldField) objectFieldsVector.get(i);
            WorldObjectInterface[] worldObjects = worldField.getStack();
            for (int j = 0; j < worldObjects.length; j++) {
                WorldObjectInterface currentObject = worldObjects[j];
                // A field stack can hold null slots, and these are skipped.
                if (currentObject == null)
                    continue;
                // An object whose type is not 1, 4, 2 or 8 matches no branch and is left out of
                // the file.
                int type = currentObject.getType();
                if (type == 1) {
                    XmlPoint point = new XmlPoint();
                    point.setX(worldField.getX());
                    point.setY(worldField.getY());
                    trees.getXmlPoint().add(point);
                }
                else if (type == 4) {
                    XmlPoint point = new XmlPoint();
                    point.setX(worldField.getX());
                    point.setY(worldField.getY());
                    obstacles.getXmlPoint().add(point);
                }
                else if (type == 2) {
                    XmlPoint point = new XmlPoint();
                    point.setX(worldField.getX());
                    point.setY(worldField.getY());
                    // The leaf type is saved so that WorldBuilder can recreate the same kind of
                    // leaf; an object of type 2 must be a LEAF, or this cast fails.
                    point.setType(((LEAF) currentObject).getLeafType());
                    paintedFields.getXmlPoint().add(point);
                }
                else if (type == 8) {
                    XmlKara point = new XmlKara();
                    point.setX(worldField.getX());
                    point.setY(worldField.getY());
                    // The identity is written as the name that WorldBuilder later passes to
                    // Kara.getKara.
                    point.setName(((Kara) currentObject).getIdentity());
                    point.setDirection(((Kara) currentObject).getDirection());
                    karas.getXmlKara().add(point);
                }
            }
        }


        xmlworld.setXmlPaintedfieldPoints(paintedFields);
        xmlworld.setXmlObstaclePoints(obstacles);
        xmlworld.setXmlKaraList(karas);
        xmlworld.setXmlWallPoints(trees);
        xmlworld.setXmlStreetList(xmlStreets);
        // Validation runs before anything is marshalled to out, because XmlKara.marshal cannot
        // write an unset attribute.
        xmlworld.validate();
        xmlworld.marshal(out);
    }

}
