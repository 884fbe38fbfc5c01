package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * View model wrapper around one State. Data model transitions carry no input symbol, so every
 * transition uses the single DUMMY_INPUT.
 */
public class FsmGuiState implements FSMStateInterface {

	public static final Character DUMMY_INPUT = new Character('-');
	/**
	 * This set is shared by all states and returned directly from getInputs, so callers must not
	 * change it.
	 */
	public static final Set DUMMY_INPUT_SET = new HashSet();

	static {
		DUMMY_INPUT_SET.add(DUMMY_INPUT);
	}

	private State state;
	private UpdateState updateState;
	private FsmGuiStateMachine fsmGuiStateMachine;
	/**
	 * The position stays 0,0 until setPosition is called.
	 */
	private double x, y;

	public FsmGuiState(FsmGuiStateMachine fsmGuiStateMachine, State state,
		UpdateState updateState) {
		Debug.check(fsmGuiStateMachine != null, "FsmGuiState.constructor: "
				+ "fsmGuiStateMachine == null");
		Debug.check(state != null, "FsmGuiState.constructor: " + "state == null");
		Debug.check(updateState != null, "FsmGuiState.constructor: "
				+ "updateState == null");
		this.state = state;
		this.fsmGuiStateMachine = fsmGuiStateMachine;
		this.updateState = updateState;
	}

	public State getState() {
		return this.state;
	}

	/**
	 * Sets the position for the state in the diagram.
	 * @param x the x position
	 * @param y the y position
	 */
	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
		// Every move marks the editor as modified, including moves made while FsmGuiStateMachine
		// copies states.
		fsmGuiStateMachine.getActorFsmEditor().setModified();
		this.fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent
			.createStatePosChangedEvent(this));
	}

	/**
	 * Sets the label of the state.
	 * @param label the new label of the state
	 */
	public void setLabel(Object label) {
		Debug.check(label != null, "FsmGuiState.setLabel: label == null");
		// The State is written only when the change started in the view. Listeners are notified in
		// both cases so the diagram follows.
		if (!this.updateState.isDataModelUpdated()) {
			this.updateState.setViewModelState(true);
			this.state.setName((String) label);
			this.updateState.setViewModelState(false);
		}
		this.fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent
			.createSetStateLabelEvent(this, label));
	}

	/**
	 * Sets the accepting state of this state.
	 * @param b <code>true</code> if this state is an accepting state, <code>
	 * false</code> otherwise
	 */
	public void setAccepting(boolean b) {
		// Unlike setLabel, this writes to the State with no UpdateState guard.
		this.state.setFinalState(b);
		this.fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent
			.createSetAcceptingEvent(this, b));
	}

	/**
	 * Returns a dummy set with a {@link #DUMMY_INPUT}.
	 * @return a dummy set with a {@link #DUMMY_INPUT}
	 */
	public Set getInputs() {
		return DUMMY_INPUT_SET;
	}

	public Set getNextStateSet(Object input) {
		// The input is compared by identity, so only the DUMMY_INPUT constant itself passes, not
		// an equal Character.
		Debug.check(input == DUMMY_INPUT, "FsmGuiState.getNextStateSet: "
				+ "input != DUMMY_INPUT");
		// Several transitions to the same target collapse into one entry, which gives one arrow
		// per target.
		Set nextStateSet = new HashSet();
		Transition[] transitions = this.state.getTransitions();
		for (int i = 0; i < transitions.length; i++) {
			FsmGuiState toState = this.fsmGuiStateMachine.getGuiState(transitions[i]
				.getTo());
			nextStateSet.add(toState);
		}
		return nextStateSet;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	public Object getLabel() {
		return this.state.getName();
	}

	/**
	 * Returns <code>true</code> if this state is an accepting state, <code>
	 * false</code> otherwise.
	 * @return <code>true</code> if this state is an accepting state, <code>
	 * false</code> otherwise
	 */
	public boolean isAccepting() {
		return this.state.isFinalState();
	}

	/**
	 * Returns <code>true</code> if this state is a start state, <code>false
	 * </code> otherwise.
	 * @return <code>true</code> if this state is a start state, <code>false
	 * </code> otherwise
	 */
	public boolean isStartState() {
		// Identity comparison. This state is the start state only if it is the exact object held
		// as start.
		return this.state.getStateMachine().getStartState() == this.state;
	}

	/**
	 * Returns <code>true </code> if this state is a `barrier` state in concurrency,
	 * <code>false</code> otherwise.
	 * @return <code>true</code> if this state is a `barrier` state in concurrency, <code>
	 * false</code> otherwise
	 */
	public boolean isBarrierState() {
		return this.state.isBarrierState();
	}

	/**
	 * Returns <code>true </code> if this state is part of a `critical section` in concurrency,
	 * <code>false</code> otherwise.
	 * @return <code>true</code> if this state is part of a `critical section` in concurrency, <code>
	 * false</code> otherwise
	 */
	public boolean isCriticalSectionState() {
		return this.state.isCriticalSectionState();
	}

	/**
	 * Adds a transition from this state to the target state to the internal
	 * state machine, unless the change comes from the data model, and
	 * notifies the FsmModelListeners that a new transition is to be drawn.
	 * @param input not used, {@link #DUMMY_INPUT} is always used
	 * @param target The new drawn transition should point to this state
	 */
	public void addTransition(Object input, FSMStateInterface target) {
		Debug.check(target != null, "FsmGuiState.addTransition: target == null");
		if (!this.updateState.isDataModelUpdated()) {
			this.updateState.setViewModelState(true);
			// A new Transition is added on every call, so repeated calls give parallel
			// transitions, each with its own add event.
			this.state.addTransition(new Transition(this.state,
				((FsmGuiState) target).state));
			this.updateState.setViewModelState(false);
		}
		this.fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent
			.createAddTransitionEvent(this, target, DUMMY_INPUT));
	}

	/**
	 * Checks whether this state still has a transition pointing to the given state.
	 * @param state The state to which the transition shall point
	 * @return <code>true</code> if such a transition exists, <code>false</code> otherwise
	 */
	private boolean hasTransitionTo(State state) {
		Transition[] transitions = this.state.getTransitions();
		for (int i = 0; i < transitions.length; i++) {
			if (transitions[i].getTo() == state)
				return true;
		}
		return false;
	}

	/**
	 * Two states may have more than one transition pointing to each other.
	 * Unless the change comes from the data model, all transitions to the target
	 * are deleted. The FsmModelListeners are notified only if no transition to
	 * the target remains.
	 * @param input not used, {@link #DUMMY_INPUT} is always used
	 * @param target All transitions which point to this state will be deleted
	 */
	public void removeTransition(Object input, FSMStateInterface target) {
		Debug.check(target != null, "FsmGuiState.removeTransition: target == null");
		if (!this.updateState.isDataModelUpdated()) {
			this.updateState.setViewModelState(true);
			Transition[] transitions = this.state.getTransitions();
			for (int i = 0; i < transitions.length; i++) {
				if (transitions[i].getTo() == ((FsmGuiState) target).state)
					this.state.removeTransition(transitions[i]);
			}
			this.updateState.setViewModelState(false);
		}
		// When the change comes from the data model, only one of several parallel transitions may
		// have gone. The arrow is then kept until the last one is removed.
		if (!hasTransitionTo(((FsmGuiState) target).state)) {
			this.fsmGuiStateMachine.notifyFSMModelListeners(FSMEvent
				.createDeleteTransitionEvent(this, target, DUMMY_INPUT));
		}
	}
}
