/*
 * Describes a Kara sensor by name, description and icon, and evaluates it by calling the public
 * method of the same name on the configured Kara actor class through reflection. That method is
 * looked up on the first evaluation and then cached. If the "params" attribute is present at that
 * moment, the lookup asks for a single Object[] parameter and the call passes that array as its
 * one argument. The name-only constructor fills icon and description from configuration and stores
 * the description path under "descPath".
 */
package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Represents one type of sensor, but doesn't include the actual
 * state of the sensor.
 */
public class SensorType implements SensorTypeInterface {

	protected String name;
	protected String description;
	protected String identifier;
	protected String iconName;
	protected ImageIcon icon;
	
	protected Hashtable attributes;
	
	protected static final Object[] NO_ARGUMENTS = {};
	protected static final Class[] NO_PARAMS = {};

	protected Method method;
	/**
	 * Both start empty so that a parameterless sensor method is found and called with no
	 * arguments.
	 */
	protected Object[] args = NO_ARGUMENTS;
	protected Class[] params = NO_PARAMS;

	
	/**
	 * Looks up icon and language-specific description by sensor name; only this constructor sets
	 * iconName and the "descPath" attribute.
	 */
	public SensorType(String name_) {
		Debug.check(name_ != null, "SensorType.constructor: name == null");
		this.attributes = new Hashtable();
		this.name = name_;
		this.iconName = "schemes/$scheme//sensors/" + name_;
		this.icon = GuiFactory.getInstance().createImageIcon(iconName);
		this.description = Configuration.getInstance().getString(
				"language/$language/kawomodel/sensordescriptions/" + name_);
		String path = "language/$language/kawomodel/sensordescriptions/"+ name_;
		this.setAttribute("descPath", path);
	}

	public SensorType(String name_, String description_, ImageIcon icon_) {
		Debug.check(name_ != null, "SensorType.constructor: name == null");
		this.attributes = new Hashtable();
		this.name = name_;
		this.description = description_;
		this.icon = icon_;
	}

	public SensorType(String name_, String description_) {
		Debug.check(name_ != null, "SensorType.constructor: name == null");
		this.attributes = new Hashtable();
		this.name = name_;
		this.description = description_;
	}

	/**
	 * The "params" attribute must be an Object[] or the cast throws; a missing method becomes a
	 * RuntimeException naming the sensor.
	 */
	protected void createMethod() {
		try {
			if (getAttribute("params") != null) {
				this.args = new Object[1];
				this.args[0] = (Object[]) getAttribute("params");
				this.params = new Class[1];
				// The Object[] class is resolved once and kept in the static field for all later
				// sensors.
				this.params[0] = objectArrayClass == null ? (objectArrayClass = classForName("[Ljava.lang.Object;")) : objectArrayClass;
			}
			
			this.method = KaraActorKonfig.getInstance().getKaraActorClass().getMethod(this.getName(), this.params);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("could not create method: " + this.getName());
		}
	}
	
	/**
	 * The method is resolved lazily, so a "params" attribute set after the first call has no
	 * effect; the sensor method must return a Boolean, since its result is cast to one.
	 */
	public boolean evaluate(Kara kara) {
		if (this.method == null)
			createMethod();
		
		Boolean sensorValue = null;
		
		try {
			sensorValue = (Boolean)this.method.invoke(kara, this.args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("could not evaluate sensor: " + this.getName(), e);
		} catch (InvocationTargetException e) {
			// The sensor's own exception, e.g. Kara not in a world, keeps its message.
			if (e.getTargetException() instanceof RuntimeException)
				throw (RuntimeException) e.getTargetException();
			throw new RuntimeException("could not evaluate sensor: " + this.getName(), e.getTargetException());
		}
		
		return sensorValue.booleanValue();
	}
	
	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public ImageIcon getIcon() {
		return this.icon;
	}
	
	public void setIcon(ImageIcon icon_) {
		this.icon = icon_;
	}

	public void setIdentifier(String id_) {
		this.identifier = id_;
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public Object getAttribute(Object key) {
		return this.attributes.get(key);
	}

	public void setAttribute(Object key, Object value) {
		this.attributes.put(key, value);
	}

	// static methods
	static Class objectArrayClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
	 * block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
