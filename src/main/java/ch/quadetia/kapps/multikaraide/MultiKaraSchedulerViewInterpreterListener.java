/*
 * Keeps the scheduler view locked during a run: clicks are disallowed once the interpreter is
 * ready, and on stop or error stop they are allowed again and no panel stays active.
 */
package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;

class MultiKaraSchedulerViewInterpreterListener extends InterpreterListener.Adapter {

		private final MultiKaraSchedulerView view;

		MultiKaraSchedulerViewInterpreterListener(MultiKaraSchedulerView view) {
			this.view = view;
		}

		public void gotReady(RunnableInterface sender) {
			view.disallowClicks();
		}

		public void stopped(RunnableInterface sender) {
			view.allowClicks();
			view.activePanel = null;
		}

		public void errorStop(RunnableInterface sender) {
			stopped(sender);
		}

}
