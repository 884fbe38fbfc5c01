/*
 * Signals that several transitions of a state matched; the message is a Configuration format
 * string filled with the state's name, and the state is kept for getState.
 */
package ch.quadetia.kapps.actorfsm;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.util.Configuration;

public class AmbigousTransitionException extends InterpreterException {

  private State state;
 
  public AmbigousTransitionException(State state) {
    super(Configuration.getInstance().getFormatString("language/$language/actorfsm/ambigoustransition", new String[] {state.getName()}));
    this.state = state;
  }
  
  public State getState() {
    return state;
  }

}
