/*
 * Adapter subclass that overrides no callbacks and ignores the editor passed in.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.kapps.world.WorldListener;

class WorldDebugListener extends WorldListener.Adapter {

    WorldDebugListener(WorldEditor editor) {
    }

}
