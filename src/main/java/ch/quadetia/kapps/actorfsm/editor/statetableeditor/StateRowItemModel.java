package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.rieditor.DefaultRowItemModel;
import ch.quadetia.util.gui.rieditor.RowInterface;

/**
 * The rows of one state's table: one TransitionRow per transition of the state, in the same
 * order. Rows added or removed from the view add or remove the transition in the state; the view
 * flag makes the listener ignore the resulting event.
 */
public class StateRowItemModel extends DefaultRowItemModel {
	private State state;
	private UpdateState updateState;

	public StateRowItemModel(State state, UpdateState updateState) {
		Debug.check(state != null, "StateRowItemModel.constructor: state == null");
		Debug.check(updateState != null, "StateRowItemModel.constructor: updateState == null");
		this.state = state;
		this.updateState = updateState;
		Transition[] transitions = state.getTransitions();
		for (int i = 0; i < transitions.length; i++) {
			TransitionRow row = new TransitionRow(this, transitions[i], updateState);
			updateState.setDataModelState(true);
			addRow(row, i);
			updateState.setDataModelState(false);
		}
	}

	public State getState() {
		return state;
	}

	/**
	 * A new row holds a new transition from the state to itself, not yet added to the state.
	 */
	public RowInterface createRow() {
		return new TransitionRow(this, new Transition(state, state), updateState);
	}

	public void addRow(RowInterface row, int index) {
		super.addRow(row, index);
		if (!updateState.isDataModelUpdated()) {
			updateState.setViewModelState(true);
			state.addTransition(((TransitionRow) row).getTransition(), index);
			updateState.setViewModelState(false);
		}
	}

	public void removeRow(RowInterface row) {
		if (!updateState.isDataModelUpdated()) {
			updateState.setViewModelState(true);
			state.removeTransition(((TransitionRow) row).getTransition());
			updateState.setViewModelState(false);
		}
		super.removeRow(row);
	}
}
