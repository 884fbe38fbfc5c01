package ch.quadetia.kapps.actorfsm;

import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Class that models the transition in an actor finite state machine.
 *
 */
public class Transition {
	
	/**
	 * Possible values of a sensorInput entry. setSensorInput accepts only the range 0 to 2.
	 */
	public static final int SENSOR_FALSE = 2;
	public static final int SENSOR_TRUE = 1;
	public static final int SENSOR_NOTUSED = 0;
	
	private State from, to;
	private int[] sensorInput;  // For each input sensor a value (SENSOR_TRUE, SENSOR_FALSE, SENSOR_NOTUSED)
	private ArrayList commands;
	private StateMachine stateMachine;
	/**
	 * Maps each sensor of the source state to its position in sensorInput. setSensors rebuilds it.
	 */
	private Hashtable sensorIndices;
	
	/**
	 * Constructs a transition without any commands to be executed and with all sensor
	 * values set as 'not used'.
	 */
	public Transition (State from, State to) {
		Debug.check (from != null, "Transition.constructor: from == null");
		Debug.check (to != null, "Transition.constructor: to == null");
		Debug.check (from.getStateMachine() == to.getStateMachine(),
						"Transition.constructor: from.getStateMachine() != to.getStateMachine()");
		this.from = from;
		this.to = to;
		// The machine is fixed here, and setTo only accepts targets from the same machine.
		this.stateMachine = from.getStateMachine();
		commands = new ArrayList ();
			
		SensorTypeInterface[] sensors = from.getSensors();
		sensorInput = createSensorInputArray (sensors.length);
		sensorIndices = new Hashtable (sensors.length);
		for (int i = 0; i < sensors.length; i++) {
			sensorIndices.put (sensors[i], new Integer (i));
		}
	}
	
	private int[] createSensorInputArray (int length) {
		int[] sensorInput = new int [length];
		for (int i = 0; i < length; i++) {
			sensorInput[i] = SENSOR_NOTUSED;
		}
		return sensorInput;
	}
	
	/**
	 * Commands are shared by reference. Sensor values are copied by position, so the given
	 * transition needs at least as many entries as from has sensors.
	 */
	public Transition (State from, State to, Transition transition) {
		this (from, to);
		for (int i = 0, n = transition.commands.size(); i < n; i++)
			commands.add (transition.commands.get(i));
		for (int i = 0; i < sensorInput.length; i++) {
			sensorInput[i] = transition.sensorInput[i];
		}		
	}
	
	/**
	 * Re-aligns the table to the source state's current sensors. Example: sensors {a, b} with
	 * {TRUE, FALSE} becoming {b, c} gives {FALSE, NOTUSED}.
	 */
	void setSensors () {
		SensorTypeInterface[] newSensors = from.getSensors();
		int[] newSensorInput = createSensorInputArray (newSensors.length);
		Hashtable newSensorIndices = new Hashtable (newSensors.length);
		for (int i = 0; i < newSensors.length; i++) {
			newSensorIndices.put (newSensors[i], new Integer (i));
			Integer oldSensorIndex = (Integer)sensorIndices.get (newSensors[i]);
			if (oldSensorIndex != null) {
				newSensorInput[i] = sensorInput[oldSensorIndex.intValue()];
			}
		}
		sensorInput = newSensorInput;
		sensorIndices = newSensorIndices;
	}

		/**
		 * Sets the destination(to) state.
		 */
		public void setTo (State to) {
			Debug.check (to != null, "Transition.constructor: to == null");
			Debug.check (stateMachine == to.getStateMachine(),
						"Transition.constructor: stateMachine != to.getStateMachine()");

			State oldTo = this.to;
			this.to = to;
			stateMachine.getListenerSupport().fireTransitionToChanged (this, oldTo);
		}

	/**
	 * @param sensor The input sensor whose value must be set.
	 * @param value Wheter the sensor is used for this transition, and if yes 
	 * 				whether it is positive or negatively needed (or doesn't care). 
	 */
	public void setSensorInput (SensorTypeInterface sensor, int value) {
		Debug.check (sensor != null, "Transition.setSensorInput: sensor == null");
		Integer sensorIndex = (Integer)sensorIndices.get (sensor);
		Debug.check (sensorIndex != null, 
			"Transition.setSensorInput: sensorIndices.get(sensor) == null");
		Debug.check (value <= SENSOR_FALSE && value >= SENSOR_NOTUSED,
			"Transition.setSensorInput: (value > SENSOR_FALSE) || (value < SENSOR_NOTUSED)");
		
		sensorInput[sensorIndex.intValue()] = value;
		stateMachine.getListenerSupport().fireTransitionInputChanged (this, sensor, value);
	}
	
	/**
	 * Moves the sensor on to its next value, in the order not used, true, false, not used.
	 * @return the new value
	 */
	public int nextSensorInput (SensorTypeInterface sensor) {
		int value = (getSensorInput (sensor) + 1) % 3;
		setSensorInput (sensor, value);
		return value;
	}
	
	/**
	 * Sets the commands that are executed when using this transition.
	 */
	public void setCommands (CommandTypeInterface[] commands) {
		Debug.check (commands != null, "Transition.setCommands: commands == null");
		
		for (int i = 0; i < commands.length; i++) {
			this.commands.add (commands[i]);
		}
		
		this.commands.clear();
		for (int i = 0; i < commands.length; i++) {
			this.commands.add (commands[i]);
		}

		stateMachine.getListenerSupport().fireTransitionCommandsSet (this);
	}
	
	/**
	 * @return The destination(to) state.
	 */
	public final State getTo () {
		return to;
	}

	/**
	 * @return The starting(from) state.
	 */
	public final State getFrom () {
		return from;
	}
	
	/**
	 * @param sensor The input sensor whose value is requested.
	 * @return Whether the sensor is used for this transition, and if yes 
	 * 		   whether it is positive or negatively needed (or doesn't care). 
	 */
	public final int getSensorInput (SensorTypeInterface sensor) {
		Integer sensorIndex = (Integer)sensorIndices.get (sensor);
		Debug.check (sensorIndex != null, 
			"Transition.getSensorInput: sensorIndices.get(sensor) == null");
		return sensorInput[sensorIndex.intValue()];
	}
	
	/**
	 * @return The command at position index.
	 */
	public final CommandTypeInterface getCommand (int index) {
		return (CommandTypeInterface)commands.get (index);
	}
	
	/**
	 * @return The command array to be executed when using this transition.
	 */
	public final CommandTypeInterface[] getCommands() {
		return (CommandTypeInterface[])commands.toArray (new CommandTypeInterface[commands.size()]);
	}
	
	/**
	 * Only sensors not marked SENSOR_NOTUSED count. In AND mode, every used sensor must equal its
	 * required value, and no used sensors gives true. In OR mode, one match gives true, and no
	 * used sensors gives false. Any other mode gives false. Example: required {TRUE, NOTUSED,
	 * FALSE} with input {true, true, true} gives AND false and OR true.
	 */
	public final boolean inputMatch (boolean[] sensorInput, SingleActorFsmInterpreter.Mode mode) {
		Debug.check (sensorInput != null, "Transition.inputMatch: sensorInput == null");
		Debug.check (this.sensorInput.length == sensorInput.length, "Transition.inputMatch: this.sensorInput.length != sensorInput.length");

		for (int i = 0; i < sensorInput.length; i++) {
			if (this.sensorInput[i] != SENSOR_NOTUSED) {
				// Convert input to int value:
				int intSensorInput = sensorInput[i] ? SENSOR_TRUE : SENSOR_FALSE;
				
				if (mode == SingleActorFsmInterpreter.Mode.AND) {
					if (intSensorInput != this.sensorInput[i])
						return false;
				}
				else if (mode == SingleActorFsmInterpreter.Mode.OR){
					if (intSensorInput == this.sensorInput[i])
						return true;
				}
			}
		}

		if (mode == SingleActorFsmInterpreter.Mode.AND)
			return true;
		else
			return false;
	}
	
	public void addCommand (CommandTypeInterface command) {
		addCommand (command, commands.size());
	}
	
	/**
	 * index may be from 0 to size() inclusive.
	 */
	public void addCommand (CommandTypeInterface command, int index) {
		Debug.check (command != null, "Transition.addCommand: command == null");
		
		commands.add (index, command);
		stateMachine.getListenerSupport().fireTransitionCommandAdded (this, index);
	}
	
	public void removeCommand (int index) {
		// The command is read before removal so listeners receive it together with its old index.
		CommandTypeInterface command = (CommandTypeInterface)commands.get (index);
		commands.remove (index);
		stateMachine.getListenerSupport().fireTransitionCommandRemoved (this, command, index);
	}
	
	public final int size () {
		return commands.size();
	}
}
