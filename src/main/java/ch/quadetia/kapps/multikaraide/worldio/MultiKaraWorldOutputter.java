package ch.quadetia.kapps.multikaraide.worldio;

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
import ch.quadetia.kapps.multikaraide.MultiKaraScheduler;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldField;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.kapps.world.editor.io.WorldOutputterInterface;
import ch.quadetia.util.Configuration;

import java.io.OutputStream;
import java.util.List;

/**
 * Saves Multi Kara worlds.
 * It is based on the xml format and also stores streets,
 * meeting rooms, monitors and the starting order.
 */
public class MultiKaraWorldOutputter implements WorldOutputterInterface{

    /** Version of version-xml tag of output. */
    public static String version 
        = "KaraX 1.0 "+
          Configuration.getInstance().getCurrentValue("karamodel"); 
    private static MultiKaraWorldOutputter instance;
    private MultiKaraScheduler scheduler;

    protected MultiKaraWorldOutputter(){
        
    } 
    /**
     * Returns instance of Outputter.
     * @return Outputter
     */
    public static WorldOutputterInterface getInstance() {
        // The first call creates the instance; later calls return the same one.
        if (instance == null)
            instance = new MultiKaraWorldOutputter();
        return instance;
    }
    /**
     * Set scheduler to be able to extract start orders.
     * @param scheduler of multikara
     */    
    public void setScheduler(MultiKaraScheduler scheduler){
        this.scheduler = scheduler;
    }
    /**
     * Writes the world and the starting order of the scheduler as xml.
     * @param world world to be saved
     * @param out stream the xml is written to
     */                    
    public void outputWorld(World world, OutputStream out) throws Exception{
         // setScheduler must have been called first; with no scheduler this line throws a
         // NullPointerException before anything is written.
         String startingOrder = (String) scheduler.getClientProperty(
            MultiKaraScheduler.STARTING_ORDER_CLIENT_PROPERTY);
        /*
         * Initialize world.
         */
        XmlWorld xmlworld = new XmlWorld();
        xmlworld.setSizex(world.getSizeX());
        xmlworld.setSizey(world.getSizeY());
        // MultiKaraWorldBuilder refuses any file whose version differs from this value.
        xmlworld.setVersion(version);
        /*
         * Initialize world objects.
         */
        XmlPaintedfieldPoints paintedFields = new XmlPaintedfieldPoints();
        XmlWallPoints trees = new XmlWallPoints(); 
        XmlObstaclePoints obstacles = new XmlObstaclePoints();
        XmlStreetList xmlStreets = new XmlStreetList();
        XmlMeetingroomList xmlMeetingrooms = new XmlMeetingroomList();
        XmlMonitorList xmlMonitors = new XmlMonitorList();
        XmlKaraList karas = new XmlKaraList();
        /*
         * Process objects in fields.
         */
        List objectVector = world.getObjectFieldsVector();
        for (int i = 0; i<objectVector.size(); i++){
            WorldField worldField = (WorldField) objectVector.get(i);
            // Objects on one field are stacked, so a single field can yield several entries, for
            // example a kara standing on a leaf.
            WorldObjectInterface[] objects = worldField.getStack();
            for (int j = 0; j < objects.length; j++){
                WorldObjectInterface object = objects[j];
                // Empty slots in the stack are skipped.
                if (object != null){            
                    // Only types 1, 2, 4, 8, 10, 11 and 16 are saved; objects of any other type
                    // are left out of the file.
                    int type = object.getType();
       
                    if (type == 1){ //it's a tree
                        XmlPoint point = new XmlPoint();//new tree to be stored
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        trees.getXmlPoint().add(point); //add tree to world                
                    }
                    else if (type ==  // it's a mushroom
                            4){
                      
                        XmlPoint point = new XmlPoint();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        obstacles.getXmlPoint().add(point);
                    }
                    else if (type == 2){ // it's a leaf = paintedfields
                        XmlPoint point = new XmlPoint();
                        LEAF l = ((LEAF)object);
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        // The leaf subtype is kept so the same kind of leaf is restored on
                        // loading.
                        point.setType(l.getLeafType());
                        paintedFields.getXmlPoint().add(point);
                    }
                    else if (type == 16){ // it's a street
                        XmlStreet point = new XmlStreet();
                        STREET s = (STREET) object;
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        // Stores the bit mask from 0 to 15, so the builder gets the same shared
                        // STREET instance back.
                        point.setType(s.getStreetType());
                        xmlStreets.getXmlStreet().add(point);
                        }
                    else if (type == 10){ // it's a meeting room field
                        XmlMeetingroom point = new XmlMeetingroom();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        xmlMeetingrooms.getXmlMeetingroom().add(point);
                    }
                    else if (type == 11){ // it's a monitor field
                        XmlMonitor point = new XmlMonitor();
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        xmlMonitors.getXmlMonitor().add(point);
                    }
                    else if (type == 8){
                        // it's a kara
                        XmlKara point = new XmlKara();   //new kara to be stored
                        point.setX(worldField.getX());
                        point.setY(worldField.getY());
                        Kara k = (Kara) object;
                        // Name and direction are what identify and orient the kara after loading.
                        point.setName(k.getIdentity());
                        point.setDirection(k.getDirection());
                        karas.getXmlKara().add(point);                
                    }
                }
            }
        }
        /*
         * Store the starting order of the scheduler, if there is one.
         */
        if (startingOrder != null){
            // A trailing comma is appended, so an order "A,B" is stored as "A,B,". Without a
            // starting order the value stays unset.
            karas.setStartingOrder(startingOrder + ",");
        }
        /*
         * This adds the world objects to the world.
         */
        xmlworld.setXmlPaintedfieldPoints(paintedFields); 
        xmlworld.setXmlObstaclePoints(obstacles);
        xmlworld.setXmlKaraList(karas);
        xmlworld.setXmlStreetList(xmlStreets);
        xmlworld.getXmlMeetingroomList().add(xmlMeetingrooms);
        xmlworld.getXmlMonitorList().add(xmlMonitors);
        xmlworld.setXmlWallPoints(trees);
        // Validation comes before marshal, so if it throws, nothing has been written to out.
        xmlworld.validate();
        xmlworld.marshal(out);
    }
}
