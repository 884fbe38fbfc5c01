/*
 * Right-click menu for the empty surface of the FSM view, offering undo, redo, adding a state at
 * the click point, clearing, layout and style choices, and renaming the automaton. All items and
 * submenus are created once in the constructor and only re-added on each getPopup call, which also
 * refreshes undo/redo availability, the grid check and the selected style from the current view.
 * getPopup stores the click position so that a later Add state action can place the state there.
 * Handlers delegate to the editor operations, the controller or the view, and the layout and style
 * handlers repaint the view after changing it, except when grid alignment is switched off.
 */
package ch.ethz.fsmgui.controller.popups;

import ch.quadetia.util.ExceptionActionListener;
import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.view.CircleLayouter;
import ch.ethz.fsmgui.view.Component3DRenderer;
import ch.ethz.fsmgui.view.ComponentContrastRenderer;
import ch.ethz.fsmgui.view.ComponentDiodeRenderer;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.OrganicLayouter;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/** * This class provides a popup menu that will show on the surface of the FSM viewer 
  * when the right button is clicked.  This results in a popup menu allowing the user to 
  * undo, redo, clear all, add state, etc. When "add state" is clicked in this popup 
  * add state is called using the xy coordinates of the right click position.
  */

public class DefaultPopup extends ExceptionActionListener {

    /**
     * Action commands set on the items; each value is spelled exactly like the handler method
     * below that carries out that action, so a rename must change both.
     */
    protected static final String ACTION_UNDO =             "undo";
    protected static final String ACTION_REDO =             "redo";
    protected static final String ACTION_ADD_STATE =        "addState";
    protected static final String ACTION_CLEAR =            "clear";
    protected static final String ACTION_CHANGE_LABEL =     "changeName";    
    protected static final String ACTION_LAYOUT_FIT =       "layoutFit"; 
    protected static final String ACTION_LAYOUT_ORGANIC =   "layoutOrganic";   
    protected static final String ACTION_LAYOUT_CIRCLE =    "layoutCircle"; 
    protected static final String ACTION_LAYOUT_ALIGN =     "layoutAlign";    
    protected static final String ACTION_STYLE_3D =         "style3D";    
    protected static final String ACTION_STYLE_CONTRAST =   "styleContrast";
    protected static final String ACTION_STYLE_DIODE =      "styleDiode";
  
    protected FSMControllerInterface controller;
    protected FSMView fsmView;
    /**
     * Screen-side click position saved by getPopup and converted to model coordinates only when
     * Add state is chosen.
     */
    protected int lastClickX;
    protected int lastClickY;
    /**
     * Reused buffer that getModelCoords fills, avoiding a new point per call.
     */
    private Point2D modCoords = new Point2D.Double();

    
    protected boolean EPSILONS;

  // The popup menu for the automata  
    protected JPopupMenu menu;
  // The menu items appearing in the menu    
    protected JMenuItem undoItem;
    protected JMenuItem redoItem;
    protected JMenuItem addStateItem;
    protected JMenuItem clearItem;
    protected JMenuItem changeNameItem;
    protected JMenu     layoutMenu;
    protected JMenuItem fitItem;
    protected JMenuItem organicItem;
    protected JMenuItem circleItem;
    /**
     * Its check state is read in layoutAlign to decide whether alignment is being switched on or
     * off.
     */
    protected JCheckBoxMenuItem alignItem;
    protected JMenu     styleMenu;
    /**
     * Groups the three style items so that selecting one renderer clears the others.
     */
    protected ButtonGroup styleGroup;
    protected JRadioButtonMenuItem style3D;
    protected JRadioButtonMenuItem styleContrast;
    protected JRadioButtonMenuItem styleDiode;
    
    protected Frame parent;

    /**
     * Created on first use by changeName and kept for later openings.
     */
    protected FANameDialog faNameDialog;
    
    public DefaultPopup(FSMControllerInterface controller, Frame parent) {
        this.controller = controller;
        this.fsmView = controller.getView();
        this.parent=parent;
        this.menu = new JPopupMenu();
    // Initialize the popup menu items
       undoItem = new JMenuItem("Undo");
       undoItem.setActionCommand(DefaultPopup.ACTION_UNDO);
       undoItem.addActionListener(this);
       redoItem = new JMenuItem("Redo");
       redoItem.setActionCommand(DefaultPopup.ACTION_REDO);
       redoItem.addActionListener(this);
       addStateItem = new JMenuItem("Add state");
       addStateItem.setActionCommand(DefaultPopup.ACTION_ADD_STATE);
       addStateItem.addActionListener(this);
       clearItem = new JMenuItem("Clear");
       clearItem.setActionCommand(DefaultPopup.ACTION_CLEAR);
       clearItem.addActionListener(this);
       changeNameItem=new JMenuItem("Change name");
       changeNameItem.setActionCommand(DefaultPopup.ACTION_CHANGE_LABEL);
       changeNameItem.addActionListener(this);
       
       layoutMenu=new JMenu("Layout");
       fitItem=new JMenuItem("Fit");
       fitItem.setActionCommand(DefaultPopup.ACTION_LAYOUT_FIT);
       fitItem.addActionListener(this);
       
       organicItem=new JMenuItem("Organic");
       organicItem.setActionCommand(DefaultPopup.ACTION_LAYOUT_ORGANIC);
       organicItem.addActionListener(this);
       
       circleItem=new JMenuItem("Circle");
       circleItem.setActionCommand(DefaultPopup.ACTION_LAYOUT_CIRCLE);
       circleItem.addActionListener(this);
       
       alignItem=new JCheckBoxMenuItem("Align with grid");
       alignItem.setActionCommand(ACTION_LAYOUT_ALIGN);
       alignItem.addActionListener(this);

       styleMenu  = new JMenu("Style");
       styleGroup = new ButtonGroup();
       
       style3D     = new JRadioButtonMenuItem("3D");
       style3D.setActionCommand(DefaultPopup.ACTION_STYLE_3D);
       styleGroup.add(style3D);
       style3D.addActionListener(this);
       
       styleContrast = new JRadioButtonMenuItem("Contrast");
       styleContrast.setActionCommand(DefaultPopup.ACTION_STYLE_CONTRAST);
       styleGroup.add(styleContrast);
       styleContrast.addActionListener(this);
       
       styleDiode = new JRadioButtonMenuItem("Diode");
       styleDiode.setActionCommand(DefaultPopup.ACTION_STYLE_DIODE);
       styleGroup.add(styleDiode);
       styleDiode.addActionListener(this);
       
    }

    public JPopupMenu getPopup(int x, int y) {
      // The items are shared fields, so the menu is emptied before they are re-added in a fixed
      // order.
      menu.removeAll();
      lastClickX = x;
      lastClickY = y;
    // Add the menu items to the menu
     // update Undo/Redo    
      menu.add(undoItem); 
      // Availability is recomputed on every opening; e.g. Undo is greyed out when the undo list is
      // empty.
      undoItem.setEnabled(!controller.getFSMEditorOperations().undoListEmpty());
      menu.add(redoItem); 
      redoItem.setEnabled(!controller.getFSMEditorOperations().redoListEmpty());
      menu.addSeparator();
      menu.add(addStateItem); 
      menu.add(clearItem);
      menu.add(getLayoutMenu());       
      menu.add(getStyleMenu());       
      menu.add(changeNameItem);
      return menu;
    }
  
    protected JMenu getLayoutMenu() {
      layoutMenu.removeAll();
      layoutMenu.add(fitItem);
      layoutMenu.addSeparator();
      
      
      layoutMenu.add(organicItem);
      layoutMenu.add(circleItem);
      layoutMenu.addSeparator();
      
      layoutMenu.add(alignItem);
      // Only switches the check on; when the view is not aligned, the item keeps the state it
      // already had.
      if (fsmView.isGridAligned()) {alignItem.setState(true);}            
      return layoutMenu;  
    }    

    
    protected JMenu getStyleMenu() {
        styleMenu.removeAll();
        styleMenu.add(style3D);  
        // The radio item whose renderer key equals the view's chosen key is selected, and the
        // ButtonGroup deselects the rest.
        if (fsmView.getChosenRendererKey().equals(Component3DRenderer.key)) {
            style3D.setSelected(true);
        }           
        styleMenu.add(styleContrast);  
        if (fsmView.getChosenRendererKey().equals(ComponentContrastRenderer.key)) {
            styleContrast.setSelected(true);
        }  
        styleMenu.add(styleDiode);  
        if (fsmView.getChosenRendererKey().equals(ComponentDiodeRenderer.key)) {
            styleDiode.setSelected(true);
        }
        return styleMenu;
    }    
  
  public void undo(ActionEvent e) {
      
     controller.getFSMEditorOperations().undo();
   }

  public void redo(ActionEvent e) {
      controller.getFSMEditorOperations().redo();
  }
  

  public void addState(ActionEvent e) {
     // Converts the saved click position into model coordinates, then asks the view for the
     // nearest free point there; the doubles are truncated to int, and a null result means no
     // state is added.
     fsmView.getModelCoords(modCoords, lastClickX,lastClickY);
     double modX=modCoords.getX();
     double modY=modCoords.getY();
     Point p=fsmView.getNearestFreePoint(null,(int)modX,(int)modY);
     if (p != null) {
         controller.addState(p.x, p.y);
     }    
  }

  
  public void clear(ActionEvent e) {
      controller.getFSMEditorOperations().clear();
  }

  public void layoutFit(ActionEvent e) {
      fsmView.fit();
      fsmView.repaint();
  }

    public void layoutAlign(ActionEvent e) {
        // The check box has already toggled when this runs, so its state is the new setting;
        // fitting and repainting happen only when alignment is turned on.
        if  (((JCheckBoxMenuItem)e.getSource()).getState()) {
            fsmView.alignWithGrid(true);
            fsmView.fit();
            fsmView.repaint();
        } else {
            fsmView.alignWithGrid(false);            
        }
    }
     
    public void layoutOrganic(ActionEvent e) {
        OrganicLayouter.layout(fsmView);
        fsmView.fit();
        fsmView.repaint();
    }

    public void layoutCircle(ActionEvent e) {
        CircleLayouter.layout(fsmView);
        fsmView.fit();
        fsmView.repaint();
    }
    
    
    public void style3D(ActionEvent e) {
        // Renderer names are passed as literals here, while getStyleMenu matches the selection
        // against the renderer classes' key fields.
        fsmView.chooseRenderer("3D");
        fsmView.repaint();
    }
    
    public void styleContrast(ActionEvent e) {
        fsmView.chooseRenderer("Contrast");
        fsmView.repaint();
    }

    public void styleDiode(ActionEvent e) {
        fsmView.chooseRenderer("Diode");
        fsmView.repaint();
    }
    
    public void changeName(ActionEvent e) {
        // The dialog is built only once, and its text field is filled from the model name only at
        // that point, so later openings show the text it held last.
        if (faNameDialog==null) {
            faNameDialog=new FANameDialog(parent);
        }
        faNameDialog.show();
    }

    public class FANameDialog extends Dialog implements ActionListener {
        
        TextField t;
        
        FANameDialog(Frame parent) {
            // Modal, so show() blocks until the dialog is disposed.
            super(parent,  "Change FA name", true);
            addWindowListener(new WindowAdapter() {
                    // Closing the window discards the typed text without renaming.
                    public void windowClosing(WindowEvent e) {dispose();}
                });
            setLayout(new FlowLayout());
            t = new TextField(15);
            t.setText(  fsmView.getModel().getName());
            add(t); t.addActionListener(this);
            JButton ok = new JButton("ok");
            add(ok); ok.addActionListener(this);
            pack();
            // Centres the dialog over the view; e.g. a view at screen (100,50) sized 400x300 and a
            // dialog 200x80 gives (100+200-100, 50+150-40) = (200,160). getLocationOnScreen
            // requires the view to be showing.
            Point p = fsmView.getLocationOnScreen();
            setLocation(p.x+fsmView.getWidth()/2 - getWidth()/2,p.y+fsmView.getHeight()/2 - getHeight()/2); 
        }
        
        /**
         * Fires both on Enter in the text field and on the ok button, so either one commits the
         * name and closes the dialog.
         */
        public void actionPerformed(ActionEvent e) {
            controller.getFSMEditorOperations().setFAName(t.getText());
            dispose();
        }
    }
}
