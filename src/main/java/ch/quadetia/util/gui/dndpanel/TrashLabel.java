package ch.quadetia.util.gui.dndpanel;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

/**
 * A drop target only: it takes TrashableInterface objects, whose drag source then removes them.
 * Subclasses accept further objects and remove them in dropTransferObject.
 */
public class TrashLabel extends JLabel
	implements LightweightDragDrop
{
	public Object acceptsDrag(MouseEvent event)
	{
		return null;
	}

	public BufferedImage getDragImage(Object obj)
	{
		return null;
	}

	public boolean acceptsDrop(MouseEvent event, Object obj)
	{
		return obj instanceof TrashableInterface;
	}

	public void dropTransferObject(MouseEvent event, Object obj)
	{
	}

	public void draggingFinished(MouseEvent event, Object obj, boolean used)
	{
	}
}
