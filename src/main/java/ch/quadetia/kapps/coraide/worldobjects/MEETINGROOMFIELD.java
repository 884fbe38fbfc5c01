package ch.quadetia.kapps.coraide.worldobjects;

import ch.quadetia.kapps.coraide.CoraScheduler;
import ch.quadetia.kapps.coraide.Meetingroom;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Debug;

public class MEETINGROOMFIELD extends WorldObject {

    protected static MEETINGROOMFIELD instance = null;

    protected static CoraScheduler scheduler = null;

    public MEETINGROOMFIELD() {
        super();
        type = 10;
    }

    public MEETINGROOMFIELD(MEETINGROOMFIELD mrf) {
        super();
        guiID = mrf.cloneGUIID();
        type = mrf.getType();
    }

    public static MEETINGROOMFIELD getInstance() {
        if (instance == null)
            instance = new MEETINGROOMFIELD();
        return instance;
    }

    public String toString(){
        return "MR";
    }

    /**
     * {@inheritDoc}
     */
    public WorldObjectInterface mergeWith(WorldObjectInterface wO) {
        Debug.check(false, "MEETINGROOMFIELD.mergeWith: method should never be called!");
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean canCombineWith(WorldObjectInterface wo) {
        // While the scheduler runs, a running Kara may only enter the locked
        // meetingroom if the scheduler already counts it as being in the meetingroom.
        boolean ret = true;
        if (scheduler.isRunning())
            ret = !(wo.getType() == 8 && Meetingroom.getInstance().getState() == 2) || !scheduler.isKaraRunning(((Kara) wo).getIdentity()) || scheduler.isKaraInMeetingroom(((Kara) wo).getIdentity());
        return wo.getType() != 11 && wo.getType() != 10 && ret;
    }

    /**
     * {@inheritDoc}
     */
    public WorldObjectInterface cloneWorldObject() {
        return new MEETINGROOMFIELD(this);
    }
    
    public int cloneGUIID(){
    	return guiID;
    }

    /**
     * {@inheritDoc}
     */
    public int getGUIID() {
    	// images that get displayed in the GUI are -1 if the meetingroom is
        // locked
        // but for other computations we need the 'real' ID
        if (Meetingroom.getInstance().getState() == 2)
            return guiID - 1;
        return guiID;
    }

    /**
     * {@inheritDoc}
     */
    public WorldObjectInterface detach(WorldObjectInterface wO) {
        Debug.check(false, "MEETINGROOMFIELD.detach: method should never be called!");
        return null;
    }

    public void setScheduler(CoraScheduler s) {
        scheduler = s;
    }
}
