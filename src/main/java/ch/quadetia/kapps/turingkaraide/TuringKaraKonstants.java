/*
 * Configuration keys and key prefixes for Turing Kara. The $karamodel and $language placeholders
 * are left unresolved in these strings.
 */
package ch.quadetia.kapps.turingkaraide;

public class TuringKaraKonstants {
	
	public static String SENSOR_LIST = "karamodel/$karamodel/extendedsensorlist";
	
	public static String EXTENDED_SENSORS = "karamodel/$karamodel/extendedsensors";

	public static String PARAMLABEL = "/parameter";

	/**
	 * Symbol prefixes: the symbol name is appended to get the icon key or the description key.
	 */
	public static String TURING_OBJECT_ICON = "schemes/ladybugscheme/turingworld/";
	public static String TURING_OBJECT_DESC = "language/$language/kawomodel/objectdescriptions/turingkara/";
	public static String TURING_KARA_OBJ_DESC = "language/$language/kawomodel/objectdescriptions/turingkara/karaobject";
	
}
