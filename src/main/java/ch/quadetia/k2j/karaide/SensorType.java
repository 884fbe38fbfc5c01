/*
 * Describes a sensor by name, description, icon and a table of attributes. evaluate resolves, on
 * first use, a public method of the kara actor class that has the sensor's name, caches it and
 * calls it on a given Kara, returning its boolean result. The method takes no parameters unless a
 * "params" attribute is present, in which case it takes one Object[]. The name-only constructor
 * loads its icon and description from configuration; the other constructors take them as
 * arguments.
 */
package ch.quadetia.k2j.karaide;

import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Sensor type which is evaluated by invoking the kara actor method of the same name.
 */
public class SensorType implements SensorTypeInterface
{
    protected String name;
    protected String description;
    protected String identifier;
    protected String iconName;
    protected ImageIcon icon;
    
    /**
     * A Hashtable rejects null keys and values, so setAttribute with a null value throws
     * NullPointerException.
     */
    protected Hashtable attributes;

    protected static final Object[] NO_ARGUMENTS = new Object[0];
    protected static final Class[] NO_PARAMS = new Class[0];
    
    protected Method method;
    /**
     * These defaults make createMethod look up and invoke a method without parameters, and they
     * share the empty arrays among all instances.
     */
    protected Object[] args = NO_ARGUMENTS;
    protected Class[] params = NO_PARAMS;

    /**
     * Static cache of the Object[] class, loaded on first need and then reused by every instance.
     */
    static Class objectArrayClass;
    
    //-----------------------------------------------------------------------
    public
    SensorType(String name)
    {
        Debug.check(name != null, "SensorType.constructor: name == null");
        attributes = new Hashtable();
        this.name = name;  
        // The icon key is the scheme's sensor path plus the name; the description key is also
        // stored as the "descPath" attribute.
        iconName = "schemes/$scheme//sensors/" + name; 
        icon = GuiFactory.getInstance().createImageIcon(iconName);
        description = Configuration.getInstance().getString("language/$language/kawomodel/sensordescriptions/" + name);
        setAttribute("descPath", "language/$language/kawomodel/sensordescriptions/" + name);
    }

    //-----------------------------------------------------------------------
    public
    SensorType(String name, String description, ImageIcon icon)
    {
        Debug.check(name != null, "SensorType.constructor: name == null");
        attributes = new Hashtable();
        this.name = name;  
        this.description = description;
        this.icon = icon;
    }

    //-----------------------------------------------------------------------
    public
    SensorType(String name, String description)
    {
        Debug.check(name != null, "SensorType.constructor: name == null");
        attributes = new Hashtable();
        this.name = name;  
        this.description = description;
    }

    //-----------------------------------------------------------------------
    protected
    void createMethod()
    {
        try {
            // Runs only while method is null, so a "params" attribute must be set before the first
            // evaluate; later changes are ignored once the method is cached.
            if (getAttribute("params") != null) {
                args = new Object[1];
                // The whole attribute array becomes the single argument, e.g. params {"x", 3} is
                // passed as one Object[] of length 2; an attribute that is not an Object[] throws
                // ClassCastException.
                args[0] = (Object[])getAttribute("params");

                
                params = new Class[1];
                params[0] = objectArrayClass == null ?
                        objectArrayClass = loadClass("[Ljava.lang.Object;")
                        : objectArrayClass;
            }
 			// getMethod finds only public methods, inherited ones included; a missing match
 			// becomes a RuntimeException naming the sensor.
 			method = KaraActorKonfig.getInstance().getKaraActorClass().getMethod(getName(), params);
        }
        catch (NoSuchMethodException e) {throw new RuntimeException("could not create method: " + getName());}
    }

    //-----------------------------------------------------------------------
    public
    boolean evaluate(Kara kara)
    {
        if (method == null) createMethod();

        Boolean ret = null;
        try {
            // The actor method must return boolean, which invoke boxes into the Boolean cast here.
            ret = (Boolean)method.invoke(kara, args);        
        } catch (IllegalAccessException e) {
            throw new RuntimeException("could not invoke method: " + getName(), e);
        } catch (InvocationTargetException e) {
            // The sensor's own exception, e.g. Kara not in a world, keeps its message.
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            // Causes that are not runtime exceptions are wrapped, keeping the sensor name in the
            // message.
            throw new RuntimeException("method failed: " + getName(), e.getCause());
        }
                
        return ret.booleanValue();
    }

    //-----------------------------------------------------------------------
    /**
     * @return    Returns the description.
     */
    public
    String getDescription() { return description; }
	
    //-----------------------------------------------------------------------
    /**
     * @return    Returns the icon.
     */
    public
    ImageIcon getIcon() { return icon; }

    //-----------------------------------------------------------------------
    /**
     * @param icon  The icon to set.
     */
    public
    void setIcon(ImageIcon icon) { this.icon = icon; }

    //-----------------------------------------------------------------------
    /**
     * @param identifier  The identifier to set.
     */
    public
    void setIdentifier(String identifier) { this.identifier = identifier; }

    //-----------------------------------------------------------------------
    /**
     * @return    Returns the identifier.
     */
    public
    String getIdentifier() {return identifier; }

    //-----------------------------------------------------------------------
    /**
     * @return    Returns the name.
     */
    public
    String getName() { return name; }

    //-----------------------------------------------------------------------
    /**
     * @param key   can not be null
     * @return      the attribute belonging to key or null if none exists
     */
    public
    Object getAttribute(Object key) { return attributes.get(key); }
    
    //-----------------------------------------------------------------------
    /**
     * @param key   can not be null
     * @param attr  the attribute to store, can not be null
     */
    public
    void setAttribute(Object key, Object attr) { attributes.put(key,attr); }

    //-----------------------------------------------------------------------
    static Class loadClass(String s)
    {
        try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as an unchecked NoClassDefFoundError carrying the original
			// message.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
