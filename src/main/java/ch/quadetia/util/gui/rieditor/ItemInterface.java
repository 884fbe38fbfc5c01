package ch.quadetia.util.gui.rieditor;

/**
 * An item of a row.
 */
public interface ItemInterface
{
	/**
	 * Returns the row this item belongs to, or null.
	 */
	public RowInterface getRow();

	/**
	 * Creates a copy of this item belonging to the row row, without adding it to the row.
	 * @param row the row of the copy
	 * @return the copied item
	 */
	public ItemInterface createCopy(RowInterface row);
}
