/*
 * Draws a World as a grid of square fields, with each object's image scaled to the current zoom,
 * and lets the user pan and zoom with the mouse and drag objects between fields through an
 * enclosing DndPanel. World events call demandRepaint, which fetches the current list of occupied
 * fields, and paint then draws the grid and the stacked object images from that list. Each zoom
 * change runs in order: rescale the image cache, recompute the grid's pixel size, clamp the pan,
 * and recompute the offsets. The drag-and-drop callbacks share dragOrigin, whose x of -1 means no
 * drag started from this view.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.kapps.Konfig;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldField;
import ch.quadetia.kapps.world.WorldListener;
import ch.quadetia.kapps.world.WorldObjectInterface;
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
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class WorldView extends JComponent implements LightweightDragDrop {

    public static final Color WORLD_GRID_COLOR = new Color(170, 170, 170);

    protected World world;
    /**
     * Scaled copies of the configured world images, indexed by an object's getGUIID; rebuilt by
     * setupWorldImages whenever the zoom or scheme changes.
     */
    protected Image[] scaledWorldImages;
    /**
     * Latest list of WorldField entries fetched from the world; paintWorldImages walks it, and
     * updateObjectPositions replaces it.
     */
    protected List objectFieldsVector;
    protected int[][] streetPositions;
    /**
     * Side of one field in pixels, 28 times the zoom truncated; zoom 0.5 gives 14.
     */
    protected int imageSize;
    /**
     * Current mouse mode: ZOOM or TRANS while a button is held, JUST_LOOKING otherwise.
     */
    protected int status = JUST_LOOKING;

    protected boolean enableDragDrop = false;
    protected boolean enableMoveWorld = true;

    protected double maxScale = 5.0;
    protected double minScale = 0.08;
    /**
     * Kept within minScale..maxScale by setZoomFactor.
     */
    protected double zoom = 1;

    protected static final int JUST_LOOKING = 30;
    protected static final int ZOOM = 1;
    protected static final int TRANS = 2;

    protected static final int INDEX_BACKGROUND = 0;
    protected static final int INDEX_TREE = 1;
    protected static final int INDEX_LEAF = 2;
    protected static final int INDEX_MUSHROOM = 3;
    protected static final int INDEX_KARA = 4;

    /**
     * Position in this table is a type code and the entry is an image index: 0, 1, 2, 4 and 8 map
     * to background, tree, leaf, mushroom and kara, and every other position holds -1.
     */
    protected static final int[] TYPE_INDICES = {
            INDEX_BACKGROUND, INDEX_TREE, INDEX_LEAF, -1, INDEX_MUSHROOM, -1, -1, -1, INDEX_KARA};

    /**
     * Field coordinates of a drag started in this view; repaint, acceptsDrop and
     * dropTransferObject read it, and draggingFinished resets it to -1.
     */
    private Point dragOrigin = new Point(-1, -1);

    /**
     * Pixel size of the whole grid, fields times imageSize plus one so the closing grid line fits.
     */
    private int worldImageSizeX;
    private int worldImageSizeY;

    /**
     * Top-left pixel of the grid inside the component: the centred position plus the pan distance.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Pan distance from the centred position, kept in range by checkDistances.
     */
    private int distX = 0;
    private int distY = 0;

    /**
     * Last mouse point of the current press; each drag step moves or zooms by the change since
     * this point and then replaces it.
     */
    Point eventStart;

    /**
     * Vertical drag distance that changes the zoom by 2; dragging 75 pixels down raises it by 1.0.
     */
    private double dScaleDist = 150.0;
    /**
     * Cleared while paint runs and once demandRepaint has queued a repaint, so further world
     * events add no repaint until paint sets it back.
     */
    public boolean drawWorld = true;

    public final static String KARA_PUT_PROPERTY = "kara put";
    public final static String KARA_REMOVED_PROPERTY = "kara removed";

    private ImageIcon dragIcon;
    private WorldObjectInterface dragObject;

    private ArrayList fieldsToRedraw = new ArrayList();
    private boolean redrawAll = true;

    private MouseInputListener moveNzoomHandler = new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                int modif = e.getModifiers();
                // The middle button, alone or with the left, selects zoom mode; the left button
                // alone selects panning.
                if (((modif & InputEvent.BUTTON2_MASK) > 0)
                    || ((modif & InputEvent.BUTTON1_MASK) > 0 && (modif & InputEvent.BUTTON2_MASK) > 0)) {
                    status = ZOOM;
                    setCursor(Cursor.N_RESIZE_CURSOR);
                    eventStart = e.getPoint();
                } else if ((modif & InputEvent.BUTTON1_MASK) > 0) {
                    status = TRANS;
                    // The move cursor appears only when the grid is larger than the component;
                    // panning still runs otherwise, but checkDistances holds the pan at zero on
                    // any axis that fits.
                    if (enableMoveWorld && allowMove())
                        setCursor(Cursor.MOVE_CURSOR);
                    eventStart = e.getPoint();
                }
            }

            // zooms or moves the visible part, depending on the mode chosen in mousePressed
            public void mouseDragged(MouseEvent e) {
                if (status == ZOOM) {
                    changeZoom(e.getY());
                } else if (status == TRANS) {
                    changeVisiblePart(e.getPoint());
                }
                // Each drag step updates offsets or zoom first, so this repaint shows the new
                // view.
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                status = JUST_LOOKING;
                setNormalCursor();
            }
        };

    //Listens to scheme changes
    private PropertyChangeListener changeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Rebuilds the scaled images only; nothing here repaints.
                updateImages();
            }
        };

    //Listens for changes in the size of this component
    private ComponentListener compListener = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // The pan limits and the centring depend on the component size, so both are
                // recomputed before the repaint.
                resetWorldImageSize();
                calculateOffsets();
                repaint();
            }
        };

    //Listens to changes of the world
    private WorldListener worldListener = new WorldListener.Adapter() {
            public void worldObjectAdded(WorldObjectInterface worldObject, int posX, int posY) {
                demandRepaint();
            }

            public void worldObjectMoved(WorldObjectInterface worldObject, int oldX, int oldY, int posX, int posY) {
                demandRepaint();
            }

            public void worldObjectRemoved(WorldObjectInterface worldObject, int posX, int posY) {
                demandRepaint();
            }

            public void worldObjectChanged(WorldObjectInterface worldObject) {
                demandRepaint();
            }

            public void worldChanged(Object object) {
                demandRepaint();
            }

            public void worldCleared() {
                demandRepaint();
            }

            public void worldSizeSet(int width, int height) {
                // The grid's pixel size must follow the new field counts before offsets are
                // centred again.
                resetWorldImageSize();
                calculateOffsets();
                demandRepaint();
            }
        };

    /**
     * Loads images for the starting zoom of 1 before setWorld, whose setZoomFactor call needs the
     * world set to compute the grid size.
     */
    public WorldView(World world) {
        this.enableDragDrop = true;
        this.enableMoveWorld = true;
        this.drawWorld = true;

        Configuration c = Configuration.getInstance();
        c.addPropertyChangeListener("scheme", changeListener, false);

        updateImages();
        this.setWorld(world);

        addMouseListener(moveNzoomHandler);
        addMouseMotionListener(moveNzoomHandler);

        addComponentListener(compListener);
    }

    public final synchronized void setWorld(World world) {
        this.world = world;
        //only add listener, if one hasn't already been added
        if (!this.world.getListeners().contains(worldListener))
            this.world.addWorldListener(worldListener);
        // Reapplies the current zoom so grid size and offsets match the new world's dimensions
        // after the pan reset.
        updateObjectPositions();
        distX = 0;
        distY = 0;
        setZoomFactor(getZoomFactor());
        // The new value is null, so the old and new values differ and listeners are notified.
        firePropertyChange(KARA_PUT_PROPERTY, new String(""), null);
    }

    /**
     * Clamps first; 6.0 becomes 5.0 and 0.01 becomes 0.08. The later steps depend on each other in
     * order: imageSize, then grid size and pan clamp, then offsets.
     */
    public void setZoomFactor(double zoom) {
        if (zoom < minScale)
            zoom = minScale;
        else if (zoom > maxScale)
            zoom = maxScale;
        this.zoom = zoom;
        resetImageSizes();
        resetWorldImageSize();
        calculateOffsets();
        repaint();
    }

    public Point getDistances() {
        return new Point(distX, distY);
    }

    /**
     * Stores the pan without clamping or recomputing offsets; it takes effect at the next
     * calculateOffsets call.
     */
    public void setDistances(Point p) {
        distX = p.x;
        distY = p.y;
    }

    /**
     * Chooses the smaller ratio of component size to 28-pixel fields plus a 10-pixel margin. A
     * 400x300 component showing 10x10 fields gives 400/290 ≈ 1.38 and 300/290 ≈ 1.03, so 1.03 is
     * used. Does nothing while the component has no size.
     */
    public void setZoomFitSize() {
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            double ratioX = (double) getWidth() / (28 * world.getSizeX() + 10);
            double ratioY = (double) getHeight() / (28 * world.getSizeY() + 10);
            if (ratioX < ratioY)
                this.setZoomFactor(ratioX);
            else
                this.setZoomFactor(ratioY);
        }

    }

    /**
     * Registers or unregisters this view with the enclosing DndPanel, and only when the setting
     * actually changes.
     */
    public void setEnabledDragDrop(boolean enableDragDrop) {
        if (this.enableDragDrop != enableDragDrop) {
            this.enableDragDrop = enableDragDrop;
            DndPanel dndPanel = DndPanel.findDndPanel(this);
            if (enableDragDrop)
                dndPanel.addThisMouseInputListener(this);
            else
                dndPanel.removeThisMouseInputListener(this);
        }
    }

    /**
     * Enables or disables moving the world. 
     *
     * @param  enableMoveWorld  set to true if the user should be allowed to move the world, else the user cannot move the world
     */
    public void setEnabledMoveWorld(boolean enableMoveWorld) {
        if (this.enableMoveWorld != enableMoveWorld) {
            // Removing before adding keeps the handler from being registered twice; an active
            // press also loses its move or zoom cursor.
            this.removeMouseListener(moveNzoomHandler);
            this.removeMouseMotionListener(moveNzoomHandler);
            setNormalCursor();
            if (enableMoveWorld) {
                this.addMouseListener(moveNzoomHandler);
                this.addMouseMotionListener(moveNzoomHandler);
            }
            this.enableMoveWorld = enableMoveWorld;
        }
    }

    public final World getWorld() {
        return this.world;
    }

    public double getZoomFactor() {
        return zoom;
    }

    /**
     * Converts component pixels to field coordinates. With imageSize 28 and offsetX 10, x = 75
     * gives 65 / 28 = field 2. Points on the outer grid border or outside it return null.
     */
    public Point getFieldPos(int x, int y) {
        x=x-offsetX;
        y=y-offsetY;
        if (x > 0 && y > 0 && x < worldImageSizeX - 1 && y < worldImageSizeY - 1) {
            int fieldX = x / imageSize;
            int fieldY = y / imageSize;
            return new Point(fieldX, fieldY);
        } else {
            return null;
        }
    }

    public boolean getEnabledDragDrop() {
        return enableDragDrop;
    }

    public Point getDragOrigin() {
        // Returns a copy, or null when no drag from this view is active.
        return dragOrigin.x >= 0 ? new Point(dragOrigin) : null;
    }

    protected void updateImages() {
        resetImageSizes();
    }

    private void resetImageSizes() {
        // Truncation can make fields tiny: the minimum zoom 0.08 gives 2 pixels.
        imageSize = (int) (28 * zoom);
        this.setupWorldImages();
    }

    private void setupWorldImages() {
        ImageIcon[] images = Konfig.getWorldImages();
        scaledWorldImages = new Image[images.length];
        for (int i = 0; i < images.length; i++) {
            scaledWorldImages[i] = getResizedImage(images[i].getImage());
        }
    }

    /**
     * Scales the source by the same zoom used for imageSize, so a 28-pixel source fills the square
     * canvas; anything larger is clipped to imageSize.
     */
    private BufferedImage getResizedImage(Image image) {
        BufferedImage resizedImage = new BufferedImage(imageSize, imageSize, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) resizedImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.scale(zoom, zoom);
        g2.drawImage(image, 0, 0, this);
        g2.dispose();
        return resizedImage;
    }

    public void repaint() {
        // While a drag from this view is active, the whole enclosing DndPanel is repainted instead
        // of just this component.
        if (dragOrigin.x >= 0) //if an object is being dragged out of this view
            DndPanel.findDndPanel(this).repaint();
        else
            super.repaint();
    }

    public synchronized void paint(Graphics g) {
        // Grid first, so object images cover the lines; the flag keeps demandRepaint from queuing
        // repaints during painting.
        drawWorld = false;
        paintGrid(g);
        paintWorldImages(g);
        drawWorld = true;
    }

    /**
     * Joins bursts of world events into one field refresh and repaint until paint next runs.
     */
    final void demandRepaint() {
        if (drawWorld) {
            this.drawWorld = false;
            this.updateObjectPositions();
            this.repaint();
        }
    }

    public BufferedImage getExportImage() {
        BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        Graphics g = image.getGraphics();
        g.setColor(this.getBackground());
        // The component background is filled before paint because paint draws only the grid and
        // images.
        g.fillRect(0, 0, getWidth() + 10, getHeight() + 10); //extend the fill area a little beyond the border
        paint(image.getGraphics());
        return image;
    }

    private void paintWorldImages(Graphics g) {
        for (int i = 0; i < objectFieldsVector.size(); i++) {
            WorldField worldField = (WorldField) objectFieldsVector.get(i);
            WorldObjectInterface[] objects = worldField.getStack();
            // Stack entries are drawn in array order, so later entries appear on top at the
            // field's pixel position.
            for (int j = 0; j < objects.length; j++) {
                if (objects[j] != null) {
                    g.drawImage(scaledWorldImages[objects[j].getGUIID()], offsetX
                                 + worldField.getX() * imageSize,
                                offsetY + worldField.getY()
                                 * imageSize, null);
                }
            }
        }
    }

    private void paintGrid(Graphics g) {
        g.setColor(WORLD_GRID_COLOR);

        int starty = 0;
        // Lines fall every imageSize pixels; three fields at 28 give size 85 and lines at 0, 28,
        // 56 and 84.
        for (int startx = 0; startx <= worldImageSizeX; startx += imageSize) // vertical lines
            g.drawLine(offsetX + startx, offsetY, offsetX + startx, offsetY + worldImageSizeY - 1);
        for (; starty <= worldImageSizeY; starty += imageSize) // horizontal lines
            g.drawLine(offsetX, offsetY + starty, offsetX + worldImageSizeX - 1, offsetY + starty);
    }

    final void calculateOffsets() {
        // Centres the grid and then adds the pan; width 500 and grid 281 give (500 - 281) / 2 =
        // 109 plus distX.
        offsetX = (getWidth() - worldImageSizeX) / 2 + distX;
        offsetY = (getHeight() - worldImageSizeY) / 2 + distY;
    }

    final boolean allowMove() {
        return worldImageSizeX > getWidth() || worldImageSizeY > getHeight();
    }

    private void checkDistances() {
        if (worldImageSizeX > getWidth()) {
            // When the grid is wider than the component, distX stays within ((w - W) / 2) - 5 and
            // 5 - ((w - W) / 2). With w 400 and W 561, the half difference truncates to -80, so
            // the range is -85..85, and at 85 the grid's left edge sits 5 pixels inside the
            // component.
            if (distX > 5 - ((getWidth() - worldImageSizeX) / 2))
                distX = 5 - ((getWidth() - worldImageSizeX) / 2);
            if (distX < ((getWidth() - worldImageSizeX) / 2) - 5)
                distX = ((getWidth() - worldImageSizeX) / 2) - 5;
        } else {
            // A grid that fits is always centred on that axis.
            distX = 0;
        }
        if (worldImageSizeY > getHeight()) {
            if (distY > 5 - ((getHeight() - worldImageSizeY) / 2))
                distY = 5 - ((getHeight() - worldImageSizeY) / 2);
            if (distY < ((getHeight() - worldImageSizeY) / 2) - 5)
                distY = ((getHeight() - worldImageSizeY) / 2) - 5;
        } else {
            distY = 0;
        }
    }

    /**
     * resets the full size of the world image and is called when the zoom factor or
     * the number of world fields (size of the world) are being changed
     */
    final void resetWorldImageSize() {
        // Needs imageSize already set for the current zoom; it then clamps the pan to the new
        // size.
        worldImageSizeX = world.getSizeX() * imageSize + 1;
        worldImageSizeY = world.getSizeY() * imageSize + 1;
        this.checkDistances();
    }

    final void changeZoom(int y) { // changes the zoomfactor by mouseevents in y direction
        // Adds twice the vertical movement divided by dScaleDist; moving down 30 pixels raises the
        // zoom by 0.4.
        double newZoom = zoom + 2 * ((double) y - eventStart.y) / dScaleDist;
        eventStart.y = y;
        setZoomFactor(newZoom);
    }

    final void changeVisiblePart(Point end) {
        // Adds the movement since the previous event, then clamps and recomputes offsets before
        // storing the end point for the next step.
        distX = distX - eventStart.x + end.x;
        distY = distY - eventStart.y + end.y;
        this.checkDistances();
        calculateOffsets();
        eventStart = end;
    }

    final void setNormalCursor() {
        setCursor(Cursor.getDefaultCursor());
    }

    private void setCursor(int type) {
        setCursor(Cursor.getPredefinedCursor(type));
    }

    private synchronized void updateObjectPositions() {
        // Replaces the list that paint reads; both methods synchronize on this view.
        objectFieldsVector = world.getObjectFieldsVector();
    }

    // -----------------------------------------------------
    // >>>>> LW Support  via 'LightweightDragDrop'	
    // -----------------------------------------------------
    /*
     * Returns the image shown while the given object is being dragged.
     */
    public BufferedImage getDragImage(Object dragObject) {
        if (!enableDragDrop || dragObject == null)
            return null;

        Debug.check(dragObject instanceof WorldObjectInterface,
                "WorldView.getDragImage: dragobject not instanceof WorldField");
        WorldObjectInterface worldObject = (WorldObjectInterface) dragObject;
        // Uses the unscaled image on a fixed 28-pixel canvas, so the drag image does not follow
        // the zoom.
        ImageIcon image = Konfig.getWorldImages()[((WorldObjectInterface) dragObject).getGUIID()];
        BufferedImage bufferedImage = new BufferedImage(28,28,BufferedImage.TYPE_4BYTE_ABGR);
        bufferedImage.getGraphics().drawImage(image.getImage(), 0, 0, null);
        return bufferedImage;
    }

    /*
     * Return TransferObject (here the top WorldObject of the selected field) if drag should be started.
     */
    public Object acceptsDrag(MouseEvent e) {
        if (enableDragDrop) {
            Point p = e.getPoint();
            Point field = getFieldPos(p.x, p.y);
            if (field != null) {
                WorldField worldField = world.getWorldFieldAt(field.x, field.y);
                // Only the top object of the field is picked up, and only if the field holds one.
                if (worldField.getTop() != null){
                    dragOrigin.x = field.x;
                    dragOrigin.y = field.y;
                    dragObject = worldField.getTop();
                    // Panning is turned off for the drag, so the same left-button drag does not
                    // also move the world.
                    setEnabledMoveWorld(false);
                    return dragObject;
                }
            }
        }
        return null;
    }

    /*
     * What to do during a drag. Returns true if and only if the given TransferObject may be moved to
     * the selected field.
     */
    public boolean acceptsDrop(MouseEvent e, Object obj) {
        Point p = e.getPoint();
        Point field = getFieldPos(p.x, p.y);
        // Rejects dropping back on the origin field; an object dragged in from elsewhere leaves
        // dragOrigin at -1, which no field can equal.
        return obj != null && obj instanceof WorldObjectInterface && field != null && !field.equals(dragOrigin)
                && world.canPutObjectAt((WorldObjectInterface) obj, field.x, field.y);
    }

    /*
     * Implements the WorldObject's behaviour after a drag & drop. Object will be put at mouseposition.
     */
    public void dropTransferObject(MouseEvent e, Object obj) {
        Point p = e.getPoint();
        Point field = getFieldPos(p.x, p.y);
        if (obj != null && obj instanceof WorldObjectInterface && field != null) {
            WorldObjectInterface worldObject = (WorldObjectInterface) obj;
            // A drag from this view moves the object; any other drag puts a clone, leaving the
            // dragged object itself out of this world.
            if (dragOrigin.x != -1)
                world.moveObjectAt(worldObject, dragOrigin.x, dragOrigin.y, field.x, field.y);
            else
                world.putObjectAt(worldObject.cloneWorldObject(), field.x, field.y);
            // Unlike setWorld, the dropped object is passed as the new value.
            firePropertyChange(KARA_PUT_PROPERTY, new String(""), worldObject);
            dragOrigin.x = -1;
            dragOrigin.y = -1;
        }
    }

    /*
     * Resets the drag state and enables moving the world again.
     */
    public void draggingFinished(MouseEvent event, Object obj, boolean successful) {
        // Runs whether or not the drop succeeded, and turns panning back on whatever it was before
        // the drag.
        dragOrigin.x = -1;
        dragOrigin.y = -1;
        dragObject = null;
        setEnabledMoveWorld(true);
    }
}
