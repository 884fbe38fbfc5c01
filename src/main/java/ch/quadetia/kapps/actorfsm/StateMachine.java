/*
 * Holds the ordered list of states, a name-to-state table kept in step with it, the optional start
 * state, and the listener support through which state, transition and machine changes are
 * announced. States are created with this machine and then registered with addState; renames reach
 * the table through nameSet, which State.setName calls. The copy constructor rebuilds all states
 * first and all transitions second, resolving their endpoints by name.
 */
package ch.quadetia.kapps.actorfsm;

import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.Hashtable;

public class StateMachine {
	private ArrayList states;
	private State startState;
	/**
	 * Maps each registered state's name to that state; addState rejects duplicate names, so
	 * getState resolves a name to at most one state and returns null for an unknown one.
	 */
	private Hashtable stateNames;
	private ActorFsmListenerSupport listenerSupport;

	public StateMachine () {
		states = new ArrayList ();
		startState = null;
		stateNames = new Hashtable ();
		listenerSupport = new ActorFsmListenerSupport ();
	}
	
	/**
	 * Creates a copy of the given state machine, including its states and transitions.
	 */
	public StateMachine (StateMachine stateMachine) {
		states = new ArrayList ();
		startState = null;
		stateNames = new Hashtable ();
		listenerSupport = new ActorFsmListenerSupport ();
		
		// The first pass creates every state, so that the second pass can resolve any transition's
		// target by name.
		for (int i = 0; i < stateMachine.states.size(); i++) {
			State state = (State)stateMachine.states.get (i);
			
			State clone = new State (
				this, 
				state.getName(), 
				state.getDescription(), 
				state.getSensors());
			// Flags are applied through the setters, which fire events on this machine's new
			// listener support; barrier is set before critical section, so an original with only
			// one flag set keeps exactly that flag.
			clone.setFinalState (state.isFinalState());
			clone.setBarrierState (state.isBarrierState());
			clone.setCriticalSectionState (state.isCriticalSectionState());
			clone.setConcurrencyStatus (state.getConcurrencyStatus());

			addState (clone);
		}
		
		for (int i = 0; i < stateMachine.states.size(); i++) {
			State state = (State)stateMachine.states.get (i);
			
			Transition[] transitions = state.getTransitions();
			for (int j = 0; j < transitions.length; j++) {
				State fromState = this.getState (transitions[j].getFrom().getName());
				State toState = this.getState (transitions[j].getTo().getName());
				// The clone at index i matches original state i because the states were added in
				// the same order.
				State cloneState = (State) this.states.get (i);
				cloneState.addTransition (new Transition (fromState,
														  toState,
														  transitions[j]));
			}
		}

		if (stateMachine.startState != null) {
			this.setStartState (getState (stateMachine.startState.getName ()));
		}
	}
	
	
	
	/**
	 * Null clears the start state and fires a separate event; a non-null state must already be
	 * registered.
	 */
	public void setStartState (State startState) {
		if (startState != null)
			Debug.check( states.contains( startState ), "StateMachine.setStartState: !states.contains (startState)" );
		this.startState = startState;
		
		if (startState != null)
			listenerSupport.fireSetStartState (this.startState);
		else
			listenerSupport.fireSetStartStateNull (this);
	}
	
	public final State getState (String name) {
		return (State)stateNames.get (name);
	}
		
	public final State getStartState () {
		return startState;
	}
	
	public int indexOf (State state) {
		return states.indexOf (state);
	}
	
	public final int size () {
		return states.size ();
	}
	
	public final State[] getStates () {
		State[] statesArray = new State [states.size()];
		states.toArray (statesArray);
		return statesArray;
	}
	
	/**
	 * True when no state has any transition, even if the machine holds states.
	 */
	public boolean isEmpty () {
		State [] statesArray = getStates ();
		for (int i = 0; i < statesArray.length; i++) {
			if (statesArray[i].hasTransitions())
				return false;
		}
		return true;
	}
	
	public void addState (State state) {
		Debug.check (state != null, "StateMachine.addState: state == null");
		Debug.check (!states.contains (state), "StateMachine.addState: states.contains(state)");
		Debug.check (!stateNames.containsKey (state.getName()), 
			"StateMachine.addState: stateNames.containsKey(state.getName())");
		Debug.check (state.getStateMachine() == this, 
			"StateMachine.addState: state.getStateMachine != this stateMachine");
		
		states.add (state);
		stateNames.put (state.getName(), state);
		listenerSupport.fireStateAdded (state);
	}
	
	/**
	 * Removes state, redirecting every incoming transition to redirectTo or, when that is null,
	 * turning it into a self-loop on its own source state.
	 */
	public void removeState (State state, State redirectTo) {
		Debug.check (states.contains (state), "StateMachine.removeState.pre: !states.contains(state)");
		if (redirectTo != null)
			Debug.check (states.contains (redirectTo), "StateMachine.removeState.pre: !states.contains(redirectTo))");
			
		// Outgoing transitions go first; this also drops the removed state's self-loops, so the
		// redirect pass below cannot point them back at it.
		Transition[] transitions = state.getTransitions();
		for (int i = 0; i < transitions.length; i++) {
			state.removeTransition (transitions[i]);
		}

		int n = states.size ();
		for (int j = 0; j < n; j++) {
			State currentState = (State)states.get (j);
			transitions = currentState.getTransitions ();
			for (int i = 0; i < transitions.length; i++) {
				if (transitions[i].getTo() == state) {
					if (redirectTo != null)
						transitions[i].setTo (redirectTo);
					else
						transitions [i].setTo (currentState);
				}
			}
		}
		
		// The start state is cleared while the state is still listed, so the null-start event
		// fires before the removal event.
		if (state == startState)
			setStartState (null);
		
		states.remove (state);
		stateNames.remove (state.getName());
		listenerSupport.fireStateRemoved (state, redirectTo);
	}
	
	/**
	 * Replaces the collections instead of removing states one by one, so no per-state or
	 * per-transition events fire; registered listeners are kept.
	 */
	public void clear () {
		states = new ArrayList ();
		startState = null;
		stateNames = new Hashtable ();
		listenerSupport.fireStateMachineClear (this);
	}
	
	public void addActorFsmListener (ActorFsmListener listener) {
		listenerSupport.addActorFsmListener (listener);
	}
	
	public void removeActorFsmListener (ActorFsmListener listener) {
		listenerSupport.removeActorFsmListener (listener);
	}
	
	/**
	 * Called after the state's name has already changed; the old key is dropped and the new one
	 * added, so the state can be found under exactly one name.
	 */
	void nameSet (State state, String oldName) {
		stateNames.remove (oldName);
		stateNames.put (state.getName(), state);
	}
	
	ActorFsmListenerSupport getListenerSupport () {
		return listenerSupport;
	}
}
