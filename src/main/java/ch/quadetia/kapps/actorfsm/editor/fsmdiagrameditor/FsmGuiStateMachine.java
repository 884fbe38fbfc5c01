/*
 * Adapts the actor's StateMachine to the FSMModelInterface used by the diagram library. Each State
 * is wrapped once in an FsmGuiState and kept in a table keyed by that State. Adding, removing and
 * clearing states change both the StateMachine and the table, then notify the registered
 * FSMModelListeners. The alphabet and name are left empty because transitions carry only a single
 * dummy input. A copy constructor builds an independent duplicate, including the states'
 * positions.
 */
package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.FSMModelListener;
import ch.ethz.fsmgui.model.Alphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class FsmGuiStateMachine implements FSMModelInterface {

	private StateMachine stateMachine;
	private UpdateState updateState;
	/**
	 * Maps each State of the machine to its FsmGuiState. Lookups by State return null for a state
	 * that is not in the table.
	 */
	private Hashtable guiStates;
	private ArrayList fsmListeners;
	/**
	 * One set is reused and refilled on each getAllStates call, so callers receive the same
	 * instance every time.
	 */
	private Set allStates;
	private ActorFsmEditor fsmEditor;

	public FsmGuiStateMachine(ActorFsmEditor fsmEditor,
		StateMachine stateMachine, UpdateState updateState) {
		Debug.check(fsmEditor != null, "FsmGuiStateMachine.constructor: "
				+ "fsmEditor == null");
		Debug.check(stateMachine != null, "FsmGuiStateMachine.constructor: "
				+ "stateMachine == null");
		Debug.check(updateState != null, "FsmGuiStateMachine.constructor: "
				+ "updateState == null");
		this.fsmEditor = fsmEditor;
		this.stateMachine = stateMachine;
		this.updateState = updateState;
		this.guiStates = new Hashtable();
		this.fsmListeners = new ArrayList();
		this.allStates = new HashSet();
		// Wraps every existing state. The positions of the new wrappers start at 0,0 until
		// setPosition is called.
		State[] states = stateMachine.getStates();
		for (int i = 0; i < states.length; i++) {
			FsmGuiState guiState = new FsmGuiState(this, states[i], updateState);
			this.guiStates.put(states[i], guiState);
		}
	}

	public FsmGuiStateMachine(FsmGuiStateMachine fsmGuiStateMachine) {
		Debug.check(fsmGuiStateMachine != null, "FsmGuiStateMachine.constructor: "
				+ "fsmGuiStateMachine == null");
		// The copy gets its own UpdateState, so its sync flags do not interfere with the
		// original's.
		this.updateState = new UpdateState();
		this.guiStates = new Hashtable();
		this.fsmListeners = new ArrayList();
		this.allStates = new HashSet();
		this.stateMachine = new StateMachine(fsmGuiStateMachine.stateMachine);
		this.fsmEditor = fsmGuiStateMachine.fsmEditor;
		Enumeration states = fsmGuiStateMachine.guiStates.elements();
		while (states.hasMoreElements()) {
			FsmGuiState guiState = (FsmGuiState) states.nextElement();
			// Each copied State is found by the original's label. The pairing therefore relies on
			// state names being unique within the machine.
			State state = this.stateMachine.getState((String) guiState.getLabel());
			FsmGuiState cloneGuiState = new FsmGuiState(this, state,
				this.updateState);
			cloneGuiState.setAccepting(guiState.isAccepting());
			// setPosition also marks the editor as modified. No listeners are registered yet, so
			// no events fire during the copy.
			cloneGuiState.setPosition(guiState.getX(), guiState.getY());
			this.guiStates.put(state, cloneGuiState);
		}
	}

	/**
	 * Package-private, so the factory can share these flags with its state machine listener.
	 */
	UpdateState getUpdateState() {
		return this.updateState;
	}
	
	ActorFsmEditor getActorFsmEditor() {
		return this.fsmEditor;
	}

	public StateMachine getStateMachine() {
		return this.stateMachine;
	}

	/**
	 * Returns the FsmGuiState associated with the given state, or <code>
	 * null</code> if the state is not in the state machine.
	 * @param state the state for which to retrieve the FsmGuiState
	 * @return the FsmGuiState associated with the given state, or <code>
	 * null</code> if the state is not in the state machine
	 */
	public FsmGuiState getGuiState(State state) {
		Debug.check(state != null, "FsmGuiState.getGuiState: state == null");
		return (FsmGuiState) this.guiStates.get(state);
	}

	/**
	 * Not used.
	 * @param alphabet not used
	 */
	public void setAlphabet(Alphabet alphabet) {
	}

	/**
	 * Updates the data model first, then tells listeners to redraw the start marker.
	 */
	public void setStartState(FSMStateInterface state) {
		Debug.check(state != null, "FsmGuiState.setStartState: state == null");
		this.stateMachine.setStartState(((FsmGuiState) state).getState());
		this.notifyFSMModelListeners(FSMEvent.createSetStartStateEvent(state));
	}

	/**
	 * Not supported and not used.
	 * @param name not used
	 */
	public void setName(String name) {
	}

	public FSMStateInterface getStartState() {
		State startState = this.stateMachine.getStartState();
		// A machine without a start state gives null instead of a table lookup.
		if (startState != null) {
			return (FSMStateInterface) this.guiStates.get(startState);
		} else {
			return null;
		}
	}

	/**
	 * Not used.
	 * @return Not used.
	 */
	public Alphabet getAlphabet() {
		return null;
	}

	public Set getAllStates() {
		// Rebuilt from the table on each call, so states added or removed since the last call are
		// reflected.
		this.allStates.clear();
		Enumeration states = this.guiStates.elements();
		while (states.hasMoreElements()) {
			this.allStates.add(states.nextElement());
		}
		return this.allStates;
	}

	/**
	 * Not used, always returns an empty string.
	 * @return an empty string
	 */
	public String getName() {
		return "";
	}

	public void addFSMModelListener(FSMModelListener listener) {
		// Null listeners and duplicates are ignored, so each listener gets each event once.
		if (listener != null && !this.fsmListeners.contains(listener)) {
			this.fsmListeners.add(listener);
		}
	}

	public void removeFSMModelListener(FSMModelListener listener) {
		if (this.fsmListeners.contains(listener)) {
			this.fsmListeners.remove(listener);
		}
	}

	public void notifyFSMModelListeners(FSMEvent event) {
		// Listeners are notified in the order they were registered.
		for (int i = 0; i < this.fsmListeners.size(); i++) {
			FSMModelListener fsml = (FSMModelListener) this.fsmListeners.get(i);
			fsml.notify(event);
		}
	}

	public void addState(FSMStateInterface fsmGuiState) {
		State state = ((FsmGuiState) fsmGuiState).getState();
		// The wrapper's own State becomes the table key, which keeps getGuiState consistent with
		// the data model.
		this.stateMachine.addState(state);
		this.guiStates.put(state, fsmGuiState);
		this.notifyFSMModelListeners(FSMEvent.createAddStateEvent(fsmGuiState));
	}

	public void removeState(FSMStateInterface fsmGuiState) {
		State state = ((FsmGuiState) fsmGuiState).getState();
		this.stateMachine.removeState(state, null);
		this.guiStates.remove(state);
		this.notifyFSMModelListeners(FSMEvent.createDeleteStateEvent(fsmGuiState));
	}

	public void clear() {
		// Empties both the data model and the wrapper table, then sends a single clear-all event.
		this.stateMachine.clear();
		this.guiStates.clear();
		this.notifyFSMModelListeners(FSMEvent.createClearAllEvent());
	}
}
