/*
 * Keeps the rows in a list and, after each add or remove, tells the attached RowItemEditor the
 * affected index so the view can follow. The editor is optional: until setRowItemEditor is called,
 * changes update only the list.
 */
package ch.quadetia.util.gui.rieditor;

import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class DefaultRowItemModel
	implements RowItemModelInterface
{

	private List rows = new ArrayList();
	private RowItemEditor editor;

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#setRowItemEditor(ch.quadetia.util.gui.rieditor.RowItemEditor)
	 */
	public void setRowItemEditor(RowItemEditor editor)
	{
		Debug.check(editor != null);
		this.editor = editor;
	}

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#getRows()
	 */
	public RowInterface[] getRows()
	{
		// Returns a copy of the row list as an array; changing the array does not change the
		// model.
		RowInterface[] rowArray = new RowInterface[rows.size()];
		rows.toArray(rowArray);
		return rowArray;
	}

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#get(int)
	 */
	public RowInterface get(int index)
	{
		return (RowInterface) rows.get(index);
	}

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#getRowItemEditor()
	 */
	public RowItemEditor getRowItemEditor()
	{
		return editor;
	}

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#indexOf(ch.quadetia.util.gui.rieditor.RowInterface)
	 */
	public int indexOf(RowInterface row)
	{
		return rows.indexOf(row);
	}

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#addRow(ch.quadetia.util.gui.rieditor.RowInterface, int)
	 */
	public void addRow(RowInterface row, int index)
	{
		Debug.check(row != null);
		rows.add(index, row);
		if (editor != null)
		{
			editor.modelRowAdded(index);
		}
	}

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#addRow(ch.quadetia.util.gui.rieditor.RowInterface)
	 */
	public void addRow(RowInterface row)
	{
		// Appends by inserting at the current size, so the editor receives the new last index.
		addRow(row, rows.size());
	}

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#removeRow(ch.quadetia.util.gui.rieditor.RowInterface)
	 */
	public void removeRow(RowInterface row)
	{
		Debug.check(row != null);
		// The index is taken before removal because indexOf would return -1 afterwards. A row that
		// is not in the model also gives -1, and removal then leaves the list unchanged.
		int index = rows.indexOf(row);
		rows.remove(row);
		if (editor != null)
			editor.modelRowRemoved(row, index);
	}

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#createRow()
	 */
	public RowInterface createRow()
	{
		// The new row is bound to this model but not added to it; callers pass it to addRow.
		return new DefaultRow(this);
	}

	/**
	 * @see ch.quadetia.util.gui.rieditor.RowItemModelInterface#size()
	 */
	public int size()
	{
		return rows.size();
	}

}
