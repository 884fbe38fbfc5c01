/*
 * Describes a sensor that evaluate tests against a Kara; it also carries a name, description,
 * identifier, icon and attributes stored and fetched by an id object.
 */
package ch.quadetia.kapps.actorfsm;

import ch.quadetia.kapps.karaide.Kara;

import javax.swing.ImageIcon;

public interface SensorTypeInterface {

  boolean evaluate(Kara kara);
  
  String getName();
  
  String getDescription();
  
  String getIdentifier();
  
  void setIdentifier(String identifier);
    
  void setIcon(ImageIcon icon);
    
  ImageIcon getIcon();
  
  Object getAttribute(Object attributeId);
  
  void setAttribute(Object attributeId, Object attribute);
}
