package ch.quadetia.kapps.actorfsm;

public interface SensorFactoryInterface {
  
  /**
   * Builds a sensor from its identifier, display texts and parameter string.
   */
  SensorTypeInterface createSensor(String identifier, String name,
                                   String description, String parameterString);
}
