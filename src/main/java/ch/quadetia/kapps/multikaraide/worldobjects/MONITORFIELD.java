package ch.quadetia.kapps.multikaraide.worldobjects;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.multikaraide.Monitor;
import ch.quadetia.kapps.multikaraide.MultiKaraScheduler;
import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Debug;

/**
 * This class is used to represent a classical monitor in the 2d-graphic world
 */
public class MONITORFIELD extends WorldObject {

  protected static MONITORFIELD instance = null;

  /**
   * Static, so setScheduler on any instance sets it for all; canCombineWith dereferences it and
   * needs it set first.
   */
  protected static MultiKaraScheduler scheduler = null;

  /**
   * Constructor of the class <code>MONITORFIELD</code>.
   */
  public MONITORFIELD() {
    type = 11;
  }

  /**
   * Clonecontructor of the class <code>MONITORFIELD</code>.
   *
   * @param monitorfield ---> Instance to clone
   */
  public MONITORFIELD(MONITORFIELD monitorfield) {
    // Uses cloneGUIID for the stored id, since getGUIID would hand the clone the shifted id while
    // the monitor is appearing.
    guiID = monitorfield.cloneGUIID();
    type = monitorfield.getType();
  }

  /**
   * Create an instance of the class <code>MONITORFIELD</code>.
   *
   * @return Instance of <code>
   * MONITORFIELD</code>
   */
  public static MONITORFIELD getInstance() {
    if (instance == null) {
      instance = new MONITORFIELD();
    }
    return instance;
  }

  /**
   * This method is a dummy, <code>MONITORFIELD</code> cannot be merged with any object
   */
  public WorldObjectInterface mergeWith(WorldObjectInterface otherobject) {
    Debug.check(false, "MONITORFIELD.mergeWith: method should never be called!");
    return null;
  }

  /**
   * A MONITORFIELD cannot be combined with another Monitorfield or a Meetingroomfield, but with a Tree
   */
  public boolean canCombineWith(WorldObjectInterface object) {
    boolean monitorInvariant = true;
    if (scheduler.isRunning()) {
      // Only checked while the scheduler runs; otherwise any kara may be placed. Short-circuit
      // order keeps the Kara casts from running unless the type is 8.
      monitorInvariant = object.getType() != 8 || // not a kara
          Monitor.getInstance().getState() != 2 || // monitor not appearing
          !scheduler.isKaraRunning(((Kara) object).getIdentity()) || // kara not running
          scheduler.isKaraInMonitor(((Kara) object).getIdentity());
      // if a monitor is appearing, the only object we cannot create on
      // the monitorfield is a kara that is already participated in the
      // program and is not currently in the monitor
    }
    // Mirrors MEETINGROOMFIELD, so a monitor and a meeting room refuse each other whichever is
    // placed first.
    if (object.getType() != 11 && // another monitor
        object.getType() != 10 && // a meeting room
        monitorInvariant) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Return a clone of this object.
   *
   * @return The clone of this object
   */
  public WorldObjectInterface cloneWorldObject() {
    return new MONITORFIELD(this);
  }

  public int cloneGUIID() {
    return guiID;
  }

  /**
   * While state is 2 the shown id is one lower, e.g. stored 42 is shown as 41.
   */
  public int getGUIID() {
    // state 2: monitor appearing
    return
      ((Monitor.getInstance().getState() == 2) ?
        (guiID-1) : guiID);
  }

  /**
   * This method is a dummy, <code>MONITORFIELD</code> cannot be detached from any object
   */
  public WorldObjectInterface detach(WorldObjectInterface argument) {
    Debug.check(false, "MONITORFIELD.detach: method should never be called!");
    return null;
  }

  public void setScheduler(MultiKaraScheduler p_scheduler) {
    scheduler = p_scheduler;
  };

  /**
   * Return <code>String</code> representing this object.
   *
   * @return String "MO"
   */
  public String toString() {
    return String.valueOf("MO");
  }

}
