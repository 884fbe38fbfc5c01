/*
 * Builds a three-state program through KaraModel, installs it, saves it with the program editor
 * into a byte buffer and loads it back. It then checks the loaded machine: start state, size,
 * final and critical-section flags, description, a transition's commands and sensor inputs, and a
 * state's x position. A second save must give the same text as the first.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.karaide.KaraModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Saves a program through the program editor (StateMachineOutputter) and loads it back
 * (StateMachineBuilder).
 */
public class StateMachineOutputterTest {

	@Test
	public void writtenProgramReadsBackAsTheSameMachine() throws Exception {
		KaraModel.start();
		KaraModel program = new KaraModel();
		SensorTypeInterface treeFront = KaraModel.sensor("treeFront");
		SensorTypeInterface onLeaf = KaraModel.sensor("onLeaf");
		State walk = program.state("walk", false, new SensorTypeInterface[] {treeFront, onLeaf});
		State turn = program.state("turn", false, new SensorTypeInterface[] {treeFront});
		State stop = program.state("stop", true, new SensorTypeInterface[0]);
		turn.setCriticalSectionState(true);
		// The int array gives one value per sensor of the from state, in the order the state lists
		// them; for walk, {2, 1} sets treeFront and onLeaf, which read back as SENSOR_FALSE and
		// SENSOR_TRUE.
		program.transition(walk, turn, new int[] {1, 0}, new String[] {"turnLeft"});
		program.transition(walk, walk, new int[] {2, 1}, new String[] {"removeLeaf", "move"});
		program.transition(turn, stop, new int[] {0}, new String[0]);
		StateMachine written = program.install(walk);

		// turn's x is taken before saving and compared with a delta of 0, so the layout must be
		// written and read exactly.
		double turnX = KaraModel.singleEditor().getFsmGuiStateMachine().getGuiState(turn).getX();
		ActorFsmEditor editor = KaraModel.programEditor();
		ByteArrayOutputStream first = new ByteArrayOutputStream();
		editor.save(first);
		assertTrue(editor.load(new ByteArrayInputStream(first.toByteArray())));

		// After a successful load the editor holds a new machine, not the one installed above.
		StateMachine read = KaraModel.singleEditor().getStateMachine();
		assertNotSame(written, read);
		assertEquals("walk", read.getStartState().getName());
		assertEquals(3, read.size());
		assertTrue(read.getState("stop").isFinalState());
		assertTrue(read.getState("turn").isCriticalSectionState());
		assertEquals("about turn", read.getState("turn").getDescription());
		// Index 1 is walk's second transition, the walk-to-walk loop with removeLeaf and move.
		Transition eat = read.getState("walk").getTransition(1);
		assertEquals("walk", eat.getTo().getName());
		assertEquals("removeLeaf", eat.getCommand(0).getName());
		assertEquals("move", eat.getCommand(1).getName());
		assertEquals(Transition.SENSOR_FALSE, eat.getSensorInput(treeFront));
		assertEquals(Transition.SENSOR_TRUE, eat.getSensorInput(onLeaf));
		assertEquals(turnX, KaraModel.singleEditor().getFsmGuiStateMachine()
			.getGuiState(read.getState("turn")).getX(), 0);

		ByteArrayOutputStream second = new ByteArrayOutputStream();
		editor.save(second);
		// Equal UTF-8 text from both saves shows that a save-load-save round trip changes nothing
		// in the file.
		assertEquals(first.toString("UTF-8"), second.toString("UTF-8"));
	}
}
