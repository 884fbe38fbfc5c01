/*
 * Applies editing operations to a finite-state-machine model and records each one as an
 * EditorAction that holds undo and redo events, so each edit is one undo step. Each method builds
 * its action, changes the model or a state directly, and pushes the action through
 * addUndoEditorAction, which also empties the redo stack. undo and redo move actions between the
 * two stacks, always taking the replacement from getRedoEditorAction of the action about to run.
 * The private addTransition and deleteTransition overloads let several transition changes share
 * one action. Marking only notifies the view and is never recorded.
 */
package ch.ethz.fsmgui.controller;

import ch.ethz.fsmgui.EditorAction;
import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.model.Alphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

public class FSMEditorOperations {

	FSMModelInterface model;

	FSMView view;

	/**
	 * The top of undoList is the latest edit; redoList holds actions produced by undo and is
	 * emptied on every new edit.
	 */
	Stack undoList = new Stack();
	Stack redoList = new Stack();

	public FSMEditorOperations(FSMModelInterface model,FSMView view) {
		this.model = model;
		this.view = view;
	}

	/**
	 * Both stacks are kept, and actions already recorded still hold the model reference they were
	 * built with.
	 */
	public void setModel(FSMModelInterface model) {
		this.model = model;
	}

	public void addState(FSMStateInterface s) {
		// The undo event deletes s and the redo event re-adds it; here the model changes before
		// the action is pushed.
		EditorAction ea = new EditorAction(model,FSMEvent.createDeleteStateEvent(s),FSMEvent.createAddStateEvent(s));
		model.addState(s);
		addUndoEditorAction(ea);
	}

	public void addStartState(FSMStateInterface s) {
		EditorAction ea = new EditorAction(model,FSMEvent.createDeleteStateEvent(s),FSMEvent.createAddStateEvent(s));
		// This is read before setStartState so that undo can restore it.
		FSMStateInterface oldStart = model.getStartState();
		model.addState(s);
		ea.addRedoEvent(FSMEvent.createSetStartStateEvent(s));
		// This is prepended, so on undo the previous start state is restored before the state is deleted.
		ea.addUndoEvent(FSMEvent.createSetStartStateEvent(oldStart));
		model.setStartState(s);
		addUndoEditorAction(ea);
	}

	public void deleteState(FSMStateInterface s) {
		EditorAction ea = new EditorAction(model);
		FSMStateInterface tmp;
		Set inpSet;
		Set nextStates;
		// Scans the transitions of every state and records an add-transition undo event for each
		// edge that enters or leaves s, self-loops included, once per input and target.
		Iterator iter = model.getAllStates().iterator();

		while(iter.hasNext()) {
			tmp = (FSMStateInterface)iter.next();
			// get inputsset from every state
			inpSet = tmp.getInputs();
			if(inpSet!=null) {
				Iterator alphIter = inpSet.iterator();
				while(alphIter.hasNext()) {
					Character inp = (Character)alphIter.next();
					// get all next states from every state with every input
					nextStates = tmp.getNextStateSet(inp);
					Iterator stateIter = nextStates.iterator();
					while(stateIter.hasNext()) {
						FSMStateInterface nextState = (FSMStateInterface)stateIter.next();
						if(nextState==s || tmp==s) {
							ea.addUndoEvent(FSMEvent.createAddTransitionEvent(tmp,nextState,inp));
						}
					}
				}
			}
		}
		// This is added after the edges, so with undo events prepended the state is re-added
		// before its edges; the redo side only deletes the state again.
		ea.addUndoEvent(FSMEvent.createAddStateEvent(s));
		ea.addRedoEvent(FSMEvent.createDeleteStateEvent(s));
		addUndoEditorAction(ea);

		model.removeState(s);
	}

	public void setStateAccepting(FSMStateInterface s,boolean accepting) {
		// The undo event sets the negation of the requested value instead of reading the current
		// flag.
		EditorAction ea = new EditorAction(model,FSMEvent.createSetAcceptingEvent(s,!accepting),FSMEvent.createSetAcceptingEvent(s,accepting));
		addUndoEditorAction(ea);
		s.setAccepting(accepting);
	}

	public void setStateLabel(FSMStateInterface s,String label) {
		// The current label is read before setLabel so that undo restores it.
		EditorAction ea = new EditorAction(model,FSMEvent.createSetStateLabelEvent(s,s.getLabel()),FSMEvent.createSetStateLabelEvent(s,label));
		addUndoEditorAction(ea);
		s.setLabel(label);
	}

	public void setStartState(FSMStateInterface s) {
		EditorAction ea = new EditorAction(model,FSMEvent.createSetStartStateEvent(model.getStartState()),FSMEvent.createSetStartStateEvent(s));
		addUndoEditorAction(ea);
		model.setStartState(s);
	}

	/**
	 * Records the matching pair of events on the shared action and changes the state at once;
	 * callers push the action themselves.
	 */
	private void deleteTransition(EditorAction ea,FSMStateInterface from,FSMStateInterface to,Object input) {
		ea.addRedoEvent(FSMEvent.createDeleteTransitionEvent(from,to,input));
		ea.addUndoEvent(FSMEvent.createAddTransitionEvent(from,to,input));
		from.removeTransition(input,to);
	}

	private void addTransition(EditorAction ea,FSMStateInterface from,FSMStateInterface to,Object input) {
		ea.addRedoEvent(FSMEvent.createAddTransitionEvent(from,to,input));
		ea.addUndoEvent(FSMEvent.createDeleteTransitionEvent(from,to,input));
		from.addTransition(input,to);
	}

	public void addTransition(FSMStateInterface from,FSMStateInterface to,Object input) {
		 EditorAction ea = new EditorAction(model);
		 addTransition(ea,from,to,input);
		 addUndoEditorAction(ea);
	}

	public void deleteTransition(FSMStateInterface from,FSMStateInterface to,Object input) {
		 EditorAction ea = new EditorAction(model);
		 deleteTransition(ea,from,to,input);
		 addUndoEditorAction(ea);
	}

	/**
	 * All deletions for this input go into one action, so one undo restores every target.
	 */
	public void deleteTransitions(FSMStateInterface from,Object input) {
		 EditorAction ea = new EditorAction(model);
		 Iterator iter = from.getNextStateSet(input).iterator();
		 while(iter.hasNext()) {
			 deleteTransition(ea,from,(FSMStateInterface)iter.next(),input);
		 }
		 addUndoEditorAction(ea);
	}

	/**
	 * Moves every input of fat from sOld to sNew in one action, or only deletes them when sNew is
	 * null. For example, fat from A to B labelled a,b and moved to C deletes A-a->B and A-b->B,
	 * then adds A-a->C and A-b->C.
	 */
	public void changeTransition(Transition fat,State sOld,State sNew) {
		EditorAction ea = new EditorAction(model);

		// if sNew!=null first save a maybe existing transition between
		// fat.from and sNew for the undo action
		if(sNew!=null) {
			// Existing edges to sNew are recorded first, so with prepending they run last on undo
			// and restore edges that the later delete events remove.
			Transition already = view.getTransition(fat.from.model,sNew.model);
			if(already!=null)
				for(int i=0;i<already.label.number();i++)
					ea.addUndoEvent(FSMEvent.createAddTransitionEvent(already.from.model,already.to.model,already.label.getInput(i)));
		}

		for(int i=0;i<fat.label.number();i++) {
			deleteTransition(ea,fat.from.model,sOld.model,fat.label.getInput(i));
		}

		if(sNew!=null) {
			for(int i=0;i<fat.label.number();i++) {
				// don't add an epsilon transition from a state to itself
				if(!(model.getAlphabet() instanceof Alphabet) || fat.from!=sNew || !Alphabet.EPSILON.equals((Character)fat.label.getInput(i)))
					addTransition(ea,fat.from.model,sNew.model,fat.label.getInput(i));
			}
		}
		addUndoEditorAction(ea);
	}

	public void setTransitionInput(Transition t,Object[] c) {
		// replaces the inputs of t by the inputs in c
		if(t==null || c==null) return;


		Object mark;
		EditorAction ea = new EditorAction(model);
		// A label with no inputs has nothing to replace, so the call falls back to
		// addTransitionInput.
		if(t.label.number()>=1) {
			mark = t.mark;
			// The count is read once, and each pass deletes whatever input is at index 0.
			int n = t.label.number();
			for(int i=0;i<n;i++)
				deleteTransition(ea,t.from.model,t.to.model,(Character)t.label.getInput(0));
			for(int i=0;i<c.length;i++)
				addTransition(ea,t.from.model,t.to.model,c[i]);
			addUndoEditorAction(ea);
			// The saved mark is copied onto the transition the view returns for the same endpoints
			// after the edit.
			Transition after = view.getTransition(t.from,t.to);
			if(after!=null)
				after.mark = mark;
		}
		else {
			addTransitionInput(t,c);
		}
	}

	public void addTransitionInput(Transition t,Object[] c) {
		if(t==null || c==null) return;

		EditorAction ea = new EditorAction(model);
		for(int i=0;i<c.length;i++)
			addTransition(ea,t.from.model,t.to.model,c[i]);
		addUndoEditorAction(ea);
	}

	// input contains sequences of source, target and label
	// (3 elements each) as triples in this order.
	public void addTransitions(Vector trans) {
		if(trans==null) return;

	    EditorAction ea = new EditorAction(model);
	    // For example, [A, B, 'a', B, C, 'b'] adds A-a->B and B-b->C as one undo step.
	    for(int i=0;i<trans.size();i+=3)
		   addTransition(ea,(FSMStateInterface)trans.elementAt(i),
		                    (FSMStateInterface)trans.elementAt(i+1),
		                    (Character)trans.elementAt(i+2));
	    addUndoEditorAction(ea);
	}

	public void setFAName(String name) {
		EditorAction ea = new EditorAction(model,FSMEvent.createSetFSMNameEvent(model.getName()),FSMEvent.createSetFSMNameEvent(name));
		addUndoEditorAction(ea);
		model.setName(name);
	}

	public void clear() {
		// The reset event is built from getAllStates() before model.clear(), so undo has the old
		// states to reset to.
		EditorAction ea = new EditorAction(model,FSMEvent.createResetModelEvent(model.getAllStates()),FSMEvent.createClearAllEvent());
		model.clear();
		addUndoEditorAction(ea);
	}

	public void markState(FSMStateInterface state,Object mark) {
		Hashtable ht =new Hashtable();
		ht.put(state,mark);
		view.notify(FSMEvent.createMarkEvent(ht));
	}

	public void markTransition(FSMStateInterface from,FSMStateInterface to,Object mark) {
		Hashtable ht =new Hashtable();
		// The key is a two-element array, so Hashtable matches it by identity, not by content.
		Object[] trans  = {from,to};
		ht.put(trans,mark);
		view.notify(FSMEvent.createMarkEvent(ht));
	}

	public void undo() {
		if (!undoList.empty()) {
			// peek comes before pop, so the redo entry is derived from the action about to be
			// undone.
			redoList.push(((EditorAction)undoList.peek()).getRedoEditorAction());
			((EditorAction)undoList.pop()).undo();
		}
		else System.out.println("nothing to undo");
	}

	public void redo() {
		if (!redoList.empty()) {
			// Mirrors undo: the action from redoList is run with undo(), and its
			// getRedoEditorAction result goes back onto undoList.
			undoList.push(((EditorAction)redoList.peek()).getRedoEditorAction());
			((EditorAction)redoList.pop()).undo();
		}
		else System.out.println("nothing to redo");
	}

	public void addUndoEditorAction(EditorAction ea) {
	    // A new edit starts a new history, so any pending redo actions are dropped.
	    undoList.push(ea);
		redoList.clear();
    }

	public boolean undoListEmpty() {
		return undoList.empty();
	}

	public boolean redoListEmpty() {
		return redoList.empty();
	}
}
