/*
 * Lets the user place or remove one kind of world object by clicking or dragging over the world
 * view with the left button. Each press, and each drag onto a new cell, puts a clone of the object
 * where the world allows it; where the world does not, it removes a matching object that is
 * already there. While the pointer is over a cell where either is possible, the world view shows a
 * custom cursor built from the given icon, and that cursor is rebuilt whenever the configuration's
 * "scheme" property changes.
 */
package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldObjectInterface;
import ch.quadetia.util.Configuration;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.event.MouseInputAdapter;

/**
 * A mouse listener for the "object chooser buttons" in the WorldEditorPanel.
 * 
 * It tracks mouse movement to update the cursor, and listens for buttons presses
 * to act on the world accordingly.
 * 
 */

public class ToggleObjectsMouseListener extends MouseInputAdapter {

	
    protected Cursor fieldCursor;    // cursor shown when over a valid position
    protected WorldEditor worldEditor;
    /**
     * Cell of the last action in the current gesture; while it is null, mouse drags do nothing.
     */
    private Point pressedOnWorldPoint;
    private JToggleButton dummyButton;
    private WorldObjectInterface worldObject;
    private ImageIcon cursorIcon;

	private PropertyChangeListener schemeChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			setCursor();
		}
	};
    
    
    public ToggleObjectsMouseListener(
    		WorldEditor worldEditor, WorldObjectInterface worldObject, 
    		ImageIcon cursorIcon, JToggleButton dummyButton) {
    	this.worldEditor = worldEditor;
    	this.dummyButton = dummyButton;
    	this.worldObject = worldObject;
    	pressedOnWorldPoint = null;
    	this.cursorIcon = cursorIcon;
    	setCursor();
		Configuration.getInstance().addPropertyChangeListener("scheme", schemeChangeListener, false);
    }
    
    
    public final void mouseMoved(MouseEvent e) {
        Point p = e.getPoint();
        updateCursor(worldEditor.getWorldView().getFieldPos(p.x, p.y));
    }

    public void mousePressed(MouseEvent e) {
    	int mod = e.getModifiers();
    	Point p = e.getPoint();
   		Point filed = worldEditor.getWorldView().getFieldPos(p.x, p.y);
       	if (filed!=null) {
       		// Only the left button acts, and the cell is recorded even when nothing could be done
       		// there, so tracking still starts from it.
       		if ((mod & MouseEvent.BUTTON1_MASK) > 0) {
           		if (conditionTrue(filed)) action(filed);
           		pressedOnWorldPoint = new Point(filed);
       		}
    	}
    	else 
    		worldEditor.getWorldView().requestFocus();
    }

    public void mouseDragged(MouseEvent e) {
    	if (pressedOnWorldPoint != null) {
    		Point p = e.getPoint();
    		Point field = worldEditor.getWorldView().getFieldPos(p.x, p.y);
    		updateCursor(field);
    		// Acts once for each newly entered cell; the stored cell moves only after an action,
    		// so cells where nothing is possible do not replace it.
    		if (field!=null && !field.equals(pressedOnWorldPoint)) {
    			if (conditionTrue(field)) {
        			action(field);
        			pressedOnWorldPoint = new Point(field);
    			}
    		}
    	}
    }

	public void mouseReleased(MouseEvent e) {
    	pressedOnWorldPoint = null;
    }
    
    
    

	private void setCursor() {
		BufferedImage cursorImage = new BufferedImage(32, 32, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = cursorImage.getGraphics();
		g.drawImage(cursorIcon.getImage(), 2, 2, null);
    	Toolkit tk = Toolkit.getDefaultToolkit ();
    	// The icon is drawn at offset 2,2 inside a 32-pixel image, and the hotspot is set at the
    	// centre, 16,16.
    	fieldCursor = tk.createCustomCursor(cursorImage, new Point(16, 16), "");
	}

    
    
    /**
     * True when the object can be put on the cell or is already there and so can be removed.
     */
    private boolean conditionTrue(Point p) {
    	return (worldEditor.getWorld().canPutObjectAt(worldObject, p.x, p.y) 
    			|| worldEditor.getWorld().isObjectAt(worldObject, p.x, p.y));
    }

    

    private void updateCursor(Point field) {
    	if (field!=null && conditionTrue(field))
    		worldEditor.getWorldView().setCursor(fieldCursor);
    	else worldEditor.getWorldView().setCursor(Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
    }

    
    
    private void action(Point point) {
    	World world = worldEditor.getWorld();
    	// Putting is tried first, so a click on an empty allowed cell adds the object and a click
    	// on a cell that already holds it removes it.
    	if (world.canPutObjectAt(worldObject, point.x, point.y)) 
    		world.putObjectAt(worldObject.cloneWorldObject(), point.x, point.y);
    	else world.removeObjectAt(worldObject, point.x, point.y);
	}

    
    
    
}
