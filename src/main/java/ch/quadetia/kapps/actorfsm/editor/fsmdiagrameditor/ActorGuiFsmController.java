package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.controller.FSMEditorOperations;
import ch.ethz.fsmgui.controller.FSMMouseInputListener;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;

import java.awt.Frame;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;

/**
 * Extends the functionality of the GUI package controller. The controller is called when the
 * user clicks on the diagram.
 * 
 * Added functionality:<ul>
 * <li>Use ch.quadetia.kapps.actorfsm.State instead of FsmGuiState for the StateDialog.</li>
 * <li>Provide alternative popup menus for empty space/states.</li>
 * <li>Provide a copy-state function</li>
 * <li>Disallow outgoing transitions for the stop state</li>
 * </ul>
 */
public class ActorGuiFsmController implements FSMControllerInterface {

	private MouseInputListener mouseListener;

	private FSMEditorOperations editorOps;

	private SingleActorFsmEditor fsmEditor;

	private FsmGuiStateMachine guiStateMachine;

	private UpdateState updateState;

	private FSMView view;

	private Frame parent;

	private ActorDefaultPopup defaultPopup;

	private ActorStatePopup statePopup;

	private FSMStateInterface stopState;
	
	private StateDialog stateDialog;
	
	private State clipboardState;

	public ActorGuiFsmController(SingleActorFsmEditor fsmEditor, FsmGuiStateMachine guiStateMachine, FSMView view) {
		Debug.check(fsmEditor != null, "ActorGuiFsmController.constructor: fsmEditor == null");
		Debug.check(guiStateMachine != null, "ActorGuiFsmController.constructor: guiStateMachine == null");
		Debug.check(view != null, "ActorGuiFsmController.constructor: view == null");

		this.fsmEditor = fsmEditor;
		this.view = view;

		// The popup builds its menu in its constructor and asks fsmEditor for the actor count, so
		// fsmEditor must already be set.
		defaultPopup = new ActorDefaultPopup(fsmEditor, this);
		statePopup = new ActorStatePopup(this);
		
		stateDialog = fsmEditor.getStateDialog();
		// setModel creates the mouse listener, so it must run before the listener is registered on
		// the view below; otherwise null would be registered.
		setModel(guiStateMachine);

		view.addMouseListener(mouseListener);
		view.addMouseMotionListener(mouseListener);
	}
	
	public void setConcurrencyEnabled(boolean concurrencyEnabled) {
		defaultPopup.setConcurrencyEnabled(concurrencyEnabled);
	}
	
	/**
	 * A new model/stateMachine has been set
	 */
	public void setModel(FSMModelInterface model) {
		Debug.check(model != null, "ActorGuiFsmController.setModel: model == null");

		// The model must be an FsmGuiStateMachine; any other implementation fails with a
		// ClassCastException.
		this.guiStateMachine = (FsmGuiStateMachine) model;
		this.updateState = guiStateMachine.getUpdateState();
		
		editorOps = new FSMEditorOperations(guiStateMachine, view);
		mouseListener = new FSMMouseInputListener(this);
		// A copied state refers to the previous machine and its states, so the clipboard is
		// emptied when the model changes.
		clipboardState = null;
		
		view.setModel(model);
	}
	
	public void setStopState(FSMStateInterface state) {
		Debug.check(state != null, "ActorGuiFsmController.setStopState: state == null");
		this.stopState = state;	
	}

	public MouseInputListener getMouseInputListener() {
		return mouseListener;
	}

	public FSMEditorOperations getFSMEditorOperations() {
		return editorOps;
	}

	public FSMView getView() {
		return view;
	}

	public FSMModelInterface getModel() {
		return guiStateMachine;
	}

	public boolean isStopState(FSMStateInterface state) {
		// Compares references, not names or contents.
		return stopState == state;
	}
	
	/**
	 * Copies the provided state to the clipboard
	 */
	public void copyToClipboard(FsmGuiState guiState) {
		Debug.check(guiState != null, "ActorGuiFsmController.copyToClipboard: guiState == null");
		
		// A clone is stored, so later edits to the original do not change what gets pasted.
		this.clipboardState = cloneState(guiState.getState());
	}
	
	/**
	 * Returns whether there is a state in the clipboard
	 */
	public boolean canPasteFromClipboard() {
		return clipboardState != null;
	}
	
	/**
	 * Pastes the state in the clipboard at the given position
	 */
	public void pasteFromClipboard(int x, int y) {
		// Requires a non-null clipboard; callers check canPasteFromClipboard first, otherwise
		// cloneState fails on null.
		State toPaste = cloneState(clipboardState);
		// Re-cloning binds the clipboard's transitions by name to the states that exist now and
		// drops those whose target has since been deleted.
		clipboardState = cloneState(clipboardState);
		
		// generate a new name
		toPaste.setName(getNewStateName(toPaste.getName()));
		
		FsmGuiState guiState = new FsmGuiState(guiStateMachine, toPaste, guiStateMachine.getUpdateState());

		// place it at the correct position
		Point2D point = new Point2D.Double();
		// Converts the popup's view coordinates into model coordinates.
		point = view.getModelCoords(point, x, y);
		guiState.setPosition(point.getX(), point.getY());
			
		// Must come before the transitions are added: a self transition targets toPaste, and
		// getGuiState can only find it once it has been added.
		guiStateMachine.addState(guiState);
		// The transition loop runs with this flag set to true; keep the reset below paired with
		// it.
		updateState.setDataModelState(true);

		// copy transitions
		Transition[] transitions = toPaste.getTransitions();
		for(int i=0; i<transitions.length; i++) {
			guiState.addTransition(FsmGuiState.DUMMY_INPUT, guiStateMachine.getGuiState(transitions[i].getTo()));
		}
		
		updateState.setDataModelState(false);
	}
	
	/**
	 * Called when the user clicks on the background of the diagram.<br>
	 * We show the ActorDefaultPopup as a context menu
	 */
	public void changeFSM(int x, int y) {
		// let the popup decide whats to do
		defaultPopup.getPopup(x, y).show(getView(), x, y);
	}

	/**
	 * Opens the state dialog to change an existing state or to create a new state.
	 * 
	 * @param existingState is used to set the state that will be edited.<br>
	 * <b>If existingState == null then a new state will be created.</b>
	 * 
	 * @return the changed existing state or the newly created state if the user confirms
	 * the dialog, otherwise null.
	 */
	public State executeStateDialog(State existingState) {
		stateDialog.setLocationRelativeTo(JOptionPane.getFrameForComponent(view));
		if(existingState != null) {
			stateDialog.show(existingState);
		}
		else {
			stateDialog.show(guiStateMachine.getStateMachine());
		}
		State result = null;
		// Only OK produces a result; on cancel null is returned and an existing state is left
		// unchanged.
		if(stateDialog.getValue() == JOptionPane.OK_OPTION) {
			String stateName = stateDialog.getStateName();
			String description = stateDialog.getDescription();
			SensorTypeInterface[] sensors = stateDialog.getSelectedSensors();
			
			if(existingState != null) {
				existingState.setName(stateName);
				existingState.setDescription(description);
				existingState.setSensors(sensors);
				result = existingState;
			}
			else {
				result = new State(guiStateMachine.getStateMachine(), stateName, description, sensors);	
			}
		}
		
		return result;
	}

	/**
	 * Opens the state dialog and, if a new state was created, adds it
	 * at the given position and selects it.
	 */
	public FSMStateInterface addState(double x, double y) {
		// A null result means the dialog was cancelled; nothing is added and null is returned.
		State state = executeStateDialog(null);
		FsmGuiState guiState = null;
		if(state != null) {
			guiState = new FsmGuiState(guiStateMachine, state, updateState);
			guiState.setPosition(x, y);
			editorOps.addState(guiState);
			view.selectState(view.getState(guiState), true);
		}
		return guiState;
	}

	/**
	 * Decides whether transitions may start from the given state
	 * (we disallow transitions from the stopState)
	 */
	public boolean addTransitionAllowed(FSMStateInterface state) {
		// we do not allow to create transitions starting from the stopState
		return state != stopState;
	}

	/**
	 * Called whenever the user creates a new transition in the diagram's GUI.<br>
	 * 
	 * Add the respective transition to the state machine model.
	 */
	public void addTransition(final ch.ethz.fsmgui.view.Transition transition, int x, int y) {
		editorOps.addTransition(transition.from.model, transition.to.model, transition.toString());
		// autoselect the from state
		view.selectState(transition.from, true);
	}

	/**
	 * Called when the user clicks on an already existing state.
	 * 
	 * Shows the state popup menu, if there is one.
	 */
	public void changeState(FSMStateInterface state, int x, int y) {
		JPopupMenu popupMenu = statePopup.getPopup(state);
		if(popupMenu != null) {
			popupMenu.show(getView(), x, y);		
		}
	}

	/**
	 * Called whenever the user clicks on an already existing transition in the diagram.<br>
	 * 
	 * Does nothing.
	 */
	public void changeTransition(final ch.ethz.fsmgui.view.Transition transition, int x, int y) {
	}

	/**
	 * Called whenever the user clicks on a state.<br>
	 * 
	 * The state gets selected.
	 */
	public void selectState(ch.ethz.fsmgui.view.State state) {
		view.selectState(state, true);
	}

	/**
	 * Called whenever the user clicks on a transition.<br>
	 * 
	 * Does nothing.
	 */
	public void selectTransition(ch.ethz.fsmgui.view.Transition transition) {
	}

	/**
	 * For easy editing of transitions.
	 * 
	 * If newState is null then the transition has to be deleted.
	 */
	public void changeTransition(ch.ethz.fsmgui.view.Transition transition,
			ch.ethz.fsmgui.view.State oldState, ch.ethz.fsmgui.view.State newState) {
		
		State fromState = ((FsmGuiState)(transition.from.model)).getState();
		State oldTo = oldState != null ? ((FsmGuiState)(oldState.model)).getState(): null;
		State newTo = newState != null ? ((FsmGuiState)(newState.model)).getState(): null;
		
		Transition[] transitions = fromState.getTransitions();
		for(int i=0; i<transitions.length; i++) {
			// Every transition from fromState to oldTo is changed or removed, not only the one
			// clicked, e.g. two transitions A to B are both redirected.
			if(transitions[i].getTo() == oldTo) {
				if(newTo != null) {
					// change the to-state of the transition
					transitions[i].setTo(newTo);
				}
				else {
					// remove the transition
					transitions[i].getFrom().removeTransition(transitions[i]);
				}
			}			
		}
		// select the from state
		view.selectState(transition.from, true);
	}
	
	/**
	 * Go through the FSM and create a new state name
	 */
	private String getNewStateName(String name) {
		// Prefixes stars until the name is unused, e.g. "Go" becomes "*Go", or "**Go" if "*Go"
		// already exists.
		String newName = "*" + name;
		
		while(guiStateMachine.getStateMachine().getState(newName) != null) {
			newName = "*" + newName;
		}
		
		return newName;
	}
	
	/**
	 * Creates a copy of the state including its transitions
	 */
	private State cloneState(State originalState) {
		State cloneState = new State(originalState.getStateMachine(), originalState.getName(), originalState.getDescription(), originalState.getSensors());
		cloneState.setFinalState(originalState.isFinalState());
		cloneState.setBarrierState(originalState.isBarrierState());
		cloneState.setCriticalSectionState(originalState.isCriticalSectionState());
		cloneState.setConcurrencyStatus(originalState.getConcurrencyStatus());
		
		Transition[] transitions = originalState.getTransitions();
	    for(int i=0; i<transitions.length; i++) {
			
	    	// Targets other than the state itself are looked up by name in the original's machine;
	    	// a transition whose target name is no longer found is dropped from the clone.
	    	State toState = transitions[i].getTo() == originalState ? cloneState
	    			: originalState.getStateMachine().getState(transitions[i].getTo().getName());
	    	if(toState != null) {
				Transition transition = new Transition(cloneState, toState, transitions[i]);
				// self transitions point to the copy
				if(transition.getTo().getName().equals(originalState.getName())) {
					transition.setTo(cloneState);
				}
				cloneState.addTransition(transition);
	    	}
		}		
		
		return cloneState;
	}
}
