package ch.quadetia.util.gui.rieditor;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

/**
 * Creates the uis, borders and menus of a RowItemEditor.
 */
public interface RowItemUiFactoryInterface
{
	public void setRowItemEditor(RowItemEditor editor);

	public JComponent createHeader();

	public RowUiInterface createRowUi(RowInterface row);

	public ItemUiInterface createItemUi(ItemInterface item);

	/**
	 * Returns the component shown behind the rows, or null for none.
	 */
	public JComponent createAddRowComponent();

	/**
	 * Returns the popup menu for the row and item (either may be null), or null for none.
	 */
	public JPopupMenu getPopupMenu(RowInterface row, ItemInterface item);

	public Border getItemEmptyBorder();

	/**
	 * @param leftDrop true if the drop inserts before the item, false if it appends after it
	 */
	public Border getItemDropBorder(boolean leftDrop);

	public Border getRowEmptyBorder();

	public Border getRowDropBorder();
}
