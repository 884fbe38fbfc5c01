package ch.quadetia.k2j.actorfsm;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.Random;

/**
 * Follows a StateMachine for one Actor.
 * Sensor input is provided by the actor reference.
 */
public class SingleActorFsmInterpreter implements StepperInterface {
	
	/**
	 * Type-safe enum: the private constructor allows only AND and OR, so modes are compared by
	 * identity (==) in Transition.inputMatch.
	 */
	static public final class Mode {
		public static final Mode AND = new Mode();
		public static final Mode OR = new Mode();
		private Mode() {}
	}
	
	private Mode mode;
	private boolean deterministic;
	private ActorInterface actor;
	private StateMachine stateMachine;
	private State currentState;
	private Transition currentTransition;
	private int currentCommandIndex;
	private Random randomGenerator = new Random();
	private ArrayList fsmListeners = new ArrayList();
	
	public SingleActorFsmInterpreter() {
		super();
		deterministic = true;
		mode = Mode.AND;
	}
	/**
	 * Set the mode to AND or OR.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	/** Sets the fsm.
	 * @param stateMachine */
	public void setStateMachine(StateMachine stateMachine) {		
		Debug.check(stateMachine != null, "SingleActorFsmInterpreter.setStateMachine: stateMachine == null");
		this.stateMachine = stateMachine;
	}
	/** sets the actor
	 * @param actor */
	public void setActor(ActorInterface actor) {
		Debug.check(actor != null, "SingleActorFsmInterpreter.setActor: actor == null");
		this.actor = actor;
	}
	/**
	 * @return Returns the actor.
	 */
	public ActorInterface getActor() {
		return actor;
	}
	/** Toggle determinism.
	 * @param det determinism */
	public void setDeterministic(boolean det) {
		deterministic = det;
	}
	/** Test if fsm is deterministic.
	 * @return fsm deterministic (or not) */
	public boolean getDeterministic() {
		return deterministic;
	}


	/* (non-Javadoc)
	 * @see ch.quadetia.interpreter.StepperInterface#getReady()
	 */
	public void getReady() throws InterpreterException {
		Debug.check(actor != null,
				"SingleActorFSMInterpreter.getReadyImpl: actor == null");
		Debug.check(stateMachine != null,
				"SingleActorFSMInterpreter.getReadyImpl: stateMachine == null");
        
		currentState = stateMachine.getStartState();
		if (currentState == null) throw new NoStartStateException();
		currentTransition = null;
		// -1 means no transition is running; getCurrentCommandIndex also reports -1 in that case.
		currentCommandIndex = -1;
	}

	/** Returns currect state in the StateMachine.
	 * @return currentState */
	public final State getCurrentState() {
		return currentState;
	}
	
	/** Returns the last transition followed.
	 * @return currentTransition */
	public final Transition getCurrentTransition() {
		return currentTransition;
	}
	
	/** Returns the current command.
	 * @return command (null if last step no command) */
	public final CommandTypeInterface getCurrentCommand() {
		// A transition with no commands has size 0, so right after it is chosen this returns null.
		if (currentTransition != null && currentCommandIndex < currentTransition.size())
			return currentTransition.getCommand(currentCommandIndex);
		return null;
	}
	
	/** Returns currentCommandIndex.
	 * @return index */
	public final int getCurrentCommandIndex() {
		if (currentTransition == null) return -1;
		if (currentCommandIndex >= currentTransition.size()) return -1;
		return currentCommandIndex;
	}

	/* (non-Javadoc)
	 * @see ch.quadetia.interpreter.StepperInterface#executeStep()
	 */
	public void executeStep() throws InterpreterException {
		stepImpl();
	}

	/** The run is over once a final state is reached. */
	public boolean executionFinished() {
		return currentState.isFinalState();
	}

	/** A composite step is one transition with its commands. */
	public boolean compositeStepFinished() {
		return currentTransition == null;
	}

	/** Goes one step.
	 * @return false once a final state is reached */
	public boolean stepImpl() throws InterpreterException {
		Debug.check(null != stateMachine,
				"SingleActorFSMInterpreter.stepImpl: stateMachine == null");
		Debug.check(null != currentState,
				"SingleActorFSMInterpreter.stepImpl: currentState == null");
				
		//go one step
		
		if (currentState.isFinalState()) {
			//final state arrived
			return false;
		} else if (currentTransition == null) {
			//no running transition, follow one
			currentTransition = getNextTransition();
			// Choosing a transition takes a step of its own and runs no command; the first command
			// runs on the next step.
			currentCommandIndex = 0;
			return true;
		} else {
			//transition running, step through the commands
			if (currentCommandIndex < currentTransition.size()) {
				//execute next command and advance command counter
				CommandTypeInterface command
					= currentTransition.getCommand(currentCommandIndex); 
				actor.execute(command);
				currentCommandIndex += 1;
			}
			
			// This is not an else: the state changes in the same step as the last command. A
			// transition with no commands changes state on the step after it was chosen.
			if (currentCommandIndex >= currentTransition.size()) {
				//current transition finished, go to next state
				int commandsProcessed = currentTransition.size();
				currentState = currentTransition.getTo();
				currentTransition = null;
				currentCommandIndex = -1;
				// By the time listeners run, the new state is already current.
				fireStateChangedEvent(commandsProcessed, currentState.isFinalState());
			}
				
			// False once a final state is reached, so the caller stops stepping.
			return (! currentState.isFinalState()); 
		}
	}

	/** Links a stateChangeListener to the interpreter.
	 * @param l listener */
	public void addStateChangeListener(SingleActorFsmListener l) {
		// Duplicates are ignored, so a listener is never notified twice for one change.
		if (! fsmListeners.contains(l)) fsmListeners.add(l);
	}

	/** Remove a stateChangeListener from the list.
	 * @param l listener */
	public void removeStateChangeListener(SingleActorFsmListener l) {
		if (fsmListeners.contains(l)) fsmListeners.remove(l);
	}

	/* Returns a Transition which matches the inputMatch, Mode an determinism. */	
	private Transition getNextTransition()
	throws NoTransitionException, AmbigousTransitionException {
		//search matching transitions 
		Transition[] transitions = currentState.getTransitions();
		// Sized for the case where every transition matches; only the first count entries are
		// used.
		Transition[] foundTransitions = new Transition[transitions.length];
		int count = 0;
		
		//get sensor input
		SensorTypeInterface[] sensors = currentState.getSensors();
		boolean[] sensorActivities = new boolean[sensors.length];
		for (int i = 0; i < sensors.length; i++) {
			// All sensors are read once, before matching, so every transition is tested against
			// the same readings. The order follows currentState.getSensors(), which is the order
			// Transition uses for its sensorInput.
			sensorActivities[i] = actor.getValue(sensors[i]);
		}
		
		for (int i = 0; i < transitions.length; i++) {
			if (transitions[i].inputMatch(sensorActivities, mode)) {
				foundTransitions[count] = transitions[i];
				count += 1;
			}
		}
		
		// Only reached when no transition matches the readings; the caller has to handle the
		// exception.
		if (count == 0) {
			throw (new NoTransitionException(currentState));
		}
		// Deterministic mode rejects more than one match. Otherwise one match is picked uniformly
		// at random, e.g. count 3 gives index 0, 1 or 2.
		if (deterministic) {
			if (count > 1) {
				throw (new AmbigousTransitionException(currentState));
			}
			return foundTransitions[0];
		} else
			return foundTransitions[randomGenerator.nextInt(count)];
	}
	
	/*
	 * Fires a stateChangeEvent to all listeners.
	 */
	private void fireStateChangedEvent(int commandsProcessed, boolean finalState) {
		for (int i = 0; i < fsmListeners.size(); i++) {
			((SingleActorFsmListener) fsmListeners.get(i))
				.stateChanged(getActor(), commandsProcessed, finalState);
		}
	}
}
