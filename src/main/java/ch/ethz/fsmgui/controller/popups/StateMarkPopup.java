/*
 * Adds a "mark" submenu with four radio items (red, green, blue, no mark) to the context menu of
 * one view State. getPopup records the state and builds the base menu from its model. It then
 * appends the submenu with the item for the state's current mark preselected, and registers this
 * object as each item's listener. actionPerformed first runs the inherited handling, then turns a
 * radio item's text into a mark constant and calls mark, which sends the state's model and the
 * mark to the view as a mark event. getPopup must run before any item fires, because mark reads
 * concernedState.
 */
package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.view.ComponentRenderer;
import ch.ethz.fsmgui.view.State;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class StateMarkPopup extends StatePopup 
{

    /**
     * These copies are compared with ==, so a state's mark matches only if it is the very same
     * object as the renderer constant, not merely an equal one.
     */
    private Object MARK_RED = ComponentRenderer.MARK_RED;
    private Object MARK_GREEN = ComponentRenderer.MARK_GREEN;
    private Object MARK_BLUE = ComponentRenderer.MARK_BLUE;
    private Object MARK_NOT_MARKED = ComponentRenderer.MARK_NOT_MARKED;
    private Object MARK_MARKED = ComponentRenderer.MARK_MARKED;

    /**
     * State the menu was last built for; mark reads it, so a click acts on the state the popup was
     * most recently opened on.
     */
    private State concernedState;

    /** This PopupMenu shows all possible edit operations.*/
    public StateMarkPopup(FSMControllerInterface controller,
		Frame parent) 
    {
	super(controller, parent);
    }

    // -------------------------------------------------

    /** Make this popup-menu.*/
    public JPopupMenu getPopup(State state) 
    {
	concernedState = state;

	// The base class clears its shared menu before refilling it, so the mark submenu from an
	// earlier call is dropped and built afresh.
	JPopupMenu menu = super.getPopup(state.model);

	JMenu markMenu = new JMenu("mark");
	// A new group each call keeps the four fresh items mutually exclusive.
	ButtonGroup markGroup = new ButtonGroup();

	// ------------
	menu.addSeparator();
	menu.add(markMenu); 

	JRadioButtonMenuItem rmi = new JRadioButtonMenuItem("red");
	markMenu.add(rmi);
	markGroup.add(rmi);
	rmi.addActionListener(this);
        // MARK_MARKED is shown as red; a mark equal to none of the five constants leaves every
        // item unselected.
        if (concernedState.mark == MARK_MARKED || concernedState.mark == MARK_RED)
	{
	    rmi.setSelected(true);
	}

	rmi = new JRadioButtonMenuItem("green");
	markMenu.add(rmi);
	markGroup.add(rmi);
	rmi.addActionListener(this);
	if (concernedState.mark == MARK_GREEN)
	{
	    rmi.setSelected(true);
	}

	rmi = new JRadioButtonMenuItem("blue");
	markMenu.add(rmi);
	markGroup.add(rmi);
	rmi.addActionListener(this);
	if (concernedState.mark == MARK_BLUE)
	{
	    rmi.setSelected(true);
	}

	rmi = new JRadioButtonMenuItem("no mark");
	markMenu.add(rmi);
	markGroup.add(rmi);
	rmi.addActionListener(this);
	if (concernedState.mark == MARK_NOT_MARKED)
	{
	    rmi.setSelected(true);
	}

	return menu;
    }

    //-------------------------------------------------------
    // ActionListener Interface
    //-------------------------------------------------------

    public void actionPerformed(ActionEvent e) 
    {
	// invoking super
	super.actionPerformed(e);
	// The radio items get no explicit command, so Swing reports their text, such as "red".
	String item = e.getActionCommand();
	// Clicks on the base menu's plain and check-box items also arrive here after super handles
	// them; this test keeps them out of mark handling.
	if (e.getSource() instanceof JRadioButtonMenuItem) 
	{
	    boolean state = ((JRadioButtonMenuItem)e.getSource()).isSelected();
	    if ("red".equals(item)) 
	    {
		mark(state, MARK_RED);
	    }
	    if ("green".equals(item)) 
	    {
		mark(state, MARK_GREEN);
	    }
	    if ("blue".equals(item)) 
	    {
		mark(state, MARK_BLUE);
	    }
	    if ("no mark".equals(item)) 
	    {
		mark(state, MARK_NOT_MARKED);
	    }
	}
    }

    // -------------------------------------------------------------------------

    protected void mark(boolean state, Object mark) 
    {
	Hashtable ht = new Hashtable();
	if (state) 
	{
	    // Both branches put the same single entry, keyed by the state's model, so the result
	    // depends only on the chosen mark.
	    ht.put(concernedState.model, mark);
	} 
	else 
	{
	    ht.put(concernedState.model, mark);
	}
	// The view was obtained from the controller in the base constructor.
	fsmView.notify(FSMEvent.createMarkEvent(ht));
    }
}
