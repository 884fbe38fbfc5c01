package ch.quadetia.util.gui.rieditor;

import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of items owned by one model. Each change is reported to the model's editor, if one
 * is attached.
 */
public class DefaultRow
 implements RowInterface
{

	private List items;
	private RowItemModelInterface model;

	public DefaultRow(RowItemModelInterface model)
	{
		Debug.check(model != null);
		this.model = model;
		items = new ArrayList();
	}

	// copy constructor
	public DefaultRow(RowItemModelInterface model, DefaultRow row)
	{
		this(model);
		Debug.check(row != null);
		for (int i=0, n=row.items.size(); i<n; i++)
		{
			ItemInterface item = (ItemInterface) row.items.get(i);
			Debug.check(item != null);
			items.add(item.createCopy(this));
		}
	}

	/**
	 * Returns the RowItemModel, to which this row belongs.
	 * @return the RowItemModel, to which this row belongs
	 */
	public RowItemModelInterface getRowItemModel() { return model; }

	/**
	 * Returns the item at index index.
	 * @param index index of the requested item
	 * @return the requested item
	 */
	public ItemInterface get(int index) { return (ItemInterface) items.get(index); }

	/**
	 * Returns the set of items as an array.
	 * @return an ItemInterface array containing the items of this row. The
	 * returned array is not backed by the real set of items.
	 */
	public ItemInterface[] getItems()
	{
		ItemInterface[] itemArray = new ItemInterface[items.size()];
		items.toArray(itemArray);
		return itemArray;
	}

	/**
	 * Inserts the item at position index.
	 * @param item item to insert
	 */
	public void addItem(ItemInterface item, int index)
	{
		Debug.check(item != null);
		items.add(index, item);
		// The editor may still be null before the model is attached. The list is updated either
		// way.
		RowItemEditor editor = model.getRowItemEditor();
		if (editor != null)
			editor.modelItemAdded(this, index);
	}

	/**
	 * Appends the item at the end of this row.
	 * @param item item to append
	 */
	public void addItem(ItemInterface item)
	{
		addItem(item, items.size());
	}

	/**
	 * Removes the item.
	 * @param item item to remove
	 */
	public void removeItem(ItemInterface item)
	{
		Debug.check(items.contains(item));
		// The index is taken before removal so the editor learns which position the item held.
		// indexOf and remove both act on the first equal element.
		int index = items.indexOf(item);
		items.remove(item);
		RowItemEditor editor = model.getRowItemEditor();
		if (editor != null)
			editor.modelItemRemoved(this, item, index);
	}

	/**
	 * Returns the number of items in this row.
	 * @return the number of items in this row
	 */
	public int size()
	{
		return items.size();
	}

	/**
	 * Returns the index in this row of the item. 
	 * @param item item to look for
	 * @return the index of the item in this row
	 */
	public int indexOf(ItemInterface item)
	{
		return items.indexOf(item);
	}

	/**
	 * Creates a copy of this row, without updating the ui. Only works for
	 * non-abstract subclasses, which implement a corresponding
	 * contructor or overwrite this method.
	 * @param model RowItemModel to which the copied row should belong
	 * @return the copied row
	 */
	public RowInterface createCopy(RowItemModelInterface model)
	{
		return new DefaultRow(model, this);
	}

}
