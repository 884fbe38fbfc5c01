package ch.quadetia.k2j.actorfsm;

import ch.quadetia.k2j.karaide.Kara;

import javax.swing.ImageIcon;

/**
 * Interface for the sensor type.
 */
public interface SensorTypeInterface {

  /** Evaluates the sensor for the actor.
   * @param kara the kara. */
  public boolean evaluate(Kara kara);

  /** Gets the sensor name.
   * @return the sensor name. */
  public String getName();

  /** Gets the sensor description.
   * @return the sensor description. */
  public String getDescription();
  
  /** Get the identifier.   
   * @return identifier */
  public String getIdentifier();
  
  /** Set the identifier.   
   * @param identifier identifier */
  public void setIdentifier(String identifier);
  
  /**
   * Sets the icon of the sensor.
   * @param icon icon of this sensor
   */
  public void setIcon(ImageIcon icon);
  
  /** Gets the icon of the sensor.
   * @return the icon of the sensor.
   */
  public ImageIcon getIcon();
    
  /**
   * Get attribute, see Attributed Interface.
   * @param attribute
   * @return attribute
   */
  public Object getAttribute(Object attribute);
  /**
   * Set attribute, see Attributed Interface.
   * @param attribute
   * @param value
   */
  public void setAttribute(Object attribute, Object value);
  
}
