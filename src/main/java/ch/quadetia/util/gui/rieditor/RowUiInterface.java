package ch.quadetia.util.gui.rieditor;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * The ui of a row, holding the uis of its items. The RowItemEditor expects the implementing
 * component to be its own ui component.
 */
public interface RowUiInterface
{
	public JComponent getUiComponent();

	public RowInterface getRow();

	public ItemUiInterface getItemUi(int index);

	/**
	 * Returns the index at which an item dropped at point (row coordinates) is inserted; the
	 * number of items for the place behind the last item, -1 for none.
	 */
	public int getItemUiIndex(Point point);

	public void addItemUi(ItemUiInterface itemUi, int index);

	public void removeUiItem(int index);

	/**
	 * Shows the current index of the row in its model.
	 */
	public void updateIndexDisplay();
}
