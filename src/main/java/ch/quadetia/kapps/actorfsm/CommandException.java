/*
 * Ties a failure to a command reachable via getCommand; the second constructor copies the cause's
 * message but does not keep the cause.
 */
package ch.quadetia.kapps.actorfsm;

import ch.quadetia.interpreter.InterpreterException;

public class CommandException extends InterpreterException {
  private CommandTypeInterface command;
  
  public CommandException(CommandTypeInterface command) {
    this.command = command;
  }

  public CommandException(CommandTypeInterface command, Exception e) {
    super(e.getMessage());
    this.command = command;
  }

  public CommandTypeInterface getCommand() {
    return command;
  }
}
