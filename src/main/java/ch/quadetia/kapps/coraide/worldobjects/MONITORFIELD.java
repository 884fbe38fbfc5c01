package ch.quadetia.kapps.coraide.worldobjects;

import ch.quadetia.kapps.coraide.CoraScheduler;
import ch.quadetia.kapps.coraide.Monitor;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Debug;

public class MONITORFIELD extends WorldObject {

    protected static MONITORFIELD instance = null;

    protected static CoraScheduler scheduler = null;

    public MONITORFIELD() {
        super();
        type = 11;
    }

    public MONITORFIELD(MONITORFIELD mf) {
        super();
        guiID = mf.cloneGUIID();
        type = mf.getType();
    }

    public static MONITORFIELD getInstance() {
        if (instance == null)
            instance = new MONITORFIELD();
        return instance;
    }

    public String toString(){
        return "MO";
    }

    /**
     * {@inheritDoc}
     */
    public WorldObjectInterface mergeWith(WorldObjectInterface wO) {
        Debug.check(false, "MONITORFIELD.mergeWith: method should never be called!");
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean canCombineWith(WorldObjectInterface wo) {
        // While the scheduler runs, a running Kara may only enter the locked
        // monitor if the scheduler already counts it as being in the monitor.
        boolean ret = true;
        if (scheduler.isRunning())
            ret = !(wo.getType() == 8 && Monitor.getInstance().getState() == 2) || !scheduler.isKaraRunning(((Kara) wo).getIdentity()) || scheduler.isKaraInMonitor(((Kara) wo).getIdentity());
        return wo.getType() != 11 && wo.getType() != 10 && ret;
    }

    /**
     * {@inheritDoc}
     */
    public WorldObjectInterface cloneWorldObject() {
        return new MONITORFIELD(this);
    }
    
    public int cloneGUIID(){
    	return guiID;
    }

    /**
     * {@inheritDoc}
     */
    public int getGUIID() {
        // images that get displayed in the GUI are -1 if the monitor is locked
        // but for other computations we need the 'real' ID
        if (Monitor.getInstance().getState() == 2)
            return guiID - 1;
        return guiID;
    }

    /**
     * {@inheritDoc}
     */
    public WorldObjectInterface detach(WorldObjectInterface wO) {
        Debug.check(false, "MONITORFIELD.detach: method should never be called!");
        return null;
    }

    public void setScheduler(CoraScheduler s) {
        scheduler = s;
    }
}
