package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import javax.swing.ImageIcon;

/**
 * Represents the type of a Kara command.
 * It has a name, e.g. <code>turnleft</code> and an icon which can be used in toolbars, etc.
 */
public class CommandType implements CommandTypeInterface {

  private String name;
  private String iconName;
  private ImageIcon icon;

  /**
   * Creates a new command with the specified <code>name</code>.
   * The name should initialized with a value which can be used to call
   * the command with reflection.
   */
  public CommandType(String name) {
    Debug.check(name != null, "Command.constructor: name == null");
    this.name = name;
    // Same key pattern as the toolbar buttons, so a command and its button show the same icon.
    this.iconName = "schemes/$scheme//commands/" + name;
    this.icon = GuiFactory.getInstance().createImageIcon(iconName);
  }

  /**
   * Returns the name of this command.
   * @return the name of the command.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the icon of this command.
   * @return the icon
   */
  public ImageIcon getIcon() {
    return icon;
  }
}
