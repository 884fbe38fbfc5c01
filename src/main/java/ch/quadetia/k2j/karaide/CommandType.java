package ch.quadetia.k2j.karaide;

import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import javax.swing.ImageIcon;

/**
 * Describes the type of an command.
 */
public class CommandType implements CommandTypeInterface {
	/**
	 * Human readable name for the command.
	 */
	private String name;

	/**
	 * The name of the icon for this command.
	 */
	private String iconName;

	/**
	 * The Icon for this command.
	 */
	private ImageIcon icon;
	
	/**
	 * Creates a new CommandType with the specified name.
	 */
	public CommandType(String name) {
		// The name must not be null. It becomes the last part of the icon key, and the icon is
		// loaded once here at construction.
		Debug.check(name != null, "Command.constructor: name == null");
		this.name = name;
		this.iconName = "schemes/$scheme//commands/" + name;
		this.icon = GuiFactory.getInstance().createImageIcon(iconName);
	}

	/**
	 * Returns the name of the command.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the icon of the command.
	 */
	public ImageIcon getIcon() {
		return icon;
	}

}
