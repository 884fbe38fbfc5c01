/*
 * Builds the shared Swing pieces of a row/item editor: an add-row button panel, borders for empty
 * and drop-target rows and items, and three context popup menus whose entries act on the model of
 * the attached RowItemEditor. getPopupMenu records the row and item under the pointer and picks a
 * menu. MenuListener later reads that recorded pair to insert, remove, copy or paste rows, or to
 * remove an item. Copy and paste go through an optional Clipboard; without one, no copy or paste
 * entries are built. setRowItemEditor must be called before any menu or add-row action fires,
 * since every action reads editor.
 */
package ch.quadetia.util.gui.rieditor;

import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public abstract class AbstractRowItemUiFactory
	implements RowItemUiFactoryInterface
{

	/**
	 * Holds one copied row. It is passed in through the constructor, so several factories can
	 * share one instance and paste what another one copied.
	 */
	public static class Clipboard
	{
		private RowInterface clipboardRow;
		public void setClipboardRow(RowInterface clipboardRow)
		{
			this.clipboardRow = clipboardRow;
		}
		public RowInterface getClipboardRow()
		{
			return clipboardRow;
		}
	}

	/**
	 * Each action command string equals the name of a MenuListener method below; the private
	 * create*MenuItem methods set these commands on their menu items.
	 */
	protected static final String ACTION_REMOVE_ITEM = "removeItem";
	protected static final String ACTION_INSERT_ROW = "insertRow";
	protected static final String ACTION_REMOVE_ROW = "removeRow";
	protected static final String ACTION_COPY_ROW = "copyRow";
	protected static final String ACTION_PASTE_ROW = "pasteRow";


	/**
	 * Acts on currentRow and currentItem as last set by getPopupMenu, so each handler works on the
	 * row and item the menu was opened for.
	 */
	protected class MenuListener extends ExceptionActionListener
	{
		public void removeItem(ActionEvent e)
		{
			currentRow.removeItem(currentItem);
		}

		/**
		 * Inserting at the current row's index places the new row before it: with the current row
		 * at index 2, the new row takes index 2 and the current one moves to 3. When the menu was
		 * opened outside any row, the new row is appended.
		 */
		public void insertRow(ActionEvent e)
		{
			RowItemModelInterface model = editor.getRowItemModel();
			if (currentRow != null)
				model.addRow(model.createRow(), model.indexOf(currentRow));
			else
				model.addRow(model.createRow());
		}

		public void removeRow(ActionEvent e)
		{
			Debug.check(currentRow != null);
			RowItemModelInterface model = editor.getRowItemModel();
			model.removeRow(currentRow);
		}

		/**
		 * The row is copied at copy time, so later edits to the original do not change what gets
		 * pasted.
		 */
		public void copyRow(ActionEvent e)
		{
			Debug.check(currentRow != null);
			clipboard.setClipboardRow(currentRow.createCopy(editor.getRowItemModel()));
		}

		/**
		 * Each paste inserts a fresh copy, never the clipboard row itself, so pasting twice yields
		 * two independent rows; placement follows the same rule as insertRow. With an empty
		 * clipboard nothing happens.
		 */
		public void pasteRow(ActionEvent e)
		{
			RowInterface clipboardRow = clipboard.getClipboardRow();
			if (clipboardRow != null)
			{
				RowItemModelInterface model = editor.getRowItemModel();
				if (currentRow != null)
					model.addRow(clipboardRow.createCopy(model), model.indexOf(currentRow));
				else
					model.addRow(clipboardRow.createCopy(model));
			}
		}

	}


	/**
	 * Backs the add-row button and always appends at the end of the model.
	 */
	protected ActionListener addRowListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			editor.getRowItemModel().addRow(editor.getRowItemModel().createRow());
		}
	};
	private MenuListener menuListener;

	/**
	 * Package-private and null until setRowItemEditor is called; every listener dereferences it.
	 */
	RowItemEditor editor;
	// full menu, with removeRow, insertRow and removeItem
	protected JPopupMenu onItemMenu;
	// no removeItem menu item
	protected JPopupMenu onRowMenu;
	// only menu items, which don't apply to a specific row
	protected JPopupMenu defaultMenu;

	/**
	 * Paste entries of the three menus, kept so getPopupMenu can enable or disable them; they are
	 * assigned only when a clipboard exists.
	 */
	private JMenuItem defaultMenuPasteItem;
	private JMenuItem rowMenuPasteItem;
	private JMenuItem itemMenuPasteItem; 
	private boolean offerRemoveMenuItems;
	private boolean offerInsertMenuItems;

	/**
	 * Row and item under the pointer at the last getPopupMenu call; null when the menu was opened
	 * outside a row or item.
	 */
	private RowInterface currentRow;
	private ItemInterface currentItem;
	private Clipboard clipboard;

	public AbstractRowItemUiFactory()
	{
		this(null);
	}

	public AbstractRowItemUiFactory(Clipboard clipboard)
	{
		this(clipboard, true, true);
	}

	/**
	 * Clipboard and flags are stored before the menus are built because the create*Menu methods
	 * read them. menuListener is created first because every menu item registers it. These calls
	 * run overridable methods before any subclass field initializer has run.
	 */
	public AbstractRowItemUiFactory(Clipboard clipboard, boolean offerRemoveMenuItems, boolean offerInsertMenuItems)
	{
		this.clipboard = clipboard;
		this.offerInsertMenuItems = offerInsertMenuItems;
		this.offerRemoveMenuItems = offerRemoveMenuItems;
		menuListener = createMenuListener();
		defaultMenu = createDefaultMenu();
		onRowMenu = createOnRowMenu();
		onItemMenu = createOnItemMenu();
	}

	protected MenuListener createMenuListener()
	{
		return new MenuListener();
	}

	public void setRowItemEditor(RowItemEditor editor)
	{
		Debug.check(editor != null);
		this.editor = editor;
	}

	protected JButton createAddRowButton()
	{
		return new JButton("add new row");
	}

	/**
	 * The trailing horizontal glue takes up the spare width, which keeps the button at the left
	 * edge.
	 */
	public JComponent createAddRowComponent()
	{
		JButton button = createAddRowButton();
		button.addActionListener(addRowListener);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(button);
		panel.add(Box.createHorizontalGlue());
		return panel;
	}


	public Border getItemEmptyBorder()
	{
		return ITEM_EMPTY_BORDER;
	}

	/**
	 * A true leftDrop picks the border for the item's left side; false picks the one for its right
	 * side.
	 */
	public Border getItemDropBorder(boolean leftDrop)
	{
		return leftDrop ? ITEM_DROP_BORDER : ITEM_DROP_BORDER_RIGHT;
	}

	public Border getRowEmptyBorder()
	{
		return ROW_EMPTY_BORDER;
	}

	public Border getRowDropBorder()
	{
		return ROW_DROP_BORDER;
	}

	/**
	 * Enables the paste entries only while the clipboard holds a row. The paste fields are touched
	 * only when a clipboard exists, which is the same condition under which they were created.
	 * Returns the item menu for a row and item, the row menu for a row alone, and otherwise the
	 * default menu; any of these may be null if it had no entries.
	 */
	public JPopupMenu getPopupMenu(RowInterface row, ItemInterface item)
	{
		currentRow = row;
		currentItem = item;
		if (clipboard != null)
		{
			if (clipboard.getClipboardRow() != null)
			{
				defaultMenuPasteItem.setEnabled(true);
				rowMenuPasteItem.setEnabled(true);
				itemMenuPasteItem.setEnabled(true);
			}
			else
			{
				defaultMenuPasteItem.setEnabled(false);
				rowMenuPasteItem.setEnabled(false);
				itemMenuPasteItem.setEnabled(false);
			}
		}
		if (row != null)
		{
			if (item != null)
				return onItemMenu;
			else
				return onRowMenu;
		}
		else
			return defaultMenu;
	}

	/**
	 * Returns null rather than an empty menu when there is neither a clipboard nor the insert
	 * option.
	 */
	protected JPopupMenu createDefaultMenu()
	{
		JPopupMenu defaultMenu = new JPopupMenu();
		if (clipboard != null)
		{
			defaultMenuPasteItem = createPasteRowMenuItem();
			defaultMenu.add(defaultMenuPasteItem);
		}
		if (offerInsertMenuItems)
			defaultMenu.add(createInsertRowMenuItem());
		return defaultMenu.getComponentCount() > 0 ? defaultMenu : null;
	}

	protected JPopupMenu createOnRowMenu()
	{
		JPopupMenu onRowMenu = new JPopupMenu();
		if (clipboard != null)
		{
			onRowMenu.add(createCopyRowMenuItem());
			rowMenuPasteItem = createPasteRowMenuItem();
			onRowMenu.add(rowMenuPasteItem);
		}
		if (offerInsertMenuItems)
			onRowMenu.add(createInsertRowMenuItem());
		if (offerRemoveMenuItems)
			onRowMenu.add(createRemoveRowMenuItem());
		return onRowMenu.getComponentCount() > 0 ? onRowMenu : null;
	}

	/**
	 * Holds the row menu's entries plus remove-item first. With removal and insertion turned off
	 * and no clipboard, all three menus are null.
	 */
	protected JPopupMenu createOnItemMenu()
	{
		JPopupMenu onItemMenu = new JPopupMenu();
		if (offerRemoveMenuItems)
			onItemMenu.add(createRemoveItemMenuItem());
		if (clipboard != null)
		{
			onItemMenu.add(createCopyRowMenuItem());
			itemMenuPasteItem = createPasteRowMenuItem();
			onItemMenu.add(itemMenuPasteItem);
		}
		if (offerInsertMenuItems)
			onItemMenu.add(createInsertRowMenuItem());
		if (offerRemoveMenuItems)
			onItemMenu.add(createRemoveRowMenuItem());
		return onItemMenu.getComponentCount() > 0 ? onItemMenu : null;
	}

	/**
	 * The *Ui methods let subclasses supply the item's text and look; the private wrappers then
	 * add the action command and menuListener.
	 */
	protected JMenuItem createRemoveItemMenuItemUi()
	{
		return new JMenuItem("remove this item");
	}

	private JMenuItem createRemoveItemMenuItem()
	{
		JMenuItem removeItemItem = createRemoveItemMenuItemUi();
		removeItemItem.setActionCommand(ACTION_REMOVE_ITEM);
		removeItemItem.addActionListener(menuListener);
		return removeItemItem;
	}

	protected JMenuItem createInsertRowMenuItemUi()
	{
		return new JMenuItem("insert new row");
	}

	private JMenuItem createInsertRowMenuItem()
	{
		JMenuItem insertRowItem = createInsertRowMenuItemUi();
		insertRowItem.setActionCommand(ACTION_INSERT_ROW);
		insertRowItem.addActionListener(menuListener);
		return insertRowItem;
	}

	protected JMenuItem createRemoveRowMenuItemUi()
	{
		return new JMenuItem("remove this row");
	}

	private JMenuItem createRemoveRowMenuItem()
	{
		JMenuItem removeRowItem = createRemoveRowMenuItemUi();
		removeRowItem.setActionCommand(ACTION_REMOVE_ROW);
		removeRowItem.addActionListener(menuListener);
		return removeRowItem;
	}

	protected JMenuItem createCopyRowMenuItemUi()
	{
		return new JMenuItem("copy this row");
	}

	private JMenuItem createCopyRowMenuItem()
	{
		JMenuItem copyRowItem = createCopyRowMenuItemUi();
		copyRowItem.setActionCommand(ACTION_COPY_ROW);
		copyRowItem.addActionListener(menuListener);
		return copyRowItem;
	}

	protected JMenuItem createPasteRowMenuItemUi()
	{
		return new JMenuItem("paste row");
	}

	private JMenuItem createPasteRowMenuItem()
	{
		JMenuItem pasteRowItem = createPasteRowMenuItemUi();
		pasteRowItem.setActionCommand(ACTION_PASTE_ROW);
		pasteRowItem.addActionListener(menuListener);
		return pasteRowItem;
	}

	public abstract ItemUiInterface createItemUi(ItemInterface item);
	public abstract JComponent createHeader();
	public abstract RowUiInterface createRowUi(RowInterface row);

	/**
	 * Static fields initialize in textual order, so these colors and widths must stay above the
	 * borders built from them.
	 */
	private static final Color CURSOR_COLOR = new Color(160, 160, 255);
	private static final Color BORDER_COLOR = new Color(180, 180, 255);
	private static final int ITEM_BORDER_WIDTH = 1;
	// IMPROVE: border color = cursor color might change
	private static final Border ITEM_DROP_BORDER
		= new LeftLineBorder(CURSOR_COLOR, ITEM_BORDER_WIDTH, ITEM_BORDER_WIDTH);
	private static final Border ITEM_DROP_BORDER_RIGHT
		= new RightLineBorder(CURSOR_COLOR, ITEM_BORDER_WIDTH, ITEM_BORDER_WIDTH);
	private static final Border ITEM_EMPTY_BORDER
		= BorderFactory.createEmptyBorder(ITEM_BORDER_WIDTH, ITEM_BORDER_WIDTH, ITEM_BORDER_WIDTH, ITEM_BORDER_WIDTH);
	private static final int ROW_BORDER_WIDTH = 2;
	private static final int ROW_BORDER_THICKNESS = 1;
	/**
	 * The drop and empty row borders share the same RoundRectBorder. They differ only in the outer
	 * part: a TopLineBorder in CURSOR_COLOR versus an empty border of ROW_BORDER_THICKNESS on each
	 * side.
	 */
	private static final Border ROW_DROP_BORDER
		= new CompoundBorder(new TopLineBorder(CURSOR_COLOR, ROW_BORDER_THICKNESS, ROW_BORDER_THICKNESS),
				new RoundRectBorder(BORDER_COLOR, ROW_BORDER_THICKNESS, ROW_BORDER_WIDTH, false));
	private static final Border ROW_EMPTY_BORDER
		= new CompoundBorder(
				BorderFactory.createEmptyBorder(ROW_BORDER_THICKNESS, ROW_BORDER_THICKNESS, ROW_BORDER_THICKNESS, ROW_BORDER_THICKNESS),
				new RoundRectBorder(BORDER_COLOR, ROW_BORDER_THICKNESS, ROW_BORDER_WIDTH, false));
}
