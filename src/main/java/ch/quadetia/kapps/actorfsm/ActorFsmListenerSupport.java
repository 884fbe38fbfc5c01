/*
 * Keeps the listeners of a state machine and broadcasts each change to them. add and remove edit
 * an ArrayList under the object lock and then build a fresh array copy; the fire methods loop over
 * that array without locking. Each fire method passes Debug.check the condition that no other
 * event is being delivered, sets eventInProcess for the loop and clears it afterwards. The
 * transition events, and the state events for name, description, sensors and final flag, are
 * dropped unless the state belongs to its machine; the transition-change events also need the
 * transition to be listed in its source state.
 */
package ch.quadetia.kapps.actorfsm;

import ch.quadetia.util.Debug;

import java.util.ArrayList;

class ActorFsmListenerSupport {
  private ArrayList listeners;
  /**
   * Replaced by a new array after every add or remove, never edited in place; the fire methods
   * read this field unsynchronized.
   */
  private ActorFsmListener[] listenersArray;

  /**
   * True only while a fire method is looping over the listeners.
   */
  private boolean eventInProcess;
  
  /**
   * Starts with a zero-length array, so fire methods reach no listener until one is added.
   */
  public ActorFsmListenerSupport() {
    listeners = new ArrayList();
    listeners.toArray(listenersArray = new ActorFsmListener[listeners.size()]);
    
  }
  
  /**
   * ArrayList.clone is shallow: the copy shares the listener objects but has its own list and
   * array, so later adds or removes on either side leave the other unchanged.
   */
  public ActorFsmListenerSupport(ActorFsmListenerSupport source) {
    listeners = (ArrayList)source.listeners.clone();
    listeners.toArray(listenersArray = new ActorFsmListener[source.listeners.size()]);
  }
  
  /**
   * ArrayList.add does not check for duplicates, so a listener added twice receives each event
   * twice.
   */
  public synchronized void addActorFsmListener(ActorFsmListener listener) {
    listeners.add(listener);
    listeners.toArray(listenersArray = new ActorFsmListener[listeners.size()]);
  }
  
  /**
   * ArrayList.remove(Object) drops only the first equal entry; for an absent listener the list is
   * unchanged, but the array is still rebuilt.
   */
  public synchronized void removeActorFsmListener(ActorFsmListener listener) {
    listeners.remove(listener);
    listeners.toArray(listenersArray = new ActorFsmListener[listeners.size()]);
  }
  
  public void fireStateMachineClear(StateMachine stateMachine) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireStateMachineClear: event in process already!");
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].stateMachineClear(stateMachine);
    eventInProcess = false;
  }
  
  public void fireSetStartState(State startState) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireSetStartState: event in process already!");
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].setStartState(startState);
    eventInProcess = false;
  }
  
  public void fireSetStartStateNull(StateMachine machine) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireSetStartStateNull: event in process already!");
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].setStartStateNull(machine);
    eventInProcess = false;
  }
  
  public void fireSetBarrierState() {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireSetBarrierState: event in process already!");
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].setBarrierState();
    eventInProcess = false;
  }
  
  public void fireSetCriticalSectionState() {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireSetCriticalSectionState: event in process already!");
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].setCriticalSectionState();
    eventInProcess = false;
  }
  
  public void fireConcurrencyStatusChanged() {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireSetCriticalSectionState: event in process already!");
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].concurrencyStatusChanged();
    eventInProcess = false;
  }

  
  /**
   * Unlike the per-state events below, this one and fireStateRemoved are sent without checking
   * that the state belongs to its machine.
   */
  public void fireStateAdded(State state) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireStateAdded: event in process already!");
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].stateAdded(state);
    eventInProcess = false;
  }
  
  /**
   * redirectTo is handed to each listener exactly as given.
   */
  public void fireStateRemoved(State state, State redirectTo) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireStateRemoved: event in process already!");
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].stateRemoved(state, redirectTo);
    eventInProcess = false;
  }
  
  /**
   * indexOf returns -1 when the machine does not list the state, so this is false for a state that
   * is not, or no longer, in its machine.
   */
  private boolean stateAdded(State state) {
    return state.getStateMachine().indexOf(state)>=0;
  }
  
  /**
   * Same test one level down: the transition must appear in the list of its source state.
   */
  private boolean transitionAdded(Transition transition) {
    return transition.getFrom().indexOf(transition)>=0;
  }
  
  /**
   * Checks only the source state, not that the transition is listed in it, unlike the
   * transition-change methods further down.
   */
  public void fireTransitionAdded(Transition transition) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireTransitionAdded: event in process already!");
    // The membership test comes before the flag is set, so a dropped event leaves eventInProcess
    // false.
    if(!stateAdded(transition.getFrom()))
      return;
    eventInProcess = true;
     for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].transitionAdded(transition);
    eventInProcess = false;
  }
  
  /**
   * oldIndex is passed through as given; again only the source state's membership is tested.
   */
  public void fireTransitionRemoved(Transition transition, int oldIndex) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireTransitionRemoved: event in process already!");
    if(!stateAdded(transition.getFrom()))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].transitionRemoved(transition, oldIndex);
    eventInProcess = false;
  }
  
  public void fireSetFinalState(State state) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireSetFinalState: event in process already!");
    if(!stateAdded(state))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].setFinalState(state);
    eventInProcess = false;
  }
  
  public void fireSetDescription(State state) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireSetDescription: event in process already!");
    if(!stateAdded(state))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].setDescription(state);
    eventInProcess = false;
  }
  
  public void fireSetName(State state, String oldName) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireSetName: event in process already!");
    if(!stateAdded(state))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].setName(state, oldName);
    eventInProcess = false;
  }
  
  public void fireSetSensors(State state) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireSetSensors: event in process already!");
    if(!stateAdded(state))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].setSensors(state);
    eventInProcess = false;
  }
  
  public void fireTransitionInputChanged(Transition transition, SensorTypeInterface sensor, int value) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireTransitionInputChanged: event in process already!");
    // && short-circuits, so transitionAdded runs only when the source state is in its machine.
    if(!(stateAdded(transition.getFrom()) && transitionAdded(transition)))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].transitionInputChanged(transition, sensor, value);
    eventInProcess = false;
  }
  
  public void fireTransitionToChanged(Transition transition, State oldTo) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireTransitionToChanged: event in process already!");
    if(!(stateAdded(transition.getFrom()) && transitionAdded(transition)))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].transitionToChanged(transition, oldTo);
    eventInProcess = false;
  }
  
  public void fireTransitionCommandAdded(Transition transition, int commandIndex) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireTransitionCommandAdded: event in process already!");
    if(!(stateAdded(transition.getFrom()) && transitionAdded(transition)))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].transitionCommandAdded(transition, commandIndex);
    eventInProcess = false;
  }
  
  /**
   * The removed command and its former index are forwarded so listeners can update their view of
   * the command list.
   */
  public void fireTransitionCommandRemoved(Transition transition, CommandTypeInterface command, int oldCommandIndex) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireTransitionCommandRemoved: event in process already!");
    if(!(stateAdded(transition.getFrom()) && transitionAdded(transition)))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].transitionCommandRemoved(transition, command, oldCommandIndex);
    eventInProcess = false;
  }
  
  public void fireTransitionCommandsSet(Transition transition) {
    Debug.check(!eventInProcess, "ActorFsmListenerSupport.fireTransitionCommandsSet: event in process already!");
    if(!(stateAdded(transition.getFrom()) && transitionAdded(transition)))
      return;
    eventInProcess = true;
    for(int i=0; i<listenersArray.length; i++)
      listenersArray[i].transitionCommandsSet(transition);
    eventInProcess = false;
  }
  
}
