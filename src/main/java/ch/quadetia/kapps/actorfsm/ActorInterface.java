package ch.quadetia.kapps.actorfsm;

import javax.swing.ImageIcon;

/**
 * An actor that a state machine drives: it runs commands and its sensors are read.
 */
public interface ActorInterface {

  String getName();

  ActorTypeInterface getActorType();

  ImageIcon getIcon();

  /**
   * Runs the command on this actor.
   */
  void execute(CommandTypeInterface command) throws CommandException;

  /**
   * Reads the sensor on this actor.
   */
  boolean getValue(SensorTypeInterface sensor);
}
