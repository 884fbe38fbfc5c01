package ch.quadetia.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
* Wraps a ResourceBundle configuration file to provide convenient access to resources.
*/
public class RbResourceAccess implements ResourceAccessInterface {


	private Class resourceClass;
	private ResourceBundle resourceBundle;
	

	//-------( resource bundle access )-----------------------------------

	/**
	* Creates a resource bundle access object for the specified ResourceBundle config file
	*/
	public RbResourceAccess(String configFileName, Class resourceClass) {
		Debug.check(configFileName != null,
			"RbResourceAccess.constructor: configFileName == null");
		Debug.check(resourceClass != null,
			"RbResourceAccess.constructor: resourceClass == null");
		this.resourceClass = resourceClass;
		try (InputStream configStream = resourceClass.getResourceAsStream(configFileName)) {
			// The stream is looked up relative to resourceClass, so a relative configFileName
			// resolves against that class's package. A read failure ends the whole program, since
			// nothing can run without the configuration.
			resourceBundle = new PropertyResourceBundle(configStream);
		} 
		catch (IOException e) {
			System.out.println("RbResourceAccess.constructor: " +
				"could not read config file;\n can not execute without - exiting." + e);
			System.exit(-1);
		}
	}


	/**
	* Returns the corresponding string for the specified key
	
	<br><b>Pre-Condition:</b> key != null<br>
	*/
	public String getString(String key) {
		Debug.check(key != null, "RbResourceAccess.getString: key == null");
		try {
			return resourceBundle.getString(key);
		} 
		catch (MissingResourceException e) {
			// A missing key becomes an unchecked exception, so callers never handle
			// MissingResourceException.
			throw new RuntimeException("RbResourceAccess.getString: key not found: " + key);
		}
	}


	/**
	* Returns the URL of the resource, given its relative file name
	
	<br><b>Pre-Condition:</b> name != null<br>
	*/
	public URL getResource(String name) {
		Debug.check(name != null, "RbResourceAccess.getResource: name == null");
		// Relative names resolve against the package of the constructor's class; null when no such
		// resource exists.
		return resourceClass.getResource(name);
	}


}
