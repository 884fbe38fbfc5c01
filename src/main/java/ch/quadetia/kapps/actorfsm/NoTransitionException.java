/*
 * Signals that no transition of a state matched the sensor input; the message is a Configuration
 * format string filled with the state's name, and the state is kept.
 */
package ch.quadetia.kapps.actorfsm;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.util.Configuration;

public class NoTransitionException extends InterpreterException {

  private State state;
 
  public NoTransitionException(State state) {
    super(Configuration.getInstance().getFormatString("language/$language/actorfsm/notransition", new String[] {state.getName()}));
    this.state = state;
  }
  
  public State getState() {
    return state;
  }

}
