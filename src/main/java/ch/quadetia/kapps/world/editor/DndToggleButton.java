/*
 * A toggle button that shows a world object's "imageicon" client property and acts only as a drag
 * source for lightweight drag and drop. Starting a drag hands over the wrapped object, paints its
 * icon into a small image, and refuses anything dropped back onto the button.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class DndToggleButton 
	extends JToggleButton 
	implements LightweightDragDrop {

	protected WorldObjectInterface dragObject;
	protected ImageIcon dragIcon;

	
	public DndToggleButton(WorldObjectInterface obj) {
		// Uses an inset of 4 on every side and enables the setProtoClickable option.
		this(obj, 4, 4, 4, 4, true);
	}
	
	public DndToggleButton(WorldObjectInterface obj, int top, int left,
						  int bottom, int right, boolean setProtoClickable) {
	
		super((ImageIcon)obj.getClientProperty("imageicon"));
		GuiFactory.getInstance().createButtonUI(this, top, left, 
										   bottom, right, setProtoClickable);										   							
		dragObject = obj;
		dragIcon = (ImageIcon)(obj.getClientProperty("imageicon"));
		
	}


	public WorldObjectInterface getWorldField() {
		return dragObject;
	}

	
	// ********** Interface LightweightDragDrop ***********************
	
	public BufferedImage getDragImage(Object o) {
		// The buffer is a fixed 28 by 28 with alpha, and the icon is drawn at the origin, so a
		// larger icon is clipped at its right and bottom edges.
		BufferedImage img = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = (Graphics2D)img.getGraphics();
		
		g2.drawImage(dragIcon.getImage(), 0, 0, null);
	
		g2.dispose();
		return img;
	}
	
	public Object acceptsDrag(MouseEvent e) {
		// Hands over the world object itself as the transfer object, not a copy or its icon.
		return (Object)dragObject;
	}
	
	public boolean acceptsDrop(MouseEvent e, Object o) {
		return false;
	}
	
	public void dropTransferObject(MouseEvent e, Object o) {
		// should never be called, because acceptsDrop always returns false
		Debug.check(false, "WorldEditorToolbar.dropTransferObject: "
						+ "should never be called");
	}
	
	/**
	 * Left empty because a drag from this button leaves no state to reset, whether or not it was
	 * dropped.
	 */
	public void draggingFinished(MouseEvent e, Object o, boolean droppedInComponent) {
	}
	
	
}
