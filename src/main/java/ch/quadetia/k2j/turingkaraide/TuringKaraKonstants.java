/*
 * Configuration key paths shared by Turing Kara classes; PARAMLABEL follows a sensor name under
 * EXTENDED_SENSORS.
 */
package ch.quadetia.k2j.turingkaraide;

public class TuringKaraKonstants {

    public static String SENSOR_LIST =
            "karamodel/$karamodel/extendedsensorlist";
    public static String EXTENDED_SENSORS =
            "karamodel/$karamodel/extendedsensors";
    public static String PARAMLABEL = "/parameter";
    public static String TURING_OBJECT_ICON = "schemes/$scheme/turingworld/";

}
