/*
 * Draws a World as a grid of square cells, each 28 pixels times the zoom factor, centred in the
 * component and shifted by the user's pan distance. Dragging with the right mouse button changes
 * the zoom, and dragging with another button pans, but only while the world is larger than the
 * component. As a LightweightDragDrop it lets the user drag the top object of a cell to another
 * cell, and it accepts objects dropped from other sources as clones. dragOrigin is shared by the
 * drag-and-drop methods and the repaint routing, and drawWorld folds bursts of world events into
 * one repaint.
 */
package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.k2j.karaworld.WorldListener;
import ch.quadetia.k2j.karaworld.WorldObjectInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class DefaultWorldView extends JComponent 
implements LightweightDragDrop {
	

	public static final Color WORLD_GRID_COLOR = new Color(170, 170, 170);
	
	
    protected World world;
    /**
     * One pre-scaled image per entry of Konfig.getWorldImages(), indexed by an object's GUI id and
     * rebuilt whenever imageSize changes.
     */
    protected Image[] scaledWorldImages;
    /**
     * The occupied fields fetched from the world; only these are painted over the grid.
     */
    protected List objectFieldsVector;
    protected int[][] streetPositions;
    /**
     * Side of one cell in pixels, 28 times zoom and truncated, so zoom 1.5 gives 42.
     */
    protected int imageSize;
    /**
     * Gesture state set on mouse press (ZOOM or TRANS) and set back to JUST_LOOKING on release;
     * drags do nothing while it is JUST_LOOKING.
     */
    protected int status = JUST_LOOKING;
    protected boolean enableDragDrop = false;
    protected boolean enableMoveWorld = true;
    protected double maxScale = 5.0;
    protected double minScale = 0.08;
    protected double zoom = 1 ;
    protected final static int JUST_LOOKING = 30;
    protected final static int ZOOM = 1;
    protected final static int TRANS = 2;
    protected final static int INDEX_BACKGROUND = 0;
    protected final static int INDEX_TREE = 1;
    protected final static int INDEX_LEAF = 2;
    protected final static int INDEX_MUSHROOM = 3;
    protected final static int INDEX_KARA = 4;
    protected final static int[] TYPE_INDICES = 
    	{INDEX_BACKGROUND, INDEX_TREE, INDEX_LEAF, -1, INDEX_MUSHROOM, -1, -1, -1, INDEX_KARA} ;
    /**
     * Cell of the object being dragged out of this view, or (-1,-1) when no drag started here; its
     * x decides whether repaints go to the DndPanel and whether a drop moves or copies.
     */
    private Point dragOrigin = new Point(-1, -1);
    /**
     * Pixel size of the whole grid, including the closing grid line.
     */
    private int worldImageSizeX;
    private int worldImageSizeY;
    /**
     * Upper left corner of the grid in component coordinates.
     */
    private int offsetX;
    private int offsetY;
    /**
     * The pan offset from the centred position, clamped by checkDistances.
     */
    private int distX = 0;
    private int distY = 0;
    /**
     * Last mouse point of the current gesture; each drag step moves it forward, so zoom and pan
     * change by the step's delta only.
     */
    Point eventStart;
    /**
     * Right-drag pixels per zoom step: each pixel changes zoom by 2/150, so dragging 75 pixels
     * down adds 1.
     */
    private double dScaleDist = 150;
    
    /**
     * False while painting or while a repaint is already queued; demandRepaint only queues a new
     * repaint while this is true.
     */
    public boolean drawWorld = true;
    public static final String KARA_PUT_PROPERTY = "kara put";
    public static final String KARA_REMOVED_PROPERTY = "kara removed";    
    private ImageIcon dragIcon;
    private WorldObjectInterface dragObject;
    private ArrayList fieldsToRedraw = new ArrayList();
    private boolean redrawAll = true;
    
    // dragging with the right button zooms, with any other button moves the visible part
    private MouseInputListener moveNzoomHandler = new MouseInputAdapter() {
    	// The right button always starts zooming; other buttons start panning only when allowMove
    	// says the world overflows the component.
    	public void mousePressed(MouseEvent e) {
    		eventStart = e.getPoint();
    		if (SwingUtilities.isRightMouseButton(e)) {
    			status = ZOOM;
    			setCursor(Cursor.N_RESIZE_CURSOR);
    		}
    		else if (allowMove()) {
    			status = TRANS;
    			setCursor(Cursor.MOVE_CURSOR);
    		}
    	}

    	public void mouseDragged(MouseEvent e) {
    		// setZoomFactor repaints by itself, so only the panning branch repaints here.
    		if (status == ZOOM) changeZoom(e.getY());
    		else if (status == TRANS) {
    			changeVisiblePart(e.getPoint());
    			repaint();
    		}
    	}

    	public void mouseReleased(MouseEvent e) {
    		status = JUST_LOOKING;
    		setNormalCursor();
    	}
    };
	private PropertyChangeListener changeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// Rebuilds the scaled images from Konfig.getWorldImages() when the configuration's
			// "scheme" property changes.
			updateImages();
		}
	};

    private ComponentListener compListener = new ComponentAdapter() {
    	// Recomputes the grid size, which also clamps the pan to the new component size, and then
    	// re-centres.
    	public void componentResized(ComponentEvent e) {
    		resetWorldImageSize();
    		calculateOffsets();
    		repaint();
    	}
    };

    public DefaultWorldView(World world) {
    	// Because this flag starts out true, a later setEnabledDragDrop(true) does nothing; the
    	// view is registered with the DndPanel only on a change from false to true.
    	enableDragDrop = true;
    	enableMoveWorld = true;
    	drawWorld = true;
    	Configuration.getInstance().addPropertyChangeListener("scheme", changeListener, false);
    	updateImages();
    	setWorld(world);
        addMouseListener(moveNzoomHandler);
        addMouseMotionListener(moveNzoomHandler);
        addComponentListener(compListener);
    }
    
    /**
     * Moves the world listener from the old world to the new one, re-reads the occupied fields,
     * clears any pan and resets the zoom to 1, which rebuilds the images, grid size and offsets.
     */
    public final void setWorld(World world) {
    	// remove from old world
        if (this.world != null)
        	this.world.removeWorldListener(worldListener);
        
        // set new
        this.world = world;
        this.world.addWorldListener(worldListener);
        
        updateObjectPositions();
        distX = 0;
        distY = 0;
		setZoomFactor(1);
    	// The old value (an empty string) and the new value (null) differ, so property listeners
    	// are notified.
    	firePropertyChange(KARA_PUT_PROPERTY, new String(""), null);
    }


    
    /**
     * Clamps the factor to the range minScale to maxScale (10 becomes 5.0, 0.01 becomes 0.08),
     * then rebuilds the images at the new cell size, recomputes the grid size and offsets, and
     * repaints.
     */
    public void setZoomFactor(double f) {
    	if (f < minScale)
    		f = minScale;
    	else if (f > maxScale)
    		f = maxScale;
    	zoom = f;
    	resetImageSizes();
    	resetWorldImageSize();
        calculateOffsets();
        repaint();
    }

    /**
     * rescales the visible world to fit to the window.
     */
    public void setZoomFitSize() {
    	// Skipped until the component has a size. Each cell is 28 pixels at zoom 1, plus 10 pixels
    	// of margin, and the smaller ratio wins so both axes fit; a 300x200 component showing a
    	// 10x10 world gives a zoom of 200/290, about 0.69.
    	if (getWidth()>0 && getHeight()>0) {
			double zx = (double)getWidth() / (28 * world.getSizeX() + 10);
			double zy = (double)getHeight() / (28 * world.getSizeY() + 10);
			if (zx < zy) setZoomFactor(zx);
			else setZoomFactor(zy);
    	}
    }


    
    public void setEnabledDragDrop(boolean b) {
    	if (enableDragDrop != b) {
			enableDragDrop = b;
	        // Only a change of the flag touches the enclosing DndPanel, adding or removing this
	        // view as one of its mouse input listeners.
	        DndPanel dnd = DndPanel.findDndPanel(this);
			if (b) dnd.addThisMouseInputListener(this);
			else dnd.removeThisMouseInputListener(this);
    	}
    }
    
    
    public void setEnabledMoveWorld(boolean b) {
    	if (enableMoveWorld != b) {
	    	// The handler is always removed first, so re-adding it never registers it twice; the
	    	// cursor is reset in case a zoom or move cursor was showing.
	    	removeMouseListener(moveNzoomHandler);
	    	removeMouseMotionListener(moveNzoomHandler);
			setNormalCursor();
	    	if (b) {
	    		addMouseListener(moveNzoomHandler);
	    		addMouseMotionListener(moveNzoomHandler);
	    	}
	    	enableMoveWorld = b;
    	}
    }
    
    
    
    
    public final World getWorld() {
        return world;
    }

    public double getZoomFactor() {
        return zoom;
    }

	/**
	 * Converts component coordinates into cell indices, or returns null on or outside the outer
	 * grid border; with offset 10 and imageSize 28, x 70 gives fx 60, which is cell 2.
	 */
	public Point getFieldPos(int x, int y) {
		int fx = x - offsetX;
		int fy = y - offsetY;
        if (fx <= 0 || fy <= 0 || fx >= worldImageSizeX-1 || fy >= worldImageSizeY-1) return null;
        fx = fx / imageSize;
        fy = fy / imageSize;
		return new Point(fx, fy);
	}

    public boolean getEnabledDragDrop() {
    	return enableDragDrop;
    }
	
	public Point getDragOrigin() {
		// Returns a copy so callers cannot change the stored origin, or null when no drag started
		// here.
		return dragOrigin.x>=0 ? new Point(dragOrigin) : null;
	}


       
    protected void updateImages() {
        resetImageSizes();
    }

    private void resetImageSizes() {
    	imageSize =  (int) (28.0 * zoom);
    	setupWorldImages();
    }
    
    private void setupWorldImages() {
    	ImageIcon[] imgs = Konfig.getWorldImages();
    	scaledWorldImages = new Image[imgs.length];
    	for (int i=0; i<imgs.length; i++) {
    		// Each image is drawn scaled by zoom into an imageSize square, so a 28-pixel source
    		// fills exactly one cell.
    		scaledWorldImages[i] = getResizedImage(imgs[i].getImage());
    	}
    }
    
    
    private BufferedImage getResizedImage(Image image) {
		BufferedImage m_buffer = new BufferedImage(imageSize, imageSize, BufferedImage.TYPE_4BYTE_ABGR);
		Image returnImg = image;
		Graphics2D g2 = (Graphics2D)m_buffer.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.scale(zoom, zoom);
		g2.drawImage(returnImg, 0, 0, this);
		g2.dispose();
		return m_buffer;
    }
    

    public void repaint() {
    	// if this currently is the dragsOrigin then dragIcon was moved outside worldView
    	// repaint in the enclosing window
    	if (dragOrigin.x >= 0) {
    		DndPanel.findDndPanel(this).repaint();
    	}
    	else super.repaint();
    }
    
    public void paint(Graphics g) {
    	drawWorld = false;
    	paintGrid(g);
        paintWorldImages(g);
        // demandRepaint is re-armed only after painting finishes, so world events between a queued
        // repaint and its end add no further repaints.
        drawWorld = true;
 	}

	private void demandRepaint() {
		if (drawWorld) {
			drawWorld = false;
			// The occupied fields are re-read before the repaint is queued, so paint draws the
			// world's current state.
			updateObjectPositions();
			repaint();
		}
	}


    private void paintWorldImages(Graphics g) {
    	for (int i=0; i<objectFieldsVector.size(); i++) {
    		WorldField field = (WorldField) objectFieldsVector.get(i);
    		WorldObjectInterface[] stack = field.getStack();
    		// Draws the stack from index 0 upward, so later entries cover earlier ones; the GUI id
    		// selects the scaled image.
    		for (int j=0; j<stack.length; j++) {
    			if (stack[j] != null) {
    				g.drawImage(scaledWorldImages[stack[j].getGUIID()], 
    						offsetX + field.getX()*imageSize, offsetY + field.getY()*imageSize, null);
    			}
    		}
        }
    }

    private void paintGrid(Graphics g) {
    	g.setColor(WORLD_GRID_COLOR);
    	// Draws lines every imageSize pixels up to the grid size; with 3 columns at 28 pixels,
    	// worldImageSizeX is 85 and the lines fall at 0, 28, 56 and 84.
    	for (int x=0; x<=worldImageSizeX; x+=imageSize) {
    		g.drawLine(offsetX + x, offsetY, offsetX+x, offsetY+worldImageSizeY-1);	
    	}
    	for (int y=0; y<=worldImageSizeY; y+=imageSize) {
    		g.drawLine(offsetX, offsetY+y, offsetX+worldImageSizeX-1, offsetY+y);	
    	}
    }
    

    
    /**
     * Offsets not where the object is placed but where its origin is. (Upper left)
     *
     */
    final void calculateOffsets() {
    	// Centres the grid and adds the pan; a width of 400 and a grid of 281 give 59 plus distX.
    	offsetX = (getWidth() - worldImageSizeX) / 2 + distX;
    	offsetY = (getHeight() - worldImageSizeY) / 2 + distY;
    }
    
    
    
    final boolean allowMove() {
    	return (worldImageSizeX > getWidth() || worldImageSizeY > getHeight());
    }

    
    /**
     * Lets the world's edge move at most 5 pixels inside the component, and resets the pan on any
     * axis where the world fits. With width 400 and grid 561, (400-561)/2 is -80, so distX stays
     * between -85 and 85.
     */
    private void checkDistances() {
    	if (worldImageSizeX > getWidth()) {
    		if (distX > 5- (getWidth()-worldImageSizeX)/2) 
    			distX = 5- (getWidth() - worldImageSizeX)/2;
    		if (distX < (getWidth()-worldImageSizeX)/2 - 5) 
    			distX = (getWidth()-worldImageSizeX)/2 - 5;
    	}
    	else distX = 0;
    	if (worldImageSizeY > getHeight()) {
    		if (distY > 5- (getHeight()-worldImageSizeY)/2) 
    			distY = 5- (getHeight() - worldImageSizeY)/2;
    		if (distY < (getHeight()-worldImageSizeY)/2 - 5) 
    			distY = (getHeight()-worldImageSizeY)/2 - 5;
    	}
    	else distY = 0;
    }
    
    /**
     * Must be called after the image size and/or the world size changed.
     */
    final void resetWorldImageSize() {
    	// The extra pixel holds the closing grid line on the right and bottom edges.
    	worldImageSizeX = world.getSizeX() * imageSize + 1;
    	worldImageSizeY = world.getSizeY() * imageSize + 1;
    	checkDistances();
    }

    
    final void changeZoom(int posY) {
    	// Dragging down zooms in and dragging up zooms out: at zoom 1, a 15-pixel drag down gives
    	// 1 + 2*15/150 = 1.2.
    	double newZ = zoom + 2 * ((double) posY - eventStart.y)/dScaleDist;
    	eventStart.y = posY;
    	setZoomFactor(newZ);
    }

    
    final void changeVisiblePart(Point coord) {
    	// Adds the mouse movement since the last event to the pan, then clamps it and recomputes
    	// the offsets.
    	distX = distX - eventStart.x + coord.x;
    	distY = distY - eventStart.y + coord.y;
    	checkDistances();
    	calculateOffsets();
    	eventStart = coord;
    }
    

    /**
     * This method should be called instead of setting the cursor on the 
     * world itself. Otherwise the cursor in a DndPanel can easy get wrong.
     */
    final void setNormalCursor() {
		setCursor(Cursor.getDefaultCursor());
    }
    
	private void setCursor(int cursorType) {
		setCursor(Cursor.getPredefinedCursor(cursorType));
	}
	
	
	private synchronized void updateObjectPositions() {
		objectFieldsVector = world.getObjectFieldsVector();
	}

	
	
	
	
	
	/**
	 * LightweightDragDrop implementation
	 */
	
	public BufferedImage getDragImage(Object dragObject2) {
		// Draws the unscaled world image for the object's GUI id into a 28-pixel square, so the
		// drag image has the size of zoom 1 whatever the view's zoom.
		if (enableDragDrop && dragObject2 != null) {		
			Debug.check(dragObject2 instanceof WorldObjectInterface, 
					"DefaultWorldView.getDragImage: dragobject not instanceof WorldField");
			WorldObjectInterface dragObject = (WorldObjectInterface) dragObject2;
	        ImageIcon icon = Konfig.getWorldImages()[((WorldObjectInterface)dragObject2).getGUIID()];
			BufferedImage m_buffer = new BufferedImage(
					28, 28, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics g = m_buffer.getGraphics();
			g.drawImage(icon.getImage(), 0, 0, null);
			return m_buffer;
		}
		else return null;
	}


	/**
	 * Starts a drag only on a cell that has a top object. It records that cell in dragOrigin and
	 * turns off panning so the same press does not also move the world; draggingFinished undoes
	 * both.
	 */
	public Object acceptsDrag(MouseEvent ev) {
		if (enableDragDrop) {
			Point pt = ev.getPoint();
			Point fieldPos = getFieldPos(pt.x, pt.y);
			if (fieldPos==null) return null;
			WorldField worldField = world.getWorldFieldAt(fieldPos.x, fieldPos.y);
			if (worldField.getTop() != null) {
				dragOrigin.x = fieldPos.x;
				dragOrigin.y = fieldPos.y;
				dragObject = worldField.getTop();
				setEnabledMoveWorld(false);
				return dragObject;
			}
			else return null;
		}
		else return null;
	}


	/**
	 * Refuses drops outside the grid, back onto the origin cell, or where the world will not take
	 * the object; an origin of (-1,-1) never equals a valid cell.
	 */
	public boolean acceptsDrop(MouseEvent ev, Object transferObject) {
		Point pt = ev.getPoint();
		Point fieldPos = getFieldPos(pt.x, pt.y);
		return (
				transferObject!=null && transferObject instanceof WorldObjectInterface &&
				fieldPos!=null && !fieldPos.equals(dragOrigin) &&
				world.canPutObjectAt((WorldObjectInterface) transferObject, fieldPos.x, fieldPos.y));
	}


	public void dropTransferObject(MouseEvent ev, Object transferObject) {
		Point pt = ev.getPoint();
		Point fieldPos = getFieldPos(pt.x, pt.y);
		if (transferObject!=null && transferObject instanceof WorldObjectInterface && fieldPos!=null) {
			WorldObjectInterface dragObject = (WorldObjectInterface)transferObject; 
			// A drag that started in this view moves the object away from its origin; a drag from
			// elsewhere puts a clone of the transfer object.
			if (dragOrigin.x != -1) world.moveObjectAt((WorldObjectInterface) dragObject, dragOrigin.x, dragOrigin.y, fieldPos.x, fieldPos.y);
			else world.putObjectAt(dragObject.cloneWorldObject(), fieldPos.x, fieldPos.y);
	    	firePropertyChange(KARA_PUT_PROPERTY, new String(""), dragObject);
			dragOrigin.x = -1;
			dragOrigin.y = -1;
		}
	}


	/**
	 * Runs whether or not the drop happened, so the drag state and panning are always restored.
	 */
	public void draggingFinished(MouseEvent ev, Object transferObject, boolean wasDropped) {
		dragOrigin.x = -1;
		dragOrigin.y = -1;
		dragObject = null;
		setEnabledMoveWorld(true);
 	}


	
	
	
	private WorldListener worldListener = new WorldListener.Adapter() {

	        public void worldObjectAdded(WorldObjectInterface obj, int posX, int posY) {
	        	demandRepaint();
	        }

	        public void worldObjectMoved(WorldObjectInterface obj, 
	        		int fromX, int fromY, int toX, int toY) {
	        	demandRepaint();
	        }
	        
	        public void worldObjectRemoved(WorldObjectInterface obj, int posX, int posY) {
	        	demandRepaint();
	        }

	        public void worldObjectChanged(WorldObjectInterface obj) {
	        	demandRepaint();
	        }

	        public void worldChanged(Object source) {
	        	demandRepaint();
	        }
	        
	        public void worldCleared() {
	        	demandRepaint();
	        }

	        public void worldSizeSet(int newX, int newY) {
				// After a size change the grid size and offsets are recomputed first, so the
				// queued repaint uses the new grid.
				resetWorldImageSize();
		        calculateOffsets();
	        	demandRepaint();
	        }
	 };

	
}
