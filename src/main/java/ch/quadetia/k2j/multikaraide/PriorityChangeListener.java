/*
 * Toggles a PriorityPanel's priority between 0 and 1 on a click and passes the new value to the
 * view's scheduler. A release within 3 pixels of the press counts as a click, and the click event
 * that follows it is then skipped, so one gesture toggles only once.
 */
package ch.quadetia.k2j.multikaraide;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PriorityChangeListener extends MouseAdapter {
	private Point start;
	private int clickDistance;
	private boolean releaseHandled;

	private final MultiKaraSchedulerView view;
	
	PriorityChangeListener(final MultiKaraSchedulerView view) {
		this.view = view;
		clickDistance = 3;
	}
	
	public void mouseClicked(MouseEvent e) {
		// The release path already toggled, so this click is dropped; toggling again would undo
		// it.
		if (e.getID() == MouseEvent.MOUSE_CLICKED && releaseHandled) {
			releaseHandled = false;
			return;
		}
		if (view.acceptClicks && e.getSource() instanceof MultiKaraSchedulerView.PriorityPanel) {
			((MultiKaraSchedulerView.PriorityPanel) e.getSource()).changePriority();
			view.scheduler.setStepperPriority(
					((MultiKaraSchedulerView.PriorityPanel) e.getSource()).getIdentity(),
					((MultiKaraSchedulerView.PriorityPanel) e.getSource()).getPriority()
			);
		}
	}
	
	public void mousePressed(MouseEvent e) {
		// Clears a flag left by a release that no click event followed.
		releaseHandled = false;
		if (view.acceptClicks) {
			start = e.getPoint();
		}
	}
	
	public void mouseReleased(MouseEvent e) {
		// a release close to the press position counts as a click
		if (start != null && start.distance(e.getPoint()) < clickDistance) {
			mouseClicked(e);
			releaseHandled = true;
		}
	}
}
