package ch.quadetia.util.gui.rieditor;

import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Editor, der die Zeilen (Rows) eines RowItemModelInterface untereinander
 * anzeigt; jede Zeile enthaelt die UIs ihrer Eintraege (Items).
 * Zeilen und Eintraege koennen per Lightweight-DnD verschoben bzw.
 * kopiert werden.
 * 
 * Die Markierung der Drop-Ziele wird manuell ueber die Raender der
 * Komponenten gesetzt. Beim Wechseln eines Drop-Zieles wird die
 * Markierung des vorherigen entfernt, ebenso beim MouseExit.
 */
public class RowItemEditor extends JPanel 
					implements LightweightDragDrop {
// ------------------------------------------------------------ 
	private static final int DRAG_IMAGE_MAX_WIDTH = 125;
// ------------------------------------------------------------ 
	List rowUiList;
	
	/**
	 * Current drop target, set by determineDropTarget and cleared by resetDropTargets; it may be
	 * dummyRowUi, whose highlight is drawn on newRowComponent.
	 */
	private RowUiInterface dropTargetRowUi;
	private ItemUiInterface dropTargetItemUi;
	/**
	 * True: insert before dropTargetItemUi; false: append after the last item of the row.
	 */
	private boolean dropTargetItemInsert;
	
	/**
	 * True: a drop adds a copy and then removes the original; false: it only copies.
	 */
	private boolean deleteWhenMoving = true;
	private DummyRowUi dummyRowUi;
	/**
	 * Receives the highlight when the dummy is the drop target; it is the dummy itself when the
	 * factory supplies no add-row component.
	 */
	private JComponent newRowComponent;
	private JComponent headerRow;
// ------------------------------------------------------------ 
	RowItemModelInterface model;
	RowItemUiFactoryInterface factory;
// ------------------------------------------------------------ 
/*
 * Setzt die Drop-Markierungen zurueck und zeigt bei Rechts-Click
 * (oder Ctrl + linke Maustaste) das Popup-Menue der Factory.
 */
	private MouseListener mouseListener = 
	new MouseAdapter() {
		public void mouseExited(MouseEvent e) {
			resetDropTargets();
		}
		public void mouseReleased(MouseEvent e) {
			resetDropTargets();
			int modif = e.getModifiers();
			// && binds tighter than ||, so this means the right button alone, or the left button
			// with Ctrl.
			if ((modif & InputEvent.BUTTON3_MASK) > 0 ||
					((modif & InputEvent.BUTTON1_MASK) > 0) &&
							((modif & InputEvent.CTRL_MASK) > 0) ) {
				Point point = e.getPoint();
				RowInterface row = null;
				ItemInterface item = null;

				int rowUiIndex = getRowUiIndex(point);
				// Outside the regular rows, row and item stay null, so the factory gets (null,
				// null), or (row, null) between items.
				if (rowUiIndex >= 0 && rowUiIndex < model.size()) {
					RowUiInterface rowUi = (RowUiInterface) rowUiList.get(rowUiIndex);
					row = rowUi.getRow();
					int itemUiIndex = getItemUiIndex(rowUi, point);
					if (itemUiIndex >= 0 && itemUiIndex < row.size()) {
						item = row.get(itemUiIndex);
					}
				}
				
				JPopupMenu menu = factory.getPopupMenu(row, item);
				if (menu != null) {
					menu.show(RowItemEditor.this, point.x, point.y);
				}
			}
		}
	};
// ------------------------------------------------------------ 
	public RowItemEditor(RowItemUiFactoryInterface factory) {
		Debug.check(factory!=null, 
					"RowItemEditor.constructor: factory == null");
		this.factory = factory;
		factory.setRowItemEditor(this);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		rowUiList = new ArrayList();
		addMouseListener(mouseListener);
	}
// ------------------------------------------------------------ 
	public void setRowItemModel(RowItemModelInterface model) {
		Debug.check(model!=null, 
					"RowItemEditor.setModel: model == null");
		RowInterface[] rows = model.getRows();
		Debug.check(rows!=null, 
					"RowItemEditor.setRowItemModel: model.getRows() == null");
		// All row UIs are built first; the editor's model and children are only replaced
		// afterwards.
		JComponent[] rowUiComponents = new JComponent[rows.length];
		for (int i=0; i<rows.length; i++) {
			Debug.check(rows[i]!=null, 
					"RowItemEditor.setRowItemModel: model contains null row");
			RowUiInterface rowUi = factory.createRowUi(rows[i]);
			Debug.check(rowUi!=null, 
					"RowItemEditor.setRowItemModel: factory created null row Ui for" +
							rows[i]);
			rowUiComponents[i] = rowUi.getUiComponent();
			// Each row UI must be its own component: rowUiList stores the components, and they are
			// later cast back to RowUiInterface.
			Debug.check(rowUiComponents[i]==rowUi, 
					"RowItemEditor.setRowItemModel: rowUi != rowUi.getUiComponent");
			
			addItemUisToRowUi(rows[i], rowUi);
		}

// ----- Hier ist alles ok, setze das model

		this.model = model;
		// this.model is assigned before DummyRowUi is created below, because its constructor
		// passes model to DefaultRow.
		model.setRowItemEditor(this);
		rowUiList.clear();
		// Child order from here on: header at 0, rows at 1..n, then the optional add-row
		// component, then the dummy. Index arithmetic elsewhere relies on this order.
		removeAll();
		
		headerRow = factory.createHeader();
		Debug.check(headerRow!=null);
		add(headerRow);

		for (int i=0; i<rows.length; i++) {
			rowUiComponents[i].setBorder(factory.getRowEmptyBorder());
			add(rowUiComponents[i]);
			// rowUiList index i matches model index i and child index i + 1.
			rowUiList.add(rowUiComponents[i]);
		}
// ----- Der Dummy muss nach den regulaeren Zeilen da sein

		dummyRowUi = new DummyRowUi();
		dummyRowUi.setBorder(factory.getRowEmptyBorder());

// ----- Eventuell wird hier hinter den anzufuegenden Zeilen eine UI eingefügt

		newRowComponent = factory.createAddRowComponent();
		if ( newRowComponent != null ) {
			newRowComponent.setBorder(factory.getRowEmptyBorder());
			add(newRowComponent);
		}
		else
			newRowComponent = dummyRowUi;
		
		add(dummyRowUi);
	}
// ------------------------------------------------------------ 
/**
 * Legt fest, ob beim Verschieben das Original entfernt wird
 * (Standard: true).
 */
	public void setDeleteWhenMoving(boolean deleteWhenMoving) {
		this.deleteWhenMoving = deleteWhenMoving;
	}
// ------------------------------------------------------------ 
	public boolean getDeleteWhenMoving() {
		return deleteWhenMoving;
	}
// ------------------------------------------------------------ 
	public RowItemModelInterface getRowItemModel() {
		return model;
	}
// ------------------------------------------------------------ 
	public BufferedImage getDragImage(Object dragObject) {
		Component component = (Component) dragObject;
		// Caps the image width at 125 pixels; a 300 x 20 component gives a 125 x 20 image. Height
		// is not capped, and a zero width or height makes the BufferedImage constructor throw.
		int width = Math.min(DRAG_IMAGE_MAX_WIDTH, 
				component.getWidth());
		int height = component.getHeight();
		BufferedImage bufferedImage = new BufferedImage(
				width, height, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = (Graphics2D) bufferedImage.getGraphics();
		
		g2.setClip(0, 0, width, height);
		component.paint(g2);
		
		g2.dispose();
		return bufferedImage;
	}
// ------------------------------------------------------------ 
	public RowUiInterface getRowUi(int index) {
		return (RowUiInterface) rowUiList.get(index);
	}
// ------------------------------------------------------------ 
	public JComponent getHeaderRow() {
		return headerRow;
	}
// ============================================================ DnD Interface
	public Object acceptsDrag(MouseEvent event) {
		// Returns the item UI under the point, else the row UI, else null.
		return determineDragSource(event.getPoint());	
	}
// ------------------------------------------------------------
	public boolean acceptsDrop(MouseEvent event, Object obj) {
		// Updates the highlight as a side effect; only rows or items are accepted, and only with a
		// row or the dummy as target.
		determineDropTarget(event.getPoint(), obj); 	
		return dropTargetRowUi != null &&
			( obj instanceof RowUiInterface || obj instanceof ItemUiInterface );
	}
// ------------------------------------------------------------ 
	public void draggingFinished(MouseEvent event, Object obj, boolean used) {
	}
// ------------------------------------------------------------ 
	public void dropTransferObject(MouseEvent event, Object obj) {
		if (obj instanceof RowUiInterface) {
			dropTransferRow((RowUiInterface) obj);
		} else if (obj instanceof ItemUiInterface) {
			dropTransferItem((ItemUiInterface) obj);
		}
		// Clears the highlight after the model has changed.
		resetDropTargets();
	}
// =================================================== Listener from Model
/**
 * @param row
 * @param index
 */
	public void modelRowRemoved(RowInterface row, int index) {
		rowUiList.remove(index);	// Sichtbare Rows sind hier nur Ui's
		remove(index+1);			// Min 1 Component vorhanden: Header
		// Rows after index have shifted up by one, so their index displays are refreshed.
		updateRowIndices();
		revalidate();
		repaint();
	}
// ------------------------------------------------------------ 
/**
 * Erzeugt die UI fuer die Zeile an der Position index im Model
 * und fuegt sie hinter dem Header an derselben Position ein.
 */
	public void modelRowAdded(int index) {
		RowInterface newRow = model.get(index);
		RowUiInterface newRowUi = factory.createRowUi(newRow);
		addItemUisToRowUi(newRow, newRowUi);
		JComponent component = newRowUi.getUiComponent();
		DndPanel.findDndPanel(this)
				.addThisMouseInputListenerToChildren(component);
		component.setBorder(factory.getRowEmptyBorder());
		// Child index is one higher because of the header; both lists must be updated before
		// updateRowIndices, which walks model.size() entries.
		add(component, index+1);
		rowUiList.add(index, newRowUi);
		updateRowIndices();
		revalidate();
		repaint();
	}
// ------------------------------------------------------------ 
/**
 * @param row
 * @param index
 */
	public void modelItemAdded(RowInterface row, int index) {
		int rowIndex = model.indexOf(row);
		// A row that is not in this model is ignored.
		if (rowIndex >= 0) {
			RowUiInterface rowUi = (RowUiInterface) rowUiList.get(rowIndex);
			ItemUiInterface itemUi = factory.createItemUi(row.get(index));
			rowUi.addItemUi(itemUi, index);
			JComponent itemUiComponent = itemUi.getUiComponent();
			itemUiComponent.setBorder(factory.getItemEmptyBorder());
			revalidate();
			repaint();
		}
	}
// ------------------------------------------------------------ 
/**
 * @param row
 * @param item 
 * @param index
 */
	public void modelItemRemoved(RowInterface row, 
														ItemInterface item, int index) {
		int rowIndex = model.indexOf(row);
		if (rowIndex >= 0) {
			RowUiInterface rowUi = (RowUiInterface) rowUiList.get(rowIndex);
			rowUi.removeUiItem(index);
			revalidate();
			repaint();
		}
	}
// ------------------------------------------------------------ 
	public int rowCount() {
		return model.size();
	}
// ------------------------------------------------------------ 
/**
 * Suche in den RowUi's, nicht im Model.
 * Die erste Kindkomponente ist der Header; zurueckgegeben wird
 * der Index der getroffenen Komponente ohne den Header, oder -1.
 */
	final int getRowUiIndex(Point p) {
		Component[] children = getComponents();
		int row = -1;
		Rectangle bounds = new Rectangle();
		
		// Starts at 1 to skip the header; a point in the header or below the last child yields -1.
		for (int i = 1; i < children.length; i++) {
			children[i].getBounds(bounds);
			
			// Both edges are inclusive, so a point on the line shared by two children picks the
			// upper one. Results >= rowCount() mean the add-row component or the dummy.
			if (bounds.y <= p.y && p.y <= bounds.y + bounds.height) {
				row = i - 1;
				break;
			}
		}
		
		return row;
	}
// ------------------------------------------------------------
/**
 * Rechnet Panel-Koordinaten in Row-Koordinaten um.
 */
	final int getItemUiIndex(RowUiInterface rowUi, Point p) {
		JComponent component = (JComponent) rowUi;
		// Example: for a row at y = 40, the point (10, 55) becomes (10 - row x, 15).
		Point rowPoint = new Point(p.x - component.getX(), p.y - component.getY());
		return rowUi.getItemUiIndex(rowPoint);
	}
// ------------------------------------------------------------
/**
 * Gehe ueber die Rows im Model und lasse jede RowUi ihre
 * Indexanzeige aktualisieren. Wird nach dem Einfuegen oder
 * Loeschen einer Zeile benoetigt.
 */
	private void updateRowIndices() {
		// Uses model.size(), so rowUiList must already hold at least that many entries.
		int n = model.size();
		for (int i=0; i<n; i++) {
			((RowUiInterface)rowUiList.get(i)).updateIndexDisplay();
		}
	}
// ------------------------------------------------------------
	private void addItemUisToRowUi(RowInterface row, 
								RowUiInterface rowUi) {
		ItemInterface[] items = row.getItems();
		for (int j = 0; j<items.length; j++) {
			ItemUiInterface itemUi = factory.createItemUi(items[j]);
			Debug.check(itemUi!=null, 
					"RowItemEditor.setRowItemModel: factory created null item Ui for "
					+ items[j]);
			rowUi.addItemUi(itemUi, j);     // RowUi Methode
			JComponent itemUiComponent = itemUi.getUiComponent();
			itemUiComponent.setBorder(
					factory.getItemEmptyBorder());
			Debug.check(itemUiComponent==itemUi, 
					"RowItemEditor.setRowItemModel: " +
					 "itemUi != itemUi.getUiComponent");
		}
	}
// ------------------------------------------------------------ 
	private void highlightDropTargets(Object dragObject) {
		if (dropTargetItemUi != null && dragObject instanceof ItemUiInterface) {
			dropTargetItemUi.getUiComponent().setBorder(factory.getItemDropBorder(dropTargetItemInsert));
		} else if (dropTargetRowUi != null &&
				dragObject instanceof RowUiInterface) {
			// The dummy's highlight is shown on newRowComponent, which is the dummy itself when
			// there is no add-row component.
			if (dropTargetRowUi == dummyRowUi)
					newRowComponent.setBorder(factory.getRowDropBorder());
			else
				dropTargetRowUi.getUiComponent().setBorder(
								factory.getRowDropBorder());
		}
	}
// ------------------------------------------------------------ 
	final void resetDropTargets() {
		if (dropTargetRowUi != null) {
			// Must mirror highlightDropTargets; otherwise the add-row component keeps its drop
			// border.
			if (dropTargetRowUi == dummyRowUi)
				newRowComponent.setBorder(
						factory.getRowEmptyBorder());
			else
				dropTargetRowUi.getUiComponent().setBorder(factory.getRowEmptyBorder());
			dropTargetRowUi = null;
		}
		if (dropTargetItemUi != null){
			dropTargetItemUi.getUiComponent().
					setBorder(factory.getItemEmptyBorder());
			dropTargetItemUi = null;
		}
	}
// ------------------------------------------------------------ 
	private void determineDropTarget(Point point, Object dragObject) {
		// Clears the previous highlight first, so only one target is marked.
		resetDropTargets();
		
		int rowUiIndex = getRowUiIndex(point);
// ----- Es gibt drei Moeglichkeiten fuer rowUiIndex:
//           -1                           : kein Drop-Ziel
//           0 <= rowUiIndex < rowCount() : in einer Row
//           >= rowCount()                : hinter den Rows (Dummy)
// ----- Fall 1: In einer Row
		if (0 <= rowUiIndex && rowUiIndex < model.size()) {
			dropTargetRowUi = (RowUiInterface) rowUiList.get(rowUiIndex);
			RowInterface row = dropTargetRowUi.getRow();
			// Indices outside 0..row.size() clear the row target, so no drop is possible there.
			int itemUiIndex = getItemUiIndex(dropTargetRowUi, point);
			// Over an item: insert before it.
			if (0 <= itemUiIndex && itemUiIndex < (row.size())) {
				dropTargetItemUi = dropTargetRowUi.getItemUi(itemUiIndex);
				dropTargetItemInsert = true;
			} else if (itemUiIndex == row.size()) {
				if (itemUiIndex > 0)
					dropTargetItemUi = dropTargetRowUi.getItemUi(row.size()-1);
				else
					dropTargetItemUi = null;
				dropTargetItemInsert = false;
			}
			else
				dropTargetRowUi = null;
		}
// ----- Fall 2+3: Ausserhalb der Rows; hinter den Rows wird der Dummy das Ziel
		else {
			// -1 means the header or below all children; any larger index hits the add-row
			// component or the dummy.
			dropTargetRowUi = (rowUiIndex != -1) ?
					dummyRowUi : null;
		}
		highlightDropTargets(dragObject);
	}
// ------------------------------------------------------------ 
	private Object determineDragSource(Point point) {
		Object dragSource = null;
// ----- Liegt der Punkt auf einem Item, wird das Item gezogen, sonst die ganze Row
		int rowUiIndex = getRowUiIndex(point);
		if (0 <= rowUiIndex && rowUiIndex < model.size()) {
			RowUiInterface rowUi = (RowUiInterface)
					rowUiList.get(rowUiIndex);
			int itemUiIndex = getItemUiIndex(rowUi, point);
			// Over an item the item is dragged, elsewhere in the row the whole row; outside the
			// rows nothing.
			if (0 <= itemUiIndex && itemUiIndex < rowUi.getRow().size())
				dragSource = rowUi.getItemUi(itemUiIndex);
			else
				dragSource = rowUi;
		}
		return dragSource;	
	}
// ------------------------------------------------------------ 
/**
 * Fuegt eine Kopie der gezogenen Row vor der Ziel-Row ein, oder
 * am Ende, wenn der Dummy das Ziel ist. Beim Verschieben wird
 * das Original entfernt.
 */
	private void dropTransferRow(RowUiInterface rowUi) {
		RowInterface row = rowUi.getRow();

// ----- Einfuegen, oder letzte Zeile
		if (dropTargetRowUi != dummyRowUi) {
			// The copy is inserted before the target row first and the original is removed
			// afterwards, so dropping a row on itself leaves the order unchanged.
			int index = model.indexOf(
					dropTargetRowUi.getRow());
			model.addRow(row.createCopy(model), index);
		} else {
			model.addRow(row.createCopy(model));
		}
		// The source may belong to another model; the original is removed only if it is in this
		// one.
		if (deleteWhenMoving && model.indexOf(row) >= 0) {
			model.removeRow(row);
		}
	}
// ------------------------------------------------------------ 
/**
 * Fuegt eine Kopie des gezogenen Items in die Ziel-Row ein (vor dem
 * Ziel-Item oder am Ende). Ist der Dummy das Ziel, wird eine neue Row
 * mit dem Item angelegt. Beim Verschieben wird das Original entfernt.
 */
	private void dropTransferItem(ItemUiInterface itemUi) {
		ItemInterface item = itemUi.getItem();
		if (dropTargetRowUi != dummyRowUi) {
			RowInterface row = dropTargetRowUi.getRow();
			// Insert before the target item; otherwise append to the end of the row.
			if (dropTargetItemUi != null && dropTargetItemInsert) {
				int itemIndex = row.indexOf(dropTargetItemUi.getItem());
				row.addItem(item.createCopy(row), itemIndex);
			} else {
				row.addItem(item.createCopy(row));
			}
		} else {
			// Dropping on the dummy creates a new row holding the copy and appends it to the
			// model.
			RowInterface newRow = model.createRow();
			newRow.addItem(item.createCopy(newRow));
			model.addRow(newRow);
		}
		if (deleteWhenMoving) {
			// Removal happens after the copy is added, and only if the source row is in this
			// model.
			RowInterface sourceRow = item.getRow();
			if (model.indexOf(sourceRow) >= 0) {
				sourceRow.removeItem(item);
			}
		}
	}
// ------------------------------------------------------------ dummy row ui
/**
 * Platzhalter hinter den regulaeren Zeilen: Drops darauf fuegen
 * am Ende des Models eine neue Zeile an. Er haelt eine leere
 * DefaultRow, damit er wie eine normale RowUi behandelt werden kann.
 */
	private class DummyRowUi extends JComponent implements RowUiInterface {
		private DefaultRow dummyRow;
// --------------------------------------------------------------------
		public DummyRowUi() {
			add(Box.createVerticalGlue());
			// Created in setRowItemModel after model is set; dummyRow is an empty row of that
			// model.
			dummyRow = new DefaultRow(model);
		}
// --------------------------------------------------------------------
		public JComponent getUiComponent() {
			return this;
		}
// --------------------------------------------------------------------
		public RowInterface getRow() {
			return dummyRow;
		}
// --------------------------------------------------------------------
		public ItemUiInterface getItemUi(int index) {
			return null;
		}
// --------------------------------------------------------------------
		public int getItemUiIndex(Point point) {
			// 0 equals the size of the empty dummyRow, that is, the append position.
			return 0;
		}
// --------------------------------------------------------------------
		public void addItemUi(ItemUiInterface itemUi, int index) {
		}
// --------------------------------------------------------------------
		public void removeUiItem(int index) {
		}
// --------------------------------------------------------------------
		public void updateIndexDisplay() {
		}
// --------------------------------------------------------------------
	}
}
