/*
 * Translates a StateMachine into NQC source text. The constructor picks four sensors from the
 * actor type by name. compile then emits the bundled common code followed by a task FSM. That task
 * loops over the state index, reads the sensors the current state needs and takes the first
 * matching transition.
 */
package ch.quadetia.kapps.legokaraide;

import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.StreamStringReader;

public class LegoCompiler {
	protected SensorTypeInterface[] sensors;
	protected String[] nqcSensorNames;
	protected SensorTypeInterface wallFrontSensor;
	protected SensorTypeInterface wallLeftSensor;
	protected SensorTypeInterface wallRightSensor;
	protected SensorTypeInterface groundSensor;
	
	/**
	 * Constructor class
	 */
	public LegoCompiler(ActorTypeInterface ati) {
		this.wallFrontSensor = getSensorByName(ati, "treeFront");
		this.wallLeftSensor = getSensorByName(ati, "treeLeft");
		this.wallRightSensor = getSensorByName(ati, "treeRight");
		this.groundSensor = getSensorByName(ati, "onLeaf");

		// sensors and nqcSensorNames are parallel arrays: entry k of one names entry k of the
		// other in the generated code, so both must keep the same order.
		this.sensors = new SensorTypeInterface[] {
				wallFrontSensor,
				wallRightSensor,
				wallLeftSensor,
				groundSensor
		};
		
		this.nqcSensorNames = new String[] {
				"wallfront",
				"wallright",
				"wallleft",
				"ispainted"
		};
	}

	/**
	 * This method can be used to access a sensor of an ActorType
	 * by its name. If the sensor can not be found the method 
	 * returns <code>null</code>.
	 *
	 * @param name the name of the sensor.
	 * @return the wanted SensorTypeInterface.
	 */
	public SensorTypeInterface getSensorByName(ActorTypeInterface ati, String name) {
		SensorTypeInterface[] sensors = ati.getSensors();

		for (int i = 0; i < sensors.length; i++) {
			if (sensors[i].getName().equals(name))
				return sensors[i];
		}
		return null;
	}
	
	/**
	 * This method can be used to access a command of an ActorType
	 * by its name. If the command can not be found the method 
	 * returns <code>null</code>.
	 *
	 * @param name the name of the command.
	 * @return the wanted CommandTypeInterface.
	 */
	public CommandTypeInterface getCommandByName(ActorTypeInterface ati, String name) {
		CommandTypeInterface[] commands = ati.getCommands();

		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getName().equals(name))
				return commands[i];
		}
		return null;
	
	}

    public String compile(StateMachine machine) throws Exception {
		String s;
		if (machine.getStartState() == null) {
			throw new Exception(Configuration.getInstance().getString("language/$language/legokara/errors/nostartstate"));
		}
		int i, j, k;
		State[] states = machine.getStates();
		s = "";
		
		s += commonCode();
		
		s += "task FSM()\n";
		s += "{\n";
		// The start state's index in the machine is the NQC state variable's first value.
		s += "  state = " + machine.indexOf(machine.getStartState()) + ";\n";
		// Index 0 ends the loop, which is why the loop below starts at 1 and emits no block for
		// states[0].
		s += "  while (state != 0)\n";
		s += "  {\n";
		
	    for (i = 1; i < states.length; i++) {
			s += "    if (state == " + i + ")\n";
			s += "    {\n";

			Transition[] transitions = states[i].getTransitions();
			boolean usesSensor = false;
			boolean[] usedSensorMap = new boolean[sensors.length];

			// A sensor counts as used by this state if any of its transitions has a nonzero value
			// for it.
			for (j = 0; j < transitions.length; j++) {
			    for (k = 0; k < sensors.length; k++) {
				usedSensorMap[k] |= getSensorValue(transitions[j], sensors[k]) != 0;
				usesSensor |= usedSensorMap[k];
			    }
			}

			if (usesSensor) {
				s += "      start SendIR;\n";
				s += "      checksensor(";

				// Emits one flag per sensor in array order. Example: if only treeFront and onLeaf
				// are used, this writes checksensor(1,0,0,1).
				for (k = 0; k < sensors.length; k++) 
					s += (usedSensorMap[k] ? 1 : 0) + ((k < sensors.length - 1) ? "," : "");
				s += ");\n";
				s += "      stop SendIR;\n";
			}

			for (j = 0; j < transitions.length; j++) {
				String transComp = "";
				
				if (usesSensor) {
					// Sensors with value 0 are left out, and the others are joined with &&. For
					// example, this gives (wallfront == 1) && (ispainted == 2).
					for (k = 0; k < sensors.length; k++) {
						if (0 != getSensorValue(transitions[j], sensors[k])) {
							if ((k > 0) && !transComp.equals(""))
								transComp += " && ";
							transComp += "(" + nqcSensorNames[k] + " == " +
							    transitions[j].getSensorInput(sensors[k]) + ")";
						}
					}
				}
				
				// A transition that tests no sensors always fires.
				if (transComp.equals(""))
					transComp = "true";
				
				s += "      if (" + transComp + ")\n";
				s += "      {";

				CommandTypeInterface[] commands = transitions[j].getCommands();
				for (int m = 0; m < commands.length; m++) {
					if (commands[m].getName().equals("move")) {
						// Only move is wrapped in SendIR start and stop. Other commands are
						// emitted as a plain call named after the command.
						s += "start SendIR; move(); stop SendIR; ";
					} else {
						s += commands[m].getName() + "(); ";
					}
				}
				s += "state = " + machine.indexOf(transitions[j].getTo()) + "; ";
				// continue restarts the while loop, so within a state the first transition whose
				// condition holds wins and later ones are skipped.
				s += "continue;}\n";
			}
			s += "    }\n";
	    }

	    s += "  }\n";
		s += "  stop FSM;\n";
	    s += "}\n";
		return s;
    }

	/**
	 * Returns 0 when the transition's source state does not use the sensor. compile treats 0 as
	 * "not tested".
	 */
	protected int getSensorValue(Transition transition, SensorTypeInterface sti) {
		int sensorInput = 0;
		
		if (transition.getFrom().usesSensor(sti)) {
			sensorInput = transition.getSensorInput(sti);
		} 
		return sensorInput;
	}
	
	protected String commonCode() throws Exception {
		// Read from the classpath each time compile runs, and placed before the generated FSM
		// task.
		return StreamStringReader.readString(getClass().getResourceAsStream("/kappsresources/legokara/nqccode/code.nqc"));
	}
}
