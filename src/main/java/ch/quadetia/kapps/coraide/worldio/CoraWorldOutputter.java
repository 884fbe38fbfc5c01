/*
 * Saves a World and the scheduler's ordering settings as XML in the format CoraWorldBuilder reads
 * back. outputWorld first reads starting order, priorities and parking order from the scheduler,
 * then scans each field's object stack and sorts every object by its numeric type code into
 * per-kind lists. Those lists are attached to one XmlWorld, which is validated and then marshalled
 * to the stream. setScheduler has to be called first, because outputWorld uses the scheduler
 * without a null check. The lists written here must stay aligned with the lists CoraWorldBuilder
 * reads.
 */
package ch.quadetia.kapps.coraide.worldio;

import ch.quadetia.kapps.coraide.CoraScheduler;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldio.XmlKara;
import ch.quadetia.kapps.karaide.worldio.XmlKaraList;
import ch.quadetia.kapps.karaide.worldio.XmlMeetingroom;
import ch.quadetia.kapps.karaide.worldio.XmlMeetingroomList;
import ch.quadetia.kapps.karaide.worldio.XmlMonitor;
import ch.quadetia.kapps.karaide.worldio.XmlMonitorList;
import ch.quadetia.kapps.karaide.worldio.XmlObstaclePoints;
import ch.quadetia.kapps.karaide.worldio.XmlPaintedfieldPoints;
import ch.quadetia.kapps.karaide.worldio.XmlPoint;
import ch.quadetia.kapps.karaide.worldio.XmlStreet;
import ch.quadetia.kapps.karaide.worldio.XmlStreetList;
import ch.quadetia.kapps.karaide.worldio.XmlWallPoints;
import ch.quadetia.kapps.karaide.worldio.XmlWorld;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldField;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.kapps.world.editor.io.WorldOutputterInterface;
import ch.quadetia.util.Configuration;

import java.io.OutputStream;
import java.util.List;

/**
 * WorldOutputter for XML-Format
 */

public class
    CoraWorldOutputter
    implements WorldOutputterInterface
{
    private static CoraWorldOutputter   instance;
    /**
     * Computed once at class initialization from the current "karamodel" setting; it is written
     * into every saved file and is also the exact string CoraWorldBuilder requires when loading.
     */
    public static String version = "KaraX 1.0 "+Configuration.getInstance().getCurrentValue("karamodel");

    /**
     * Unlike the builder's scheduler, this one must be set before outputWorld runs.
     */
    private CoraScheduler scheduler;

    protected
    CoraWorldOutputter() {}

    public static WorldOutputterInterface
    getInstance() {
        if ( instance == null ) {
            instance = new CoraWorldOutputter();
        }
        return instance;
    }

    public void
    setScheduler(CoraScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void
    outputWorld( World          w,
                 OutputStream   outstream )
        throws Exception
    {
    	// These values are optional: one that is null is left out of the file, and the builder
    	// then skips the matching setting.
    	String startingOrder = (String)scheduler.getClientProperty("startingorderforsaving");
    	String priorities = (String)scheduler.getClientProperty("prioritiesforsaving");
    	String parkingOrder = (String)scheduler.getClientProperty("parkingorderforsaging");
        XmlWorld    xmlworld = new XmlWorld();

        xmlworld.setSizex( w.getSizeX() );
        xmlworld.setSizey( w.getSizeY() );
        xmlworld.setVersion(version);
        XmlPaintedfieldPoints   paintedFields   = new XmlPaintedfieldPoints();
        XmlWallPoints           trees           = new XmlWallPoints();
        XmlObstaclePoints       obstacles       = new XmlObstaclePoints();
        XmlStreetList           xmlStreets      = new XmlStreetList();
        XmlMeetingroomList      xmlMeetingrooms = new XmlMeetingroomList();
        XmlMonitorList          xmlMonitors     = new XmlMonitorList();
        XmlKaraList             karas           = new XmlKaraList();

        // Each field is visited once, and each non-null object in its stack gets its own entry, so
        // a field holding several objects appears in several lists.
        List objectFieldsVector = w.getObjectFieldsVector();

        for(int i=0 ; i< objectFieldsVector.size(); i++) {
            WorldField worldField = (WorldField)objectFieldsVector.get(i);
            WorldObjectInterface[] worldObjects = worldField.getStack();
            for(int j=0; j<worldObjects.length; j++) {
                WorldObjectInterface currentObject = worldObjects[j];
                // Empty stack slots are skipped, and an object whose type matches no branch below
                // is not saved at all.
                if (currentObject != null) {
                    int type = currentObject.getType();
                    if (type == 1) { // tree
                        XmlPoint point = new XmlPoint();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        trees.getXmlPoint().add(point);
                    }
                    else if (type == 4) { // mushroom
                        XmlPoint point = new XmlPoint();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        obstacles.getXmlPoint().add(point);
                    }
                    else if (type == 2) { // leaf
                        XmlPoint point = new XmlPoint();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        // Only leaves and streets carry a subtype, taken from the concrete class,
                        // so an object reporting one of those codes must really be of that class
                        // or the cast fails.
                        point.setType(((LEAF)currentObject).getLeafType());
                        paintedFields.getXmlPoint().add(point);
                    }
                    else if (type == 16) { // street
                        XmlStreet point = new XmlStreet();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        point.setType(((STREET)currentObject).getStreetType());
                        xmlStreets.getXmlStreet().add(point);
                    }
                    else if (type == 10) { // meeting room
                        XmlMeetingroom point = new XmlMeetingroom();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        xmlMeetingrooms.getXmlMeetingroom().add(point);
                    }
                    else if (type == 11) { // monitor
                        XmlMonitor point = new XmlMonitor();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        xmlMonitors.getXmlMonitor().add(point);
                    }
                    else if (type == 8) { // kara
                        XmlKara point = new XmlKara();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        // A kara is saved with its identity and direction; its position comes from
                        // the field that holds it.
                        point.setName(((Kara)currentObject).getIdentity());
                        point.setDirection(((Kara)currentObject).getDirection());
                        karas.getXmlKara().add(point);
                    }
                }
            }
        }
        
        if (startingOrder != null) {	
        	karas.setStartingOrder(startingOrder);
        }
        if (priorities != null) {
        	karas.setPriorities(priorities);
        }
		if (parkingOrder != null) {
			karas.setParkingOrder(parkingOrder);
        }
        xmlworld.setXmlPaintedfieldPoints(paintedFields);
        xmlworld.setXmlObstaclePoints(obstacles);
        xmlworld.setXmlKaraList(karas);
        xmlworld.setXmlStreetList(xmlStreets);
        // Meeting rooms and monitors are appended as one list each to the XmlWorld's own
        // collections, which the builder reads back through get(0).
        xmlworld.getXmlMeetingroomList().add(xmlMeetingrooms);
        xmlworld.getXmlMonitorList().add(xmlMonitors);
        xmlworld.setXmlWallPoints(trees);

        // Validation happens before marshal, so content that fails validation stops the save
        // before anything is written to the output stream.
        xmlworld.validate();
        xmlworld.marshal(outstream);
    } // End of outputWorld

} // End of class
