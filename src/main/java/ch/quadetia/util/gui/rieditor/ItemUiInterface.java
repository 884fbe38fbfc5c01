package ch.quadetia.util.gui.rieditor;

import javax.swing.JComponent;

/**
 * The ui of an item. The RowItemEditor expects the implementing component to be its own ui
 * component.
 */
public interface ItemUiInterface
{
	/**
	 * Returns the component showing the item.
	 */
	public JComponent getUiComponent();

	/**
	 * Returns the item shown by this ui.
	 */
	public ItemInterface getItem();
}
