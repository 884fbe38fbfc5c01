package ch.quadetia.util;

import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
* Accesses a xml document similarly to the way a java.util.ResourceBundle allows access to
* language dependent resources.
*/
public class XmlResourceAccess implements ResourceAccessInterface {
	
	private Class resourceClass;
	private Element properties;
	
	/**
	* Constructs an accessor of the specified resource
	* @param configFileName name of file defining the configuration
	*/
	public XmlResourceAccess(String configFileName, Class resourceClass) {
		Debug.check(configFileName != null, "XmlResourceAccess.constructor: configFileName == null");
		Debug.check(resourceClass != null, "XmlResourceAccess.constructor: resourceClass == null");
		
		this.resourceClass = resourceClass;
		
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			
			Document doc = saxBuilder.build(
				resourceClass.getResourceAsStream(configFileName));
			
			// The root element holds the whole key tree; getString walks down from here.
			properties = doc.getRootElement();
		} catch (Exception e) {
			System.out.println("XmlResourceAccess.constructor: could not read config file\n" +
				" can not execute without - exiting." + e);
			e.printStackTrace(System.out);
			System.exit(-1);
		}
	}
	
	
	/**
	* Returns the corresponding string for the specified key
	
	<br><b>Pre-Condition:</b> key != null<br>
	*/
	public String getString(String key) {
		Debug.check(key != null, "XmlResourceAccess.getString: key == null");
		// The key is a slash-separated path of element names, e.g. "menu/file/open" selects open
		// inside file inside menu below the root.
		List parts = Configuration.split(key, "/");
		Element currentElement = properties;
		// Descends one child per path part; stops early once a part has no matching child, leaving
		// currentElement null.
		for (int i = 0, n = parts.size(); 
				i < n && currentElement != null; 
				currentElement = currentElement.getChild(( String ) parts.get(i)), i++);
		
		if (currentElement != null) {
			List contents = currentElement.getMixedContent();
			// A leading CDATA section is returned verbatim, without line trimming, but only when
			// more content nodes follow it.
			if (contents.size() > 1 && contents.get(0) instanceof CDATA) {
				return (( CDATA ) contents.get(0)).getText();
			} 
			else {
				return trimLeadingSpaces(currentElement.getText());
			}
		} 
		else {
			throw new RuntimeException("XmlResourceAccess.getString: key not found, " +
				"key == " + key);
		}
	}

	/**
	* Returns the URL of the resource, given its relative file name
	
	<br><b>Pre-Condition:</b> name != null<br>
	*/
	public URL getResource(String name) {
		Debug.check(name != null, "XmlResourceAccess.getResource: key == null");
		return resourceClass.getResource(name);
	}



	/**
	 * Trims every line and joins them with single newlines. Empty lines vanish because
	 * StringTokenizer skips repeated delimiters: "  a\n\n  b " gives "a\nb".
	 */
	private String trimLeadingSpaces(String string) {
		StringTokenizer st = new StringTokenizer(string, "\n");
		StringBuffer trimmed = new StringBuffer();
		if (st.hasMoreTokens()) {
			trimmed.append(st.nextToken().trim());
			while (st.hasMoreTokens()) {
				trimmed.append("\n");
				trimmed.append(st.nextToken().trim());
			}
		}
		return trimmed.toString();
	}


}
