package ch.quadetia.kapps.actorfsm;

public interface SensorFactoryInterface {
  
  /**
   * Builds a sensor from its display texts, identifier and icon name.
   */
  SensorTypeInterface createSensor(String name, String description,
                                   String identifier, String iconName);
}
