/*
 * Forwards every world event it overrides to the bound editor's setModified call, so adding,
 * moving, removing or changing objects, clearing the world, resizing it or any general world
 * change flags the editor as having unsaved changes, while the event arguments themselves are
 * ignored.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.kapps.world.WorldListenerAdapter;
import ch.quadetia.kapps.world.WorldObjectInterface;

/**
 * Marks the world editor as modified whenever the world changes.
 */
public class WorldEditorWorldListener extends WorldListenerAdapter {
    /**
     * Set once by the constructor and must be non-null by the first event, since every handler
     * calls it directly.
     */
    protected WorldEditor worldEditor;

    public WorldEditorWorldListener(WorldEditor worldEditor) {
        this.worldEditor = worldEditor;
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.quadetia.kapps.world.WorldListener#worldObjectAdded
     */
    public void worldObjectAdded(WorldObjectInterface worldObject, int posX,
            int posY) {
        worldEditor.setModified();
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.quadetia.kapps.world.WorldListener#worldObjectMoved
     */
    public void worldObjectMoved(
            WorldObjectInterface worldObject, int oldX, int oldY,
            int posX, int posY) {
        worldEditor.setModified();
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.quadetia.kapps.world.WorldListener#worldObjectRemoved
     */
    public void worldObjectRemoved(WorldObjectInterface worldObject, int posX,
            int posY) {
        worldEditor.setModified();
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.quadetia.kapps.world.WorldListener#worldObjectChanged
     */
    public void worldObjectChanged(WorldObjectInterface worldObject) {
        worldEditor.setModified();
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.quadetia.kapps.world.WorldListener#worldChanged
     */
    public void worldChanged(Object object) {
        // The object describing the change is not inspected, so any kind of world change counts as
        // a modification.
        worldEditor.setModified();
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.quadetia.kapps.world.WorldListener#worldCleared
     */
    public void worldCleared() {
        worldEditor.setModified();
    }

    /*
     * (non-Javadoc)
     *
     * @see ch.quadetia.kapps.world.WorldListener#worldSizeSet
     */
    public void worldSizeSet(int width, int height) {
        worldEditor.setModified();
    }
}
