/*
 * Converts an XML document into properties-style text that a ResourceBundle can load. convert
 * parses the input with JDOM and hands the root element to outputElement, which walks the tree
 * recursively. Each element without child elements becomes one "path = value" line, where the path
 * joins the element names below the root with "/". Line breaks inside a value are written as the
 * two characters backslash and n. Any failure prints a message and ends the whole process.
 */
package ch.quadetia.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
* Creates a properties file analogue out of a xml document.
*/
public class XmlToResourceBundle {

	

	public static void convert(InputStream input, Writer output) {
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			Document doc = saxBuilder.build(input);
			Element properties = doc.getRootElement();
			outputElement(properties, "", output);
			// Flushing pushes any buffered text through to the underlying stream before convert
			// returns.
			output.flush();
		} catch (Exception e) {
			System.out.println("XMLToResourceBundle.convert: Error converting - exiting." + e);
			e.printStackTrace(System.out);
			System.exit(-1);
		}
	}
	

	public static void main(String[] args) throws Exception {
		// args[0] is the XML input file, args[1] the properties-style output file, written in
		// UTF-8 as PropertyResourceBundle reads it.
		convert(new FileInputStream(args[0]),
			new PrintWriter(new OutputStreamWriter(new FileOutputStream(args[1]), "UTF-8")));
	}


	
	/**
	* Replaces newlines by backslash "n" in the specified string.
	*
	* @param trim Indicates whether leading and trailing white space should be trimmed
	*/
	private static String insertNewLines(String string, boolean trim) {
		// StringTokenizer skips empty tokens, so consecutive newlines collapse and blank lines
		// disappear.
		StringTokenizer st = new StringTokenizer(string, "\n");
		StringBuffer result = new StringBuffer();
		while (st.hasMoreTokens()) {
			String nextPart = st.nextToken();
			if (trim) {
				nextPart = nextPart.trim();
			}
			// The separator goes only between non-empty parts; with trimming, "\n  Hello\n
			// World\n" becomes "Hello\nWorld" with a literal backslash-n.
			if ((result.length() > 0) && !nextPart.equals("")) {
				result.append("\\n");
			}
			result.append(nextPart);
		}
		return result.toString();
	}
	

	
	private static void outputElement(Element element, String path, Writer output) 
		throws Exception {
		Element[] children = new Element[element.getChildren().size()];
		element.getChildren().toArray(children);
		// An element with child elements writes nothing of its own text; only elements with no
		// child elements produce output lines.
		if (children.length > 0) {
			for (int i = 0; i < children.length; i++) {
				if (!path.equals("")) {
					outputElement(children[i], path + "/" + children[i].getName(), output);
				} 
				else {
					outputElement(children[i], children[i].getName(), output);
				}
			}
		}
		else {
			output.write(path);
			output.write(" = ");
			String value = element.getText();
			boolean trim = true;
			List contents = element.getMixedContent();
			// This uses the same rule as XmlResourceAccess.getString: if a CDATA section comes
			// first and more content follows, that CDATA text is kept untrimmed, otherwise the
			// element text is trimmed line by line.
			if (contents.size() > 1 && contents.get(0) instanceof CDATA) {
				value = (( CDATA )  contents.get(0)).getText();
				trim = false;
			}
			output.write(insertNewLines(value, trim));
			output.write("\n");
		}
	}



}
