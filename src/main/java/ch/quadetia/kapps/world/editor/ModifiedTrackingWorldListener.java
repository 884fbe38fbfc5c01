/*
 * Marks the owning WorldEditor as modified whenever its world reports a change. Each overridden
 * WorldListener.Adapter callback, covering added, moved, removed and changed objects, general
 * world changes, clearing and resizing, ignores its arguments and calls owner.setModified(), which
 * only takes effect once the editor has a toolbar.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.kapps.world.WorldListener;
import ch.quadetia.kapps.world.WorldObjectInterface;

class ModifiedTrackingWorldListener extends WorldListener.Adapter {

    private final WorldEditor owner;

    ModifiedTrackingWorldListener(WorldEditor owner) {
        this.owner = owner;
    }

    public void worldObjectAdded(WorldObjectInterface worldObject, int posX, int posY) {
        owner.setModified();
    }

    public void worldObjectMoved(WorldObjectInterface worldObject, int oldX, int oldY, int posX, int posY) {
        owner.setModified();
    }

    public void worldObjectRemoved(WorldObjectInterface worldObject, int posX, int posY) {
        owner.setModified();
    }

    public void worldObjectChanged(WorldObjectInterface worldObject) {
        owner.setModified();
    }

    public void worldChanged(Object eventtype) {
        owner.setModified();
    }

    public void worldCleared() {
        owner.setModified();
    }

    public void  worldSizeSet(int width, int height) {
       owner.setModified();
    }
}
