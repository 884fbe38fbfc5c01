/*
 * A sensor that is true when its TuringObject lies on the actor's field. setTuringObject must be
 * called before evaluate, since evaluate reads that object's letter.
 */
package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.k2j.karaide.Kara;
import ch.quadetia.k2j.karaide.SensorType;

import javax.swing.ImageIcon;

public class TuringKaraSensorType extends SensorType {

  private TuringObject m_object;

  public TuringKaraSensorType(String key) {
    super(key);
  }

  public TuringKaraSensorType(String name, String description, ImageIcon icon) {
    super(name, description, icon);
  }

  public TuringKaraSensorType(String name, String description) {
    super(name, description);

  }

  public void setTuringObject(TuringObject object) {
    m_object = object;
  }

  public boolean evaluate(Kara actor) {
    int x = (int) actor.getPosition().getX();
    int y = (int) actor.getPosition().getY();
    // the empty letter matches an empty field as well
    if (m_object.getLetter().equals("")) {
      return actor.getWorld().isNoObjectAtExcept(actor, x, y)
          || actor.getWorld().isObjectAt(m_object, x, y);
    } else {
      return actor.getWorld().isObjectAt(m_object, x, y);
    }
  }

}
