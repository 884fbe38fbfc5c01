/*
 * Reads every key from the txt properties file and asserts that the XML access and the resource
 * bundle access return the same string for each one.
 */
package ch.quadetia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.PropertyResourceBundle;

import org.junit.Test;

/**
 * The shipped XML configuration and the txt file the build makes from it answer alike.
 */
public class ResourceAccessTest {

	@Test
	public void xmlAndTxtConfigurationAnswerAlike() throws Exception {
		String txt = "/kappsresources/kappsproperties.txt";
		XmlResourceAccess xml = new XmlResourceAccess("/kappsresources/kappsproperties.xml", ResourceAccessTest.class);
		RbResourceAccess rb = new RbResourceAccess(txt, ResourceAccessTest.class);
		// Keys are taken from the txt file only, so a key present only in the XML is never
		// compared.
		Enumeration keys = new PropertyResourceBundle(ResourceAccessTest.class.getResourceAsStream(txt)).getKeys();
		int count = 0;
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			assertEquals(key, xml.getString(key), rb.getString(key));
			count++;
		}
		// Guards against an empty or truncated txt file passing with no comparisons made.
		assertTrue(count > 500);
	}
}
