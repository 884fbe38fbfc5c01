package ch.quadetia.kapps.legokaraide;

import ch.quadetia.kapps.Konstants;
import ch.quadetia.util.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The LegoKara settings: the times and light thresholds that LegoDownload writes as NQC constants,
 * and the path and port of the NQC compiler. They start from the standard settings file.
 */
public class LegoSettingsEditor {
	/**
	 * The settings holding text. All others are whole numbers from
	 * karamodel/legokara/settings/min/NAME to karamodel/legokara/settings/max/NAME.
	 */
	protected static final List STRING_SETTINGS = Arrays.asList(new String[] {"NQC_PATH", "NQC_COM_PORT"});

	protected Properties settings = new Properties();

	public LegoSettingsEditor() {
		InputStream in = getClass().getResourceAsStream(Konstants.LEGOKARA_STANDARD_SETTINGS_FILENAME);
		try {
			settings.load(in);
		} catch (IOException e) {
			throw new RuntimeException("LegoSettingsEditor: could not read " + Konstants.LEGOKARA_STANDARD_SETTINGS_FILENAME + ": " + e);
		} finally {
			if (in != null)
				try { in.close(); } catch (IOException e) {}
		}
	}

	public int getValue(String name) {
		return Integer.parseInt(getStringValue(name).trim());
	}

	public String getStringValue(String name) {
		return settings.getProperty(name);
	}

	/**
	 * A number setting keeps its old value when the new one is no whole number within its bounds.
	 */
	public void setValue(String name, String value) throws Exception {
		if (!STRING_SETTINGS.contains(name)) {
			int min = Configuration.getInstance().getInt(Konstants.LEGOKARA_SETTINGS_VALUES_MIN + name);
			int max = Configuration.getInstance().getInt(Konstants.LEGOKARA_SETTINGS_VALUES_MAX + name);
			int number;
			try {
				number = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				number = min - 1;
			}
			if (number < min || number > max)
				throw new Exception(Configuration.getInstance().getFormatString(Konstants.LEGOKARA_ERROR_ILLEGALPROPERTYVALUE,
					new String[] {Configuration.getInstance().getString(Konstants.LEGOKARA_SETTINGS_EDITOR_TITLES + name), value, "" + min, "" + max}));
		}
		settings.setProperty(name, value.trim());
	}
}
