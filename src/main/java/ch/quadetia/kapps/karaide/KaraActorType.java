package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.util.Configuration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The type that defines Kara in the exercise.
 * The system defined sensors and all commands are retrieved from a
 * <code>Configuration</code> object.
 * This class follows the singleton pattern. Each instance holds an array 
 * with all {@link CommandType}s and a list with all 
 * {@link SensorType}s.
 * 
 */
public class KaraActorType
  implements ActorTypeInterface {
  
  /**
   * Filled once by createCommands and never replaced afterwards.
   */
  protected CommandType[] commands;
  
  /**
   * The editable working list of sensors. systemSensors is the fixed list from configuration, and
   * both start with the same SensorType objects.
   */
  protected ArrayList sensors;
  
  protected Hashtable commandNames;
  
  // the following map sensor names to their index in the
  // systemsensors array
  protected Hashtable systemSensorIndices;
  
  protected ArrayList systemSensors;
  
  // contains the list of listeners for this instance    
  protected ArrayList listeners;
  
  protected static KaraActorType instance; 
    
  /**
   * createCommands and createSensors read Configuration, so it must be loaded before the first
   * getInstance.
   */
  protected KaraActorType() {
    super();
    createCommands();
    createSensors();
    listeners = new ArrayList();
  }    
  
  /**
   * Implements the singleton pattern.
   * @return The instance of this class.
   */
  public static KaraActorType getInstance() {
    if (instance == null) {
      instance = new KaraActorType();
    }
    return instance;
  }
  
  /**
   * Method that returns an array with sensor type interfaces.
   * @return The sensor types in an array.
   */
  public SensorTypeInterface[] getSensors() {
    // Returns a new array on each call; writing into it does not change the sensor list.
    SensorTypeInterface[] sti = new SensorTypeInterface[sensors.size()];
    for (int i = 0; i < sensors.size(); i++)
      sti[i] = (SensorTypeInterface)sensors.get(i);
    return sti;
  }
  
  /**
   * Returns the system sensor types in an array.
   */
  public SensorTypeInterface[] getSystemSensors() {
    SensorTypeInterface[] sti = new SensorTypeInterface[systemSensors.size()];
    for (int i = 0; i < systemSensors.size(); i++)
      sti[i] = (SensorTypeInterface)systemSensors.get(i);
    return sti;
  }  
  
  static Class karaClassCache = null;
  
  public Class getKaraActorClass() {
    // Resolves the Kara class by name once and caches it. If the class is missing, loadClass
    // throws NoClassDefFoundError.
    if (karaClassCache == null)
      karaClassCache = loadClass("ch.quadetia.kapps.karaide.Kara");
    return karaClassCache;
  }
    
  /**
   * Returns all {@link CommandType} instances.
   * @return An array containing all {@link CommandType} objects.
   */  
  public CommandTypeInterface[] getCommands() {
    // Array clone never throws; the copy shares the CommandType objects.
    try { return (CommandTypeInterface[])commands.clone(); }
    catch (Throwable thrown) { throw sneakyThrow(thrown); }
  }    
  
  /**
   * Retrieves <code>CommandType</code> objects for a given command name.
   * @param name The name of the command.
   * @return The object containing the requested command name.
   */  
  public CommandTypeInterface getCommand(String name) {
    // Unknown names return null. A null name makes Hashtable throw NullPointerException.
    return (CommandTypeInterface)commandNames.get(name);
  }  
    
  /**
   * Adds the system sensor with the given identifier to the list of sensors.
   * @param identifier The name of the system sensor.
   * @return true if a system sensor with this identifier exists.
   */  
  public boolean addSystemSensor(String identifier) {
    // get index of system sensor with certain name
    if (systemSensorIndices.containsKey(identifier)) {
      // The index is the sensor's position in the configured list, set in createSensors.
      int index = ((Integer)systemSensorIndices.get(identifier)).intValue();
      // Unlike addSensorTypeInterface, this adds without a duplicate check, so repeated calls add
      // the same sensor again.
      sensors.add((SensorTypeInterface)systemSensors.get(index));
      return true;
    } else {
      return false;
    }
  }  

  public void addSensorTypeInterface(SensorTypeInterface sensorTypeInterface) {
    // contains compares with equals, so a sensor equal to one already in the list is not added.
    if (!sensors.contains(sensorTypeInterface))
      sensors.add(sensorTypeInterface);
  }
  
  /**
   * Removes the given sensor type from the list of sensors. 
   */  
  public void removeSensorTypeInterface(SensorTypeInterface sensorTypeInterface) {
    sensors.remove(sensorTypeInterface);
  } 
  
  /**
   * Removes all sensor from the list of sensors used by this actor type. 
   */    
  public void removeAllSensors() {
    // Replaces the list rather than clearing it. The system sensors stay in systemSensors and can
    // return through addSystemSensor or resetSensors.
    sensors = new ArrayList();
  }
  
  /**
   * Resets the list of sensor types by creating a new list with the 
   * system sensors only.
   */    
  public void resetSensors() {
    // Refills the list with the same SensorType objects as systemSensors, in configured order.
    sensors = new ArrayList();
    for (int i = 0; i < systemSensors.size(); i++) {
      sensors.add((SensorTypeInterface)systemSensors.get(i));
    }  
  }

  /**
   * Command names come from a comma-separated configuration entry. With a duplicate name, both
   * stay in the array, but commandNames keeps the later one.
   */
  protected void createCommands() {
    String commandList = Configuration.getInstance()
                                      .getString("karamodel/$karamodel/commands");
    List commands = Configuration.split(commandList, ",");  
    commandNames = new Hashtable();
    this.commands = new CommandType[commands.size()];
    for (int i = 0; i < this.commands.length; i++){
      this.commands[i] = new CommandType((String)commands.get(i));
      commandNames.put(this.commands[i].getName(), this.commands[i]);
    }  
  }

  protected void createSensors() {
    String sensorList = Configuration.getInstance()
                                     .getString("karamodel/$karamodel/sensors");
    // This local shadows the field, hence this.sensors below.
    List sensors = Configuration.split(sensorList, ",");
    // Hashtable mapping sensor names to their index in the systemsensors array
    systemSensorIndices = new Hashtable();
    systemSensors = new ArrayList();
    this.sensors = new ArrayList();
    SensorType sensorType;
    for (int i = 0; i < sensors.size(); i++){
      sensorType = new SensorType((String)sensors.get(i)); 
      sensorType.setIdentifier(sensorType.getName());
      this.sensors.add(sensorType);
      systemSensors.add(sensorType);
      // Both lists are appended in the same loop, so index i matches the position in
      // systemSensors. For example, "a,b" maps a to 0 and b to 1. With a duplicate name, the later
      // index wins.
      systemSensorIndices.put(sensorType.getName(), new Integer(i));
    }  
  }
  
  /**
   * Loads the class with the given name.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Turns the checked exception into an Error, so callers need not declare it.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
