/*
 * Pairs a command with the row it belongs to and lets the editor copy it into another row.
 */
package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.rieditor.ItemInterface;
import ch.quadetia.util.gui.rieditor.RowInterface;

/**
 * One command of a transition row. The commands panel holds items without a row.
 */
public class CommandItem implements ItemInterface {
	private CommandTypeInterface command;
	private RowInterface row;

	public CommandItem(CommandTypeInterface command, RowInterface row) {
		Debug.check(command != null, "CommandItem.constructor: command == null");
		this.command = command;
		this.row = row;
	}

	public CommandTypeInterface getCommand() {
		return command;
	}

	public RowInterface getRow() {
		return row;
	}

	/**
	 * The copy shares this command object, so both items refer to the same command and differ only
	 * in their row.
	 */
	public ItemInterface createCopy(RowInterface row) {
		return new CommandItem(command, row);
	}
}
