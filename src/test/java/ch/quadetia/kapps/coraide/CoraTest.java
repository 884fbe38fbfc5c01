/*
 * Starts the cora model once per class through ModelStarter and keeps its three facades. Before
 * each test it clears the programs, puts an empty 4 by 3 world in the world editor and builds a
 * new CoraScheduler with a StepableInterpreter that does not wait between steps. The tests place
 * Karas, monitor and meeting room fields, program each Kara through MultiKaraTest.program and step
 * one chosen Kara at a time. They check the Monitor and Meetingroom states, sleeping and ready
 * flags and positions. The last test writes a world with CoraWorldOutputter and reads it with
 * CoraWorldBuilder, using the facade's own scheduler and the scheduler view.
 */
package ch.quadetia.kapps.coraide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.Application;
import ch.quadetia.kapps.ModelStarter;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.coraide.worldio.CoraWorldBuilder;
import ch.quadetia.kapps.coraide.worldio.CoraWorldOutputter;
import ch.quadetia.kapps.coraide.worldobjects.MEETINGROOMFIELD;
import ch.quadetia.kapps.coraide.worldobjects.MONITORFIELD;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.multikaraide.MultiKaraTest;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cora model started as Application starts it: the CoraScheduler's meeting room and monitor
 * rules, the chosen Kara of a manual step, and world files with the order, priorities and park of
 * the scheduler view.
 */
public class CoraTest {
	private static CoraWorldEditorFacade worldFacade;
	private static CoraProgramEditorFacade programFacade;
	private static CoraInterpreterFacade interpreterFacade;
	/**
	 * Rebuilt before every test, so no priorities, sleep or ready state carry over from the test
	 * before.
	 */
	private CoraScheduler scheduler;

	@BeforeClass
	public static void startModel() {
		Application application = ModelStarter.start("cora");
		worldFacade = (CoraWorldEditorFacade) application.getWorldEditorFacade();
		programFacade = (CoraProgramEditorFacade) application.getProgramEditorFacade();
		interpreterFacade = (CoraInterpreterFacade) application.getInterpreterFacade();
	}

	@Before
	public void setUp() {
		((ActorFsmEditor) programFacade.getProgramEditor()).newFile();
		worldFacade.getWorldEditor().setContent(new World(4, 3));
		scheduler = new CoraScheduler(worldFacade, programFacade);
		// The interpreter is built on the scheduler and then handed back to it, so each needs the
		// other before the first step; a wait interval of 0 keeps steps from pausing.
		StepableInterpreter interpreter = new StepableInterpreter(scheduler);
		interpreter.setWaitInterval(0);
		scheduler.setStepableInterpreter(interpreter);
		scheduler.resetPriorities();
	}

	private static World world() {
		return (World) worldFacade.getWorldEditor().getContent();
	}

	private static Kara put(String identity, int direction, int x, int y) {
		// Places a clone of the prototype with the given identity, so the test moves its own
		// object in the world.
		Kara kara = (Kara) Kara.getKara(identity).clone();
		kara.setDirection(direction);
		world().putObjectAt(kara, x, y);
		return kara;
	}

	private static Point position(String identity) {
		return Kara.findKaraInWorld(world(), identity).getPosition();
	}

	private static void program(int actor, String[][] commands) {
		MultiKaraTest.program((ActorFsmEditor) programFacade.getProgramEditor(), actor, commands);
	}

	/** One transition of the Kara identity: choosing it, then its command. */
	private void transition(String identity) throws InterpreterException {
		scheduler.setNextActorTo(identity);
		scheduler.executeStep();
		scheduler.executeStep();
	}

	@Test
	public void aKaraEnteringTheBusyMonitorWaitsUntilItIsFree() throws Exception {
		String[][] twoMoves = {{"move"}, {"move"}};
		program(0, twoMoves);
		program(1, twoMoves);
		world().putObjectAt(MONITORFIELD.getInstance().cloneWorldObject(), 1, 1);
		// Direction 3 steps along x and direction 2 along y. Tara goes from (0,1) onto the monitor
		// at (1,1) and then to (2,1); Xara tries to go from (1,0) onto (1,1).
		put("Tara", 3, 0, 1);
		put("Xara", 2, 1, 0);
		scheduler.getReady();
		assertNotNull(scheduler.getCurrentStepper());
		transition("Tara");
		// The monitor's state is 2 after Tara steps onto it and falls back to 1 once she has left.
		assertEquals(2, Monitor.getInstance().getState());

		// Xara's move onto the monitor is refused and she sleeps until Tara has left it
		transition("Xara");
		assertTrue(scheduler.isKaraSleeping("Xara"));
		assertEquals(new Point(1, 0), position("Xara"));
		assertFalse(scheduler.runningActorIsReady("Xara"));
		transition("Tara");
		assertEquals(new Point(2, 1), position("Tara"));
		assertEquals(1, Monitor.getInstance().getState());
		assertTrue(scheduler.runningActorIsReady("Xara"));
		transition("Xara");
		assertEquals(new Point(1, 1), position("Xara"));
		assertEquals(2, Monitor.getInstance().getState());
	}

	/** After a run stopped by a Kara's failed move, the next run still follows a Kara moved by hand. */
	@Test
	public void aKaraMovedByHandAfterAFailedStepEntersTheMonitor() throws Exception {
		program(0, new String[][] {{"move"}});
		program(1, new String[][] {{"move"}});
		// The tree at (1,0) blocks Tara, facing along x from (0,0), so her first move fails with
		// InterpreterException.
		world().putObjectAt(TREE.getInstance(), 1, 0);
		world().putObjectAt(MONITORFIELD.getInstance().cloneWorldObject(), 2, 2);
		put("Tara", 3, 0, 0);
		put("Xara", 3, 2, 1);
		scheduler.getReady();
		try {
			transition("Tara");
			fail();
		} catch (InterpreterException e) {
		}
		// errorStop and getReady play the end of the failed run and the start of the next one
		// before Xara is moved by hand from (2,1) onto the monitor at (2,2).
		scheduler.getInterpreterListener().errorStop(null);
		scheduler.getReady();
		world().moveObjectAt(Kara.getKara("Xara"), 2, 1, 2, 2);
		assertEquals(2, Monitor.getInstance().getState());
		// stopped ends the second run that getReady began.
		scheduler.getInterpreterListener().stopped(null);
	}

	@Test
	public void theMeetingRoomClosesWhenAllKarasAreInAndOpensWhenAllHaveLeft() throws Exception {
		program(0, new String[][] {{"move"}, {"move"}});
		program(1, new String[][] {{"move"}, {"move"}, {"turnLeft"}});
		// Room fields at (1,0) and (1,1) sit one step along x from Tara at (0,0) and Xara at
		// (0,1).
		world().putObjectAt(MEETINGROOMFIELD.getInstance().cloneWorldObject(), 1, 0);
		world().putObjectAt(MEETINGROOMFIELD.getInstance().cloneWorldObject(), 1, 1);
		put("Tara", 3, 0, 0);
		put("Xara", 3, 0, 1);
		scheduler.getReady();
		transition("Tara");
		assertTrue(scheduler.isKaraSleeping("Tara"));
		// Tara alone inside sleeps, and the room keeps state 1 until the second Kara comes in.
		assertEquals(1, Meetingroom.getInstance().getState());

		// the last Kara to come in wakes all and closes the room
		transition("Xara");
		assertFalse(scheduler.isKaraSleeping("Tara"));
		assertEquals(2, Meetingroom.getInstance().getState());
		transition("Tara");
		// Tara stepping out to (2,0) leaves the room at 2; it drops back to 1 only after Xara has
		// left as well.
		assertEquals(2, Meetingroom.getInstance().getState());
		transition("Xara");
		assertEquals(1, Meetingroom.getInstance().getState());
	}

	@Test
	public void writtenWorldReadsBackWithTheSchedulerView() throws Exception {
		// The facade's scheduler is the one the view and the world files use, not the per-test
		// scheduler.
		CoraScheduler viewScheduler = interpreterFacade.scheduler;
		CoraSchedulerView view = worldFacade.getSchedulerView();
		World world = new World(4, 3);
		worldFacade.getWorldEditor().setContent(world);
		put("Tara", 1, 0, 0);
		put("Xara", 2, 3, 2);
		world.putObjectAt(STREET.getInstance(8), 2, 2);
		world.putObjectAt(MEETINGROOMFIELD.getInstance().cloneWorldObject(), 1, 1);
		world.putObjectAt(MONITORFIELD.getInstance().cloneWorldObject(), 3, 0);
		// Lara is moved before Tara in the visible order; Dara gets priority 0 and parking place
		// 1.
		view.moveInVisibleOrder("Lara", Kara.getKara("Tara"));
		viewScheduler.setStepperPriority("Xara", 3);
		viewScheduler.setStepperPriority("Dara", 0);
		view.karaParkPanel.putToParking("Dara", 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CoraWorldOutputter.getInstance().outputWorld(world, out);

		// Order, priorities and parking are reset or changed before reading, so the checked values
		// can only come from the file.
		viewScheduler.resetPriorities();
		view.karaParkPanel.clearParking();
		view.setVisibleOrder(Configuration.split("Tara,Xara,Lara,Dara", ","));
		World read = CoraWorldBuilder.getInstance().buildWorld(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(1, Kara.findKaraInWorld(read, "Tara").getDirection());
		assertTrue(read.isObjectAt(STREET.getInstance(8), 2, 2));
		assertTrue(read.isObjectOfTypeAt(MEETINGROOMFIELD.getInstance(), 1, 1));
		assertTrue(read.isObjectOfTypeAt(MONITORFIELD.getInstance(), 3, 0));
		assertEquals(world.getObjectFieldsVector().size(), read.getObjectFieldsVector().size());
		// The saved order lists Lara first, as moved above, with a trailing comma after each name.
		assertEquals("Lara,Tara,Xara,Dara,", viewScheduler.getClientProperty(CoraScheduler.STARTING_ORDER_FOR_SAVING_CLIENT_PROPERTY));
		assertEquals(3, viewScheduler.getStepperPriority("Xara"));
		assertEquals(0, viewScheduler.getStepperPriority("Dara"));
		// One entry per parking place: place 1 holds Dara and "-" marks the empty places.
		assertEquals("-,Dara,-,-,", viewScheduler.getClientProperty(CoraScheduler.PARKING_ORDER_FOR_SAVING_CLIENT_PROPERTY));
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		CoraWorldOutputter.getInstance().outputWorld(read, again);
		// Writing the read world must give the same text as the first output.
		assertEquals(out.toString("UTF-8"), again.toString("UTF-8"));
	}
}
