package ch.quadetia.util.gui.rieditor;

/**
 * An ordered list of rows shown by a RowItemEditor, which is notified of each change.
 */
public interface RowItemModelInterface
{
	public void setRowItemEditor(RowItemEditor editor);

	/**
	 * Returns the editor, or null while none is set.
	 */
	public RowItemEditor getRowItemEditor();

	/**
	 * Returns the rows as an array not backed by the model.
	 */
	public RowInterface[] getRows();

	public RowInterface get(int index);

	public int indexOf(RowInterface row);

	public void addRow(RowInterface row, int index);

	public void addRow(RowInterface row);

	public void removeRow(RowInterface row);

	/**
	 * Creates a new empty row of this model, without adding it.
	 */
	public RowInterface createRow();

	public int size();
}
