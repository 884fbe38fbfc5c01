package ch.quadetia.util.gui.rieditor;

/**
 * An ordered list of items belonging to a RowItemModel. Changes are reported to the model's
 * editor.
 */
public interface RowInterface
{
	public RowItemModelInterface getRowItemModel();

	public ItemInterface get(int index);

	/**
	 * Returns the items as an array not backed by the row.
	 */
	public ItemInterface[] getItems();

	public void addItem(ItemInterface item, int index);

	public void addItem(ItemInterface item);

	public void removeItem(ItemInterface item);

	public int size();

	public int indexOf(ItemInterface item);

	/**
	 * Creates a copy of this row belonging to model, without adding it to the model.
	 */
	public RowInterface createCopy(RowItemModelInterface model);
}
