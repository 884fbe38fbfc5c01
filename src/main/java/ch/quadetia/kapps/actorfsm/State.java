/*
 * Models one state of a state machine: its name, description, final, barrier and critical-section
 * flags, concurrency status, the sensors its outgoing transitions read, and the ordered list of
 * those transitions. Most mutators report their change through the owning machine's listener
 * support, so the machine is fixed at construction and never changes. Sensor changes are pushed
 * into every outgoing transition, which keeps each transition's per-sensor inputs aligned with
 * this state's sensor array. Renames are forwarded to the machine so that its name lookup keeps
 * pointing at this object.
 */
package ch.quadetia.kapps.actorfsm;

import ch.quadetia.util.Debug;

import java.util.ArrayList;

public class State {
	/**
	 * Enumeration by fixed instances: the constructor is protected in a final class, so only these
	 * three exist, and they are compared by identity, as setConcurrencyStatus does with !=.
	 */
	public static final class ConcurrencyStatus {
		protected ConcurrencyStatus() { }
		public final static ConcurrencyStatus NORMAL = new ConcurrencyStatus();
		public final static ConcurrencyStatus BARRIER_WAIT = new ConcurrencyStatus();
		public final static ConcurrencyStatus CRITICALSECTION_WAIT = new ConcurrencyStatus();
	}
	
	/**
	 * Shared empty default for the short constructor; the long constructor copies the array it is
	 * given, so this instance itself is never stored or altered.
	 */
	public static final SensorTypeInterface[] NO_SENSORS = new SensorTypeInterface[0];
	public static final String NO_DESCRIPTION = "";
	
	private StateMachine stateMachine;
	private boolean finalState, barrierState, criticalSectionState;
	private ConcurrencyStatus concurrencyStatus;
	/**
	 * Outgoing transitions in order; addTransition checks that each one's getFrom() is this state.
	 */
	private ArrayList transitions;
	private String description, name;
	/**
	 * Private copy of the sensors; getSensors and setSensors copy out and in, so the array only
	 * changes through methods that call sensorsChanged.
	 */
	private SensorTypeInterface[] sensors;
	
	public State (StateMachine stateMachine, String name) {
		this (stateMachine, name, NO_DESCRIPTION, NO_SENSORS);
	}

	public State (StateMachine stateMachine, String name, String description, 
				  SensorTypeInterface [] sensors) {
		Debug.check (stateMachine != null, "State.constructor: stateMachine == null");
		Debug.check (name != null, "State.constructor: name == null");
		Debug.check (!"".equals (name), "State.constructor: name is empty");
		Debug.check (description != null, "State.constructor: description == null");
		Debug.check (sensors != null, "State.constructor: sensors == null");
		
		 for (int i = 0; i < sensors.length; i++) {
		 	Debug.check (sensors[i] != null, 
		 		"State.constructor: sensors[i] == null");
		}
		 
		transitions = new ArrayList ();
		finalState = false;
		barrierState = false;
		criticalSectionState = false;
		concurrencyStatus = ConcurrencyStatus.NORMAL;
		this.stateMachine = stateMachine;
		this.name = name;
		this.description = description;
		// The array is copied so that later edits to the caller's array do not alter this state.
		this.sensors = new SensorTypeInterface[sensors.length];	 	
		System.arraycopy (sensors, 0, this.sensors, 0, sensors.length);
	}
	
	/**
	 * Builds a detached copy with the same flags, description, sensors and machine, but named
	 * "copy of " plus the original name; it is not added to the machine, and the new name keeps it
	 * clear of the duplicate-name check in addState.
	 */
	public State (State state) {
		Debug.check (state != null, "State.constructor: state == null");
		
		finalState = state.finalState;
		barrierState = state.barrierState;
		criticalSectionState = state.criticalSectionState;
		concurrencyStatus = state.concurrencyStatus;
		name = "copy of " + state.name;
		description = state.description;
		stateMachine = state.stateMachine;
		transitions = new ArrayList ();
		sensors = new SensorTypeInterface [state.sensors.length];
		System.arraycopy (state.sensors, 0, this.sensors, 0, state.sensors.length);
		
		for (int i = 0; i < state.transitions.size(); i++) {
			Transition transition = (Transition)state.transitions.get (i);
			
			// Each clone copies the original's commands and sensor inputs; copying the inputs
			// index by index works because this state's sensor array has the same length and order
			// as the original's.
			Transition clone = new Transition (this, transition.getTo(), transition);
			
			// If the clone's to state was the original state, set the clone's to state
			// to this state.
			if (clone.getTo() == state)
				clone.setTo (this);
			
			this.addTransition (clone);
		}
	}
	
	/**
	 * Fires only when the flag actually changes, so repeated calls with the same value raise no
	 * event.
	 */
	public void setFinalState (boolean finalState) {
		if (this.finalState != finalState) {
			this.finalState = finalState;
			stateMachine.getListenerSupport().fireSetFinalState (this);
		}
	}
	
	public void setBarrierState (boolean barrierState) {
		if (this.barrierState != barrierState) {
			this.barrierState = barrierState;
			// Barrier and critical-section flags are kept mutually exclusive: any change here
			// clears the critical-section flag, even when the barrier is being switched off.
			criticalSectionState = false;
			stateMachine.getListenerSupport().fireSetBarrierState ();
		}
	}
	
	public void setCriticalSectionState (boolean criticalSectionState) {
		if (this.criticalSectionState != criticalSectionState) {
			this.criticalSectionState = criticalSectionState;
			barrierState = false;
			stateMachine.getListenerSupport().fireSetCriticalSectionState ();
		}
	}
	
	public void setConcurrencyStatus (ConcurrencyStatus concurrencyStatus) {
		if (this.concurrencyStatus != concurrencyStatus) {
			this.concurrencyStatus = concurrencyStatus;
			stateMachine.getListenerSupport().fireConcurrencyStatusChanged ();
		}
	}
	
	public ConcurrencyStatus getConcurrencyStatus () {
		return concurrencyStatus;
	}
	
	public void setName (String name) {
		// The equality test runs before the checks, so setting the current name does nothing; a
		// null name makes equals false and is then caught by the first check.
		if (!this.name.equals (name)) {
			Debug.check (name != null, "State.setName: name == null");
			Debug.check (!"".equals (name), "State.setName: name is empty");
			Debug.check (stateMachine.getState (name) == null, "State.setName: stateMachine.getState(name) != null; " +
																"name == " + name);
			
			String oldName = this.name;
			this.name = name;
			// A state not yet registered is only renamed locally; addState registers it under
			// whatever name it has at that time.
			if (stateMachine.indexOf (this) >= 0)  // If the state is already in the state machine...
				stateMachine.nameSet (this, oldName);  // ... do the name set.
			stateMachine.getListenerSupport().fireSetName (this, oldName);
		}
	}
	
	public void setDescription (String description) {
		Debug.check (description != null, "State.setDescription: description == null");
		
		this.description = description;
		stateMachine.getListenerSupport().fireSetDescription (this);
	}

	/**
	 * Each transition re-reads this state's sensors, keeps its input value for every sensor still
	 * present and sets new sensors to not used, before listeners are told.
	 */
	private void sensorsChanged () {
		for (int i = 0; i < transitions.size(); i++) {
			Transition t = (Transition)transitions.get(i);
			t.setSensors ();
		}
		stateMachine.getListenerSupport().fireSetSensors (this);
	}

	/**
	 * Builds the new array without every entry identical (==) to sensor; for example, [a, b, c]
	 * minus b gives [a, c] with count 2. The new array is exactly one shorter, so sensor is
	 * expected to appear exactly once.
	 */
	public void removeSensor (SensorTypeInterface sensor) {
		SensorTypeInterface [] old = new SensorTypeInterface [sensors.length];
		System.arraycopy (sensors, 0, old, 0, sensors.length);
		sensors = new SensorTypeInterface [sensors.length - 1];
		int count = 0;
		for (int i = 0; i < old.length; i++) {
			if (old[i] != sensor) {
				sensors[count] = old[i];
				count++;
			}
		}
		Debug.check (count < old.length, "State.removeSensor: sensor was not part of this state");
		
		sensorsChanged ();
	}
	
	public void setSensors (SensorTypeInterface [] sensors) {
		Debug.check (sensors != null, "State.setSensors: sensors == null");
		
		for (int i = 0; i < sensors.length; i++) {
			Debug.check (sensors[i] != null, "State.setSensors: sensors[i] == null");
		}
		
		this.sensors = new SensorTypeInterface [sensors.length];
		System.arraycopy (sensors, 0, this.sensors, 0, sensors.length);
		
		sensorsChanged ();
	}

	public boolean isFinalState () {
		return finalState;
	}
	
	public boolean isBarrierState () {
		return barrierState;
	}

	public boolean isCriticalSectionState () {
		return criticalSectionState;
	}

	/**
	 * Returns a snapshot array, so callers may add or remove transitions while looping over it, as
	 * StateMachine.removeState does.
	 */
	public final Transition[] getTransitions () {
		Transition[] transitionsArray = new Transition[transitions.size()];
		transitions.toArray(transitionsArray);
		return transitionsArray;
	}

	public final Transition getTransition (int index) {
		return (Transition)transitions.get (index);
	}
	
	public final int indexOf (Transition transition) {
		return transitions.indexOf (transition);
	}
	
	public final int size() {
		return transitions.size();
	}

	public final StateMachine getStateMachine () {
		return stateMachine;
	}

	public final String getName () {
		return name;
	}

	public final String getDescription () {
		return description;
	}
	
	public final SensorTypeInterface[] getSensors() {
		SensorTypeInterface[] s = new SensorTypeInterface[sensors.length];
		System.arraycopy (sensors, 0, s, 0, sensors.length);
		return s;
	}	
	
	public boolean usesSensor (SensorTypeInterface sensor) {
		for (int i = 0; i < sensors.length; i++) {
			if (sensors[i] == sensor)
				return true;
		}
		return false;
	}
	
	public boolean hasTransitions () {
		return transitions.size() > 0;
	}

	public void addTransition(Transition t) {
		addTransition (t, transitions.size());
	}
	
	/**
	 * index may equal size() to append; t must not already be in the list and must start from this
	 * state.
	 */
	public void addTransition (Transition t, int index) {
		Debug.check (index >= 0 && index <= transitions.size(), 
			"State.addTransition: index ouf of bounds");
		Debug.check (t != null, "State.addTransition: t == null");
		Debug.check (!transitions.contains(t), "State.addTransition: transitions.contains (t)");
		Debug.check (t.getFrom () == this, "State.addTransition: t.getFrom != this");
		
		transitions.add (index, t);
		stateMachine.getListenerSupport().fireTransitionAdded (t);		
	}

	public void removeTransition(Transition t) {
		Debug.check (t != null, "State.removeTransition: t == null");
		Debug.check (transitions.contains (t), "State.removeTransition: !transitions.contains (t)");
		// The index is taken before removal so that listeners learn where the transition was.
		int oldIndex = transitions.indexOf (t);
		transitions.remove(t);
		stateMachine.getListenerSupport().fireTransitionRemoved (t, oldIndex);
		Debug.check (!transitions.contains (t), "State.removeTransition: transitions.contains (t)");
	}
	
}
