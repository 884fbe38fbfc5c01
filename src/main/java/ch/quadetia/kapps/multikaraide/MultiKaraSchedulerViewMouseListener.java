package ch.quadetia.kapps.multikaraide;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MultiKaraSchedulerViewMouseListener extends MouseAdapter {

		private Point start;
		private int clickDistance;
		private final MultiKaraSchedulerView view;

		MultiKaraSchedulerViewMouseListener(MultiKaraSchedulerView view) {
			this.view = view;
			// The maximum pointer movement in pixels between press and release that still counts
			// as a click.
			clickDistance = 3;
		}

		public void mouseClicked(MouseEvent e) {
			// The panel updates its own priority first. The scheduler is then given the panel's
			// new value.
			if (view.acceptClicks && (e.getSource() instanceof MultiKaraSchedulerView.PriorityPanel)) {
				((MultiKaraSchedulerView.PriorityPanel) e.getSource()).changePriority();
				view.scheduler.setStepperPriority(((MultiKaraSchedulerView.PriorityPanel) e.getSource()).getIdentity(),
						((MultiKaraSchedulerView.PriorityPanel) e.getSource()).getPriority());
			}
		}

		public void mousePressed(MouseEvent e) {
			if (view.acceptClicks)
				start = e.getPoint();
		}

		/**
		 * A release slightly moved from, but close to, the last accepted press is handled as a
		 * click; an unmoved release already produces a click event.
		 */
		public void mouseReleased(MouseEvent e) {
			// start is unset if no press was accepted yet
			if (start != null && start.distance(e.getPoint()) > 0 && start.distance(e.getPoint()) < clickDistance)
				mouseClicked(e);
		}
}
