/*
 * Records a reversible model edit as two lists of FSMEvent objects and replays one of them against
 * the FSMModelInterface it was built with. undo() walks the undo list and, for each event, makes
 * the model or state call that matches its id. The redo list is never replayed directly:
 * getRedoEditorAction() returns an action with the two lists swapped, so calling undo() on that
 * action applies the redo events. Events are added through the constructors or through
 * addUndoEvent and addRedoEvent before undo() runs.
 */
package ch.ethz.fsmgui;

import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.util.Iterator;
import java.util.Vector;

/**
 * user actions which modify the model are captured in the form of one or
 * multiple FSMEvent objects. These events can be undone and redone,
 * using this class.
 */
public class EditorAction {

    FSMModelInterface model;
    Vector undo = new Vector();
    Vector redo = new Vector();

    public EditorAction(FSMModelInterface model) {
        this.model = model;
    }

    public EditorAction(FSMModelInterface model, FSMEvent undo, FSMEvent redo) {
        this.model = model;
        this.undo.add(undo);
        this.redo.add(redo);
    }

    public void addUndoEvent(FSMEvent undo) {
        // Inserting at index 0 makes undo() replay these events in the reverse of the order they
        // were added. For example, adding A then B gives the list [B, A], so B is applied first.
        this.undo.add(0, undo);
    }

    public void addRedoEvent(FSMEvent redo) {
        // Redo events are appended, so they keep the order in which they were added.
        this.redo.add(redo);
    }

    public EditorAction getRedoEditorAction() {
        EditorAction mc;
        // The returned action shares both Vector instances with this one rather than copying them.
        // Later adds to either action therefore show up in the other, with the roles of the two
        // lists swapped.
        mc = new EditorAction(model);
        mc.undo = redo;
        mc.redo = undo;
        return mc;
    }

    /**
     * undoes the modifications to the model by sending FSMEvents to the model.
     */
    public void undo() {
        for(int i=0;i<this.undo.size();i++) {
            FSMEvent event = (FSMEvent)undo.elementAt(i);
            switch (event.getId()) {
                case FSMEvent.STATE_ADDED:
                    model.addState(event.getState());
                    break;
                case FSMEvent.STATE_DELETED:
                    model.removeState(event.getState());
                    break;
                case FSMEvent.STATE_MODE_CHANGED:
                    event.getState().setAccepting(event.isAccepting());
                    break;
                case FSMEvent.START_STATE_CHANGED:
                    model.setStartState(event.getState());
                    break;
                case FSMEvent.STATE_LABEL_CHANGED:
                    event.getState().setLabel(event.getStateLabel());
                    break;
                case FSMEvent.STATE_POS_CHANGED:
                    // FSMEvent carries no coordinates, so a position event has nothing to restore
                    // and is skipped.
                    break;
                case FSMEvent.TRANSITION_ADDED:
                    event.getFromState().addTransition(event.getInput(), event.getToState());
                    break;
                case FSMEvent.TRANSITION_DELETED:
                    event.getFromState().removeTransition(event.getInput(), event.getToState());
                    break;
                case FSMEvent.CLEAR_ALL:
                    model.clear(); 
                    break;
                case FSMEvent.RESET_MODEL:
                    // A first pass adds every state in the set to the model. Only the second pass
                    // walks each state's inputs and next-state sets, so every state named by a
                    // transition event is already in the model when that event is sent.
                    model.clear();
                    Iterator states = event.getStateSet().iterator();
                    while(states != null && states.hasNext()) {
                        FSMStateInterface s = (FSMStateInterface)states.next();
                        model.addState(s);
                    }
                    states = event.getStateSet().iterator();
                    while(states != null && states.hasNext()) {
                        FSMStateInterface s = (FSMStateInterface)states.next();
                            Iterator inputs = s.getInputs().iterator();
                        while(inputs.hasNext()) {
                            Character input = (Character)inputs.next();
                            Iterator nextStates = s.getNextStateSet(input).iterator();
                            while(nextStates.hasNext()) {
                                FSMStateInterface next = (FSMStateInterface)nextStates.next();
                                // Transitions are not added through the model here. Listeners
                                // instead get one TRANSITION_ADDED event for each (state, input,
                                // next state) triple already held by the restored states.
                                model.notifyFSMModelListeners(
                                    FSMEvent.createAddTransitionEvent(s, next, input));
                            }
                        }
                    }
                    break;
                case FSMEvent.ALPHABET_CHANGED:
                    model.setAlphabet(event.getAlphabet());
                    break;
                case FSMEvent.FSM_NAME_CHANGED:
                    model.setName(event.getFSMName());
                    break;
                case FSMEvent.MARK:
                    // Mark events do not change the model; they are passed unchanged to the
                    // model's listeners.
                    model.notifyFSMModelListeners(event);
                    break;
                case FSMEvent.UNMARK_ALL:
                    model.notifyFSMModelListeners(event);
                    break;
            }
        }
    }

    public void print() {
        // Only the undo list is printed. An empty list prints a single notice line instead of any
        // ids.
        if(this.undo.size() == 0) {
            System.out.println("no FSMEvents");
        }
        for(int i=0;i<this.undo.size();i++) {
            FSMEvent e = (FSMEvent)this.undo.elementAt(i);
            System.out.println("EventID: " + e.getId());
        }
    }
}
