package ch.quadetia.kapps.multikaraide.worldobjects;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.multikaraide.Meetingroom;
import ch.quadetia.kapps.multikaraide.MultiKaraScheduler;
import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Debug;

public class MEETINGROOMFIELD extends WorldObject {

  protected static MEETINGROOMFIELD instance = null;

  /**
   * Static, so setScheduler on any instance sets it for all; canCombineWith dereferences it and
   * needs it set first.
   */
  protected static MultiKaraScheduler scheduler = null;

  public MEETINGROOMFIELD() {
    type = 10;
  }

  public MEETINGROOMFIELD(MEETINGROOMFIELD meetingroomfield) {
    // Copies the stored id through cloneGUIID, because getGUIID returns a shifted id while the
    // meeting room is appearing and the clone would keep it.
    guiID = meetingroomfield.cloneGUIID();
    type = meetingroomfield.getType();
  }

  public static MEETINGROOMFIELD getInstance() {
    if (instance == null) {
      instance = new MEETINGROOMFIELD();
    }
    return instance;
  }

  public WorldObjectInterface mergeWith(WorldObjectInterface otherobject) {
    Debug.check(false, "MEETINGROOMFIELD.mergeWith: method should never be called!");
    return null;
  }

  /**
   * A Meetingroomfield cannot be combined with a Monitorfield or another Meetingroomfield.
   */
  public boolean canCombineWith(WorldObjectInterface object) {
    boolean meetingroomInvariant = true;
    if (scheduler.isRunning()) {
      // Short-circuit order ensures the Kara casts only run once the type is known to be 8.
      meetingroomInvariant = object.getType() != 8 ||
          Meetingroom.getInstance().getState() != 2 ||
          !scheduler.isKaraRunning(((Kara) object).getIdentity()) ||
          scheduler.isKaraInMeetingroom(((Kara) object).getIdentity());
      // if a meetingroom is appearing, the only object we cannot create on
      // the meetingroomfield is a kara that is already participated in the
      // program and is not currently in the meetingroom
    }
    if (object.getType() != 11 && object.getType() != 10 && meetingroomInvariant) {
      return true;
    } else {
      return false;
    }
  }

  public WorldObjectInterface cloneWorldObject() {
    return new MEETINGROOMFIELD(this);
  }

  public int cloneGUIID() {
    return guiID;
  }

  /**
   * While state is 2 the shown id is one lower, e.g. stored 42 is shown as 41; the stored id stays
   * unchanged.
   */
  public int getGUIID() {
    // state 2: meeting room appearing
    return
      ((Meetingroom.getInstance().getState() == 2) ?
        (guiID-1) : guiID);
  }

  /**
   * Dummy per definition.
   */
  public WorldObjectInterface detach(WorldObjectInterface argument) {
    Debug.check(false, "MEETINGROOMFIELD.detach: method should never be called!");
    return null;
  }

  public void setScheduler(MultiKaraScheduler p_scheduler) {
    scheduler = p_scheduler;
  };

  /**
   * Return <code>String</code> representing this object.
   *
   * @return String "MR"
   */
  public String toString() {
    return String.valueOf("MR");
  }
}
