/*
 * Runs small Kara state machines step by step with the shared KaraFsmInterpreter of a model
 * started once per test run. Each test gets a fresh six-field world and a fresh KaraModel program.
 * States, sensor values and commands are built through KaraModel and installed in the program
 * editor, and run then steps the interpreter. Sensor values follow the convention 1 true, 2 false,
 * and 0 leaves the sensor unchecked. The tests cover a successful walk and the exceptions for a
 * missing start state, no matching transition, two matching transitions and a command Kara cannot
 * carry out.
 */
package ch.quadetia.kapps.karaide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.kapps.actorfsm.AmbigousTransitionException;
import ch.quadetia.kapps.actorfsm.CommandException;
import ch.quadetia.kapps.actorfsm.NoStartStateException;
import ch.quadetia.kapps.actorfsm.NoTransitionException;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs Kara programs with the interpreter facade's KaraFsmInterpreter on a world of one row:
 * Kara at x = 0 facing east, leaves at 0 and 2, a tree at 4.
 */
public class KaraFsmInterpreterTest {
	private static final int[] NONE = {};
	private static final String[] NO_COMMANDS = {};
	private World world;
	private Kara kara;
	private KaraModel program;
	private SingleActorFsmInterpreter interpreter;

	@BeforeClass
	public static void startModel() {
		KaraModel.start();
		KaraModel.programFacade.getProgramEditorGui().setVisible(true);
	}

	@Before
	public void setUp() {
		world = new World(6, 1);
		// Kara is built from the registered prototype and placed on the same field as the first
		// leaf.
		kara = new Kara(Kara.getKara(KaraInterpreterFacade.KARA_IDENTITY));
		world.putObjectAt(kara, 0, 0);
		world.putObjectAt(LEAF.getInstance(), 0, 0);
		world.putObjectAt(LEAF.getInstance(), 2, 0);
		world.putObjectAt(TREE.getInstance(), 4, 0);
		// The world editor gets the new world, and the interpreter's sensors and commands act on
		// that world.
		KaraModel.worldFacade.worldEditor.setWorld(world);
		program = new KaraModel();
		// The interpreter is shared across tests, and only the world and the program are replaced
		// before each one.
		interpreter = KaraModel.interpreterFacade.karaFsmInterpreter;
	}

	/**
	 * getReady comes before the steps, and the loop stops after 100 steps, so a program that never
	 * reaches a final state ends the loop instead of hanging.
	 */
	private void run() throws InterpreterException {
		interpreter.getReady();
		for (int i = 0; i < 100 && !interpreter.executionFinished(); i++)
			interpreter.executeStep();
	}

	@Test
	public void walksToTheTreeEatingLeaves() throws Exception {
		// Traced from x = 0: on a leaf and with no tree in front, the values {2,1} remove the leaf
		// and move to 1. At 1 there is no leaf, so {2,2} moves to 2. At 2 the leaf is eaten and
		// Kara moves to 3, where the tree in front selects {1,0} and stop.
		State walk = program.state("walk", false,
			new SensorTypeInterface[] {KaraModel.sensor("treeFront"), KaraModel.sensor("onLeaf")});
		State stop = program.state("stop", true, new SensorTypeInterface[0]);
		program.transition(walk, stop, new int[] {1, 0}, NO_COMMANDS);
		program.transition(walk, walk, new int[] {2, 1}, new String[] {"removeLeaf", "move"});
		program.transition(walk, walk, new int[] {2, 2}, new String[] {"move"});
		program.install(walk);
		run();
		assertTrue(interpreter.executionFinished());
		assertSame(stop, interpreter.getCurrentState());
		assertEquals(3, kara.getPosition().x);
		for (int x = 0; x < 6; x++)
			assertFalse(world.isObjectOfTypeAt(LEAF.getInstance(), x, 0));
		assertTrue(world.isObjectOfTypeAt(TREE.getInstance(), 4, 0));
	}

	@Test(expected = NoStartStateException.class)
	public void noStartState() throws Exception {
		State walk = program.state("walk", false, new SensorTypeInterface[0]);
		// The stop state exists, but passing null to install leaves the machine without a start
		// state, and run throws.
		program.transition(walk, program.state("stop", true, new SensorTypeInterface[0]), NONE, NO_COMMANDS);
		program.install(null);
		run();
	}

	@Test(expected = NoTransitionException.class)
	public void noMatchingTransition() throws Exception {
		// Kara starts with no tree in front, so treeFront is false and the only transition, which
		// needs value 1, cannot be taken.
		State walk = program.state("walk", false, new SensorTypeInterface[] {KaraModel.sensor("treeFront")});
		program.transition(walk, program.state("stop", true, new SensorTypeInterface[0]), new int[] {1}, NO_COMMANDS);
		program.install(walk);
		run();
	}

	@Test(expected = AmbigousTransitionException.class)
	public void twoMatchingTransitions() throws Exception {
		// Kara starts on a leaf, so onLeaf is true and the value 1 transition applies. The value 0
		// transition leaves the sensor unchecked, so it applies too, and two transitions match.
		State walk = program.state("walk", false, new SensorTypeInterface[] {KaraModel.sensor("onLeaf")});
		State stop = program.state("stop", true, new SensorTypeInterface[0]);
		program.transition(walk, stop, new int[] {1}, NO_COMMANDS);
		program.transition(walk, walk, new int[] {0}, new String[] {"move"});
		program.install(walk);
		run();
	}

	@Test
	public void commandKaraCannotDo() throws Exception {
		State walk = program.state("walk", false, new SensorTypeInterface[0]);
		program.state("stop", true, new SensorTypeInterface[0]);
		// The move transition has no sensors and always applies, so Kara moves from 0 to 3, and
		// the fourth move runs into the tree at 4.
		program.transition(walk, walk, NONE, new String[] {"move"});
		program.install(walk);
		try {
			run();
			fail("Kara walked into the tree");
		} catch (CommandException e) {
			assertEquals("move", e.getCommand().getName());
			assertEquals(3, kara.getPosition().x);
		}
	}
}
