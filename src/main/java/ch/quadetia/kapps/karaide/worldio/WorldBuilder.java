/*
 * Reads a world from an XML stream: XmlWorld.unmarshal parses it, the stored version must equal
 * WorldOutputter.version apart from letter case, and a World of the stored size is then filled
 * from four lists. Karas come from the kara list, mushrooms from the obstacle points, leaves from
 * the painted-field points and trees from the wall points, which is the reverse of the mapping
 * WorldOutputter writes. Any exception along the way, the version mismatch included, is turned
 * into a plain Exception with a localized message.
 */
package ch.quadetia.kapps.karaide.worldio;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraException;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.karaide.worldobjects.MUSHROOM;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldInternalException;
import ch.quadetia.kapps.world.editor.io.WorldBuilderInterface;
import ch.quadetia.util.Configuration;

import com.sun.xml.sp.ParseException;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

public class WorldBuilder implements WorldBuilderInterface {

    private static WorldBuilder instance = null;
    
    protected WorldBuilder() {}
    
    /**
     * Creates the shared builder on the first call and returns that same object on every later
     * call.
     */
    public static WorldBuilderInterface getInstance() {
        if (instance == null) {
            instance = new WorldBuilder();
        }
        return instance;
    }

    public World buildWorld(InputStream in) throws Exception {
        try {
            XmlWorld karaworld = XmlWorld.unmarshal(in);
            String myVersion = karaworld.getVersion();
            // The expected version ends with the configured karamodel value, so a file saved under
            // a different karamodel setting is refused here.
            if(!myVersion.equalsIgnoreCase(WorldOutputter.version)) {
                String[] params = new String[2];
                params[0] = myVersion;
                params[1] = WorldOutputter.version;
                // params fills the message placeholders with the file's version first and the
                // expected version second; the catch below then wraps this exception like any
                // other.
                throw new KaraException("language/$language/iomessages/wrongversion", params);
            }
            World world = new World(karaworld.getSizex(), karaworld.getSizey());

            addKaras(world, karaworld.getXmlKaraList().getXmlKara());
            addMushrooms(world, karaworld.getXmlObstaclePoints().getXmlPoint());
            addLeafs(world, karaworld.getXmlPaintedfieldPoints().getXmlPoint());
            addTrees(world, karaworld.getXmlWallPoints().getXmlPoint());
            
            return world;
        } 
        catch (Exception e) {
            String oldMessage = e.getMessage();
            // A parse error ending in "0xac" is taken as a sign of an old world file
            if (e instanceof ParseException && oldMessage != null)
                if (oldMessage.endsWith("0xac"))
                    oldMessage = Configuration.getInstance().getString("language/$language/iomessages/oldversion"); 
            // A null message becomes empty, so the formatted text never shows the word null.
            if (oldMessage == null)
                oldMessage = "";
            String message = MessageFormat.format(Configuration.getInstance().getString("language/$language/iomessages/error"), new String[] { oldMessage });
            // Only the message text carries over, because the caught exception is not attached as
            // a cause.
            throw new Exception(message);
        }
    }

    protected void addMushrooms(World world, List objects) {
        for (int i = 0; i < objects.size(); i++) {
            XmlPoint point = (XmlPoint) objects.get(i);
            world.putObjectAt(MUSHROOM.getInstance(), point.getX(), point.getY());
        }
    }

    protected void addTrees(World world, List objects) {
        for (int i = 0; i < objects.size(); i++) {
            XmlPoint point = (XmlPoint) objects.get(i);
            world.putObjectAt(TREE.getInstance(), point.getX(), point.getY());
        }
    }

    protected void addLeafs(World world, List objects) {
        for (int i = 0; i < objects.size(); i++) {
            XmlPoint point = (XmlPoint) objects.get(i);
            // A point with a stored type gets a leaf of that type, and a point without one gets
            // the leaf from the plain getInstance().
            if (point.hasType())
                world.putObjectAt(LEAF.getInstance(point.getType()), point.getX(), point.getY());
            else
                world.putObjectAt(LEAF.getInstance(), point.getX(), point.getY());
        }
    }

    /**
     * Each entry is looked up by name among the registered karas, and an unknown name stops the
     * whole load; the clone returned for the match gets the stored direction and is the object
     * placed.
     */
    protected void addKaras(World world, List objects) {
        for (int i = 0; i < objects.size(); i++) {
            XmlKara xmlKara = (XmlKara) objects.get(i);
            if (Kara.getKara(xmlKara.getName()) == null)
                throw new WorldInternalException("language/$language/iomessages/invalidactorname");
            Kara kara = (Kara) Kara.getKara(xmlKara.getName()).clone();
            kara.setDirection(xmlKara.getDirection());
            world.putObjectAt(kara, xmlKara.getX(), xmlKara.getY());
        }
    }
}
