/*
 * Trash-can drop target for the state table. Dropping a command item removes it from its
 * transition row, and dropping a transition row removes it from its state's model. Anything the
 * superclass accepts is accepted too.
 */
package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;
import ch.quadetia.util.gui.dndpanel.TrashLabel;
import ch.quadetia.util.gui.rieditor.RowInterface;
import ch.quadetia.util.gui.rieditor.RowItemModelInterface;

import java.awt.event.MouseEvent;

public class SteTrashLabel extends TrashLabel implements LightweightDragDrop {

	public SteTrashLabel() {
		this.setIcon(GuiFactory.getInstance().createImageIcon("icons/trashcan"));
	}
	
	/**
	 * Command items not attached to any row are refused, since there is no row to remove them
	 * from.
	 */
	public boolean acceptsDrop(MouseEvent event, Object obj) {
		if (super.acceptsDrop(event, obj)) {
			return true;
		}
		if (obj instanceof CommandItemUi) {
			return ((CommandItemUi) obj).getItem().getRow() != null;
		} else {
			return obj instanceof TransitionRowUi;
		}
	}

	public void dropTransferObject(MouseEvent event, Object obj) {
		if (obj instanceof CommandItemUi) {
			CommandItemUi ui = (CommandItemUi) obj;
			RowInterface row = ui.getItem().getRow();
			row.removeItem(ui.getItem());
		} else if (obj instanceof TransitionRowUi) {
			RowInterface row = ((TransitionRowUi) obj).getRow();
			RowItemModelInterface model = row.getRowItemModel();
			model.removeRow(row);
		}
	}

}
