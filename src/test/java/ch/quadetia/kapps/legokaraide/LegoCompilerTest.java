/*
 * Builds a small state machine with the Lego Kara actor type and checks the NQC-like text that
 * LegoCompiler generates, and also checks the error for a machine with no start state. The states
 * are added to the machine directly, without any editor. The expected code numbers the states in
 * the order they are added and leaves out any sensor whose transition value is 0.
 */
package ch.quadetia.kapps.legokaraide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.karaide.KaraActorType;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import org.junit.BeforeClass;
import org.junit.Test;

public class LegoCompilerTest {
	private static KaraActorType kara;
	private StateMachine machine = new StateMachine();

	@BeforeClass
	public static void configure() {
		ResourceAccessFactory.createFactory(
			new XmlResourceAccess("/kappsresources/kappsproperties.xml", LegoCompilerTest.class));
		Configuration.createInstance("/kappsresources/icons/");
		GuiFactory.createInstance();
		// The karamodel value is set to legokara before the actor type is fetched for the commands
		// and sensors of this test.
		Configuration.getInstance().setCurrentValue("karamodel", "legokara");
		kara = KaraActorType.getInstance();
	}

	private State state(String name, SensorTypeInterface[] sensors) {
		State state = new State(machine, name, "", sensors);
		machine.addState(state);
		return state;
	}

	private void transition(State from, State to, int[] values, String[] commands) {
		Transition transition = new Transition(from, to);
		for (int i = 0; i < values.length; i++)
			transition.setSensorInput(from.getSensors()[i], values[i]);
		for (int i = 0; i < commands.length; i++)
			transition.addCommand(kara.getCommand(commands[i]));
		from.addTransition(transition);
	}

	@Test
	public void compilesStatesSensorConditionsAndCommands() throws Exception {
		LegoCompiler compiler = new LegoCompiler(kara);
		// In the expected code, stop, search and back become the states 0, 1 and 2, and the loop
		// ends when it reaches state 0.
		State stop = state("stop", State.NO_SENSORS);
		State search = state("search", new SensorTypeInterface[] {
			compiler.getSensorByName(kara, "onLeaf"), compiler.getSensorByName(kara, "treeFront")});
		State back = state("back", State.NO_SENSORS);
		// The value 0 leaves onLeaf out, so this transition compiles to the single condition
		// (wallfront == 1). Where both sensors are tested, the treeFront check comes first even
		// though onLeaf is listed first in the state.
		transition(search, back, new int[] {0, Transition.SENSOR_TRUE}, new String[] {"turnLeft"});
		transition(search, stop, new int[] {Transition.SENSOR_TRUE, Transition.SENSOR_FALSE}, new String[] {"removeLeaf"});
		transition(search, search, new int[] {Transition.SENSOR_FALSE, Transition.SENSOR_FALSE}, new String[] {"move"});
		// The back state has no sensors, so its only transition compiles to if (true).
		transition(back, search, new int[0], new String[] {"turnRight", "turnRight"});
		machine.setStartState(search);

		// The expected text is the compiler's common code followed by the FSM task. The move
		// command is wrapped in start and stop SendIR, like the sensor check.
		assertEquals(compiler.commonCode()
			+ "task FSM()\n{\n  state = 1;\n  while (state != 0)\n  {\n"
			+ "    if (state == 1)\n    {\n"
			+ "      start SendIR;\n      checksensor(1,0,0,1);\n      stop SendIR;\n"
			+ "      if ((wallfront == 1))\n      {turnLeft(); state = 2; continue;}\n"
			+ "      if ((wallfront == 2) && (ispainted == 1))\n      {removeLeaf(); state = 0; continue;}\n"
			+ "      if ((wallfront == 2) && (ispainted == 2))\n      {start SendIR; move(); stop SendIR; state = 1; continue;}\n"
			+ "    }\n"
			+ "    if (state == 2)\n    {\n"
			+ "      if (true)\n      {turnRight(); turnRight(); state = 1; continue;}\n"
			+ "    }\n"
			+ "  }\n  stop FSM;\n}\n",
			compiler.compile(machine));
	}

	@Test
	public void refusesMachineWithoutStartState() {
		// The machine has a state but no start state, so compile throws the configured
		// nostartstate message.
		state("stop", State.NO_SENSORS);
		try {
			new LegoCompiler(kara).compile(machine);
			fail();
		} catch (Exception e) {
			assertEquals(Configuration.getInstance().getString("language/$language/legokara/errors/nostartstate"), e.getMessage());
		}
	}
}
