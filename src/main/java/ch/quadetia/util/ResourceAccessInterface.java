package ch.quadetia.util;

import java.net.URL;

/**
* Access to the configuration strings and resources, whatever form they are stored in.
*/
public interface ResourceAccessInterface {

	/**
	* Returns the string for the slash-separated key; throws a RuntimeException if there is none.
	*/
	public String getString(String key);

	/**
	* Returns the URL of the resource, given its relative file name; null if there is none.
	*/
	public URL getResource(String name);
}
