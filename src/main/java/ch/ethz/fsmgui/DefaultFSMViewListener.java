package ch.ethz.fsmgui;

import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

/**
 * Default implementation of the <code>FSMViewListener</code> interface.
 */
public class DefaultFSMViewListener
implements FSMViewListener {

    // methods called on highlighted states/transitions

    /**
     * A <code>state</code> has been highlighted (graphics view must be repainted).
     *
     * @param fas  the state to update
     */
    public void stateHighlighted(State fas) {
    }


    /**
     * A <code>transition</code> has been highlighted (graphics view must be repainted).
     *
     * @param trans the transition to update
     */
    public void transitionHighlighted(Transition trans) {
    }


    // methods called on marked states/transitions

    /**
     * A <code>state</code> has been marked (graphics view must be repainted).
     *
     * @param state the state to update
     */
    public void stateMarked(State state) {
    }


    /**
     * A <code>transition</code> has been marked (graphics view must be repainted).
     *
     * @param trans the transition to update
     */
    public void transitionMarked(Transition trans) {
    }


    // methods called on selected states/transitions

    State selState;
    /**
     * A <code>state</code> has been selected (graphics view must be repainted).
     *
     * @param fas  the state to update
     */
    public void  stateSelected(State fas) {
	// Prints the label to standard output; a null state throws NullPointerException here.
	System.out.println("states " + fas.getLabel() + " selected..." );
	// Keeps only the most recently selected state; nothing is repainted here.
	selState = fas;
    }


    Transition selTrans;
    /**
     * A <code>transition</code> has been selected (graphics view must be repainted).
     *
     * @param trans the transition to update
     */
    public void  transitionSelected(Transition trans) {
	// Keeps only the most recently selected transition.
	selTrans = trans;
    }
}
