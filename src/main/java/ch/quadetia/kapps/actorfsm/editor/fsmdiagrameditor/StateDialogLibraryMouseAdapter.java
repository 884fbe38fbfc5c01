/*
 * Double-clicking a draggable library label adds that label's sensor to the parent dialog's
 * selected-sensor view; single clicks do nothing.
 */
package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StateDialogLibraryMouseAdapter extends MouseAdapter {

    private final StateDialog.LibraryView libraryView;

    StateDialogLibraryMouseAdapter(StateDialog.LibraryView libraryView) {
        this.libraryView = libraryView;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
        	// Attach this listener only to DragableLabel components, because the event source is
        	// cast to one.
        	this.libraryView.parent.selectedSensorView.addSensor(
            		((StateDialog.DragableLabel)e.getSource()).getSensor());
        }
    }
}
