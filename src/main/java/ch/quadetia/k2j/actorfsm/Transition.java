package ch.quadetia.k2j.actorfsm;

import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * A transition of a state in a StateMachine.
 */
public class Transition {
	
	private State from;
	private State to;
	private int[] sensorInput;
	private ArrayList commands;
	private StateMachine stateMachine;
	/**
	 * Maps each sensor object to its position in sensorInput. The positions follow the order of
	 * from.getSensors().
	 */
	private Hashtable sensorIndices;
	
	/** No/not used predecessor. */
	public static final int SENSOR_NOTUSED = 0;
	/** Positive predecessor. */
	public static final int SENSOR_TRUE = 1;
	/** Negative predecessor. */
	public static final int SENSOR_FALSE = 2;
	
	/** Creates a new transition.
	 * @param from
	 * @param to
	 */
	public Transition(State from, State to) {
		super();
		
		Debug.check(from != null, "Transition.constructor: from == null");
		Debug.check(to != null, "Transition.constructor: to == null");
		Debug.check(from.getStateMachine() == to.getStateMachine(),
				"Transition.constructor: from.getStateMachine() != to.getStateMachine()");
		
		this.from = from;
		this.to = to;
		stateMachine = from.getStateMachine();
		
		commands = new ArrayList();
		
		// create sensor input
		SensorTypeInterface[] sensors = from.getSensors();
		// Every entry starts as SENSOR_NOTUSED. With nothing set, inputMatch returns true in AND
		// mode and false in OR mode.
		sensorInput = createSensorInputArray(sensors.length);
		//sensors.length is not necessarily the nuber of sensors in the
		//realphysical world. The same kind of sensor could be count multiple
		//times. To avoid such obscuraties the real sensor identity is
		//used to index the physical sensor inputs.
		sensorIndices = new Hashtable(sensors.length); // identified by sensor count in State
		for (int i = 0; i < sensors.length; i++) {
			sensorIndices.put(sensors[i], new Integer(i));//i corr. to physical sensorID
		}
	}
	
	/**
	 * Creates an array of plugs. Initializes the array with SENSOR_NOTUSED.
	 * @param plugsCount
	 * @return Returns an array of plugs.
	 */
	private int[] createSensorInputArray(int plugsCount) {
		int[] plugsArray = new int[plugsCount];
		for (int i = 0; i < plugsCount; i++) {
			plugsArray[i] = SENSOR_NOTUSED;
		}
		return plugsArray;		
		
	}
	
	/** Creates a copy of the original configured transition.
	 * @param from
	 * @param to
	 * @param original
	 */
	public Transition(State from, State to, Transition original) {
		// Settings are copied by position, so from must have the same sensors in the same order as
		// original.from. Commands are shared with the original, not copied.
		this(from, to);
		
		int commandCount = original.commands.size();
		for (int i = 0; i < commandCount; i++)
			commands.add(original.commands.get(i));
		
		for (int i = 0; i < sensorInput.length; i++) {
			sensorInput[i] = original.sensorInput[i];
		}
	}
	
	/**
	 * Call this after from's sensor list changes. Sensors that are kept keep their setting, new
	 * ones start as SENSOR_NOTUSED and removed ones are dropped. Example: old [A,B] with
	 * B=SENSOR_TRUE, new [B,C] gives [SENSOR_TRUE, SENSOR_NOTUSED].
	 */
	void setSensors() {
	  //take new sensors and compute new sensorinput and sensorindices
	  //keep existing sensorinput and sensorindeces
	  SensorTypeInterface[] sensors = from.getSensors();
	  int[] sensorInput_new = createSensorInputArray(sensors.length);
	  Hashtable sensorIndices_new = new Hashtable(sensors.length);
	  for (int i = 0; i < sensors.length; i++) {
	    sensorIndices_new.put(sensors[i], new Integer(i));//put the real thing		
	    //copy the data if available
	    Integer index = (Integer) sensorIndices.get(sensors[i]);
	    if (index != null) sensorInput_new[i] = sensorInput[index.intValue()];
	  }
	  //set actual values to new ones
	  sensorInput = sensorInput_new;
	  // The array and the index map are replaced together so that every index stays valid for the
	  // array.
	  sensorIndices = sensorIndices_new;
	}

	/** Sets the destination of the transition.
	 * @param to */
	public void setTo(State to) {
		Debug.check(to != null, "Transition.constructor: to == null");
		Debug.check(stateMachine == to.getStateMachine(),
				"Transition.constructor: stateMachine != to.getStateMachine()");
		
		// The old destination is kept so listeners receive it with the event.
		State oldTo = this.to;
		this.to = to;
		
		stateMachine.getListenerSupport().fireTransitionToChanged(this, oldTo);
	}
	
	/** Sets the inputvalue for the given sensor.
	 * @param sti sensortype
	 * @param value input (SENSOR_NOTUSED, SENSOR_TRUE, SENSOR_FALSE) */
	public void setSensorInput(SensorTypeInterface sti, int value) {
		Debug.check(sti != null, "Transition.setSensorInput: sensor == null");
		Integer index = (Integer) sensorIndices.get(sti);
		Debug.check(index != null, "Transition.setSensorInput: sensorIndices.get(sensor) == null");
		// Only 0..2 are accepted: SENSOR_NOTUSED, SENSOR_TRUE or SENSOR_FALSE.
		Debug.check(value <= SENSOR_FALSE && value >= SENSOR_NOTUSED,
				"Transition.setSensorInput: (value > SENSOR_FALSE) || (value < SENSOR_NOTUSED)");
		
		// The event fires even if the value did not change.
		sensorInput[index.intValue()] = value;

		stateMachine.getListenerSupport()
				.fireTransitionInputChanged(this, sti, value);
	}
	
	/** Replaces and sets the command array of the transition.
	 * @param commands list of commands */
	public void setCommands(CommandTypeInterface[] commands) {
		Debug.check(commands != null, "Transition.setCommands: commands == null");
		
		for (int i = 0; i < commands.length; i++)
		  this.commands.add(commands[i]);

		this.commands.clear();
		
		for (int i = 0; i < commands.length; i++)
			this.commands.add(commands[i]);
			
		// A single "commands set" event fires, not one event per added command.
		stateMachine.getListenerSupport().fireTransitionCommandsSet(this);
	}
	
	/** Gets the destination state.
	 * @return to */
	public final State getTo() { return to; }
	
	/** Gets the source state.
	 * @return from */
	public final State getFrom() { return from; }
	
	/** Returns the inputvalue for the given sensor.
	 * @param sti sensortype
	 * @return input */
	public final int getSensorInput(SensorTypeInterface sti) {
		Integer index = (Integer) sensorIndices.get(sti);
		Debug.check(index != null, "Transition.getSensorInput: sensorIndices.get(sensor) == null");
		return sensorInput[index.intValue()];
	}
	
	/** Gets the command at index.
	 * @param index
	 * @return command at index */
	public final CommandTypeInterface getCommand(final int index) {
		return (CommandTypeInterface) commands.get(index);
	}

	/** Returns the command list of the transition.
	 * @return command array */
	public final CommandTypeInterface[] getCommands() {
	  // Returns a new array, so changing it does not change the transition.
	  return (CommandTypeInterface[]) 
	  	commands.toArray(new CommandTypeInterface[commands.size()]);
	}

	/** Tests if state is reachable to the transition with the given inputMatch.
	 * @param sensorInput of state
	 * @param mode the mode (AND or OR)
	 * @return inputMatch */
	public final boolean inputMatch(final boolean sensorInput[], 
			final SingleActorFsmInterpreter.Mode mode) {
		Debug.check(sensorInput != null, "Transition.inputMatch: sensorInput == null");
		Debug.check(this.sensorInput.length == sensorInput.length,
			"Transition.inputMatch: this.sensorInput.length != sensorInput.length");
		
		// In AND mode, every used sensor must equal its reading, and the first mismatch returns
		// false. In OR mode, the first used sensor that equals its reading returns true. Example:
		// required [SENSOR_TRUE, SENSOR_FALSE] with readings [true, true] gives AND false at index
		// 1 and OR true at index 0.
		for (int i = 0; i < sensorInput.length; i++)	{
		  //check only sensor input values that are not SENSOR_NOTUSED
		  if (this.sensorInput[i] != SENSOR_NOTUSED) {
		    //evaluate sensor input and add to integer input variable
			  int input = (sensorInput[i]) ? SENSOR_TRUE : SENSOR_FALSE;

        //Now match the input of the transition with the input of the sensor
			  if ((mode == SingleActorFsmInterpreter.Mode.AND)
					  && (input != this.sensorInput[i]))
				  return false;
			  if ((mode == SingleActorFsmInterpreter.Mode.OR)
					  && (input == this.sensorInput[i]))
				  return true;
		  }
		}
		
		/*
		 * If we have come so far that the mode is AND then the input does match.
		 * And if the mode is OR then the input does not match.
		 */
		return (mode == SingleActorFsmInterpreter.Mode.AND);
	}
	
	/** Adds a command to the transition and fires event. */
	public void addCommand(CommandTypeInterface command) {
		// Appends: the index is the current size.
		addCommand(command, commands.size());
	}
	
	/** Adds a command to the transition at index and fires event. */
	public void addCommand(CommandTypeInterface command, int index) {
		Debug.check(command != null, "Transition.addCommand: command == null");
	   
		// The index must be in 0..size(); outside that range ArrayList throws before any event
		// fires.
		commands.add(index, command);
	   
		stateMachine.getListenerSupport().fireTransitionCommandAdded(this, index);
	}
	
	/** Removes a command at index from the transition and fires event.
	 * @param index
	 */
	public void removeCommand(int index) {
		// The command is fetched before removal so the event can carry it.
		CommandTypeInterface command = (CommandTypeInterface) commands.get(index);
		commands.remove(index);
				
		stateMachine.getListenerSupport()
				.fireTransitionCommandRemoved(this, command, index);
	}
	
	/** size of the commandlist.
	 * @return size */
	public final int size() {
		return commands.size();
	}
}
