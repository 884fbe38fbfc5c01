/*
 * Builds a radio-button popup for choosing the input label of one FSM transition from the 0/1
 * alphabet, optionally with epsilon, and writes the chosen set back through the editor operations.
 * getPopup records the transition and the alphabet's zero and one characters in fields and
 * rebuilds a single reused menu. actionPerformed is registered on every item and later reads those
 * same fields to map the clicked item's text back to a character array, so getPopup must run
 * before any item is clicked.
 */
package ch.ethz.fsmgui.controller.popups;

import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.controller.FSMEditorOperations;
import ch.ethz.fsmgui.model.Character01Alphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.Transition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/** * This class provides a popup-menu for a {@link Transition transition} to 
 *  set labels which are {@link Character Characters} of  a {@link Character01Alphabet}. 
 *  The labels are selected by radio-button .
*/

public class BinaryCharTransitionPopup implements ActionListener {
    
    /**
     * Transition the current menu was built for; it stays null until getPopup runs, and
     * actionPerformed reports and ignores clicks while it is null.
     */
    protected Transition concernedTrans;   
    protected FSMEditorOperations editorOps;
    protected FSMView fsmView;
    protected FSMModelInterface model;
    protected Character01Alphabet alphabet;

    JPopupMenu menu;
    Character epsilon =Character01Alphabet.EPSILON;
    /**
     * Filled by getPopup from the alphabet; actionPerformed rebuilds the item texts from them to
     * recognise the clicked item, so they must still match what the menu shows.
     */
    Character zero, one;
    
    public BinaryCharTransitionPopup(FSMControllerInterface controller) {
        editorOps = controller.getFSMEditorOperations();
        fsmView = controller.getView();
        model = controller.getModel();
        // Any other alphabet is rejected at construction: the alphabet is printed and the program
        // terminates with status 1 instead of building a menu.
        if (! (model.getAlphabet() instanceof Character01Alphabet)) {
            System.out.println("BinaryCharTransitionPopup not suited for Alphabet of current FSM-model "+model.getAlphabet().toString());
            System.exit(1);
        }
     // Construct the popup menu
        menu = new JPopupMenu();              
    }
    
    public JPopupMenu getPopup(Transition fat) {
        concernedTrans = fat;
        alphabet =(Character01Alphabet)model.getAlphabet();
        Vector existingInputs = new Vector(); //collection which label-entries are already used on this transition

        // Current inputs come from the transition the view holds between the same two states, not
        // from the argument itself; with no such transition the list stays empty and no item
        // starts selected.
        Transition already = fsmView.getTransition(fat.from,fat.to);
        if (already != null) {
            existingInputs = already.label.getInputs();
        }
        // Epsilon items are offered only when the alphabet contains epsilon and the transition is
        // not a loop; the loop test compares the endpoint references.
        boolean epsilonEnabled =alphabet.containsEpsilon() && fat.to!=fat.from;
        // A label with no inputs gets no Delete entry, since there is nothing to remove.
        boolean emptyTrans =  concernedTrans.label.number()<1;
        
        // The same JPopupMenu is reused, so the previous items are dropped before rebuilding.
        menu.removeAll();

        // The group of radio button menu items
        
        ButtonGroup group = new ButtonGroup();
        zero=alphabet.getZero();
        one=alphabet.getOne();

        // mark entries already existing on corresponding transition (selects radio button)
        JRadioButtonMenuItem rmi = new JRadioButtonMenuItem(zero.toString());
        menu.add(rmi);
        group.add(rmi);
        rmi.addActionListener(this);
        // Each item is selected only when the existing inputs are exactly its set, checked by size
        // plus membership; e.g. inputs {0,1} match only the 0|1 item.
        rmi.setSelected(existingInputs.size()==1 && existingInputs.contains(zero));

        rmi = new JRadioButtonMenuItem(one.toString());
        menu.add(rmi);
        group.add(rmi);
        rmi.addActionListener(this);
        rmi.setSelected(existingInputs.size()==1 && existingInputs.contains(one));

        rmi = new JRadioButtonMenuItem(zero.toString()+"|"+one.toString());
        menu.add(rmi);
        group.add(rmi);
        rmi.addActionListener(this);
        rmi.setSelected(existingInputs.size()==2 && existingInputs.contains(zero) && existingInputs.contains(one));


        if (epsilonEnabled) {
            menu.addSeparator();
            
            rmi=new JRadioButtonMenuItem(epsilon.toString());
            menu.add(rmi);
            group.add(rmi);
            rmi.addActionListener(this);
            // This test ignores size: for inputs {0, ε} it selects this item, then the 0|ε item
            // below is selected and the ButtonGroup clears this one, leaving only the exact match
            // marked.
            rmi.setSelected(existingInputs.contains(epsilon));
    
            rmi=new JRadioButtonMenuItem(zero.toString()+"|"+epsilon.toString());
            menu.add(rmi);
            group.add(rmi);
            rmi.addActionListener(this);
            rmi.setSelected(existingInputs.size()==2
                    && existingInputs.contains(zero) && existingInputs.contains(epsilon));
    
            rmi=new JRadioButtonMenuItem(one.toString()+"|"+epsilon.toString());
            menu.add(rmi);
            group.add(rmi);
            rmi.addActionListener(this);
            rmi.setSelected(existingInputs.size()==2
                    && existingInputs.contains(one) && existingInputs.contains(epsilon));
    
            rmi=new JRadioButtonMenuItem(zero.toString()+"|"+one.toString()+"|"+epsilon.toString());
            menu.add(rmi);
            group.add(rmi);
            rmi.addActionListener(this);
            rmi.setSelected(existingInputs.size()==3
                    && existingInputs.contains(zero) && existingInputs.contains(one) && existingInputs.contains(epsilon));
        }

        
        if (!emptyTrans) {
            menu.addSeparator();
            JMenuItem mi = new JMenuItem("Delete");
            menu.add(mi);
            mi.addActionListener(this);
         }
        return menu;
    }

    public void actionPerformed(ActionEvent e) {
        // Guards against a click arriving before any getPopup call.
        if (concernedTrans==null) {System.out.println("no transition selected");return;}
        String item = e.getActionCommand();
        JMenuItem source =(JMenuItem)e.getSource();
        if (item == null) {System.out.println("no item selected"); return;}
        // An empty array clears every input on the transition.
        if ("Delete".equals(item)) {
            editorOps.setTransitionInput(concernedTrans,new Object[0]);
        } else if (source instanceof JRadioButtonMenuItem) {

            // The action command defaults to the item text, so each branch rebuilds the label
            // string exactly as getPopup wrote it, joined by '|', and sends the matching
            // characters in the same order.
            if  (epsilon.toString().equals(item)) {
                Character c[]={epsilon};
                editorOps.setTransitionInput(concernedTrans,c);
            } else if (zero.toString().equals(item)) {
                Character c[]={zero};
                editorOps.setTransitionInput(concernedTrans,c);
            } else if (one.toString().equals(item)) {
                Character c[]={one};
                editorOps.setTransitionInput(concernedTrans,c);
            } else if ((zero.toString()+"|"+one.toString()).equals(item)) {
                Character c[]={zero,one};
                editorOps.setTransitionInput(concernedTrans,c);
            } else if ((zero.toString()+"|"+epsilon.toString()).equals(item)) {
                Character c[]={zero,epsilon};
                editorOps.setTransitionInput(concernedTrans,c);
            }
             else if ((one.toString()+"|"+epsilon.toString()).equals(item)) {
                 Character c[]={one,epsilon};
                 editorOps.setTransitionInput(concernedTrans,c);
             }  
             else if ((zero.toString()+"|"+one.toString()+"|"+epsilon.toString()).equals(item)) {
                 Character c[]={zero,one,epsilon};
                 editorOps.setTransitionInput(concernedTrans,c);
             }        
        } 
    }

}
