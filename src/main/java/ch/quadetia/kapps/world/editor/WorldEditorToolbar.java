package ch.quadetia.kapps.world.editor;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.Konfig;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
 * WorldEditorToolbar is a small widget containing the editing buttons (png's
 * for each worldobject and the possibilty to pour the world into the trash)
 * which can be used with drag and drop to lay out a world.
 *  <br><br>
 * @see ToggleObjectsMouseListener
 * @see EditActionListener
 */

public class WorldEditorToolbar extends JPanel
{
    /** Enables debugging for worldeditortoolbar */
    private final static boolean DEBUG_MODE = false;

    /** Client property of a world object (only a strings) to set the tooltip of the button */
    public static final String CLIENT_PROPERTY_TOOLTIP = "WorldEditorToolbarTooltip";
    
    /** A reference to the parent worldeditor */
    WorldEditor worldEditor;

    /** If you did something like the <i>copy</i>
        actionin the popupmenu, an copy from the current world is
        stored here. You can access it when doing a <i>paste</i>
        action. */
    private World clipboardWorld;

    /** Invisible button of the button group, selected when no tool is active */
    private JToggleButton dummyButton;

    /** A <i>setSize</i> dialog usable by the user and called by the worldeditor */
    private WorldSizeDialog worldSizeDialog;

    /** The popup menu displayed as soon the user request by mouse action (<i>rightclick or ctrl+leftclick</i>) */
    JPopupMenu popupMenu;

    JPopupMenu zoomMenu;

    /** The zoom panel and the size panel, created once. */
    private JPanel zoomPanel;
    private JPanel sizePanel;
    private JButton zoomButton;
    
    /** A window to export the current world in the kapps formats */
    private WorldExportWindow worldExportWindow;

    /** A <i>Paste</i> menu item to change its enable status (only enable if you did a <i>copy</i> action) */
    private JMenuItem worldPasteMenuItem;

    /** The current mouse listener used for dropping it to the toolbarbuttons */
    private ToggleObjectsMouseListener currentToggler;

    private MenuListener menuListener = new MenuListener();

    boolean interpreterRunning;

    /** When the toolbar itself is clicked the last selected mouse
        tool (the button) should be deselected (visible) so the user
        knows, that he is just no more in the mode of setting objects.
        */
    private MouseListener stopTogglerListener = new MouseAdapter()
    {
        public void mouseClicked (MouseEvent e)
        {
            // findComponentAt returns the deepest child under the point, so only clicks on the
            // bare toolbar background end toggling, not clicks on one of its buttons.
            if (findComponentAt (e.getPoint ()) == WorldEditorToolbar.this)
                stopToggling ();
        }
    };


    /**
       This PopupListener is binded to the worldview and so the popup
       is only called when a rightclick or ctrl+leftclick appears over it.
    */
    private MouseListener popupListener = new MouseAdapter ()
    {
        public void mouseReleased (MouseEvent e)
        {
            // right mouse button, or left mouse button together with ctrl
            int modif = e.getModifiers ();
            // A popup opens on release of the right button, or of the left button while Ctrl is
            // held; other releases over the world view are ignored.
            if ((modif & InputEvent.BUTTON3_MASK) > 0
                || ((modif & InputEvent.BUTTON1_MASK) > 0 && (modif & InputEvent.CTRL_MASK) > 0))
            {
                // Taking focus makes the focused edit button lose it, and editFocusListener then
                // ends any active object-setting mode before the menu appears.
                requestFocus ();    // important for focuslistener of editfield
                popupMenu.show (worldEditor.getWorldView(), e.getX (), e.getY ());
            }
        }
    };

    /**
       This ActionListener is binded to the zoom menu opener
       button. It pushes open a list with different
       works to do on a <i>zoomfactor</i> base.
    */
    private ActionListener zoomPopupListener = new ActionListener ()
    {
        public void actionPerformed (ActionEvent e)
        {
            JComponent comp = (JComponent) e.getSource ();
            // The menu opens at the opener's right edge, level with its top (x = button width, y =
            // 0).
            zoomMenu.show (comp, comp.getWidth (), 0);
        }
    };
    
    /**
       Interpreter listener tracking whether the interpreter is running.
    */
    private InterpreterListener interpreterListener = new InterpreterListener.Adapter()
    {
        public void gotReady (RunnableInterface e)
        {
            // This flag is read by MenuListener.checkInterpreter and by TrashButton.acceptsDrop; a
            // normal stop and an error stop both clear it.
            interpreterRunning = true;
        }
        
        public void stopped (RunnableInterface e)
        {
            interpreterRunning = false;
        }
        
        public void errorStop (RunnableInterface e)
        {
            interpreterRunning = false;
        }
    };

    /** This FocusListener is applied to each editbutton in the editbar
        and enables the declining of the currently picked objectbutton (=toggler) when
        the focus leaves the button and receives another component. */
    private FocusAdapter editFocusListener = new FocusAdapter ()
    {
        public void focusLost (FocusEvent e)
        {
            stopToggling ();
        }
    };
    
    /**
       Constructor with create popup menues and buttons for all
       worldobjects for drag and drop purposes.
       <br>
    */
    public WorldEditorToolbar (WorldEditor worldEditor)
    {
        // The listeners and panels built below all dereference worldEditor, so a null editor is
        // rejected up front.
        Debug.check (worldEditor != null);
        this.worldEditor = worldEditor;
        // The size dialog is created before the GUI, so the "resize" command never finds it null.
        worldSizeDialog = createWorldSizeDialog ();
        // createGUI must run before any edit button is used, because it creates dummyButton, which
        // every toggler and stopToggling rely on.
        createGUI ();
        createPopupMenus ();
        createZoomPanel ();
        createSizePanel ();

        // The popup listener is attached only after createPopupMenus, so popupMenu is set before
        // the first right-click can reach it.
        worldEditor.getWorldView ().addMouseListener (popupListener);
        this.addMouseListener (stopTogglerListener);

        worldExportWindow = new WorldExportWindow (worldEditor);
    }
    
    /** Returns the interpreterListener for gui- and menuswitching. */
    public InterpreterListener getInterpreterListener ()
    {
        return interpreterListener;
    }
    
    /** Returns the zoomListener of this toolbar. */
    public ActionListener getZoomListener ()
    {
        return zoomPopupListener;
    }

    /** Returns the zoomPanel with the zoom button and the zoom menu opener. */
    public JComponent getZoomPanel ()
    {
        return zoomPanel;
    }
    
    
    /** Returns the sizepanel with one button used for calling the worldsize dialog window on demand. */
    public JComponent getSizePanel ()
    {
        return sizePanel;
    }
    
    //==============================================================================
    //==========================   b u t t o n   s e c t i o n   ==================
    //==============================================================================

    protected JToggleButton initButton (DndToggleButton button, ImageIcon icon)
    {
        // Each object button gets its own toggler, holding the world field, the icon and
        // dummyButton, so that the toggler can deselect the group.
        ToggleObjectsMouseListener toggler = new ToggleObjectsMouseListener (worldEditor, button.getWorldField (), icon, dummyButton);
        button.addActionListener (new EditActionListener (toggler));
        // Every time you press a button to set/delete an object you loose the last buttonfocus
        // and so you are no more in the setting state
        button.addFocusListener (editFocusListener);
        return button;
    }

    protected JToggleButton createButton (WorldObjectInterface worldObject)
    {
        DndToggleButton button = new DndToggleButton(worldObject);
        // The icon comes from the world object's "imageicon" client property and must be an
        // ImageIcon, or the cast fails.
        return initButton (button, (ImageIcon)worldObject.getClientProperty("imageicon"));
    }
    
    protected WorldSizeDialog createWorldSizeDialog ()
    {
        return new WorldSizeDialog (worldEditor);
    }
    
    //==============================================================================
    //=======================   i n t e r n a l   calls, buttons   =================
    //==============================================================================
    

    /**
       Deselects the last selected mouse tool (the button) so the
       user knows, that he is just no more in the mode of setting objects.
    */
    final void stopToggling ()
    {
        // When no tool is active, currentToggler is null; Swing's remove calls do nothing for a
        // null listener, so this method may run repeatedly.
        worldEditor.getWorldView ().removeMouseListener (currentToggler);
        worldEditor.getWorldView ().removeMouseMotionListener (currentToggler);
        currentToggler = null;
        worldEditor.getWorldView ().setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
        // Selecting the invisible button in the group deselects every visible object button.
        dummyButton.doClick ();
        // Dragging and moving the world were turned off while a tool was active; they are restored
        // only here.
        worldEditor.getWorldView ().setEnabledDragDrop (true);
        worldEditor.getWorldView ().setEnabledMoveWorld (true);
    }
    
    /**
       Create the 3 parts of the whole editortoolbar: The
       worldobject buttons, a border and the trashlabel get to the <i>this</i>.
       <br><br>
    */
    private void createGUI ()
    {
        setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder (GuiFactory.getInstance().createTitledBorder ("language/$language/worldeditor/worldcontroller/bordertitle"));
        
        ButtonGroup group = new ButtonGroup ();

        // The invisible dummy button lets the group start
        // without visible selection at the beginning
        dummyButton = new JToggleButton("never visible", true);
        group.add (dummyButton);
        
        WorldObjectInterface[] worldObjects = Konfig.getWorldObjects();
        
        for (int i = 0; i < worldObjects.length; i++) {
            JToggleButton button = createButton(worldObjects[i]);
            // The tooltip client property holds a configuration key, not the text; objects without
            // it get no tooltip.
            if (worldObjects[i].getClientProperty(CLIENT_PROPERTY_TOOLTIP) != null) {
                button.setToolTipText( 
                        Configuration.getInstance ().getString ((String) worldObjects[i].getClientProperty(CLIENT_PROPERTY_TOOLTIP)));
                GuiFactory.getInstance ().addSetToolTipTextListener (button, (String) worldObjects[i].getClientProperty(CLIENT_PROPERTY_TOOLTIP));
            }
            group.add(button);
            add(button);
        }

        // just some layout glue
        add (Box.createRigidArea (new Dimension(5, 10)));
        add (Box.createVerticalGlue());
        
        // The trash label is added last, below the glue, so it stays at the bottom of the toolbar.
        JLabel trashButton = new TrashButton(this);
        trashButton.setBorder (BorderFactory.createEmptyBorder (GuiFactory.BUTTON_MARGIN.top, GuiFactory.BUTTON_MARGIN.left, GuiFactory.BUTTON_MARGIN.bottom, GuiFactory.BUTTON_MARGIN.right));

        add(trashButton);
    }    

    //==============================================================================
    //=======================   i n t e r n a l   calls, menu   ====================
    //==============================================================================
    
    /** Creates the context menu and the zoom menu. */
    private void createPopupMenus ()
    {
	// just the menuitem paste has to be different
        popupMenu = GuiFactory.getInstance().createPopupMenu ("worldeditor/contextmenu", menuListener);
        // The Paste item is taken by position: the "worldeditor/contextmenu" definition must keep
        // it as the third component (index 2), or this cast or the enabling logic hits the wrong
        // item.
        worldPasteMenuItem = (JMenuItem) popupMenu.getComponent (2);
        worldPasteMenuItem.setEnabled (false); // no copy has been made yet
        
        zoomMenu = GuiFactory.getInstance().createPopupMenu ("worldeditor/zoommenu", menuListener);
    }
    
    
    /**
       This constructs the zoom panel. 1. A button to zoom so the
       whole world fits is created. 2. A arrow to pop up a menu with
       different zoom possibilties is created.
    */
    private void createZoomPanel ()
    {
        zoomButton = new JButton (GuiFactory.getInstance ().createImageIcon ("icons/zoomfit"));
        zoomButton.setBorder (BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder (1,1,0,0),
            BorderFactory.createLineBorder (new Color (120,140,120), 1)));
        zoomButton.setFocusPainted (false);
        // The fit button starts with the "zoomFit" command; checkZoomPanel later swaps in the
        // command and icon of the last zoom menu item chosen.
        zoomButton.setActionCommand ("zoomFit");
        zoomButton.addActionListener (menuListener);

        JButton openButton = new JButton (GuiFactory.getInstance ().createImageIcon ("icons/menuopener"));
        openButton.setBorder (BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder (1,0,0,0),
            BorderFactory.createLineBorder (new Color (120,140,120), 1)));
        openButton.setFocusPainted (false);
        // The opener arrow shows the zoom menu rather than zooming directly.
        openButton.addActionListener (getZoomListener ());

        zoomPanel = new JPanel ();
        zoomPanel.setBorder (BorderFactory.createCompoundBorder (
            GuiFactory.getInstance ().createTitledBorder ("language/$language/worldeditor/zoomtitle") ,
            BorderFactory.createEmptyBorder (0, 0, 5, 0)));
        zoomPanel.setLayout (new BoxLayout (zoomPanel, BoxLayout.X_AXIS));
        zoomPanel.add (Box.createHorizontalGlue ());
        zoomPanel.add (zoomButton);
        zoomPanel.add (openButton);
        zoomPanel.add (Box.createHorizontalGlue ());
    }
    
    /**
     * This constructs the size panel with a button opening the world size dialog.
     */
    private void createSizePanel()
    {
        JButton sizebutton = new JButton (GuiFactory.getInstance ().createImageIcon ("icons/setworldsize"));
        sizebutton.setBorder (BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder (1,1,0,0),
            BorderFactory.createLineBorder (new Color (120,140,120), 1)));
        sizebutton.setFocusPainted (false);
        sizebutton.setActionCommand ("resize");
        sizebutton.addActionListener (menuListener);

        sizePanel = new JPanel ();
        sizePanel.setBorder (BorderFactory.createCompoundBorder (
            GuiFactory.getInstance ().createTitledBorder ("language/$language/worldeditor/sizetitle") ,
            BorderFactory.createEmptyBorder (0, 0, 5, 0)));
        sizePanel.setLayout (new BoxLayout (sizePanel, BoxLayout.X_AXIS));
        sizePanel.add (Box.createHorizontalGlue ());
        sizePanel.add (sizebutton);
        sizePanel.add (Box.createHorizontalGlue ());
    }
    
    //==============================================================================
    //================================   l i s t e n e r s   ===================
    //==============================================================================
    
    protected class EditActionListener implements ActionListener
    {
        private ToggleObjectsMouseListener toggler;

        public EditActionListener (ToggleObjectsMouseListener toggler)
        {
            this.toggler = toggler;
        }
        
        public void actionPerformed (ActionEvent e)
        {
            // Pressing the already active tool's button again changes nothing.
            if (currentToggler != toggler) {	      // activate the first or a deactivated button
		// stop drag and drop until you deselect all editbuttons from the toolbar
                worldEditor.getWorldView ().setEnabledDragDrop (false);
		worldEditor.getWorldView ().setEnabledMoveWorld (false);
                // Swing accepts the same listener twice, so it is removed before it is added; this
                // keeps each toggler registered at most once, and mouse events are never handled
                // twice.
                worldEditor.getWorldView ().removeMouseListener (toggler);  // clean up
                worldEditor.getWorldView ().removeMouseMotionListener (toggler);
                worldEditor.getWorldView ().addMouseListener (toggler);
                worldEditor.getWorldView ().addMouseMotionListener (toggler);
                currentToggler = toggler;
            }
        }
    }
    
    
    //==============================================================================
    //==========================   i n n e r   c l a s s e s   ====================
    //==============================================================================
    
    /** This is an actionlistener used by the menuitems. It can check
        if the interpreter is currently running so most time you dont have to do
        this by yourself.
        <br><br>
    */
    protected class MenuListener extends ExceptionActionListener
    {        
        /** Throws an exception with the localized message of the
            given key if the interpreter is running. */
        private void checkInterpreter (String exceptionKey)
        {
            // Each world-changing action refuses to run while the interpreter is running; the
            // message text is looked up from the given key.
            if (interpreterRunning) {
                throw new RuntimeException (Configuration.getInstance ().getString (exceptionKey));
            }
        }
	
        /** Clears the whole world */
        public void clear  (ActionEvent e)
        {
            checkInterpreter ("language/$language/worldeditor/cannotclearall");
            worldEditor.getWorld ().clearAll ();
        }
	
        public void copy  (ActionEvent e)
        {
            checkInterpreter ("language/$language/worldeditor/cannotcopy");
            // The clipboard keeps its own World object, separate from the current world, and Paste
            // is enabled from the first copy onward.
            clipboardWorld = new World (worldEditor.getWorld ());
            worldPasteMenuItem.setEnabled (true);
        }
	
        public void paste  (ActionEvent e)
        {
            checkInterpreter ("language/$language/worldeditor/cannotpaste");
            if (clipboardWorld != null) {
                // A new World built from the clipboard is handed over, never the clipboard
                // instance itself, so the same clipboard can be pasted again and again.
                worldEditor.setWorld (new World (clipboardWorld));    // pass a clone to it
            }
        }

        /** This action is called from the popupmenu and shows the export dialog. */
        public void exportWorld  (ActionEvent e)
        {
            worldExportWindow.showExportDialog ();
        }
        
	public void resize (ActionEvent e)
	{
            checkInterpreter ("language/$language/worldeditor/cannotresize");
            // The dialog is modal, so this call returns only after it is hidden; a return value of
            // 0 means OK was pressed with a valid size.
            worldSizeDialog.show ();
            if (worldSizeDialog.getReturnValue () == 0) {  // dialog confirmed with ok
                worldEditor.getWorld ().setSize( worldSizeDialog.getWorldSizeX (), worldSizeDialog.getWorldSizeY ());
            }
        }

        /** If the action came from a zoom menu item, the zoom button takes over its icon and command */
        private void checkZoomPanel (ActionEvent e)
        {
            // Clicks on the zoom button itself come from a JButton and leave it unchanged; only
            // zoom menu items update it.
            if (e.getSource () instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) e.getSource ();
                zoomButton.setIcon (item.getIcon ());
                zoomButton.setActionCommand (item.getActionCommand ());
            }
        }
	

	/** Produces a larger world view. */
	public void zoomIn (ActionEvent e)
	{
	    double zoom = worldEditor.getWorldView ().getZoomFactor ();
	    // A fixed factor per step: 1.0 becomes 1.1, then 1.21. Zoom in followed by zoom out gives
	    // 0.99, not 1.0.
	    zoom *= 1.1;
            worldEditor.getWorldView ().setZoomFactor (zoom);
            checkZoomPanel (e);
	}

        /** Produces a zoom factor which guarantees that the whole world is seen without scrollbars. */
	public void zoomFit (ActionEvent e)
	{
            worldEditor.getWorldView ().setZoomFitSize ();
            checkZoomPanel (e);
	}
	
	/** Produces a smaller world view. */
	public void zoomOut (ActionEvent e)
	{
	    double zoom = worldEditor.getWorldView ().getZoomFactor ();
	    // A fixed factor per step: 1.0 becomes 0.9, then 0.81.
	    zoom *= 0.9;
            worldEditor.getWorldView ().setZoomFactor (zoom);
            checkZoomPanel (e);
	}
	
	/** Resets the zoom factor to 1. */
	public void zoom100Percent  (ActionEvent e)
	{
            worldEditor.getWorldView ().setZoomFactor (1.0);
            checkZoomPanel (e);
	}
	
	/** Toggles the drawing of the world in the world view. */
	public void switchgui  (ActionEvent e)
	{
	    // This flips the world view's drawWorld flag on each call.
	    if (worldEditor.getWorldView ().drawWorld) {
		worldEditor.getWorldView ().drawWorld = false;
	    }
	    else {
		worldEditor.getWorldView ().drawWorld = true;
	    }
	}
    }
    
    
    private static class TrashButton extends JLabel implements LightweightDragDrop
    {
        private final WorldEditorToolbar toolbar;
        
        public TrashButton (WorldEditorToolbar toolbar)
        {
            super (GuiFactory.getInstance ().createImageIcon ("icons/trashcan"));
            this.toolbar = toolbar;
        }
        
        public BufferedImage getDragImage (Object dragObject)
        {
            // The trash is only a drop target; it has no drag image, and nothing can be dragged
            // out of it.
            return null;
        }
        
        public Object acceptsDrag (MouseEvent event)
        {
            return null;
        }

        /**
         * A drop needs a drag origin in the world view. While the interpreter is idle, any object
         * is accepted; while it runs, only world objects whose type is not 8.
         */
        public boolean acceptsDrop (MouseEvent event, Object obj)
        {
            // While the interpreter is running only world objects
            // other than those of type 8 can be deleted over the trash
            return ((obj instanceof WorldObjectInterface && ((WorldObjectInterface) obj).getType () != 8) || !toolbar.interpreterRunning) && toolbar.worldEditor.getWorldView ().getDragOrigin () != null;
        }
        
        public void dropTransferObject (MouseEvent event, Object obj)
        {
            Point field = toolbar.worldEditor.getWorldView ().getDragOrigin ();
            
            // The object is removed from the field where the drag started; a drop that is not a
            // world object, or one with no origin, does nothing.
            if (field != null && (obj instanceof WorldObjectInterface)) {
                WorldObjectInterface worldObject = (WorldObjectInterface) obj;
                toolbar.worldEditor.getWorld ().removeObjectAt (worldObject, field.x, field.y);
            }
        }
        
        public void draggingFinished (MouseEvent event, Object obj, boolean successful)
        {
        }
    }
}
