package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.k2j.karaworld.WorldObjectInterface;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * This class is a standard JToggleButton, which supports dragging.
 */
public class DndToggleButton extends JToggleButton implements LightweightDragDrop {

	
    private WorldObjectInterface dragObject;
    private ImageIcon dragIcon;
    

    /**
     * Construct a new DndToggleButton.
     * 
     * @param dragObject the world object represented by this button.
     */
    public DndToggleButton(WorldObjectInterface dragObject) {
        // Defaults: 4 px insets on every side, with rollover enabled.
        this (dragObject, 4, 4, 4, 4, true);
    }
    
    public DndToggleButton(WorldObjectInterface dragObject, int top, int left, int bottom, int right, boolean rollover) {
        // The "imageicon" client property must hold an ImageIcon, otherwise the cast fails. The
        // same icon is used for the drag image.
        super ((ImageIcon)dragObject.getClientProperty("imageicon"));
        GuiFactory.getInstance().createButtonUI(this, top, left, bottom, right, rollover);
        this.dragObject = dragObject;
        dragIcon = (ImageIcon)dragObject.getClientProperty("imageicon");
    }
    
    
    public WorldObjectInterface getWorldField() {
        return dragObject;
    }
    
    
	/**
	 * Returns a drag image for the dragged object.
	 * @param dragObject The dragged object.
	 * @return A tranparent image of the world object.
	 */	
    public BufferedImage getDragImage(Object dragObject) {
		// Always a 28 px image of this button's icon. The argument is ignored.
		BufferedImage m_buffer = new BufferedImage(
				28, 28, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = (Graphics2D)m_buffer.getGraphics();
		g2.drawImage(dragIcon.getImage(), 0, 0, null);
		g2.dispose();
    	return m_buffer;
    }


	/**
	 * Always allows dragging the world object of this button.
	 */
	public Object acceptsDrag(MouseEvent ev) {
		// Returns the same instance every time. DefaultWorldView places a clone of it, because
		// this drag has no origin in the view.
		return dragObject;
	}


	/**
	 * Dropping onto this button is not allowed.
	 */
	public boolean acceptsDrop(MouseEvent ev, Object transferObject) {
		return false;
	}


	public void dropTransferObject(MouseEvent ev, Object dropObject) {
		Debug.check(false, "WorldEditorToolbar.dropTransferObject: should never be called");
    }


	public void draggingFinished(MouseEvent ev, Object dragObject2, boolean dropped) {
    }

}
