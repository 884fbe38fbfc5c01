/*
 * Checks how the Lego settings reach the generated program text. LegoDownload.getConstants turns
 * the settings editor's values into one #define line per constant. The editor refuses a bad value
 * and keeps the old one. Each test starts from a fresh editor holding default values.
 */
package ch.quadetia.kapps.legokaraide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LegoDownloadTest {

	@BeforeClass
	public static void configure() {
		ResourceAccessFactory.createFactory(
			new XmlResourceAccess("/kappsresources/kappsproperties.xml", LegoDownloadTest.class));
		Configuration.createInstance("/kappsresources/icons/");
	}

	@Before
	public void standardSettings() {
		// Replacing the static editor undoes what an earlier test set, so MOVE_TIME is back at its
		// default of 100.
		LegoKaraApplication.settingsEditor = new LegoSettingsEditor();
	}

	@Test
	public void constantsComeFromTheSettings() throws Exception {
		LegoKaraApplication.getSettingsEditor().setValue("MOVE_TIME", "150");
		LegoKaraApplication.getSettingsEditor().setValue("LIGHT_SENSITY_GROUND", " 35 ");
		// The padded " 35 " comes out as 35, each constant left unset keeps its default, and the
		// text ends with an empty line.
		assertEquals("#define MOVE_TIME 150\n#define TURN_TIME_LEFT 60\n#define TURN_TIME_RIGHT 60\n"
			+ "#define LIGHT_SENSITY_RCX 50\n#define LIGHT_SENSITY_RCX_MOVE 55\n#define LIGHT_SENSITY_GROUND 35\n"
			+ "#define RCX_TURN_TIME_LEFT_GO 30\n#define RCX_TURN_TIME_LEFT_BACK 30\n"
			+ "#define RCX_TURN_TIME_RIGHT_GO 30\n#define RCX_TURN_TIME_RIGHT_BACK 30\n"
			+ "#define RCX_CHECK_WAIT_TIME 10\n\n", LegoDownload.getConstants());
	}

	@Test
	public void valueOutOfBoundsIsRefusedAndKept() {
		LegoSettingsEditor settings = LegoKaraApplication.getSettingsEditor();
		String[] wrong = {"1001", "fast"};
		for (int i = 0; i < wrong.length; i++) {
			try {
				settings.setValue("MOVE_TIME", wrong[i]);
				// fail throws an AssertionError, which is not an Exception, so the catch below
				// cannot hide a value that was wrongly accepted.
				fail(wrong[i]);
			} catch (Exception e) {
				assertEquals(100, settings.getValue("MOVE_TIME"));
			}
		}
	}
}
