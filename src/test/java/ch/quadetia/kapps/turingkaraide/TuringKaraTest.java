/*
 * Starts the turingkara model once and tests a two-state binary increment program on a one-row
 * tape. run steps the facade interpreter's stepper directly, without play. tape reads the world's
 * symbols into a string. A save and load through byte streams checks that the world and program
 * files come back unchanged. setUp builds a fresh tape for each test, and increment installs the
 * program in single-actor editor 0 before run or save.
 */
package ch.quadetia.kapps.turingkaraide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.Application;
import ch.quadetia.kapps.Konfig;
import ch.quadetia.kapps.ModelStarter;
import ch.quadetia.kapps.actorfsm.NoTransitionException;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.world.World;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The turingkara model started as Application starts it; a binary increment program (Kara on the
 * last digit, carry to the left) run by the interpreter facade's interpreter on a tape of one row.
 */
public class TuringKaraTest {
	/**
	 * The facades are static, taken from the one application started for the class.
	 */
	private static TuringKaraWorldEditorFacade worldFacade;
	private static TuringKaraProgramEditorFacade programFacade;
	private static TuringKaraInterpreterFacade interpreterFacade;
	/**
	 * Each test gets its own world and Kara from setUp.
	 */
	private World world;
	private Kara kara;

	@BeforeClass
	public static void startModel() {
		Application application = ModelStarter.start("turingkara");
		worldFacade = (TuringKaraWorldEditorFacade) application.getWorldEditorFacade();
		programFacade = (TuringKaraProgramEditorFacade) application.getProgramEditorFacade();
		interpreterFacade = (TuringKaraInterpreterFacade) application.getInterpreterFacade();
		programFacade.getProgramEditorGui().setVisible(true);
	}

	/** Tape "11" at x = 1, 2 of a 5 x 1 world, Kara on the last digit. */
	@Before
	public void setUp() {
		world = new World(5, 1);
		// A new TuringKara built from the registered Kara prototype.
		kara = new TuringKara((TuringKara) Kara.getKara("Kara"));
		world.putObjectAt(kara, 2, 0);
		world.putObjectAt(TuringObject.getInstance("one"), 1, 0);
		world.putObjectAt(TuringObject.getInstance("one"), 2, 0);
		// The interpreter and the world editor's save both work on the world the editor holds, so
		// this world is set there.
		worldFacade.worldEditor.setWorld(world);
	}

	private static SensorTypeInterface sensor(String name) {
		// A linear search by name; an unknown name throws IllegalArgumentException.
		SensorTypeInterface[] sensors = KaraActorKonfig.getInstance().getKaraActorType().getSensors();
		for (int i = 0; i < sensors.length; i++)
			if (sensors[i].getName().equals(name))
				return sensors[i];
		throw new IllegalArgumentException(name);
	}

	/** The states get every sensor, as the TuringKara state dialog gives them. */
	private static StateMachine increment(boolean withEmptyTransition) {
		ActorFsmEditor editor = (ActorFsmEditor) programFacade.getProgramEditor();
		StateMachine machine = new StateMachine();
		UpdateState updateState = new UpdateState();
		FsmGuiStateMachine guiMachine = new FsmGuiStateMachine(editor, machine, updateState);
		SensorTypeInterface[] sensors = KaraActorKonfig.getInstance().getKaraActorType().getSensors();
		// carry gets every sensor. stop gets none and is final.
		State carry = new State(machine, "carry", "", sensors);
		State stop = new State(machine, "stop", "", new SensorTypeInterface[0]);
		stop.setFinalState(true);
		guiMachine.addState(new FsmGuiState(guiMachine, carry, updateState));
		guiMachine.addState(new FsmGuiState(guiMachine, stop, updateState));
		// On "one", carry writes zero and moves left, staying in carry. On "zero" it writes one
		// and stops.
		transition(carry, carry, "one", new String[] {"putZero", "moveLeft"});
		transition(carry, stop, "zero", new String[] {"putOne"});
		if (withEmptyTransition)
			transition(carry, stop, "empty", new String[] {"putOne"});
		guiMachine.setStartState(guiMachine.getGuiState(carry));
		// Editor 0 belongs to the single Kara of this model.
		editor.getSingleActorFsmEditors()[0].setStateMachine(guiMachine);
		return machine;
	}

	private static void transition(State from, State to, String symbol, String[] commands) {
		Transition transition = new Transition(from, to);
		// Only this symbol's sensor is set to true; the others stay unused, as the round trip
		// checks for "zero".
		transition.setSensorInput(sensor(symbol), Transition.SENSOR_TRUE);
		for (int i = 0; i < commands.length; i++)
			transition.addCommand(KaraActorKonfig.getInstance().getKaraActorType().getCommand(commands[i]));
		from.addTransition(transition);
	}

	private static SingleActorFsmInterpreter run() throws Exception {
		// The facade's interpreter is a StepableInterpreter whose stepper is the single-actor FSM
		// interpreter.
		SingleActorFsmInterpreter interpreter = (SingleActorFsmInterpreter)
			((StepableInterpreter) interpreterFacade.getInterpreter()).getStepper();
		interpreter.getReady();
		// The loop runs at most 100 steps, and it stops earlier once the program reaches a final
		// state.
		for (int i = 0; i < 100 && !interpreter.executionFinished(); i++)
			interpreter.executeStep();
		return interpreter;
	}

	private static String tape(World world) {
		String tape = "";
		for (int x = 0; x < world.getSizeX(); x++) {
			// A TuringObject with the letter "" serves as the type to look for. An empty field
			// prints "_", "one" prints "1", and any other letter prints "0".
			TuringObject symbol = (TuringObject) world.getObjectOfTypeAt(TuringObject.getInstance(""), x, 0);
			tape += symbol == null ? "_" : symbol.getLetter().equals("one") ? "1" : "0";
		}
		return tape;
	}

	@Test
	public void incrementRunsToItsStopState() throws Exception {
		StateMachine program = increment(true);
		SingleActorFsmInterpreter interpreter = run();
		assertTrue(interpreter.executionFinished());
		// The interpreter must stop in the very State object named "stop".
		assertSame(program.getState("stop"), interpreter.getCurrentState());
		// Trace from "_11__" with Kara at x = 2. The one at x = 2 becomes zero and Kara moves to
		// 1. That one becomes zero and Kara moves to 0. The empty field at 0 gets a one and carry
		// stops, giving "100__" with Kara at 0.
		assertEquals("100__", tape(world));
		assertEquals(0, kara.getPosition().x);
	}

	@Test(expected = NoTransitionException.class)
	public void noTransitionForTheEmptyField() throws Exception {
		increment(false);
		run();
	}

	@Test
	public void worldAndProgramRoundTripThroughTheirFiles() throws Exception {
		increment(true);
		ByteArrayOutputStream worldFile = new ByteArrayOutputStream();
		ByteArrayOutputStream programFile = new ByteArrayOutputStream();
		worldFacade.worldEditor.save(worldFile);
		programFacade.getProgramEditor().save(programFile);

		// newFile empties both editors, so what follows can only come from the loaded files.
		worldFacade.worldEditor.newFile();
		programFacade.getProgramEditor().newFile();
		assertTrue(worldFacade.worldEditor.load(new ByteArrayInputStream(worldFile.toByteArray())));
		assertTrue(programFacade.getProgramEditor().load(new ByteArrayInputStream(programFile.toByteArray())));

		World read = worldFacade.worldEditor.getWorld();
		// The program was never run, so the read world is setUp's tape with Kara on x = 2.
		assertEquals("_11__", tape(read));
		assertEquals(2, Kara.findKaraInWorld(read, "Kara").getPosition().x);
		State carry = ((ActorFsmEditor) programFacade.getProgramEditor()).getSingleActorFsmEditors()[0]
			.getStateMachine().getStartState();
		assertEquals("carry", carry.getName());
		// carry's first transition is the one on "one". Its second command, index 1, is moveLeft.
		Transition first = carry.getTransition(0);
		assertEquals(Transition.SENSOR_TRUE, first.getSensorInput(sensor("one")));
		assertEquals(Transition.SENSOR_NOTUSED, first.getSensorInput(sensor("zero")));
		assertEquals("moveLeft", first.getCommand(1).getName());

		ByteArrayOutputStream again = new ByteArrayOutputStream();
		worldFacade.worldEditor.save(again);
		// Saving the loaded world again gives exactly the same bytes.
		assertArrayEquals(worldFile.toByteArray(), again.toByteArray());
		// reset empties the stream so it can be reused for the program file.
		again.reset();
		programFacade.getProgramEditor().save(again);
		assertArrayEquals(programFile.toByteArray(), again.toByteArray());
	}
}
