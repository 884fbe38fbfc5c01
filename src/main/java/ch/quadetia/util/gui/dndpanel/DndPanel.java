/*
 * Runs a lightweight drag and drop between descendant components that implement
 * LightweightDragDrop, and paints feedback over its children. Shared DragMouseListener and
 * DragMotionListener instances write the drag state into this panel's package-private fields. A
 * press records the source and the object. Motion past a small threshold starts dragging and asks
 * the target under the cursor whether it accepts. Release hands the object to the target. paint
 * draws the children first, then the line and the drag image.
 */
package ch.quadetia.util.gui.dndpanel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DndPanel extends JPanel
{
	private static final BasicStroke DND_LINE_STROKE	= new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);
	private static final AlphaComposite DND_LINE_ALPHA	= AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
	private static final AlphaComposite DND_IMAGE_ALPHA	= AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
	static final Color DND_SUPPORTED		= new Color(0, 255, 0, 125);
	static final Color DND_NOT_SUPPORTED	= new Color(255, 0, 0, 125);

	private static final boolean ANTIALIASING = true;

	private static final boolean PAINT_DRAG_IMAGE = true;
	private static final boolean PAINT_DRAG_LINE = true;

	static final int MIN_DRAG_DISTANCE		= 9;
	
	/**
	 * Press point and current cursor point, both in this panel's coordinates; null when no drag is
	 * set up, and only read while dragging is true.
	 */
	Point pointSrc;
	Component dndSource;
	LightweightDragDrop lwdndSource;
	/**
	 * Offset of the drag source from this panel, taken from screen locations; adding it to a
	 * source mouse position gives panel coordinates, e.g. offset (10, 20) and press (5, 5) give
	 * (15, 25).
	 */
	int dndSourceX;
	int dndSourceY;
	int mousePressedX;
	int mousePressedY;
	boolean dragging;
	Point pointDst;
	private Line2D	dndLine = new Line2D.Float();

	Color dndColor;
	Object dndObject;
	BufferedImage dndDragImage;
	int dndDragImageWidth;
	int dndDragImageHeight;
	boolean dragAborted;
	private MouseMotionListener mouseMotionListener
									= new DragMotionListener(this);
	private MouseListener mouseListener
									= new DragMouseListener(this);

	/**
	 * Walks up the parents to the nearest LightweightDragDrop; returns null if a DndPanel or the
	 * top of the hierarchy comes first.
	 */
	final Component findDragDropComponent(Component c)
	{
		while (c != null && !(c instanceof LightweightDragDrop) 
 				 		 && !(c instanceof DndPanel) 
							)
		{
			c = c.getParent();
		}

		if (c instanceof LightweightDragDrop)
		{
			return c;
		}

		return null;
	}
	
	/**
	 * Turns the line red and sets dragAborted, so motion stops asking targets and release drops
	 * nothing; the next press clears the flag.
	 */
	public void abortDragging()
	{
		dndColor = DND_NOT_SUPPORTED;
		dragAborted = true;
		repaint();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		
		paintDragLine((Graphics2D)g);
		paintDragImage((Graphics2D)g);
	}

	public void addThisMouseInputListener(Component component)
	{
		component.addMouseListener(mouseListener);
		component.addMouseMotionListener(mouseMotionListener);
	}

	public void addThisMouseInputListenerToChildren()
	{
		initializeDndPanel(this);
	}
	
	public void addThisMouseInputListenerToChildren(Container container)
	{
		initializeDndPanel(container);
	}
	
	private void initializeDndPanel(Container container)
	{
		Component[] component = container.getComponents();
		for (int i = 0; i < component.length; i++)
		{
			if (component[i] instanceof LightweightDragDrop)
			{
				addThisMouseInputListener(component[i]);
			}
			if (component[i] instanceof Container)
			{
				initializeDndPanel((Container)component[i]);
			}
		}
	}

	static public DndPanel findDndPanel(Component c)
	{
		while (c != null && ! (c instanceof DndPanel))
		{
			c = c.getParent();
		}
		return (DndPanel)c;
	}
	
	/**
	 * Paints the component at its current size into an ARGB image; width and height must be
	 * nonzero, since BufferedImage rejects zero sizes.
	 */
	static public BufferedImage createBufferedImage(JComponent component)
	{
		int width = component.getWidth();
		int height = component.getHeight();
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = (Graphics2D)bi.getGraphics();

		g2.setClip(0,0, width, height);
		component.paint(g2);
		g2.dispose();
		return bi;
	}

	/**
	 * Clears the drag state without calling draggingFinished, so a drag in progress ends silently.
	 */
	public void removeThisMouseInputListener(Component component)
	{
		component.removeMouseListener(mouseListener);
		component.removeMouseMotionListener(mouseMotionListener);
		dndSource = null;
		dragging = false;
		pointSrc = null;
		pointDst = null;
		repaint();
	}

	private void paintDragImage(Graphics2D g)
	{
		if (PAINT_DRAG_IMAGE == true) 
		{
			if (dragging == true)
			{
				g.setComposite(DND_IMAGE_ALPHA);
				// Centers the image on the cursor: a 40 by 16 image at (100, 50) is drawn at (80,
				// 42); the line is then drawn again to stay above it.
				g.drawImage(dndDragImage, pointDst.x - dndDragImageWidth/2, pointDst.y - dndDragImageHeight/2, null);

				paintDragLine(g);
			}
		}
	}

	private void paintDragLine(Graphics2D g)
	{
		if (PAINT_DRAG_LINE == true)
		{
			if (dragging == true)
			{
				if (ANTIALIASING == true)
				{
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); 
				}
				dndLine.setLine(pointSrc.getX() , pointSrc.getY()
											,pointDst.getX() , pointDst.getY());
							
				g.setPaintMode();
				g.setStroke(DND_LINE_STROKE);
				g.setPaint(dndColor);
				g.setComposite(DND_LINE_ALPHA);
				g.draw(dndLine);

				if (ANTIALIASING == true)
				{
					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF); 
				}
			}
		}
	}
}
