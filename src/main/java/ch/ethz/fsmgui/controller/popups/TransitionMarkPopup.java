/*
 * Adds a "mark" submenu to the transition popup of the inherited BinaryCharTransitionPopup.
 * getPopup builds the base menu through super, then, when the inherited concernedTrans has a
 * non-empty label, appends four radio items with the transition's current mark preselected.
 * actionPerformed runs the inherited handling, then turns a radio item's text into a mark
 * constant. mark keys a Hashtable by the transition's source and target state models and notifies
 * the view.
 */
package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.view.ComponentRenderer;
import ch.ethz.fsmgui.view.Transition;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class TransitionMarkPopup extends BinaryCharTransitionPopup {

    private Object MARK_RED = ComponentRenderer.MARK_RED;
    private Object MARK_GREEN = ComponentRenderer.MARK_GREEN;
    private Object MARK_BLUE = ComponentRenderer.MARK_BLUE;
    private Object MARK_NOT_MARKED = ComponentRenderer.MARK_NOT_MARKED;
    private Object MARK_MARKED = ComponentRenderer.MARK_MARKED;

    public TransitionMarkPopup(FSMControllerInterface controller)
    {
	super(controller);
    }

    public JPopupMenu getPopup(Transition fat) {
	JPopupMenu menu = super.getPopup(fat);

	// A label whose number() is below one gets no submenu; for 0, the base menu is returned
	// unchanged.
	boolean emptyTrans = concernedTrans.label.number() < 1;

	if (!emptyTrans) 
	{
	    JMenu markMenu = new JMenu("mark");
	    ButtonGroup markGroup = new ButtonGroup();
	    
	    // ------------
	    menu.addSeparator();
	    menu.add(markMenu);

            JRadioButtonMenuItem rmi = new JRadioButtonMenuItem("red");
            markMenu.add(rmi);
            markGroup.add(rmi);
	    rmi.addActionListener(this);
            // MARK_MARKED is shown as red, and marks are matched by identity.
            if (fat.mark == MARK_MARKED || fat.mark == MARK_RED)
	    {
		rmi.setSelected(true);
	    }

            rmi = new JRadioButtonMenuItem("green");
            markMenu.add(rmi);
            markGroup.add(rmi);
	    rmi.addActionListener(this);
	    if (fat.mark == MARK_GREEN)
	    {
		rmi.setSelected(true);
	    }

            rmi = new JRadioButtonMenuItem("blue");
            markMenu.add(rmi);
            markGroup.add(rmi);
	    rmi.addActionListener(this);
	    if (fat.mark == MARK_BLUE)
	    {
		rmi.setSelected(true);
	    }

            rmi = new JRadioButtonMenuItem("no mark");
            markMenu.add(rmi);
            markGroup.add(rmi);
	    rmi.addActionListener(this);
	    if (fat.mark == MARK_NOT_MARKED)
	    {
		rmi.setSelected(true);
	    }
	}
	return menu;
    }

    public void actionPerformed(ActionEvent e) 
    {
	// invoking super
	super.actionPerformed(e);
	String item = e.getActionCommand();
	// Only radio items reach mark handling; the base menu's other items are filtered out here.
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

    protected void mark(boolean state, Object mark) 
    {
	Hashtable ht = new Hashtable();
	if (state) 
	{
	    // The key is a new Object array; arrays use identity equals and hashCode, so a receiver
	    // can't find it with an equal array, only by walking the entries.
	    Object[] trans = {concernedTrans.from.model,
			concernedTrans.to.model};
	    ht.put(trans, mark);
	    
	} 
	else 
	{
	    Object[] trans = {concernedTrans.from.model,
			concernedTrans.to.model};
	    ht.put(trans, mark);
	}
	// Both branches put the same entry, so the outcome depends only on the chosen mark.
	fsmView.notify(FSMEvent.createMarkEvent(ht));
    }
}
