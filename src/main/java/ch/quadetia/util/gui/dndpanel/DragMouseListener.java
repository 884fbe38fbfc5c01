/*
 * Sets up drag state on a left-button press over a LightweightDragDrop and, on release, delivers
 * the object to an accepting target before notifying the source and clearing the state.
 */
package ch.quadetia.util.gui.dndpanel;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DragMouseListener extends MouseAdapter
{
	private final DndPanel panel;

	DragMouseListener(DndPanel _panel)
	{
		panel = _panel;
	}
	
	public void mousePressed(MouseEvent e)
	{
		panel.dragAborted = false;
		if (SwingUtilities.isLeftMouseButton(e))
		{
			// The source is the nearest LightweightDragDrop ancestor of the pressed component;
			// presses elsewhere leave the state untouched.
			Component component = panel.findDragDropComponent((Component)e.getSource());
			if (component != null)
			{
				panel.mousePressedX = e.getX();
				panel.mousePressedY = e.getY();

				panel.dndSourceX = component.getLocationOnScreen().x - panel.getLocationOnScreen().x;
				panel.dndSourceY = component.getLocationOnScreen().y - panel.getLocationOnScreen().y;

				LightweightDragDrop lwdndChild = (LightweightDragDrop)component;
				panel.dndObject = lwdndChild.acceptsDrag(e);
				// A null object from acceptsDrag means nothing to drag, so dndSource is not set
				// and later motion and release events do nothing.
				if (panel.dndObject != null)
				{
					panel.pointSrc = new Point(panel.dndSourceX + panel.mousePressedX, panel.dndSourceY + panel.mousePressedY);
					panel.pointDst = new Point(panel.dndSourceX + panel.mousePressedX, panel.dndSourceY + panel.mousePressedY);

					panel.dndSource = (Component)e.getSource();
					panel.lwdndSource = lwdndChild;
					// getDragImage must return an image here, as its size is read at once.
					panel.dndDragImage = lwdndChild.getDragImage(panel.dndObject);
					panel.dndDragImageWidth = panel.dndDragImage.getWidth();
					panel.dndDragImageHeight = panel.dndDragImage.getHeight();
					panel.dndColor = DndPanel.DND_SUPPORTED;

					panel.dragAborted = false;
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (panel.dndSource != null)
		{
			boolean successful = false;
			if (!panel.dragAborted)
			{				
				if (panel.dragging)
				{
					panel.pointDst.x = panel.dndSourceX + e.getX();
					panel.pointDst.y = panel.dndSourceY + e.getY();

					Component comp = panel.findComponentAt(panel.dndSourceX + e.getX(), panel.dndSourceY + e.getY());
					
					comp = panel.findDragDropComponent(comp);
					
					if (comp != null)
					{
						int dndDestX = comp.getLocationOnScreen().x - panel.getLocationOnScreen().x;
						int dndDestY = comp.getLocationOnScreen().y - panel.getLocationOnScreen().y;

						MouseEvent eNew = new MouseEvent(panel.dndSource, e.getID(), e.getWhen(), e.getModifiers(), 
																	panel.pointDst.x - dndDestX, 
																	panel.pointDst.y - dndDestY,
																	e.getClickCount(), e.isPopupTrigger());
	
						if (((LightweightDragDrop)comp).acceptsDrop(eNew, panel.dndObject))
						{
							((LightweightDragDrop)comp).dropTransferObject(eNew, panel.dndObject);
							successful = true;
						}
					}
				}
			}
			// The source is told the outcome even when the pointer never passed the drag threshold
			// or the drag was aborted; successful is then false.
			panel.lwdndSource.draggingFinished(e, panel.dndObject, successful);
			
			// Clearing the state stops painting of line and image; dragAborted is left for the
			// next press to reset.
			panel.lwdndSource = null;
			panel.pointSrc = null;
			panel.pointDst = null;
			panel.dndSource = null;
			panel.dndObject = null;
			panel.dndDragImage = null;
			panel.dragging = false;
			panel.repaint();
		}
	}
}
