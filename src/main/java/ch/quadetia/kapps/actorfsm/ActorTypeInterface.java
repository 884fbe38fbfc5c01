package ch.quadetia.kapps.actorfsm;

/**
 * The type of an actor: the commands it can perform and the sensors that can test it.
 */
public interface ActorTypeInterface {

  CommandTypeInterface[] getCommands();

  SensorTypeInterface[] getSensors();

  /**
   * Adds the system sensor with the given identifier; false if there is none.
   */
  boolean addSystemSensor(String identifier);

  void addSensorTypeInterface(SensorTypeInterface sensorTypeInterface);

  void removeAllSensors();

  /**
   * Makes the system sensors the only sensors again.
   */
  void resetSensors();
}
