/*
 * Moves the cursor end of the drag line as the mouse is dragged, starting the drag only once the
 * pointer is far enough from the press point, and colors the line by the answer of the component
 * under the cursor.
 */
package ch.quadetia.util.gui.dndpanel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class DragMotionListener extends MouseMotionAdapter
{
	private final DndPanel panel;

	DragMotionListener(DndPanel _panel)
	{
		panel = _panel;
	}
	
	public void mouseDragged(MouseEvent e)
	{
		if (panel.dndSource != null)
		{
			// Swing keeps sending drag events to the pressed component, so x and y stay relative
			// to the source even outside its bounds.
			int x = e.getX();
			int y = e.getY();

			if (!panel.dragging)
			{
				// only drag if certain distance is moved from "mouse-pressed"
				int distance = 	(panel.mousePressedX - x) * (panel.mousePressedX - x)
											+ (panel.mousePressedY - y) * (panel.mousePressedY - y);
				// MIN_DRAG_DISTANCE, 9, is a squared distance. Moving 3 pixels along one axis starts the drag, but
				// moving (2, 2) gives 8 and does not.
				if (distance >= DndPanel.MIN_DRAG_DISTANCE)
				{
					panel.dragging = true;
				}
			}
			
			if (panel.dragging)
			{
				panel.pointDst.x = panel.dndSourceX + x;
				panel.pointDst.y = panel.dndSourceY + y;

				panel.dndColor = DndPanel.DND_NOT_SUPPORTED;
				if (!panel.dragAborted)
				{
					Component comp = panel.findComponentAt(panel.dndSourceX + x, panel.dndSourceY + y);
					comp = panel.findDragDropComponent(comp);
					if (comp != null)
					{
						int dndDestX = comp.getLocationOnScreen().x - panel.getLocationOnScreen().x;
						int dndDestY = comp.getLocationOnScreen().y - panel.getLocationOnScreen().y;

						// Rebuilds the event with coordinates relative to the target: source
						// offset (0, 0), target at (150, 0) and x = 170 give x = 20.
						MouseEvent eNew = new MouseEvent(
													panel.dndSource, e.getID(), e.getWhen(), e.getModifiers(), 
													panel.dndSourceX + x - dndDestX, 
													panel.dndSourceY + y - dndDestY,
													e.getClickCount(), e.isPopupTrigger());
						if (((LightweightDragDrop)comp).acceptsDrop(eNew, panel.dndObject))
						{
							panel.dndColor = DndPanel.DND_SUPPORTED;
						}
					}
				}
				panel.repaint();
			}
		}
	}
}
