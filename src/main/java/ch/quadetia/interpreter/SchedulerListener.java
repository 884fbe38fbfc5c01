package ch.quadetia.interpreter;

/**
 * Is told of the events of a {@link Scheduler}. An identifier names a stepper (e.g. the name of
 * an actor).
 */
public interface SchedulerListener {

	void processPutToSleep(Object identifier);

	void processWakeUp(Object identifier);

	/**
	 * The stepper has finished its execution.
	 */
	void processTerminated(Object identifier);

	/**
	 * The stepper becomes the current one.
	 */
	void processActivated(Object identifier);

	void processDeactivated(Object identifier);

	void processPriorityChanged(Object identifier, int priority);

	void processClientPropertySet(Object key, Object value);

	/**
	 * Does nothing on every event; subclasses override the events they need.
	 */
	public static class Adapter implements SchedulerListener {
		public void processPutToSleep(Object identifier) {}
		public void processWakeUp(Object identifier) {}
		public void processTerminated(Object identifier) {}
		public void processActivated(Object identifier) {}
		public void processDeactivated(Object identifier) {}
		public void processPriorityChanged(Object identifier, int priority) {}
		public void processClientPropertySet(Object key, Object value) {}
	}
}
