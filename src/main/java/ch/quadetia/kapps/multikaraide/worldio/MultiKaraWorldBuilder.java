/*
 * Reads an XML world description from a stream, checks its version string against the one
 * MultiKaraWorldOutputter writes, and builds a World of that size. The World holds karas,
 * mushrooms, leaves, trees, streets, meeting room fields and monitor fields. The basic objects are
 * placed by the add methods of the WorldBuilder superclass, and streets go through addStreets. The
 * starting order stored in the file goes to the scheduler given by setScheduler, so that call must
 * come before buildWorld if the order should be kept. Any failure during loading is rethrown as a
 * plain Exception carrying a localized message.
 */
package ch.quadetia.kapps.multikaraide.worldio;

import ch.quadetia.kapps.karaide.worldio.WorldBuilder;
import ch.quadetia.kapps.karaide.worldio.XmlMeetingroom;
import ch.quadetia.kapps.karaide.worldio.XmlMeetingroomList;
import ch.quadetia.kapps.karaide.worldio.XmlMonitor;
import ch.quadetia.kapps.karaide.worldio.XmlMonitorList;
import ch.quadetia.kapps.karaide.worldio.XmlStreet;
import ch.quadetia.kapps.karaide.worldio.XmlWorld;
import ch.quadetia.kapps.multikaraide.MultiKaraScheduler;
import ch.quadetia.kapps.multikaraide.worldobjects.MEETINGROOMFIELD;
import ch.quadetia.kapps.multikaraide.worldobjects.MONITORFIELD;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldInternalException;
import ch.quadetia.kapps.world.editor.io.WorldBuilderInterface;
import ch.quadetia.util.Configuration;

import com.sun.xml.sp.ParseException;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

/**
 * Build multi kara worlds.
 * This class extends WorldBuilder and adds streets, meeting rooms, monitors
 * and the starting order.
 * @see ch.quadetia.kapps.karaide.worldio.WorldBuilder
 */
public class MultiKaraWorldBuilder extends WorldBuilder 
                                   implements WorldBuilderInterface{
    /**
     * Created on the first getInstance call and shared by every later caller, so a scheduler set
     * on it applies to all of them.
     */
    private static MultiKaraWorldBuilder instance;
    /**
     * Stays null until setScheduler is called; while it is null, setStartingOrder drops the order
     * read from the file.
     */
    private MultiKaraScheduler scheduler;    
    
    protected MultiKaraWorldBuilder() {
        super();      
    }
    /**
     * returns instance of builder
     * @return WorldBuilderInterface
     */    
    public static WorldBuilderInterface getInstance() {
        // Lazy creation: the first call builds the builder, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new MultiKaraWorldBuilder();
        }
        return instance;
    }
    /** 
     * this way, worldBuilder knows scheduler
     * @param scheduler
     */
    public void setScheduler(MultiKaraScheduler scheduler) {
    	this.scheduler = scheduler;
    }    
    public World buildWorld(InputStream in) throws Exception{
        try{
            // make sure, only correct version can be loaded
            XmlWorld karaworld = XmlWorld.unmarshal(in);
            String myVersion = karaworld.getVersion();
            // The comparison ignores case. On a mismatch the exception is caught by the catch
            // block below, and its message is wrapped into the generic error text.
            if (!myVersion.equalsIgnoreCase(MultiKaraWorldOutputter.version)){
                throw new WorldInternalException(
                    "language/$language/iomessages/wrongversion",
                    new String[]{myVersion, MultiKaraWorldOutputter.version}
                );
            }     
            
            // Objects are placed in a fixed order: karas, mushrooms, leaves, trees, streets, then
            // meeting room and monitor fields.
            World world = new World(karaworld.getSizex(), karaworld.getSizey());
            addKaras(world, karaworld.getXmlKaraList().getXmlKara());
            addMushrooms(world, karaworld.getXmlObstaclePoints().getXmlPoint());
            addLeafs(world, karaworld.getXmlPaintedfieldPoints().getXmlPoint());
            addTrees(world, karaworld.getXmlWallPoints().getXmlPoint());
            addStreets (world, karaworld.getXmlStreetList().getXmlStreet());
            // The file may hold several meeting room groups, each with its own list of fields. The
            // outputter writes one group, but every group found in the file is read here.
            for (int i = 0; i < karaworld.getXmlMeetingroomList().size(); i++) {
                List fields = ((XmlMeetingroomList) karaworld.getXmlMeetingroomList().get(i)).getXmlMeetingroom();
                for (int j = 0; j < fields.size(); j++) {
                    XmlMeetingroom field = (XmlMeetingroom) fields.get(j);
                    // Each field gets the object that cloneWorldObject returns from the shared
                    // MEETINGROOMFIELD instance, placed at that field's coordinates.
                    world.putObjectAt(MEETINGROOMFIELD.getInstance().cloneWorldObject(), field.getX(), field.getY());
                }
            }
            for (int i = 0; i < karaworld.getXmlMonitorList().size(); i++) {
                List fields = ((XmlMonitorList) karaworld.getXmlMonitorList().get(i)).getXmlMonitor();
                for (int j = 0; j < fields.size(); j++) {
                    XmlMonitor field = (XmlMonitor) fields.get(j);
                    // Monitor fields are read the same way as meeting rooms, group by group, using
                    // the shared MONITORFIELD instance.
                    world.putObjectAt(MONITORFIELD.getInstance().cloneWorldObject(), field.getX(), field.getY());
                }
            }
            // Runs only after all objects are placed, so the world is complete when the order is
            // passed on.
            setStartingOrder(world,
                karaworld.getXmlKaraList().getStartingOrder());                      
            return world;            
        } catch (Exception e){
            // The original message is kept so it can be embedded in the localized error text.
            String oldMessage = e.getMessage();
            // A parse error ending in '0xac' indicates a file in the old format.
            if (e instanceof ParseException &&
                    oldMessage != null && 
                    oldMessage.endsWith("0xac")) {
                
                // A file in the old format gets a localized explanation in place of the raw parser
                // message.
                oldMessage 
                    = Configuration.getInstance()
                    .getString("language/$language/iomessages/oldversion");
            }
            // A null message becomes an empty string, so the formatted text never shows "null" as
            // its argument.
            if (oldMessage == null) oldMessage = "";                    
            // The kept message is inserted as argument 0 into the configured error pattern.
            String message = MessageFormat.format(
                Configuration.getInstance()
                    .getString("language/$language/iomessages/error"),
                new String[] { oldMessage });
            // Only the message survives. Callers see neither the original exception type nor its
            // cause.
            throw new Exception(message);
        }
    }

    /**
     * Passes the starting order to the scheduler, if both are set.
     * @param world belongs to startingorder
     * @param order string
     */
    protected void setStartingOrder(World world, String order){
        // The order is null when the file has no starting order, and the scheduler is null until
        // setScheduler is called. In either case nothing happens.
        if (order != null && scheduler != null){
            scheduler.setClientProperty(
                MultiKaraScheduler.STARTING_ORDER_CLIENT_PROPERTY, order);
            } else {return;}
    
    }    
    /**
      * Parse streets
      * @param world belongs to streets
      * @param objects xml-object which includes streets
      */
    protected void addStreets(World world, List objects){
        // The street type read from the file is the index into the 16-entry instance table of
        // STREET, so it must lie between 0 and 15. Each type maps to one shared STREET object.
        for (int i = 0; i < objects.size(); i++){
            XmlStreet xmlStreet = (XmlStreet)objects.get(i);
            world.putObjectAt(STREET.getInstance(
                (xmlStreet.getType())),
                xmlStreet.getX(), xmlStreet.getY());
        }
    } 
}
