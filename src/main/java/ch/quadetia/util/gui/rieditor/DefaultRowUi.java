package ch.quadetia.util.gui.rieditor;

import ch.quadetia.util.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements the ui (Panel) for a row.
 */
public class DefaultRowUi extends JPanel
	implements RowUiInterface
{
	private static final Color INDEX_LABEL_FONT_COLOR = new Color(160, 160, 255);
	private static final Color INDEX_LABEL_COLOR = new Color(200, 200, 255);

	private RowInterface row;
	private JLabel indexLabel;
	/**
	 * Child order is [index label][headers][item UIs][glue][footers]. nHeaderComponents counts the
	 * label and headers, so item i is child nHeaderComponents+i.
	 */
	private int nHeaderComponents;
	private int nFooterComponents;
	private ArrayList itemUIs;

	public DefaultRowUi(RowInterface row)
	{
		this.row = row;
		itemUIs = new ArrayList();
	}

	public JComponent getUiComponent()
	{
		return this;
	}

	/**
	 * Returns the row which is represented by this ui.
	 * @return the row represented by this ui
	 */
	public RowInterface getRow()
	{
		return row;
	}

	/**
	 * Returns the item ui component which which represents the item at index
	 * index.
	 * @param index the index of the item, whose ui represetation is requested
	 * @return item ui component with represents the item at index index
	 */
	public ItemUiInterface getItemUi(int index)
	{
		// The bound allows index == row.size(), which itemUIs.get rejects with an exception.
		Debug.check(index >= 0 && index <= row.size(), "DefaultRowUi.getItemUi: index out of bounds "+index);
		return (ItemUiInterface)itemUIs.get(index);
	}

	/**
	 * Calculates the item index at the given point if this would be a drop
	 * index.
	 * @param point drop point for an item
	 * @return the drop index for an item at this point
	 */
	public int getItemUiIndex(Point point)
	{
		// The scan includes the glue after the last item, so a point over the glue yields the item
		// count, the append position. Example: label, one header and 2 items put the glue at child
		// 4, which returns 2. Where two bounds touch, the first child wins. Returns -1 if no child
		// matches.
		Component[] children = getComponents();
	
		Rectangle bounds = new Rectangle();
		for (int i=nHeaderComponents; i<children.length-nFooterComponents; i++)
		{
			children[i].getBounds(bounds);
			if (bounds.x <= point.x && point.x <= bounds.x+bounds.width)
				return i-nHeaderComponents;
		}
		return -1;
	}

	/**
	 * Creates the row UI.
	 * @param showRowIndexLabel if true, a row index label is shown by this ui
	 */
	public void createUi(boolean showRowIndexLabel)
	{
		// Must run before addItemUi, which relies on nHeaderComponents.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setAlignmentX(LEFT_ALIGNMENT);
	
		nHeaderComponents = 0;
		// Created even when hidden, so updateIndexDisplay can always set its text.
		indexLabel = new IndexLabel();
		if (showRowIndexLabel)
		{
			updateIndexDisplay();
			add(indexLabel);
			nHeaderComponents++;
		}

		Component[] headers = createHeaderComponents();
		nHeaderComponents += headers.length;
		for (int i=0; i<headers.length; i++)
			add(headers[i]);

		// Items are inserted before the glue, which pushes the footers to the right edge.
		add(Box.createHorizontalGlue());

		Component[] footers = createFooterComponents();
		nFooterComponents = footers.length;
		for (int i=0; i<nFooterComponents; i++)
			add(footers[i]);

	}

	/**
	 * Adds/inserts an item ui representation at position index.
	 * @param itemUi item ui representation to add/insert
	 * @param index index where the item should be added/inserted
	 */
	public void addItemUi(ItemUiInterface itemUi, int index)
	{
		Debug.check(itemUi != null);
		// index < row.size() means the item must already be in the row before its UI is added.
		Debug.check(index >= 0 && index < row.size());
		add(itemUi.getUiComponent(), nHeaderComponents+index);
		itemUIs.add(index, itemUi);
		revalidate();
	}

	public void updateIndexDisplay()
	{
		if (row != null)
		{
			int index = row.getRowItemModel().indexOf(row); 
			// Shows -1 if the row is not in its model.
			indexLabel.setText(" " + index + " ");
		}
	}

	/**
	 * Removes the item ui representation at position index.
	 * @param index index of the item, whose representation should be removed
	 */
	public void removeUiItem(int index)
	{
		// The row has already dropped the item, so the last index equals row.size(). Example:
		// removing item 2 of 3 leaves size 2, and 2 <= 2 passes.
		Debug.check(index >= 0 && index <= row.size(),
				"DefaultRowUi.removeUiItem: index out of bounds "+index);
		remove(nHeaderComponents+index);
		itemUIs.remove(index);
	}

	// methods which are called by createUi
	
	protected Component[] createHeaderComponents()
	{
		return new Component[0];
	}

	protected Component[] createFooterComponents()
	{
		return new Component[0];
	}

	/*****
	 *****  inner class IndexLabel : Shows a row index. 
	 *****/
	

	public static class IndexLabel extends JLabel
	{

		private final int INSET = 5;
		private RoundRectangle2D re;

		public IndexLabel()
		{
			super();
			re = new RoundRectangle2D.Double();
			setAlignmentY(Component.BOTTOM_ALIGNMENT);
			setForeground(INDEX_LABEL_FONT_COLOR);
			FontMetrics metrics = getFontMetrics(getFont());
			// Sized for two-digit indices.
			Dimension labelSize = new Dimension(metrics.stringWidth(" 00 "),
					metrics.getHeight());
			setPreferredSize(labelSize);
			setMinimumSize(labelSize);
		}

		public void paintComponent(Graphics g)
		{
			Graphics2D g2d = (Graphics2D) g;
			// The -1 keeps the right and bottom edges inside the component. The background is
			// filled before super so the text paints on top.
			re.setRoundRect(0, 0, getWidth()-1, getHeight()-1, INSET, INSET);
			g2d.setPaint(INDEX_LABEL_COLOR);
			g2d.fill(re);
			super.paintComponent(g);
		}

	} // inner class IndexLabel

}
