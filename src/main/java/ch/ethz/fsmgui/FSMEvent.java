/*
 * Describes one change to an FSM model as an integer id plus the few fields that kind of change
 * needs. Instances can only be built by the static factories, because the constructor is private.
 * Each factory sets the id and fills its own fields, leaving the others at null or false. Readers
 * such as EditorAction.undo() switch on getId() and then call the getters documented for that id.
 */
package ch.ethz.fsmgui;

import ch.ethz.fsmgui.model.Alphabet;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.Hashtable;
import java.util.Set;

/**
 * the listeners of a model are notified about changes using this FSMEvent class.
 */
public class FSMEvent {

    /**
     * Event ids, numbered 1 to 14. EditorAction.undo() switches on these values, so they must stay
     * distinct.
     */
    public static final int STATE_ADDED = 1;
    public static final int STATE_DELETED = 2;
    public static final int STATE_MODE_CHANGED = 3;
    public static final int START_STATE_CHANGED = 4;
    public static final int STATE_LABEL_CHANGED = 5;
    public static final int STATE_POS_CHANGED = 6;
    public static final int TRANSITION_ADDED = 7;
    public static final int TRANSITION_DELETED = 8;
    public static final int CLEAR_ALL = 9;
    public static final int RESET_MODEL = 10;
    public static final int ALPHABET_CHANGED = 11;
    public static final int FSM_NAME_CHANGED = 12;
    public static final int MARK = 13;
    public static final int UNMARK_ALL = 14;

    // private fields
    private int id;
    /**
     * state1 holds the single state of a state event or the source of a transition event. state2
     * is set only by the two transition factories.
     */
    private FSMStateInterface state1 = null;
    private FSMStateInterface state2 = null;

    // label, input or FSM name, depending on the event
    private Object object;
    /**
     * Set only by createSetAcceptingEvent; every other event reports false.
     */
    private boolean ACCEPTING;

    private Set stateSet;
    private Alphabet alphabet = null;
    private Hashtable marks = null;

    // event factories

    public static FSMEvent createAddStateEvent(FSMStateInterface state) {
        FSMEvent e = new FSMEvent(STATE_ADDED);
        e.state1 = state;
        return e;
    }

    public static FSMEvent createDeleteStateEvent(FSMStateInterface state) {
        FSMEvent e = new FSMEvent(STATE_DELETED);
        e.state1 = state;
        return e;
    }

    public static FSMEvent createSetAcceptingEvent(FSMStateInterface state, boolean accepting) {
        FSMEvent e = new FSMEvent(STATE_MODE_CHANGED);
        e.state1 = state;
        e.ACCEPTING=accepting;
        return e;
    }

    public static FSMEvent createSetStartStateEvent(FSMStateInterface state) {
        FSMEvent e = new FSMEvent(START_STATE_CHANGED);
        e.state1 = state;
        return e;
    }

    public static FSMEvent createSetStateLabelEvent(FSMStateInterface state, Object label) {

        FSMEvent e = new FSMEvent(STATE_LABEL_CHANGED);
        e.state1 = state;
        // The label goes into the shared object field. getStateLabel, getInput and getFSMName all
        // read that same field and return whatever the factory stored there.
        e.object=label;
        return e;
    }

    public static FSMEvent createStatePosChangedEvent(FSMStateInterface state) {
        FSMEvent e = new FSMEvent(STATE_POS_CHANGED);
        e.state1 = state;
        return e;
    }

    public static FSMEvent createAddTransitionEvent(FSMStateInterface from, FSMStateInterface to, Object input) {
        FSMEvent e = new FSMEvent(TRANSITION_ADDED);
        e.state1 = from;
        e.state2 = to;
        e.object = input;
        return e;
    }

    public static FSMEvent createDeleteTransitionEvent(FSMStateInterface from, FSMStateInterface to, Object input) {
        FSMEvent e = new FSMEvent(TRANSITION_DELETED);
        e.state1 = from;
        e.state2 = to;
        e.object = input;
        return e;
    }

    public static FSMEvent createClearAllEvent() {
        // A clear-all event carries no data, so all of its getters other than getId return null or
        // false.
        return new FSMEvent(CLEAR_ALL);
    }

    public static FSMEvent createResetModelEvent(Set stateSet) {
        FSMEvent e = new FSMEvent(RESET_MODEL);
        e.stateSet = stateSet;
        return e;
    }

    public static FSMEvent createSetAlphabetEvent(Alphabet alphabet) {
        FSMEvent e = new FSMEvent(ALPHABET_CHANGED);
        e.alphabet = alphabet;
        return e;
    }

    public static FSMEvent createSetFSMNameEvent(String name) {
        FSMEvent e = new FSMEvent(FSM_NAME_CHANGED);
        e.object = name;
        return e;
    }

    public static FSMEvent createMarkEvent(Hashtable marks) {
        FSMEvent e = new FSMEvent(MARK);
        e.marks = marks;
        return e;
    }

    public static FSMEvent createUnMarkAllEvent() {
        return new FSMEvent(UNMARK_ALL);
    }

    // constructor
    private FSMEvent(int id) {
        this.id = id;
    }

    // read-access to private fields
    public int getId() {
        // None of the getters check the id. On an event of another kind they return that kind's
        // data or the field's default.
        return id;
    }

    public FSMStateInterface getFromState() {
        return state1;
    }

    public FSMStateInterface getToState() {
        return state2;
    }

    /**
     * @pre     id = STATE_ADDED || STATE_DELETED || STATE_MODE_CHANGED ||
     *          START_STATE_CHANGED || STATE_POS_CHANGED || STATE_LABEL_CHANGED
     */
    public FSMStateInterface getState() {
        // Returns the same field as getFromState. On a transition event this is therefore the
        // source state.
        return state1;
    }

    /**
     * @pre     id = STATE_LABEL_CHANGED
     */
    public Object getStateLabel() {
        return object;
    }

	/**
     * @pre      id = STATE_MODE_CHANGED
     */
	public boolean isAccepting() {
 	   	return ACCEPTING;
	}
	
    /**
     * @pre     id = RESET_MODEL
     */
    public Set getStateSet() {
        // Null unless the event came from createResetModelEvent.
        return stateSet;
    }

    /**
     * @pre     id = ALPHABET_CHANGED
     */
    public Alphabet getAlphabet() {
        return alphabet;
    }

    /**
     * @pre     id = FSM_NAME_CHANGED
     */
    public String getFSMName() {
        // Because object is cast, calling this on an event whose object is not a String throws
        // ClassCastException. A transition event with a Character input is one such case; a null
        // object yields null.
        return (String)object;
    }

    /**
     * @pre     id = TRANSITION_ADDED || TRANSITION_DELETED
     */
    public Object getInput() {
        return object;
    }

    /**
     * @pre     id = MARK
     */
    public Hashtable getMarks() {
        return marks;
    }
}
