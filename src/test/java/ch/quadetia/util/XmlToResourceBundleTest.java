/*
 * Converts a small XML document to the txt form and writes it into the class path directory beside
 * this class. It then reads the file back through RbResourceAccess, checking that nested elements
 * become slash-separated keys and that non-ASCII text survives.
 */
package ch.quadetia.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Test;

/**
 * XmlToResourceBundle writes the txt form that RbResourceAccess reads.
 */
public class XmlToResourceBundleTest {

	@Test
	public void convertedFileIsReadByRbResourceAccess() throws Exception {
		// The help text shows the expected cleanup: "\n   first line\n\n   second line\n" comes
		// back as "first line\nsecond line", with indentation, the blank line and the outer line
		// breaks gone.
		String xml = "<properties><menu><file><open>Öffnen</open></file></menu>"
			+ "<help>\n   first line\n\n   second line\n</help></properties>";
		// RbResourceAccess finds the file beside this class, on the class path.
		File dir = new File(XmlToResourceBundleTest.class
			.getResource("XmlToResourceBundleTest.class").toURI()).getParentFile();
		// The file is written as UTF-8, and the Öffnen assertion checks that this character
		// survives the whole round trip.
		Writer out = new OutputStreamWriter(
			new FileOutputStream(new File(dir, "xmltoresourcebundletest.txt")), "UTF-8");
		XmlToResourceBundle.convert(new ByteArrayInputStream(xml.getBytes("UTF-8")), out);
		// Closing flushes the writer, so RbResourceAccess reads the complete file.
		out.close();

		RbResourceAccess access =
			new RbResourceAccess("xmltoresourcebundletest.txt", XmlToResourceBundleTest.class);
		assertEquals("Öffnen", access.getString("menu/file/open"));
		assertEquals("first line\nsecond line", access.getString("help"));
	}
}
