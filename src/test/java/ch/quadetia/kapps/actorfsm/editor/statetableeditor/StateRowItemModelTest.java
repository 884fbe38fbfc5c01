/*
 * Installs a one-sensor program and takes the StateRowItemModel of walk's row editor from the
 * state table. It adds a row through the model and checks the new transition on the state, then
 * adds a transition on the state and checks for the new row. Removing a row through the model must
 * remove its transition and leave the two lists in the same order.
 */
package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.karaide.KaraActorType;
import ch.quadetia.kapps.karaide.KaraModel;

import org.junit.Test;

/**
 * Rows edited in the state table change the state's transitions, and transitions added to the
 * state appear as rows.
 */
public class StateRowItemModelTest {

	@Test
	public void tableRowsFollowTheTransitionsOfTheState() throws Exception {
		KaraModel.start();
		KaraModel program = new KaraModel();
		SensorTypeInterface treeFront = KaraModel.sensor("treeFront");
		State walk = program.state("walk", false, new SensorTypeInterface[] {treeFront});
		program.state("stop", true, new SensorTypeInterface[0]);
		program.install(walk);
		StateTableEditor table = KaraModel.singleEditor().getStateTableEditor();
		StateRowItemModel model = (StateRowItemModel) table.getRowItemEditor(walk).getRowItemModel();

		// A row created and added through the model adds a transition to walk, and the new
		// transition leads back to walk.
		model.addRow(model.createRow());
		assertEquals(1, walk.size());
		Transition first = walk.getTransition(0);
		assertSame(walk, first.getTo());
		TransitionRow row = (TransitionRow) model.get(0);
		// A command item added to the row shows up as the first command of the row's transition.
		row.addItem(new CommandItem(KaraActorType.getInstance().getCommand("move"), row));
		assertEquals("move", first.getCommand(0).getName());
		// Successive calls step treeFront's input through SENSOR_TRUE, SENSOR_FALSE and
		// SENSOR_NOTUSED, in that order.
		assertEquals(Transition.SENSOR_TRUE, first.nextSensorInput(treeFront));
		assertEquals(Transition.SENSOR_FALSE, first.nextSensorInput(treeFront));
		assertEquals(Transition.SENSOR_NOTUSED, first.nextSensorInput(treeFront));

		// This transition is added on the state itself, bypassing the table, and the model still
		// grows to 2 rows.
		Transition second = new Transition(walk, walk);
		walk.addTransition(second);
		assertEquals(2, model.size());
		// Removing the first row drops its transition, so second moves to index 0 both in walk and
		// in the model.
		model.removeRow(row);
		assertEquals(1, walk.size());
		assertSame(second, walk.getTransition(0));
		assertSame(second, ((TransitionRow) model.get(0)).getTransition());
	}
}
