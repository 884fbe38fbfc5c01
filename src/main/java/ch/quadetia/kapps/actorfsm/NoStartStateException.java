/*
 * Thrown by getReady when the machine has no start state; the message comes from Configuration.
 */
package ch.quadetia.kapps.actorfsm;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.util.Configuration;

public class NoStartStateException extends InterpreterException {

  public NoStartStateException() {
    super(Configuration.getInstance().getString("language/$language/actorfsm/nostartstate"));
  }

}
