package ch.quadetia.kapps.multikaraide.worldobjects;

import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Debug;

/**
 * This class is the implementation of the interface <code>WorldObjectInterface</code> for one especial type
 */
public class FORBIDDENFIELD extends WorldObject {

  /** Instance of this class */
  private static FORBIDDENFIELD instance = null;

  /**
   * Contructor of the class <code>FORBIDDENFIELD</code>.
   */
  public FORBIDDENFIELD() {
    // Type code 9; the world outputter has no case for it, so forbidden fields are not saved.
    type = 9;
  }

  /**
   * Clone contructor of the class <code>FORBIDDENFIELD</code>.
   *
   * @param forbiddenfield ---> Object to clone
   */
  public FORBIDDENFIELD(FORBIDDENFIELD forbiddenfield) {
    guiID = forbiddenfield.getGUIID();
    type = forbiddenfield.getType();
  }

  /**
   * Create an instance of the class <code>FORBIDDENFIELD</code>.
   *
   * @return Instance of <code>FORBIDDENFIELD</code>
   */
  public static FORBIDDENFIELD getInstance() {
    // Shared instance created lazily; the public constructor still allows separate objects.
    if (instance == null) {
      instance = new FORBIDDENFIELD();
    }
    return instance;
  }

  /**
   * This method is a dummy, <code>FORBIDDENFIELD</code> cannot be merged with any kind of object
   */
  public WorldObjectInterface mergeWith(WorldObjectInterface otherobject) {
    // Debug.check(false, ...) always reports; if it returns, the caller gets null.
    Debug.check(false, "FORBIDDENFIELD.mergeWith: method should never be called!");
    return null;
  }


  /**
   * A Forbiddenfield cannot be combined with another Forbiddenfield
   */
  public boolean canCombineWith(WorldObjectInterface object) {
    // Only a second forbidden field is refused; any other object, a kara included, may share the
    // field.
    if (object.getType() != 9) {
      return true;
    } else {
      return false;
    }
  }


  public WorldObjectInterface cloneWorldObject() {
    return new FORBIDDENFIELD(this);
  }

  public int getGUIID() {
    return guiID;
  }

  /**
   * This method is a dummy, <code>FORBIDDENFIELD</code> cannot be detached from any kind of object
   */
  public WorldObjectInterface detach(WorldObjectInterface dummyObject) {
    Debug.check(false, "FORBIDDENFIELD.detach: method should never be called!");
    return null;
  }

  /**
   * Return <code>String</code> representing this object.
   *
   * @return String "FF"
   */
  public String toString() {
    return String.valueOf("FF");
  }
}
