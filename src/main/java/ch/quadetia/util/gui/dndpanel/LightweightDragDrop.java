package ch.quadetia.util.gui.dndpanel;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * A component inside a DndPanel that can be the source or the target of a lightweight drag and
 * drop. The events carry coordinates relative to the component asked.
 */
public interface LightweightDragDrop
{
	/**
	 * Returns the object to drag from the pressed point, or null to start no drag.
	 */
	public Object acceptsDrag(MouseEvent event);

	/**
	 * Returns the image painted under the pointer while obj is dragged; it must not be null for
	 * an object this component returned from acceptsDrag.
	 */
	public BufferedImage getDragImage(Object obj);

	/**
	 * Whether obj may be dropped at the event's point.
	 */
	public boolean acceptsDrop(MouseEvent event, Object obj);

	/**
	 * Drops obj at the event's point; called only after acceptsDrop returned true.
	 */
	public void dropTransferObject(MouseEvent event, Object obj);

	/**
	 * Tells the drag source that the drag of obj has ended.
	 * @param used true if a target took the object
	 */
	public void draggingFinished(MouseEvent event, Object obj, boolean used);
}
