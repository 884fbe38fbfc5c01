package ch.quadetia.interpreter;

import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A stepper which runs several steppers in turn, e.g. one per actor. The steppers are stored
 * under an identifier; subclasses choose the current one and send the events to the
 * {@link SchedulerListener}s. Client properties are values stored under a key, which listeners
 * are told of through fireClientPropertySet.
 */
public abstract class Scheduler implements StepperInterface {

	/**
	 * Maps an identifier to its stepper.
	 */
	protected Hashtable steppers;

	private Hashtable clientProperties = new Hashtable();

	private ArrayList listeners = new ArrayList();

	/**
	 * @return the stepper which currently executes its steps
	 */
	public abstract StepperInterface getCurrentStepper();

	/**
	 * Removes all steppers.
	 */
	protected void initSteppers() {
		steppers = new Hashtable();
	}

	/**
	 * @return the stepper stored under identifier, or null
	 */
	protected StepperInterface getStepper(Object identifier) {
		return (StepperInterface) steppers.get(identifier);
	}

	protected void setStepper(StepperInterface stepper, Object identifier) {
		Debug.check(stepper != null, "Scheduler.setStepper: stepper == null");
		steppers.put(identifier, stepper);
	}

	public Object getClientProperty(Object key) {
		return clientProperties.get(key);
	}

	/**
	 * Stores the value without telling the listeners.
	 */
	protected void setClientProperty(Object key, Object value) {
		clientProperties.put(key, value);
	}

	public void addListener(SchedulerListener listener) {
		Debug.check(listener != null, "Scheduler.addListener: listener == null");
		listeners.add(listener);
	}

	public void firePutToSleep(Object identifier) {
		for (int i = 0; i < listeners.size(); i++)
			((SchedulerListener) listeners.get(i)).processPutToSleep(identifier);
	}

	public void fireWakeUp(Object identifier) {
		for (int i = 0; i < listeners.size(); i++)
			((SchedulerListener) listeners.get(i)).processWakeUp(identifier);
	}

	public void fireTerminated(Object identifier) {
		for (int i = 0; i < listeners.size(); i++)
			((SchedulerListener) listeners.get(i)).processTerminated(identifier);
	}

	public void fireActivated(Object identifier) {
		for (int i = 0; i < listeners.size(); i++)
			((SchedulerListener) listeners.get(i)).processActivated(identifier);
	}

	public void fireDeactivated(Object identifier) {
		for (int i = 0; i < listeners.size(); i++)
			((SchedulerListener) listeners.get(i)).processDeactivated(identifier);
	}

	public void firePriorityChanged(Object identifier, int priority) {
		for (int i = 0; i < listeners.size(); i++)
			((SchedulerListener) listeners.get(i)).processPriorityChanged(identifier, priority);
	}

	public void fireClientPropertySet(Object key, Object value) {
		for (int i = 0; i < listeners.size(); i++)
			((SchedulerListener) listeners.get(i)).processClientPropertySet(key, value);
	}
}
