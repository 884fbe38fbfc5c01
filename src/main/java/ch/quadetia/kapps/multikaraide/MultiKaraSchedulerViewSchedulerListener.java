/*
 * Mirrors scheduler events in the scheduler view. Activation, deactivation and termination reach
 * the actor's PriorityPanel, which is looked up by name in priorityPanelHashtable. Priority and
 * starting-order changes rebuild the view from the starting-order string. Sleep and wake events
 * are ignored.
 */
package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.SchedulerListener;

class MultiKaraSchedulerViewSchedulerListener extends SchedulerListener.Adapter {

		private final MultiKaraSchedulerView view;

		MultiKaraSchedulerViewSchedulerListener(MultiKaraSchedulerView view) {
			this.view = view;
		}

		public void processPutToSleep(Object identifier) {
		}

		public void processWakeUp(Object identifier) {
		}

		/**
		 * The identifier is cast to String and must have a panel in the table.
		 */
		public void processTerminated(Object identifier) {
			((MultiKaraSchedulerView.PriorityPanel) view.priorityPanelHashtable.get((String) identifier))
					.setStopped();
		}

		public void processActivated(Object identifier) {			
			((MultiKaraSchedulerView.PriorityPanel) view.priorityPanelHashtable.get((String) identifier))
					.activate();
		}

		public void processDeactivated(Object identifier) {
			((MultiKaraSchedulerView.PriorityPanel) view.priorityPanelHashtable.get((String) identifier))
					.deactivate();
		}

		public void processPriorityChanged(Object identifier, int priority) {
			// Reads the stored property rather than the priority argument, because
			// setStepperPriority rebuilds and stores the whole order before firing, so one change
			// may reorder several panels.
			view.setStartingOrder((String) view.scheduler
					.getClientProperty(MultiKaraScheduler.STARTING_ORDER_CLIENT_PROPERTY));
		}

		public void processClientPropertySet(Object key, Object value) {
			// Every other property key is ignored. The key is cast to String, so only String keys
			// may be fired.
			if (((String) key)
					.equals(MultiKaraScheduler.STARTING_ORDER_CLIENT_PROPERTY)) {
				view.setStartingOrder((String) value);
			}
		}

}
