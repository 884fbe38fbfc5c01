/*
 * Forwards every property change it receives to ToggleObjectsMouseListener.setCursor, so the owner
 * rebuilds its field cursor; the event itself is ignored.
 */
package ch.quadetia.kapps.world.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SchemeChangeListener implements PropertyChangeListener {

    private final ToggleObjectsMouseListener owner;

    SchemeChangeListener(ToggleObjectsMouseListener owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        owner.setCursor();
    }

}
