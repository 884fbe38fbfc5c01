/*
 * Creates no sensors: every createSensor call throws a WorldInternalException carrying a
 * configuration message key, whatever the arguments.
 */
package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.actorfsm.SensorFactoryInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.world.WorldInternalException;

public class KaraSensorFactory implements SensorFactoryInterface {

	public SensorTypeInterface createSensor (String identifier, String name, String description, String paramString) {
	  // not applicable
	  throw new WorldInternalException(
        "language/$language/iomessages/wrongsystemsensor");
	}

}
