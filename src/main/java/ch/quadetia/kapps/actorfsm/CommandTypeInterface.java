package ch.quadetia.kapps.actorfsm;

import javax.swing.ImageIcon;

/**
 * The type of a command an actor can perform.
 */
public interface CommandTypeInterface {

  String getName();

  ImageIcon getIcon();
}
