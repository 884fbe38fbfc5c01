package ch.quadetia.util;

import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * The configuration of the application: strings, numbers and images read through the
 * ResourceAccessFactory, and the configurables, named settings with a current value taken from a
 * list of possible values (language, scheme, karamodel...).
 * <p>
 * A key part <code>$name</code> stands for the current value of configurable <code>name</code>,
 * e.g. <code>language/$language/editor/save</code>.
 * <p>
 * The configurables are read from the configuration itself:
 * <code>metadata/configurables</code> lists their names (comma separated),
 * <code>metadata/NAME/values</code> the possible values of configurable NAME and
 * <code>metadata/NAME/default</code> its starting value.
 * <p>
 * Listeners registered as top level are notified after all the others, so that frames repaint
 * once their components have been updated.
 */
public class Configuration {

	private static final String CONFIGURABLES_KEY = "metadata/configurables";
	private static final String METADATA = "metadata/";
	private static final String VALUES = "/values";
	private static final String DEFAULT = "/default";

	private static Configuration instance = null;

	private ResourceAccessInterface resourceAccess;

	/** Directory of the image files, given to the resource access together with the file name. */
	private String imageDirectory;

	/** Names of the configurables, in configuration order. */
	private List configurables;

	/** Configurable name to List of its possible values. */
	private HashMap possibleValues;

	/** Configurable name to its current value. */
	private HashMap currentValues;

	/** Image file name to ImageIcon, so each image file is loaded once. */
	private HashMap images;

	private PropertyChangeSupport listeners;

	private PropertyChangeSupport topLevelListeners;


	private Configuration(String imageDirectory) {
		Debug.check(imageDirectory != null, "Configuration.constructor: imageDirectory == null");
		this.imageDirectory = imageDirectory;
		resourceAccess = ResourceAccessFactory.getResourceAccessImpl();
		listeners = new PropertyChangeSupport(this);
		topLevelListeners = new PropertyChangeSupport(this);
		images = new HashMap();
		possibleValues = new HashMap();
		currentValues = new HashMap();
		configurables = split(resourceAccess.getString(CONFIGURABLES_KEY), ",");
		for (int i = 0; i < configurables.size(); i++) {
			String name = (String) configurables.get(i);
			possibleValues.put(name, split(resourceAccess.getString(METADATA + name + VALUES), ","));
			currentValues.put(name, resourceAccess.getString(METADATA + name + DEFAULT).trim());
		}
	}


	/**
	 * Creates the single instance; the ResourceAccessFactory must have been created before.
	 * A later call replaces the instance.
	 */
	public static void createInstance(String imageDirectory) {
		instance = new Configuration(imageDirectory);
	}


	public static Configuration getInstance() {
		Debug.check(instance != null, "Configuration.getInstance: instance == null");
		return instance;
	}


	/**
	 * Splits the string at each delimiter character into a list of trimmed parts; empty parts
	 * are left out, so "" gives an empty list.
	 */
	public static List split(String string, String delimiters) {
		List parts = new ArrayList();
		StringTokenizer st = new StringTokenizer(string, delimiters);
		while (st.hasMoreTokens()) {
			String part = st.nextToken().trim();
			if (!part.equals("")) {
				parts.add(part);
			}
		}
		return parts;
	}


	/**
	 * Replaces every key part <code>$name</code> by the current value of configurable name.
	 */
	private String resolve(String key) {
		Debug.check(key != null, "Configuration.resolve: key == null");
		// Empty parts are dropped as XmlResourceAccess drops them: "a//b" is read as "a/b".
		StringBuffer resolved = new StringBuffer();
		StringTokenizer st = new StringTokenizer(key, "/");
		while (st.hasMoreTokens()) {
			String part = st.nextToken();
			if (part.startsWith("$")) {
				part = getCurrentValue(part.substring(1));
			}
			if (resolved.length() > 0) {
				resolved.append('/');
			}
			resolved.append(part);
		}
		return resolved.toString();
	}


	public String getString(String key) {
		return resourceAccess.getString(resolve(key));
	}


	public int getInt(String key) {
		return Integer.parseInt(getString(key).trim());
	}


	/**
	 * Returns the string of the key with {0}, {1}... replaced by the parameters
	 * (java.text.MessageFormat).
	 */
	public String getFormatString(String key, String[] parameters) {
		return MessageFormat.format(getString(key), (Object[]) parameters);
	}


	/**
	 * Returns the image whose file name, relative to the image directory, is the key's value. Each
	 * caller gets an icon of its own, so one that changes its image changes no other caller's.
	 */
	public ImageIcon getImageIcon(String key) {
		String fileName = imageDirectory + getString(key).trim();
		ImageIcon icon = (ImageIcon) images.get(fileName);
		if (icon == null) {
			URL url = resourceAccess.getResource(fileName);
			Debug.check(url != null, "Configuration.getImageIcon: image not found: " + fileName);
			icon = new ImageIcon(url);
			images.put(fileName, icon);
		}
		return new ImageIcon(icon.getImage());
	}


	public Image getImage(String key) {
		return getImageIcon(key).getImage();
	}


	/** Returns the names of the configurables. */
	public List getConfigurables() {
		return new ArrayList(configurables);
	}


	public List getPossibleValues(String configurable) {
		List values = (List) possibleValues.get(configurable);
		Debug.check(values != null, "Configuration.getPossibleValues: unknown configurable " +
			configurable);
		return new ArrayList(values);
	}


	public String getCurrentValue(String configurable) {
		String value = (String) currentValues.get(configurable);
		Debug.check(value != null, "Configuration.getCurrentValue: unknown configurable " +
			configurable);
		return value;
	}


	/**
	 * Sets the current value of the configurable and notifies the listeners if it changed.
	 *
	 * @throws IllegalArgumentException if value is not a possible value of configurable
	 */
	public void setCurrentValue(String configurable, String value) {
		List values = (List) possibleValues.get(configurable);
		if (values == null || !values.contains(value)) {
			throw new IllegalArgumentException("Configuration.setCurrentValue: " + value +
				" is not a possible value of " + configurable);
		}
		String oldValue = (String) currentValues.put(configurable, value);
		listeners.firePropertyChange(configurable, oldValue, value);
		topLevelListeners.firePropertyChange(configurable, oldValue, value);
	}


	private PropertyChangeSupport getListeners(boolean topLevel) {
		return topLevel ? topLevelListeners : listeners;
	}


	/**
	 * Adds a listener to the changes of all configurables.
	 *
	 * @param topLevel whether the listener is notified after the others
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener, boolean topLevel) {
		getListeners(topLevel).addPropertyChangeListener(listener);
	}


	public void removePropertyChangeListener(PropertyChangeListener listener, boolean topLevel) {
		getListeners(topLevel).removePropertyChangeListener(listener);
	}


	/**
	 * Adds a listener to the changes of one configurable.
	 *
	 * @param topLevel whether the listener is notified after the others
	 */
	public void addPropertyChangeListener(String configurable, PropertyChangeListener listener,
			boolean topLevel) {
		getListeners(topLevel).addPropertyChangeListener(configurable, listener);
	}


	/**
	 * Adds the listener to every configurable whose value the key depends on, that is every
	 * <code>$name</code> part of the key.
	 */
	public void addPropertyChangeListeners(String key, PropertyChangeListener listener,
			boolean topLevel) {
		List parts = split(key, "/");
		for (int i = 0; i < parts.size(); i++) {
			String part = (String) parts.get(i);
			if (part.startsWith("$")) {
				addPropertyChangeListener(part.substring(1), listener, topLevel);
			}
		}
	}
}
