/*
 * Supplies the row-item editor with a label for one command item and gives that item back on
 * request.
 */
package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.util.gui.rieditor.ItemInterface;
import ch.quadetia.util.gui.rieditor.ItemUiInterface;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows a command item as its command's icon.
 */
public class CommandItemUi extends JLabel implements ItemUiInterface {
	private CommandItem item;

	public CommandItemUi(CommandItem item) {
		super(item.getCommand().getIcon());
		this.item = item;
	}

	public ItemInterface getItem() {
		return item;
	}

	/**
	 * The label itself is the component the editor places.
	 */
	public JComponent getUiComponent() {
		return this;
	}
}
