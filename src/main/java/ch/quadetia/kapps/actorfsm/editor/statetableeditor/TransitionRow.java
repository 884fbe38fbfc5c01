/*
 * Row of CommandItems for one Transition, kept in step with it in both directions. View edits
 * through addItem and removeItem are written to the transition under the view-model flag. Changes
 * marked by the data-model flag only change the row. createCopy builds a row for a new transition
 * in the target model's state.
 */
package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.rieditor.DefaultRow;
import ch.quadetia.util.gui.rieditor.ItemInterface;
import ch.quadetia.util.gui.rieditor.RowInterface;
import ch.quadetia.util.gui.rieditor.RowItemModelInterface;

public class TransitionRow extends DefaultRow {
	private UpdateState updateState;
	private Transition transition;

	public TransitionRow(StateRowItemModel stateRowItemModel, Transition transition, UpdateState updateState) {
		super(stateRowItemModel);
		Debug.check(transition != null, "TransitionRow.constructor: transition == null");
		Debug.check(updateState != null, "TransitionRow.constructor: updateState == null");
		this.transition = transition;
		this.updateState = updateState;
		// The flag keeps addItem from adding these commands a second time to the transition that
		// already holds them.
		updateState.setDataModelState(true);
		CommandTypeInterface[] commands = transition.getCommands();
		for (int i = 0; i < commands.length; i++) {
			addItem(new CommandItem(commands[i], this));
		}
		updateState.setDataModelState(false);
	}

	public Transition getTransition() {
		return transition;
	}

	/**
	 * The item goes into the row first, then its command into the transition at the same index, so
	 * both lists keep the same order.
	 */
	public void addItem(ItemInterface item, int index) {
		super.addItem(item, index);
		if (!updateState.isDataModelUpdated()) {
			updateState.setViewModelState(true);
			CommandItem commandItem = (CommandItem) item;
			transition.addCommand(commandItem.getCommand(), index);
			updateState.setViewModelState(false);
		}
	}

	/**
	 * The index is taken before the item leaves the row, since afterwards indexOf would no longer
	 * find it.
	 */
	public void removeItem(ItemInterface item) {
		if (!updateState.isDataModelUpdated()) {
			updateState.setViewModelState(true);
			int index = indexOf(item);
			transition.removeCommand(index);
			updateState.setViewModelState(false);
		}
		super.removeItem(item);
	}

	/**
	 * The copy belongs to the target model's state and keeps the original's next state and
	 * commands. Sensor inputs are copied only for sensors that the target state has and the source
	 * state uses. For example, copying from a state with sensors X and Y into one with Y and Z
	 * copies only the Y input.
	 */
	public RowInterface createCopy(RowItemModelInterface model) {
		Debug.check(model != null, "TransitionRow.createCopy: model == null");
		StateRowItemModel stateRowItemModel = (StateRowItemModel) model;
		State fromState = stateRowItemModel.getState();
		Transition newTransition = new Transition(fromState, transition.getTo());
		newTransition.setCommands(transition.getCommands());
		SensorTypeInterface[] sensors = fromState.getSensors();
		for (int i = 0; i < sensors.length; i++) {
			if (transition.getFrom().usesSensor(sensors[i])) {
				newTransition.setSensorInput(
					sensors[i], transition.getSensorInput(sensors[i]));
			}
		}
		return new TransitionRow(stateRowItemModel, newTransition, updateState);
	}
}
