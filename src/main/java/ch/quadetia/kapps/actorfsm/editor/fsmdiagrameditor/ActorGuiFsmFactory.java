/*
 * Builds the model, view and controller for one actor's state machine diagram, with
 * FsmGuiStateMachine as the model, an FSMView as the view and an ActorGuiFsmController as the
 * controller. A listener on the underlying StateMachine copies each data change into the gui
 * states. The shared UpdateState flags keep a change made from the diagram from being copied back
 * a second time. A "color" configuration listener resets the background of the shared renderers.
 * The constructor must run in a fixed order: attach to the model, create the view, create the
 * controller from that view, then find the stop state.
 */
package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.kapps.actorfsm.ActorFsmListener;
import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.ethz.fsmgui.MVCFactory;
import ch.ethz.fsmgui.controller.FSMControllerInterface;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.view.FSMView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class ActorGuiFsmFactory
	implements
		MVCFactory {

	/**
	 * Applied to all three renderers in the static block below, before any view uses them.
	 */
	public static final double STATE_RADIUS = 40.0;

	private static final String RENDERER_NAME_3D = "3D";
	private static final String RENDERER_NAME_CONTRAST = "Contrast";
	private static final String RENDERER_NAME_DIODE = "Diode";

	/**
	 * The renderers are static, so every factory instance and every view shares them, and a radius
	 * or background change affects all open diagrams.
	 */
	private static final NoLabel3DRenderer RENDERER_3D = new NoLabel3DRenderer();
	private static final NoLabelContrastRenderer RENDERER_CONTRAST = new NoLabelContrastRenderer();
	private static final NoLabelDiodeRenderer RENDERER_DIODE = new NoLabelDiodeRenderer();

	FsmGuiStateMachine guiStateMachine;
	FSMView fsmView;
	private FSMControllerInterface controller;
	UpdateState updateState;

	private PropertyChangeListener changeListener;
	private ActorFsmListener actorFsmListener;

	static {
		RENDERER_3D.setStateRadius(STATE_RADIUS);
		RENDERER_CONTRAST.setStateRadius(STATE_RADIUS);
		RENDERER_DIODE.setStateRadius(STATE_RADIUS);
	}

	public ActorGuiFsmFactory(SingleActorFsmEditor fsmEditor, ActorTypeInterface actor, FsmGuiStateMachine guiStateMachine) {

		changeListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				setBackgroundColors();
			}
		};
		actorFsmListener = new ActorFsmListener.Adapter() {
			// mirrors changes of the data model into the view model,
			// unless they were caused by the view model itself
			@Override
			public void transitionAdded(Transition transition) {
				// While FsmGuiState writes a diagram edit into the data model, the view-model flag
				// is set, so the resulting event is ignored here. Setting the data-model flag
				// makes FsmGuiState.addTransition skip writing back and only notify the view.
				if (!updateState.isViewModelUpdated()) {
					updateState.setDataModelState(true);
					FsmGuiState guiFromState = ActorGuiFsmFactory.this.guiStateMachine.getGuiState(transition.getFrom());
					FsmGuiState guiToState = ActorGuiFsmFactory.this.guiStateMachine.getGuiState(transition.getTo());
					// A transition always uses the single DUMMY_INPUT, because the data model has
					// no input symbols.
					guiFromState.addTransition(FsmGuiState.DUMMY_INPUT, guiToState);
					updateState.setDataModelState(false);
				}
			}

			@Override
			public void transitionRemoved(Transition transition, int oldIndex) {
				if (!updateState.isViewModelUpdated()) {
					updateState.setDataModelState(true);
					FsmGuiState guiFromState = ActorGuiFsmFactory.this.guiStateMachine.getGuiState(transition.getFrom());
					FsmGuiState guiToState = ActorGuiFsmFactory.this.guiStateMachine.getGuiState(transition.getTo());
					// FsmGuiState sends the delete event only when no transition to the target
					// remains, so removing one of two parallel transitions A->B leaves the arrow
					// drawn.
					guiFromState.removeTransition(FsmGuiState.DUMMY_INPUT, guiToState);
					updateState.setDataModelState(false);
				}
			}

			@Override
			public void transitionToChanged(Transition transition, State oldTo) {
				if (!updateState.isViewModelUpdated()) {
					updateState.setDataModelState(true);
					FsmGuiState guiFromState = ActorGuiFsmFactory.this.guiStateMachine.getGuiState(transition.getFrom());
					FsmGuiState guiToState = ActorGuiFsmFactory.this.guiStateMachine.getGuiState(transition.getTo());
					FsmGuiState guiOldToState = ActorGuiFsmFactory.this.guiStateMachine.getGuiState(oldTo);
					// A retargeted transition is shown as two steps: the edge to the old target is
					// removed, then an edge to the new target is added.
					guiFromState.removeTransition(FsmGuiState.DUMMY_INPUT, guiOldToState);
					guiFromState.addTransition(FsmGuiState.DUMMY_INPUT, guiToState);
					updateState.setDataModelState(false);
				}
			}
			
			@Override
			public void setName(State state, String oldName) {
				if (!updateState.isViewModelUpdated()) {
					updateState.setDataModelState(true);
					FsmGuiState guiState = ActorGuiFsmFactory.this.guiStateMachine.getGuiState(state);
					// With the data-model flag set, setLabel skips state.setName and only notifies
					// the view of the new label.
					guiState.setLabel(state.getName());
					updateState.setDataModelState(false);
				}
			}
			
			@Override
			public void setBarrierState() {
				if (!updateState.isViewModelUpdated()) {
					updateState.setDataModelState(true);
					// Barrier and critical-section flags are read directly from State by
					// FsmGuiState, so a repaint of the view is enough.
					ActorGuiFsmFactory.this.fsmView.updateView(false);
					updateState.setDataModelState(false);
				}
			}
			
			@Override
			public void setCriticalSectionState() {
				if (!updateState.isViewModelUpdated()) {
					updateState.setDataModelState(true);
					ActorGuiFsmFactory.this.fsmView.updateView(false);
					updateState.setDataModelState(false);
				}
			}
			
			@Override
			public void concurrencyStatusChanged() {
				if (!updateState.isViewModelUpdated()) {
					updateState.setDataModelState(true);
					ActorGuiFsmFactory.this.fsmView.updateView(false);
					updateState.setDataModelState(false);
				}
			}
		};
		Debug.check(fsmEditor != null, "ActorGuiFsmFactory.constuctor: " + "fsmEditor == null");
		Debug.check(actor != null, "ActorGuiFsmFactory.constuctor: " + "actor == null");
		Debug.check(guiStateMachine != null, "ActorGuiFsmFactory.constuctor: " + "guiStateMachine == null");

		Configuration.getInstance().addPropertyChangeListener("color",
			this.changeListener, false);
		this.guiStateMachine = guiStateMachine;
		// The flags come from the gui state machine, so this listener and every FsmGuiState of
		// that machine check the same UpdateState.
		this.updateState = guiStateMachine.getUpdateState();
		guiStateMachine.getStateMachine().addActorFsmListener(this.actorFsmListener);

		// The view must exist before the controller, which takes it as an argument. setStopState
		// checks that the controller is non-null, so it runs last.
		this.createFsmView();
		this.controller = new ActorGuiFsmController(fsmEditor, guiStateMachine,
			this.fsmView);
		this.setStopState();
	}

	public void setStateMachine(FsmGuiStateMachine guiStateMachine) {
		Debug.check(guiStateMachine != null, "ActorGuiFsmFactory.constuctor: " + "guiStateMachine == null");
		// The listener is detached from the old machine before the field is overwritten. Otherwise
		// edits to the old data model would still reach the new diagram.
		this.guiStateMachine.getStateMachine().removeActorFsmListener(this.actorFsmListener);
		this.guiStateMachine = guiStateMachine;
		this.updateState = guiStateMachine.getUpdateState();
		guiStateMachine.getStateMachine().addActorFsmListener(this.actorFsmListener);
		((ActorGuiFsmController) this.controller).setModel(guiStateMachine);
		this.setStopState();
	}

	private void createFsmView() {
		this.fsmView = new FSMView(this.guiStateMachine);
		// Sets the minimum state distance to 100. The renderers are registered by name, and
		// Contrast is chosen as the initial one.
		this.fsmView.minStateDist = 100;
		this.fsmView.registerRenderer(RENDERER_NAME_3D, RENDERER_3D);
		this.fsmView.registerRenderer(RENDERER_NAME_DIODE, RENDERER_DIODE);
		this.fsmView
			.registerRenderer(RENDERER_NAME_CONTRAST, RENDERER_CONTRAST);
		this.fsmView.chooseRenderer(RENDERER_NAME_CONTRAST);
		this.setBackgroundColors();
	}

	/**
	 * Scans every state and keeps the last final state in getStates order. For example, with [A,
	 * S1, S2] where S1 and S2 are final, S2 becomes the stop state. The check requires at least
	 * one final state.
	 */
	private void setStopState() {
		Debug.check(this.controller != null, "ActorGuiFsmFactory.setStopState: "
				+ "controller == null");
		FsmGuiState stopState = null;
		State[] states = this.guiStateMachine.getStateMachine().getStates();
		for (int i = 0; i < states.length; i++) {
			if (states[i].isFinalState()) {
				stopState = this.guiStateMachine.getGuiState(states[i]);
			}
		}
		Debug.check(stopState != null, "ActorGuiFsmFactory.constructor: "
				+ "no stop state in state machine");
		((ActorGuiFsmController) this.controller).setStopState(stopState);
	}

	/**
	 * Sets the background color of all the renderers to the current default
	 * panel background color.
	 */
	final void setBackgroundColors() {
		// The panel colour is read at call time, so after a "color" configuration change the
		// renderers follow the current look and feel.
		RENDERER_DIODE.setBackground(UIManager.getColor("Panel.background"));
		RENDERER_CONTRAST.setBackground(UIManager
			.getColor("Panel.background"));
		RENDERER_3D.setBackground(UIManager.getColor("Panel.background"));
	}

	/**
	 * @see MVCFactory#getModel()
	 */
	@Override
	public FSMModelInterface getModel() {
		// Returns the model currently in use, which changes after setStateMachine.
		return this.guiStateMachine;
	}
	
	/**
	 * @see MVCFactory#getView()
	 */
	@Override
	public JComponent getView() {
		return this.fsmView;
	}
	
	/**
	 * @see MVCFactory#getController()
	 */
	@Override
	public FSMControllerInterface getController() {
		return this.controller;
	}
}
