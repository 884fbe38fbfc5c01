/*
 * Describes the Turing Kara actor type: the actor class it uses and its sensors. createSensors
 * keeps the inherited sensors and then adds one TuringKaraSensorType for each name in the
 * configured extended sensor list, each bound to the TuringObject named by that sensor's parameter
 * entry.
 */
package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.k2j.karaide.KaraActorType;
import ch.quadetia.util.Configuration;

import java.util.List;

public class TuringKaraActorType extends KaraActorType {

  /**
   * Loaded on first request and cached in this static field, so the lookup by name happens once.
   */
  static Class m_turingKaraClass;

  public Class getKaraActorClass() {
    if (m_turingKaraClass == null) {
      m_turingKaraClass =
          loadClass("ch.quadetia.k2j.turingkaraide.TuringKara");
    }
    return m_turingKaraClass;
  }

  public void createSensors() {
    super.createSensors();

    List sensorList =
        Configuration.split(Configuration.getInstance()
            .getString(TuringKaraKonstants.SENSOR_LIST), ",");

    for (int i = 0; i < sensorList.size(); ++i) {
      String sensorName = (String) sensorList.get(i);

      String parameterValue =
          Configuration.getInstance().getString(
              TuringKaraKonstants.EXTENDED_SENSORS + "/" + sensorName
                  + TuringKaraKonstants.PARAMLABEL);

      TuringKaraSensorType tkst = new TuringKaraSensorType(sensorName);
      tkst.setTuringObject(TuringObject.getInstance(parameterValue));
      tkst.setIdentifier(sensorName);
      sensors.add(tkst);
      systemSensors.add(tkst);
      // The index counts only within the extended list, starting at 0; for example, the second
      // configured sensor gets index 1.
      systemSensorIndices.put(tkst.getName(), new Integer(i));
    }
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      // A missing class becomes an unchecked NoClassDefFoundError.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

}
