/*
 * Drives the multikara model through its facades. Each test writes the Karas' state machines into
 * the program editor, places Karas and special fields in the world, and then steps a
 * MultiKaraScheduler by hand. The class setup starts the model once. setUp clears the program
 * editor, installs a new 3 x 3 world, and builds a fresh scheduler on a zero-wait
 * StepableInterpreter with a listener that records each activated Kara. The helpers program and
 * put must run before scheduler.getReady, which every running test calls before its first step.
 * The tests cover round order and priorities, the monitor, the critical section, meeting rooms,
 * world files, streets, sensor rotation and sensor field drops.
 */
package ch.quadetia.kapps.multikaraide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.Application;
import ch.quadetia.kapps.ModelStarter;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraException;
import ch.quadetia.kapps.karaide.worldobjects.MUSHROOM;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.multikaraide.worldio.MultiKaraWorldBuilder;
import ch.quadetia.kapps.multikaraide.worldio.MultiKaraWorldOutputter;
import ch.quadetia.kapps.multikaraide.worldobjects.MEETINGROOMFIELD;
import ch.quadetia.kapps.multikaraide.worldobjects.MONITORFIELD;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The multikara model started as Application starts it: Karas run by a MultiKaraScheduler in
 * the order and with the priorities of the scheduler view, the monitor and the critical section,
 * and world files with streets, meeting rooms, monitors and the starting order.
 */
public class MultiKaraTest {
	/**
	 * Static because the model is started once for the class; every test reuses these facades.
	 */
	private static MultiKaraWorldEditorFacade worldFacade;
	private static MultiKaraProgramEditorFacade programFacade;
	/**
	 * Built anew in setUp, so sleeping Karas, priorities and the critical section owner never
	 * carry over from an earlier test.
	 */
	private MultiKaraScheduler scheduler;
	/**
	 * Each activated identifier followed by a space; JUnit makes a new test instance per method,
	 * so it starts empty every time.
	 */
	private StringBuffer activated = new StringBuffer();

	@BeforeClass
	public static void startModel() {
		Application application = ModelStarter.start("multikara");
		worldFacade = (MultiKaraWorldEditorFacade) application.getWorldEditorFacade();
		programFacade = (MultiKaraProgramEditorFacade) application.getProgramEditorFacade();
	}

	@Before
	public void setUp() {
		((ActorFsmEditor) programFacade.getProgramEditor()).newFile();
		// The new world replaces the editor's content before the scheduler is built on the
		// facades.
		worldFacade.getWorldEditor().setContent(new World(3, 3));
		scheduler = new MultiKaraScheduler(worldFacade, programFacade);
		StepableInterpreter interpreter = new StepableInterpreter(scheduler);
		// With no wait between steps, executeStep returns at once, so the tests can step many
		// times.
		interpreter.setWaitInterval(0);
		// The scheduler and its interpreter refer to each other; the program editor's listeners
		// later receive scheduler.stepableInterpreter.
		scheduler.setStepableInterpreter(interpreter);
		// Priorities are reset for each new scheduler, and the tests then set only the ones they
		// need.
		scheduler.resetPriorities();
		scheduler.addListener(new SchedulerListener.Adapter() {
			public void processActivated(Object identifier) {
				activated.append(identifier + " ");
			}
		});
	}

	private static World world() {
		// Read through the editor each time, so it follows a later setContent, as in the meeting
		// room test.
		return (World) worldFacade.getWorldEditor().getContent();
	}

	private static Kara put(String identity, int direction, int x, int y) {
		// A clone of the registered prototype goes into the world, and its direction is set before
		// placing it. In the tests, a left turn raises the direction by one modulo 4, so 3 becomes
		// 0.
		Kara kara = (Kara) Kara.getKara(identity).clone();
		kara.setDirection(direction);
		world().putObjectAt(kara, x, y);
		return kara;
	}

	/**
	 * Gives Kara number actor the states s0..sn: from each state one transition with the given
	 * commands leads to the next; the last state is final. The cora tests use it too.
	 */
	public static State[] program(ActorFsmEditor editor, int actor, String[][] commands) {
		StateMachine stateMachine = new StateMachine();
		UpdateState updateState = new UpdateState();
		FsmGuiStateMachine guiStateMachine = new FsmGuiStateMachine(editor, stateMachine, updateState);
		// There is one more state than there are command rows, because each row is the single
		// transition from one state to the next.
		State[] states = new State[commands.length + 1];
		for (int i = 0; i < states.length; i++) {
			// The states have no sensors, so the transitions carry no sensor input to match.
			states[i] = new State(stateMachine, "s" + i, "", State.NO_SENSORS);
			FsmGuiState guiState = new FsmGuiState(guiStateMachine, states[i], updateState);
			// The positions 0, 10, 20 … at y = 20 only lay the states out in the diagram.
			guiState.setPosition(10 * i, 20);
			guiStateMachine.addState(guiState);
		}
		for (int i = 0; i < commands.length; i++) {
			Transition transition = new Transition(states[i], states[i + 1]);
			for (int j = 0; j < commands[i].length; j++)
				transition.addCommand(MultiKaraActorType.getInstance().getCommand(commands[i][j]));
			states[i].addTransition(transition);
		}
		// The last state is final, so the Kara stops after its last transition.
		states[commands.length].setFinalState(true);
		guiStateMachine.setStartState(guiStateMachine.getGuiState(states[0]));
		// As the tests use it, actor 0 is Tara, 1 is Xara and 2 is Lara.
		editor.getSingleActorFsmEditors()[actor].setStateMachine(guiStateMachine);
		return states;
	}

	private static State[] program(int actor, String[][] commands) {
		return program((ActorFsmEditor) programFacade.getProgramEditor(), actor, commands);
	}

	/**
	 * Each call runs one scheduler step; activated shows which Karas these steps entered.
	 */
	private void steps(int count) throws InterpreterException {
		for (int i = 0; i < count; i++)
			scheduler.executeStep();
	}

	@Test
	public void runsTheKarasInTheShownOrderAsOftenAsTheirPriority() throws Exception {
		String[][] threeTurns = {{"turnLeft"}, {"turnLeft"}, {"turnLeft"}};
		for (int i = 0; i < 3; i++)
			program(i, threeTurns);
		put("Tara", 0, 0, 0);
		put("Xara", 0, 1, 0);
		put("Lara", 0, 2, 0);
		put("Dara", 0, 0, 1);
		scheduler.setStepperPriority("Xara", 1);
		scheduler.setStepperPriority("Lara", 0);
		scheduler.putActorToVisiblePosition("Xara", 0);
		// The starting order lists each Kara once per priority point, in visible order. Xara was
		// moved to the front with priority 1, Tara and Dara each appear twice under the reset
		// priority, and Lara has priority 0 and is left out.
		assertEquals("Xara,Tara,Tara,Dara,Dara", scheduler.getClientProperty("startingorder"));
		// Visible position 0 now holds index 1, Xara, the second Kara put into the world.
		assertEquals(1, scheduler.getIndexOfVisiblePosition(0));

		// Lara is parked and Dara has no program: Xara once and Tara twice a round
		scheduler.getReady();
		steps(2 * 6);
		// Round one is Xara, Tara, Tara. Tara's third turn ends its program on its first entry of
		// round two, so only Xara is left for its own third turn.
		assertEquals("Xara Tara Tara Xara Tara Xara ", activated.toString());
		assertTrue(scheduler.executionFinished());
		// Lara never ran, so it still faces direction 0.
		assertEquals(0, Kara.findKaraInWorld(world(), "Lara").getDirection());

		// a manual step runs the chosen Kara next
		scheduler.getReady();
		// The call returns true when the scheduler accepts Tara as the next Kara.
		assertTrue(scheduler.setNextActorTo("Tara"));
		steps(2);
		// Tara had turned three times to 3, so one more turn wraps it to 0, while Xara stays at 3.
		// getReady restarted the programs but left the world as it was.
		assertEquals(0, Kara.findKaraInWorld(world(), "Tara").getDirection());
		assertEquals(3, Kara.findKaraInWorld(world(), "Xara").getDirection());
	}

	/** A Kara finishing on its second entry of a round leaves the next Kara its turn. */
	@Test
	public void theKaraAfterOneFinishingOnItsSecondEntryStillRuns() throws Exception {
		String[][] twoTurns = {{"turnLeft"}, {"turnLeft"}};
		for (int i = 0; i < 3; i++)
			program(i, twoTurns);
		put("Tara", 0, 0, 0);
		put("Xara", 0, 1, 0);
		put("Lara", 0, 2, 0);
		scheduler.setStepperPriority("Xara", 1);
		scheduler.setStepperPriority("Lara", 1);
		scheduler.getReady();
		steps(2 * 3);
		// Tara, entered twice per round, finishes its two turns on its second entry, and Xara and
		// Lara still get their turns in the same round.
		assertEquals("Tara Tara Xara Lara ", activated.toString());
	}

	/** The listeners the program editor hands the interpreter show each step in its Kara's tab. */
	@Test
	public void theProgramEditorShowsTheKaraThatSteps() throws Exception {
		String[][] twoTurns = {{"turnLeft"}, {"turnLeft"}};
		State[] tara = program(0, twoTurns);
		State[] xara = program(1, twoTurns);
		put("Tara", 0, 0, 0);
		put("Xara", 0, 1, 1);
		scheduler.setStepperPriority("Tara", 1);
		scheduler.setStepperPriority("Xara", 1);
		SingleActorFsmEditor[] editors = ((ActorFsmEditor) programFacade.getProgramEditor()).getSingleActorFsmEditors();
		// These listeners are called by hand after each step below, with the scheduler's
		// interpreter, as the interpreter would call them.
		InterpreterListener[] listeners = programFacade.getInterpreterListeners();
		scheduler.getReady();
		String shown = "";
		for (int i = 0; i < 4; i++) {
			scheduler.executeStep();
			for (int j = 0; j < listeners.length; j++)
				listeners[j].stepped(scheduler.stepableInterpreter);
			// The single-actor editors sit in a JTabbedPane. "T" means Tara's tab is selected
			// after the step, otherwise "X" is recorded.
			shown += ((JTabbedPane) editors[0].getParent()).getSelectedComponent() == editors[0] ? "T" : "X";
		}
		// Both Karas have priority 1: Tara's entry covers the first two steps and Xara's the next
		// two.
		assertEquals("TTXX", shown);
		// Each editor has selected s1, the state its Kara reached with its first turn.
		assertEquals(tara[1], editors[0].getStateTableEditor().getSelectedState());
		assertEquals(xara[1], editors[1].getStateTableEditor().getSelectedState());
	}

	@Test
	public void aKaraWaitsUntilTheMonitorIsFree() throws Exception {
		program(0, new String[][] {{"move"}, {"move"}});
		program(1, new String[][] {{"move"}});
		// The monitor field is the centre cell (1, 1).
		world().putObjectAt(MONITORFIELD.getInstance().cloneWorldObject(), 1, 1);
		// Both Karas face the monitor field, Tara from the left at (0, 1) and Xara from above at
		// (1, 0).
		put("Tara", 3, 0, 1);
		put("Xara", 2, 1, 0);
		scheduler.setStepperPriority("Tara", 1);
		scheduler.setStepperPriority("Xara", 1);
		scheduler.getReady();
		steps(4);
		assertEquals(2, Monitor.getInstance().getState());
		assertTrue(scheduler.sleeping.containsKey("Xara"));
		// Tara got onto the field first, so Xara sleeps in the scheduler's map and has not left
		// (1, 0).
		assertEquals(new java.awt.Point(1, 0), Kara.findKaraInWorld(world(), "Xara").getPosition());

		// Tara's second move leaves the field, and that wakes Xara.
		steps(2);
		assertFalse(scheduler.sleeping.containsKey("Xara"));
		// Xara's single move then puts it on the monitor field, and with that every program is
		// done.
		steps(2);
		assertTrue(scheduler.isKaraInMonitor("Xara"));
		assertTrue(scheduler.executionFinished());

		// Xara still stands on the field at (1, 1). A further Tara on a second monitor field at
		// (1, 2) puts two Karas in monitors, and getReady refuses that.
		put("Tara", 3, 1, 2);
		world().putObjectAt(MONITORFIELD.getInstance().cloneWorldObject(), 1, 2);
		try {
			scheduler.getReady();
			fail();
		} catch (InterpreterException e) {
			// The message is looked up in the configuration for the current language, so it is not
			// spelled out here.
			assertEquals(Configuration.getInstance().getString("language/$language/multikara/morethanonekarainmonitor"),
				e.getMessage());
		}
	}

	/** The room closes once both Karas are in; Xara then crosses two of its fields. */
	@Test
	public void aKaraMovesWithinTheClosedMeetingroom() throws Exception {
		// A 5 x 2 world with both Karas in column 0, each facing the columns to its right.
		worldFacade.getWorldEditor().setContent(new World(5, 2));
		String[][] fourMoves = {{"move"}, {"move"}, {"move"}, {"move"}};
		program(0, fourMoves);
		program(1, fourMoves);
		put("Tara", 3, 0, 0);
		put("Xara", 3, 0, 1);
		// Tara's row holds one room field at x = 1, and Xara's row holds two, at x = 1 and 2.
		world().putObjectAt(MEETINGROOMFIELD.getInstance().cloneWorldObject(), 1, 0);
		world().putObjectAt(MEETINGROOMFIELD.getInstance().cloneWorldObject(), 1, 1);
		world().putObjectAt(MEETINGROOMFIELD.getInstance().cloneWorldObject(), 2, 1);
		scheduler.setStepperPriority("Tara", 1);
		scheduler.setStepperPriority("Xara", 1);
		scheduler.getReady();
		// The bound of 40 steps ends the loop even if a Kara never gets through. After four moves,
		// both should reach x = 4.
		for (int i = 0; i < 40 && !scheduler.executionFinished(); i++)
			scheduler.executeStep();
		assertEquals(4, Kara.findKaraInWorld(world(), "Tara").getPosition().x);
		assertEquals(4, Kara.findKaraInWorld(world(), "Xara").getPosition().x);
	}

	@Test
	public void aKaraWaitsUntilTheCriticalSectionIsFree() throws Exception {
		String[][] twoTurns = {{"turnLeft"}, {"turnLeft"}};
		// In both programs, entering s1 enters the critical section, and leaving it for s2 leaves
		// it.
		program(0, twoTurns)[1].setCriticalSectionState(true);
		State[] xara = program(1, twoTurns);
		xara[1].setCriticalSectionState(true);
		put("Tara", 0, 0, 0);
		put("Xara", 0, 1, 1);
		scheduler.setStepperPriority("Tara", 1);
		scheduler.setStepperPriority("Xara", 1);
		scheduler.getReady();
		steps(4);
		// After four steps, Tara owns the section. Xara waits in s1 with its transition's turn not
		// yet applied, so its direction is still 0.
		assertEquals("Tara", scheduler.criticalSectionBelongsTo);
		// == compares against the scheduler's constant itself.
		assertTrue(scheduler.sleeping.get("Xara") == MultiKaraScheduler.WAITING_FOR_CRITICALSECTION);
		assertEquals(State.ConcurrencyStatus.CRITICALSECTION_WAIT, xara[1].getConcurrencyStatus());
		assertEquals(0, Kara.findKaraInWorld(world(), "Xara").getDirection());

		steps(2);
		// Two more steps take Tara to its final state. That frees the section, shown as the empty
		// string, and wakes Xara.
		assertEquals("", scheduler.criticalSectionBelongsTo);
		assertFalse(scheduler.sleeping.containsKey("Xara"));
		steps(2);
		assertEquals("Xara", scheduler.criticalSectionBelongsTo);
		// Xara now owns the section, and its first turn has raised its direction to 1.
		assertEquals(1, Kara.findKaraInWorld(world(), "Xara").getDirection());

		// Xara's start state is now critical as well, and so is the start state of Tara's new
		// program. Both Karas would begin inside the section, so getReady refuses.
		xara[0].setCriticalSectionState(true);
		program(0, twoTurns)[0].setCriticalSectionState(true);
		try {
			scheduler.getReady();
			fail();
		} catch (InterpreterException e) {
			assertEquals(Configuration.getInstance().getString("language/$language/multikara/morethanonekaraincriticalsection"),
				e.getMessage());
		}
	}

	@Test
	public void writtenWorldReadsBackEqual() throws Exception {
		// The test keeps its own reference to this world; put reaches the same world through the
		// editor.
		World world = new World(4, 3);
		worldFacade.getWorldEditor().setContent(world);
		put("Tara", 1, 0, 0);
		put("Xara", 2, 3, 2);
		world.putObjectAt(STREET.getInstance(3), 1, 0);
		world.putObjectAt(STREET.getInstance(8), 2, 2);
		world.putObjectAt(MEETINGROOMFIELD.getInstance().cloneWorldObject(), 0, 0);
		world.putObjectAt(MEETINGROOMFIELD.getInstance().cloneWorldObject(), 1, 1);
		world.putObjectAt(MONITORFIELD.getInstance().cloneWorldObject(), 3, 0);
		// Lara is not in the world, but its priority of 0 is still expected back from the file.
		scheduler.setStepperPriority("Xara", 3);
		scheduler.setStepperPriority("Lara", 0);
		((MultiKaraWorldOutputter) MultiKaraWorldOutputter.getInstance()).setScheduler(scheduler);
		((MultiKaraWorldBuilder) MultiKaraWorldBuilder.getInstance()).setScheduler(scheduler);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MultiKaraWorldOutputter.getInstance().outputWorld(world, out);

		// The outputter and builder were given this scheduler, so priorities go into the file.
		// Resetting them before the read shows that the 3 and 0 checked below come from the file.
		scheduler.resetPriorities();
		World read = MultiKaraWorldBuilder.getInstance().buildWorld(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(1, Kara.findKaraInWorld(read, "Tara").getDirection());
		assertEquals(2, Kara.findKaraInWorld(read, "Xara").getDirection());
		assertTrue(read.isObjectAt(STREET.getInstance(3), 1, 0));
		assertTrue(read.isObjectAt(STREET.getInstance(8), 2, 2));
		assertTrue(read.isObjectOfTypeAt(MEETINGROOMFIELD.getInstance(), 0, 0));
		assertTrue(read.isObjectOfTypeAt(MEETINGROOMFIELD.getInstance(), 1, 1));
		assertTrue(read.isObjectOfTypeAt(MONITORFIELD.getInstance(), 3, 0));
		// Equal field counts show the read world holds no objects beyond those checked.
		assertEquals(world.getObjectFieldsVector().size(), read.getObjectFieldsVector().size());
		assertEquals(3, scheduler.getStepperPriority("Xara"));
		assertEquals(0, scheduler.getStepperPriority("Lara"));
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		MultiKaraWorldOutputter.getInstance().outputWorld(read, again);
		// Writing the read world again must give the same text, compared as UTF-8.
		assertEquals(out.toString("UTF-8"), again.toString("UTF-8"));
	}

	@Test
	public void aStreetIsEnteredOnlyInItsDirections() throws Exception {
		Kara tara = put("Tara", 3, 0, 0);
		// Tara faces (1, 0) from (0, 0). With STREET.getInstance(2) there, move must throw a
		// KaraException.
		world().putObjectAt(STREET.getInstance(2), 1, 0);
		try {
			tara.move();
			fail();
		} catch (KaraException e) {
		}
		world().putObjectAt(STREET.getInstance(8), 1, 0);
		// With STREET.getInstance(8) on the cell, the same move succeeds.
		tara.move();
		assertEquals(new java.awt.Point(1, 0), tara.getPosition());
	}

	@Test
	public void theWorldSensorTurnsWithKara() throws Exception {
		MultiKaraExtendedWorldSensor sensor = new MultiKaraExtendedWorldSensor("extendedWorldSensor", "");
		sensor.setField(3, TREE.getInstance());
		sensor.setField(2, STREET.getInstance(1));
		Kara tara = put("Tara", 3, 1, 1);
		world().putObjectAt(TREE.getInstance(), 2, 1);
		world().putObjectAt(STREET.getInstance(8), 1, 2);
		// The sensor's fields are matched relative to Kara's direction. It is true with Tara
		// facing the tree at (2, 1) and false after one left turn, although the world is
		// unchanged.
		assertTrue(sensor.evaluate(tara));
		tara.turnLeft();
		assertFalse(sensor.evaluate(tara));
	}

	/** A drag from a sensor field that is dropped nowhere leaves the field open to later drops. */
	@Test
	public void aSensorFieldTakesDropsAfterADragFromItWentNowhere() {
		MultiKaraSensorViewComponent view = new MultiKaraSensorViewComponent();
		// The field is child 1 of child 1 in the view's component tree.
		LightweightDragDrop front = (LightweightDragDrop) ((Container) view.getComponent(1)).getComponent(1);
		front.dropTransferObject(null, TREE.getInstance());
		// A drag from this field is finished with success false, the case of a drop that went
		// nowhere.
		front.draggingFinished(null, front.acceptsDrag(null), false);
		// Although a tree was dropped on it before, the field must still accept a mushroom.
		assertTrue(front.acceptsDrop(null, MUSHROOM.getInstance()));
	}
}
