package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;

class MultiKaraSchedulerListener extends InterpreterListener.Adapter {

		private final MultiKaraScheduler scheduler;

		MultiKaraSchedulerListener(MultiKaraScheduler scheduler) {
			this.scheduler = scheduler;
		}

		public void gotReady(RunnableInterface sender) {
		}

		/**
		 * On stop or error stop, deactivates the current actor, restores the full starting
		 * order, which getReady had replaced with only the running actors, and ends the run.
		 */
		public void stopped(RunnableInterface sender) {
			scheduler.fireDeactivated(scheduler.currentActor.getName());
			scheduler.resetStartingOrderProperty();
			scheduler.stopRun();
		}

		public void errorStop(RunnableInterface sender) {
			stopped(sender);
		}

}
