/*
 * Callbacks through which a state machine reports edits to its states, transitions and commands.
 * SingleActorFsmEditor registers one with StateMachine.addActorFsmListener and marks the editor
 * modified on every event except concurrencyStatusChanged. The nested Adapter lets a listener
 * override only the events it needs.
 */
package ch.quadetia.kapps.actorfsm;

/**
 * Is told about the changes of a state machine, its states and its transitions.
 */
public interface ActorFsmListener {

  /**
   * A class that implements this interface directly must implement every callback, as the editor's
   * listener does. Adding a callback here means adding it to Adapter and to each such class too.
   */
  void stateMachineClear(StateMachine stateMachine);

  void setStartState(State startState);

  void setStartStateNull(StateMachine stateMachine);

  /**
   * These calls carry no argument, so a listener can't tell from them which state changed; the
   * editor only marks itself modified.
   */
  void setBarrierState();

  void setCriticalSectionState();

  void concurrencyStatusChanged();

  void stateAdded(State state);

  void stateRemoved(State state, State redirectTo);

  void transitionAdded(Transition transition);

  void transitionRemoved(Transition transition, int oldIndex);

  void setFinalState(State state);

  void setDescription(State state);

  void setName(State state, String oldName);

  void setSensors(State state);

  void transitionInputChanged(Transition transition, SensorTypeInterface sensor, int value);

  void transitionToChanged(Transition transition, State oldTo);

  void transitionCommandAdded(Transition transition, int commandIndex);

  void transitionCommandRemoved(Transition transition, CommandTypeInterface command, int oldCommandIndex);

  void transitionCommandsSet(Transition transition);

  /**
   * Does nothing on every event; subclasses override the ones they need.
   */
  public static class Adapter implements ActorFsmListener {
    public void stateMachineClear(StateMachine stateMachine) {}
    public void setStartState(State startState) {}
    public void setStartStateNull(StateMachine stateMachine) {}
    public void setBarrierState() {}
    public void setCriticalSectionState() {}
    public void concurrencyStatusChanged() {}
    public void stateAdded(State state) {}
    public void stateRemoved(State state, State redirectTo) {}
    public void transitionAdded(Transition transition) {}
    public void transitionRemoved(Transition transition, int oldIndex) {}
    public void setFinalState(State state) {}
    public void setDescription(State state) {}
    public void setName(State state, String oldName) {}
    public void setSensors(State state) {}
    public void transitionInputChanged(Transition transition, SensorTypeInterface sensor, int value) {}
    public void transitionToChanged(Transition transition, State oldTo) {}
    public void transitionCommandAdded(Transition transition, int commandIndex) {}
    public void transitionCommandRemoved(Transition transition, CommandTypeInterface command, int oldCommandIndex) {}
    public void transitionCommandsSet(Transition transition) {}
  }
}
