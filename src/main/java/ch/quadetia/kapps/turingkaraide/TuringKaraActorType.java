/*
 * Actor type for Turing Kara. It names TuringKara as the actor class, and after the base sensors
 * it adds one sensor for each name in the configured extended sensor list. Each sensor is bound to
 * the symbol object named by that sensor's parameter entry.
 */
package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.kapps.karaide.KaraActorType;
import ch.quadetia.util.Configuration;

import java.util.List;

public class TuringKaraActorType extends KaraActorType {

	static Class cachedClass;

	public Class getKaraActorClass() {
		return TuringKara.class;
	}

	public void createSensors() {
		super.createSensors();
		String sensorList = Configuration.getInstance().getString(TuringKaraKonstants.SENSOR_LIST);
		List sensorNames = Configuration.split(sensorList, ",");
		for (int i = 0; i < sensorNames.size(); i++) {
			String sensorName = (String) sensorNames.get(i);
			
			// Example: a sensor name s reads the key extendedsensors/s/parameter under the current
			// kara model.
			String paramPath = TuringKaraKonstants.EXTENDED_SENSORS + "/" + sensorName + TuringKaraKonstants.PARAMLABEL;
			String param = Configuration.getInstance().getString(paramPath);
			
			TuringKaraSensorType sensor = new TuringKaraSensorType(sensorName);
			sensor.setTuringObject(TuringObject.getInstance(param));
			sensor.setIdentifier(sensorName);
			sensors.add(sensor);
			systemSensors.add(sensor);
			// The stored index is the name's position within the extended list.
			systemSensorIndices.put(sensor.getName(), new Integer(i));
		}
	}
}
