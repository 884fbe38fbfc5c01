/*
 * Runs one actor through a state machine, one small step per executeStep call. getReady must run
 * first; it moves to the start state. After that a step either picks a transition matching the
 * actor's sensor input, runs one of its commands, or, once the commands are used up, moves to the
 * transition's target. compositeStepFinished tells whether the last step ended a whole transition,
 * and executionFinished whether a final state was reached. Mode is passed to
 * Transition.inputMatch, and deterministic decides whether several matches throw or one is picked
 * at random.
 */
package ch.quadetia.kapps.actorfsm;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.util.Debug;

import java.util.Random;

public class SingleActorFsmInterpreter 
implements StepperInterface {

  /**
   * The two modes are distinct instances with no state, so they are compared by identity.
   */
  public static final class Mode {
    public static final Mode AND = new Mode();
    public static final Mode OR = new Mode();
    
    protected Mode() {
    }
  }

  protected Mode mode;
  protected boolean deterministic;
  protected ActorInterface actor;
  protected StateMachine stateMachine;
  
  protected State currentState;
  protected Transition currentTransition;
  /**
   * Index of the next command to run in currentTransition, or -1 when there is none.
   */
  protected int currentCommandIndex;
  
  protected Random randomGenerator;
  
  protected boolean executionFinished;
  /**
   * Starts true after getReady, so compositeStepFinished reports true before the first step.
   */
  protected boolean transitionFinished;
  
  /**
   * Defaults are deterministic choice and AND mode; the setters can change both before getReady.
   */
  public SingleActorFsmInterpreter() {
    randomGenerator = new Random();
    deterministic = true;
    mode = Mode.AND;
  }
  
  public void setMode(Mode mode) {
    this.mode = mode;
  }
  
  public void setStateMachine(StateMachine stateMachine) {
    Debug.check(
      stateMachine != null,
      "SingleActorFsmInterpreter.setStateMachine: stateMachine == null"
    );
    this.stateMachine = stateMachine;
  }
     
  public void setActor(ActorInterface actor) {
    Debug.check(
      actor != null,
      "SingleActorFsmInterpreter.setActor: actor == null"
    );
    this.actor = actor;
  }

  public ActorInterface getActor() {
    return actor;
  }

  public void setDeterministic(boolean deterministic) {
    this.deterministic = deterministic;
  }

  public boolean getDeterministic() {
    return deterministic;
  }

  /**
   * Must run before executeStep, which checks currentState; throws NoStartStateException when the
   * machine has no start state.
   */
  public void getReady() throws InterpreterException {
    Debug.check(
      actor != null, 
      "SingleActorFSMInterpreter.getReadyImpl: actor == null"
    );
    Debug.check(
      stateMachine != null, 
      "SingleActorFSMInterpreter.getReadyImpl: stateMachine == null"
    );

    currentState = stateMachine.getStartState();
    if (currentState == null){
      throw new NoStartStateException();  
    }
    currentTransition = null;
    currentCommandIndex = - 1;

    executionFinished= false;
    transitionFinished= true;
  }
  

  public final State getCurrentState(){
    return currentState;
  }

  public final Transition getCurrentTransition(){
    return currentTransition;
  }

  /**
   * Returns null when there is no transition or when all its commands have run.
   */
  public final CommandTypeInterface getCurrentCommand(){
    if(currentTransition != null && currentCommandIndex < currentTransition.size()) {
      return currentTransition.getCommand(currentCommandIndex);
    } else {
      return null;
    }
  }

  public final int getCurrentCommandIndex(){
    if(currentTransition == null 
       || currentCommandIndex >= currentTransition.size()) return -1;
    else return currentCommandIndex;
  }


  public void executeStep() throws InterpreterException {
    Debug.check(
      stateMachine != null, 
      "SingleActorFSMInterpreter.stepImpl: stateMachine == null"
    );
    Debug.check(
      currentState != null, 
      "SingleActorFSMInterpreter.stepImpl: currentState == null"
    );
    
    // Tested first, so once a final state is reached every later step only sets executionFinished
    // again.
    if(currentState.isFinalState()) {
      executionFinished= true;
      return;
    }

    //if we don't have a transition, we fetch one
    if(currentTransition == null) {
      // Picking a transition takes a whole step and runs no command; if getNextTransition throws,
      // currentTransition stays null and the next step tries again.
      currentTransition = getNextTransition();
      currentCommandIndex = 0;
      executionFinished= false;
      transitionFinished= false;
      return;
    } else {
      if (currentCommandIndex  < currentTransition.size()) {
        actor.execute(
          currentTransition.getCommand(currentCommandIndex)
        );
        currentCommandIndex ++;
      } 
      // Example with two commands: step 1 picks the transition, step 2 runs command 0 (index 1,
      // not finished), step 3 runs command 1 (index 2 equals size, so finished) and moves to the
      // target. With zero commands, the step after picking runs nothing and moves at once.
      transitionFinished= 
        !( currentCommandIndex  < currentTransition.size() );
      if(transitionFinished) {
        int commandsNum= currentTransition.size();
        currentState = currentTransition.getTo();
        currentTransition = null;
        currentCommandIndex = -1;
      }
      // Becomes true in the same step that enters a final state, without waiting for another step.
      executionFinished= getCurrentState().isFinalState();
    }

  }
  
  public boolean executionFinished() {
    return executionFinished;
  }

  public boolean compositeStepFinished() {
    return transitionFinished;
  } 

  /**
   * Reads each sensor of the current state once, in the state's sensor order, and asks every
   * transition whether that input matches under the current mode. matches is as long as
   * allTransitions, so count can never run past it.
   */
  protected Transition getNextTransition() throws 
    AmbigousTransitionException, NoTransitionException {
    Transition[] allTransitions= currentState.getTransitions();
    Transition[] matches= new Transition[allTransitions.length];
    
    //create array with actor input
    SensorTypeInterface[] sensors= currentState.getSensors();
    boolean[] currentInput= new boolean[sensors.length];
    
    for(int i=0; i<sensors.length; i++)
      currentInput[i]= actor.getValue(sensors[i]);
    
    //find matches
    int count= 0;
    for(int i=0; i<allTransitions.length; i++) {
      if(allTransitions[i].inputMatch(currentInput, mode)) {
        matches[count]= allTransitions[i];
        count++;
      }
    }
    if(count==0)
      throw new NoTransitionException(currentState);

    Transition transition;
    //if deterministic
    if(deterministic) {
      // Example: three transitions of which two match gives count 2, so this throws even though
      // matches[0] is set.
      if(count > 1)
        throw new AmbigousTransitionException(currentState);
      transition= matches[0];
    }
    //if nondeterministic
    else {
      //select random transition out of matches
      int transitionIndex= randomGenerator.nextInt(count);
      transition= matches[transitionIndex];
    }

    return transition;
  }
  
}
