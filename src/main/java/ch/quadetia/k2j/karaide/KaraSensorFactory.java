/*
 * Every createSensor call ignores its arguments and throws a WorldInternalException carrying a
 * configuration message key, so this factory never produces a sensor.
 */
package ch.quadetia.k2j.karaide;

import ch.quadetia.k2j.actorfsm.SensorFactoryInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.karaworld.WorldInternalException;

public class KaraSensorFactory implements SensorFactoryInterface
{
    public SensorTypeInterface createSensor(String identifier, String name, 
            String path, String iconPath) 
    {
        throw new WorldInternalException("language/$language/iomessages/wrongsystemsensor");
    }
}
