/*
 * Loads a saved world from XML into a new World and passes the file's kara ordering settings to an
 * optional scheduler. buildWorld unmarshals the stream, rejects files whose version string differs
 * from CoraWorldOutputter.version, places each kind of object, and then applies starting order,
 * priorities and parking order in that sequence. Every failure is rethrown as a plain Exception
 * carrying a localized message. The reading here mirrors what CoraWorldOutputter writes, so a
 * change to one side needs the matching change on the other.
 */
package ch.quadetia.kapps.coraide.worldio;

import ch.quadetia.kapps.coraide.CoraScheduler;
import ch.quadetia.kapps.coraide.worldobjects.MEETINGROOMFIELD;
import ch.quadetia.kapps.coraide.worldobjects.MONITORFIELD;
import ch.quadetia.kapps.karaide.worldio.WorldBuilder;
import ch.quadetia.kapps.karaide.worldio.XmlMeetingroom;
import ch.quadetia.kapps.karaide.worldio.XmlMeetingroomList;
import ch.quadetia.kapps.karaide.worldio.XmlMonitor;
import ch.quadetia.kapps.karaide.worldio.XmlMonitorList;
import ch.quadetia.kapps.karaide.worldio.XmlStreet;
import ch.quadetia.kapps.karaide.worldio.XmlWorld;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldInternalException;
import ch.quadetia.kapps.world.editor.io.WorldBuilderInterface;
import ch.quadetia.util.Configuration;

import com.sun.xml.sp.ParseException;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

public class CoraWorldBuilder extends WorldBuilder implements WorldBuilderInterface {

    /**
     * Created lazily by getInstance and then shared, so a scheduler set through setScheduler is
     * seen by every later caller.
     */
    private static CoraWorldBuilder instance;

    /**
     * Receives the ordering, priority and parking settings; while it is null those settings are
     * skipped and only the world layout is loaded.
     */
    private CoraScheduler scheduler;

    protected CoraWorldBuilder() {
    }

    public static WorldBuilderInterface getInstance() {
        if (instance == null) {
            instance = new CoraWorldBuilder();
        }
        return instance;
    }

    public void setScheduler(CoraScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public World buildWorld(InputStream in) throws Exception {
        try {
            XmlWorld karaworld = XmlWorld.unmarshal(in);
            String myVersion = karaworld.getVersion();
            // The comparison ignores case but is otherwise exact, and the expected string includes
            // the configured "karamodel" value, so a file saved under a different model is
            // rejected. The message parameters are the file's version, then the expected one.
            if (!myVersion.equalsIgnoreCase(CoraWorldOutputter.version)){
                String params[] = new String[2];
                params[0] = myVersion;
                params[1] = CoraWorldOutputter.version;
                throw new WorldInternalException("language/$language/iomessages/wrongversion",params);
            }

            World world = new World(karaworld.getSizex(), karaworld.getSizey());
            addKaras(world, karaworld.getXmlKaraList().getXmlKara());
            addMushrooms(world, karaworld.getXmlObstaclePoints().getXmlPoint());
            addLeafs(world, karaworld.getXmlPaintedfieldPoints().getXmlPoint());
            addTrees(world, karaworld.getXmlWallPoints().getXmlPoint());
            addStreets(world, karaworld.getXmlStreetList().getXmlStreet());
            // Only the first meeting-room list and the first monitor list are read, matching the
            // outputter, which appends exactly one of each.
            addMeetingrooms(world, ((XmlMeetingroomList) karaworld.getXmlMeetingroomList().get(0)).getXmlMeetingroom());
            addMonitors(world, ((XmlMonitorList) karaworld.getXmlMonitorList().get(0)).getXmlMonitor());

            // These run only after every object is placed, and they configure the scheduler rather
            // than the World.
            setStartingOrder(world, karaworld.getXmlKaraList().getStartingOrder());
            setPriorities(world, karaworld.getXmlKaraList().getPriorities());
            setParkingOrder(world, karaworld.getXmlKaraList().getParkingOrder());
            return world;
        }
        catch (Exception e) {
            // Every exception, including the version mismatch above, ends here and is replaced by
            // a new Exception whose message is the localized "error" pattern filled with the
            // original message.
            String oldMessage =  e.getMessage();
            // A parse failure whose message has this particular suffix is reported with the
            // localized "oldversion" text instead of the raw parser message.
            if (e instanceof ParseException && oldMessage != null && oldMessage.endsWith("0xac")) {
                oldMessage = Configuration.getInstance().getString("language/$language/iomessages/oldversion");
            }
            // A null message becomes an empty string so the pattern is filled with text rather
            // than null.
            if (oldMessage == null) {
                oldMessage = "";
            }
            String message = MessageFormat.format(Configuration.getInstance().getString("language/$language/iomessages/error"),new String[]{oldMessage});
            e.printStackTrace();
            throw new Exception(message);
        }
    }

    protected void setStartingOrder(World world, String order) {
    	if (order == null || scheduler == null) {
    		return;
    	}
    	scheduler.setClientProperty("startingorder", order);
    }
    
    protected void setPriorities(World world, String priorities) {
    	if (priorities == null || scheduler == null) {
    		return;
    	}
    	// Priorities are matched by position against the scheduler's "startingorderforsaving"
    	// list, not the file's starting order: for "a,b" and priorities "3,1", stepper a gets 3
    	// and b gets 1.
    	List startingOrderList = Configuration.split((String)scheduler.getClientProperty("startingorderforsaving"), ",");
    	List prioritiesList = Configuration.split(priorities, ",");
    	for (int i = 0; i < startingOrderList.size(); i++) {
    		scheduler.setStepperPriority((String)startingOrderList.get(i), new Integer((String)prioritiesList.get(i)));
    	}
    }
    
    protected void setParkingOrder(World world, String order) {
    	if (scheduler != null) {
    		// Parking is cleared whenever a scheduler exists, so loading a file with no parking
    		// order still leaves every slot empty.
    		scheduler.setClientProperty("clearkaraparking", "");
    	}
    	if (order == null || scheduler == null) {
    		return ;
    	}
    	// "-" marks an empty parking slot; otherwise each entry is passed on as "kara,slotIndex"
    	List parkingOrderList = Configuration.split(order, ",");
    	String whichKaraWhere = "";	
		// The index counts "-" entries too, so "a,-,b" sends "a,0" and then "b,2".
		for (int i = 0; i < parkingOrderList.size(); i++) {
			if (!"-".equals(parkingOrderList.get(i))) {
				whichKaraWhere = parkingOrderList.get(i) + "," + new Integer(i).toString();
				scheduler.setClientProperty("puttospecifiedkaraparking", whichKaraWhere);
			}
		}

    }

    protected void addStreets(World world, List objects) {
        for (int i = 0; i < objects.size(); i++) {
            XmlStreet xmlStreet = (XmlStreet)objects.get(i);
            // The stored street type selects the STREET instance, mirroring the getStreetType
            // value the outputter saves.
            world.putObjectAt(STREET.getInstance(xmlStreet.getType()), xmlStreet.getX(), xmlStreet.getY());
        }
    }

    protected void addMeetingrooms(World world, List objects) {
        for (int i = 0; i < objects.size(); i++) {
            XmlMeetingroom xmlMeetingroom = (XmlMeetingroom)objects.get(i);
            world.putObjectAt(MEETINGROOMFIELD.getInstance(), xmlMeetingroom.getX(), xmlMeetingroom.getY());
        }
    }

    protected void addMonitors(World world, List objects) {
        for (int i = 0; i < objects.size(); i++) {
            XmlMonitor xmlMonitor = (XmlMonitor)objects.get(i);
            // Unlike meeting rooms, which place the object returned by getInstance() directly,
            // each monitor field receives the result of cloneWorldObject().
            world.putObjectAt(MONITORFIELD.getInstance().cloneWorldObject(), xmlMonitor.getX(), xmlMonitor.getY());
        }
    }
}
