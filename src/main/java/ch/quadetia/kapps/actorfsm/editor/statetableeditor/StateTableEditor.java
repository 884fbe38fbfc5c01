/*
 * Shows a state machine as a table editor, with a commands panel on the left and a tabbed pane
 * holding one tab per non-final state. Each tab is a scroll pane around a RowItemEditor whose
 * StateRowItemModel holds one TransitionRow per transition. setStateMachine rebuilds all tabs and
 * registers fsmListener, which then mirrors model changes into the rows, while TransitionRow
 * writes row edits back into the transitions. The shared UpdateState flags stop each direction
 * from echoing back. Per-state UI factories are reused through a small pool, and each editor
 * stores its tab index as a client property.
 */
package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.kapps.actorfsm.ActorFsmListener;
import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditorUiFactory;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.FixedJTabbedPane;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.rieditor.AbstractRowItemUiFactory;
import ch.quadetia.util.gui.rieditor.RowInterface;
import ch.quadetia.util.gui.rieditor.RowItemEditor;
import ch.quadetia.util.gui.rieditor.RowItemModelInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class StateTableEditor extends DndPanel {

	/**
	 * At most this many released StateEditorUiFactory instances are kept for reuse; further ones
	 * are dropped when pooled.
	 */
	private static final int MAX_POOL_SIZE = 5;

	public static final Dimension MAX_NEXT_STATE_SIZE = new Dimension(110, 32);
	/** The color used to highlight the current transition row. */
	public static final Color TRANSITION_HIGHLIGHT_COLOR = new Color(240, 240, 150);
	/** The color is used to higlight commands when editing during execution of the pattern. */
	public static final Color COMMAND_HIGHLIGHT_COLOR = new Color(255,170, 100);
	/**
	 * Client property key; the value stored under it on each RowItemEditor is its Integer tab
	 * index, kept current by updateTabbedIndexProperties.
	 */
	private static final String TABBED_INDEX_PROPERTY =
		"tabbed pane index property; associates row item editor with the index of the tabbed pane in which it is displayed";


	/**
	 * Mirrors state machine changes into the tabs and rows. Each transition handler does nothing
	 * when the change came from a row edit (view-model flag set). It sets the data-model flag
	 * while it edits rows, so TransitionRow does not write the change back to the transition.
	 */
	private ActorFsmListener fsmListener = new ActorFsmListener.Adapter() {
		public void stateMachineClear(StateMachine stateMachine) {
			removeAllStates();
		}
		public void stateAdded(State state) {
			addState(tabbedPane.getTabCount(), state);
		}
		public void stateRemoved(State state, State redirectTo) {
			removeState(state);
		}
		// The old name is dropped before the new one is added, because addNextStateName rejects a
		// name already in the list and then refreshes the next-state display of every row. Final
		// states have no tab, so only their name entry changes.
		public void setName(State state, String oldName) {
			nextStateNames.remove(oldName);
			addNextStateName(state.getName());
			if (!state.isFinalState()) {
				RowItemEditor editor = getRowItemEditor(state);
				int tabIndex = getTabIndex(editor);
				tabbedPane.setTitleAt(tabIndex, "  " + state.getName() + "  ");
			}
		}
		public void setDescription(State state) {}
		// Sensor columns are fixed when a state's editor is built, so the tab is rebuilt at its
		// old index. The index must be read before removeState drops the model that
		// getRowItemEditor relies on.
		public void setSensors(State state) {
			int tabIndex = getTabIndex(getRowItemEditor(state));
			removeState(state);
			addState(tabIndex, state);
			setSelectedState(state);
		}
		// The TransitionRow constructor resets the data-model flag to false when it finishes, so
		// the flag is set again only after construction, around addRow.
		public void transitionAdded(Transition transition) {
			if (!updateState.isViewModelUpdated()) {
				State fromState = transition.getFrom();
				int transitionIndex = fromState.indexOf(transition);
				StateRowItemModel stateRowItemModel
					= (StateRowItemModel) stateRowItemModels.get(fromState);
				TransitionRow row = new TransitionRow(stateRowItemModel, transition, updateState);
				updateState.setDataModelState(true);
				stateRowItemModel.addRow(row, transitionIndex);
				updateState.setDataModelState(false);
			}
		}
		// The transition is already gone from its state, so the row is found by the index it had,
		// oldIndex.
		public void transitionRemoved(Transition transition, int oldIndex) {
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				State fromState = transition.getFrom();
				StateRowItemModel stateRowItemModel
					= (StateRowItemModel) stateRowItemModels.get(fromState);
				RowInterface row =  stateRowItemModel.get(oldIndex);
				stateRowItemModel.removeRow(row);
				updateState.setDataModelState(false);
			}
		}
		public void transitionToChanged(Transition transition, State oldTo) {
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				getTransitionRowUi(transition).updateNextStateName();
				updateState.setDataModelState(false);
			}
		}
		public void transitionInputChanged(Transition transition, SensorTypeInterface sensor, int input) {
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				getTransitionRowUi(transition).updateSensorValues();
				updateState.setDataModelState(false);
			}
		}
		private TransitionRowUi getTransitionRowUi(Transition transition) {
			State fromState = transition.getFrom();
			int transitionIndex = fromState.indexOf(transition);
			RowItemEditor editor = getRowItemEditor(fromState);
			return (TransitionRowUi) editor.getRowUi(transitionIndex);
		}
		private TransitionRow getTransitionRow(Transition transition) {
			State fromState = transition.getFrom();
			int transitionIndex = fromState.indexOf(transition);
			StateRowItemModel stateRowItemModel
				= (StateRowItemModel) stateRowItemModels.get(fromState);
			return (TransitionRow) stateRowItemModel.get(transitionIndex);
		}
		public void transitionCommandAdded(Transition transition, int commandIndex) {
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				TransitionRow row = getTransitionRow(transition);
				row.addItem(new CommandItem(transition.getCommand(commandIndex), row), commandIndex);
				updateState.setDataModelState(false);
			}
		}
		public void transitionCommandRemoved(Transition transition, CommandTypeInterface command, int oldCommandIndex) {
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				TransitionRow row = getTransitionRow(transition);
				row.removeItem(row.get(oldCommandIndex));
				updateState.setDataModelState(false);
			}
		}
		// Rebuilds the row from scratch: items are removed from the last one down, then one
		// CommandItem is added per command of the transition, in order.
		public void transitionCommandsSet(Transition transition) {
			if (!updateState.isViewModelUpdated()) {
				updateState.setDataModelState(true);
				TransitionRow row = getTransitionRow(transition);
				while (row.size() > 0) {
					row.removeItem(row.get(row.size() - 1));
				}
				int n = transition.size();
				for (int i = 0; i < n; i++) {
					row.addItem(new CommandItem(transition.getCommand(i), row));
				}
				updateState.setDataModelState(false);
			}
		}
	};

	/**
	 * Shared with every StateRowItemModel and TransitionRow created here, so both sync directions
	 * test the same flags.
	 */
	UpdateState updateState;
	private TransitionRowUi highlightRowUi;
	private StateMachine stateMachine;
	JTabbedPane tabbedPane;
	private AbstractRowItemUiFactory.Clipboard clipboard;
	/**
	 * This Vector instance is what createFactory hands to newly created factories; it also lists
	 * final states, which have no tab.
	 */
	Vector nextStateNames; //Vector:String the names of all states
	Hashtable stateRowItemModels; //Hashtable:State->StateRowItemModel
	private ChangeListener changeListener;
	private ArrayList factoryPool;
	/**
	 * Holds an entry for each state that currently has a tab; poolFactory takes entries out again.
	 */
	private Hashtable currentFactories; //Hashtable:State->StateEditorUiFactory
	private State selectedState;
	private ActorFsmEditorUiFactory uiFactory;

	/**
	 * Builds only the layout and empty bookkeeping. No tabs exist until setStateMachine, and
	 * changeListener stays null until setChangeListener.
	 */
	public StateTableEditor(ActorFsmEditorUiFactory uiFactory, ActorTypeInterface actorType) {
		Debug.check(uiFactory != null, "StateTableEditor.constructor: uiFactory == null");
		Debug.check(actorType != null, "StateTableEditor.constructor: actorType == null");
		this.uiFactory = uiFactory;
		CommandsPanel commandsPanel = new CommandsPanel(actorType);
		addThisMouseInputListener(commandsPanel);
		tabbedPane = new FixedJTabbedPane();
		setLayout(new BorderLayout());
		add(commandsPanel, BorderLayout.WEST);
		add(tabbedPane, BorderLayout.CENTER);
		clipboard = new AbstractRowItemUiFactory.Clipboard();
		updateState = new UpdateState();
		nextStateNames = new Vector();
		stateRowItemModels = new Hashtable();
		factoryPool = new ArrayList();
		currentFactories = new Hashtable();
	}

	/**
	 * Replaces the tabbed pane rather than removing its tabs, and re-registers the stored change
	 * listener on the new one. Factories of the current machine's non-final states go back to the
	 * pool before the name list and model map are cleared. On the first call there is no machine
	 * yet, so nothing is pooled.
	 */
	final void removeAllStates() {
		remove(tabbedPane);
		tabbedPane = new FixedJTabbedPane();
		tabbedPane.addChangeListener(changeListener);
		add(tabbedPane, BorderLayout.CENTER);
		if (stateMachine != null) {
			State[] states = stateMachine.getStates();
			for (int i = 0; i < states.length; i++) {
				if (!states[i].isFinalState()) {
					poolFactory(states[i]);
				}
			}
		}
		nextStateNames.clear();
		stateRowItemModels.clear();
	}

	/**
	 * A duplicate name fails the debug check. After adding, every transition row in every tab
	 * refreshes its next-state display, so the rows reflect the updated name list.
	 */
	final void addNextStateName(String stateName) {
		Debug.check(!nextStateNames.contains(stateName), "StateTableEditor.addNextStateName: duplicate name " + stateName);
		nextStateNames.add(stateName);
		Enumeration enumeration = stateRowItemModels.elements();
		while (enumeration.hasMoreElements()) {
			StateRowItemModel model = (StateRowItemModel) enumeration.nextElement();
			RowItemEditor editor = model.getRowItemEditor();
			int n = editor.rowCount();
			for (int i = 0; i < n; i++) {
				TransitionRowUi transitionRowUi = (TransitionRowUi) editor.getRowUi(i);
				transitionRowUi.updateNextStateName();
			}
		}
	}

	/**
	 * Rewrites the stored index of every tab from its current position. This is needed after each
	 * insert or removal, because the tabs after the changed position shift by one.
	 */
	private void updateTabbedIndexProperties() {
		int n = tabbedPane.getTabCount();
		for (int i = 0; i < n; i++) {
			JScrollPane scrollPane = (JScrollPane) tabbedPane.getComponentAt(i);
			RowItemEditor editor = (RowItemEditor) scrollPane.getViewport().getView();
			editor.putClientProperty(TABBED_INDEX_PROPERTY, new Integer(i));
		}
	}

	/**
	 * Takes the state's factory out of the current map and keeps it for reuse while the pool holds
	 * fewer than MAX_POOL_SIZE entries; otherwise it is dropped.
	 */
	private void poolFactory(State state) {
		Debug.check(state != null, "StateTableEditor.poolFactory: state == null");
		Debug.check(!state.isFinalState(), "StateTableEditor.poolFactory: state is final");
		StateEditorUiFactory factory = (StateEditorUiFactory) currentFactories.remove(state);
		if (factoryPool.size() < MAX_POOL_SIZE) {
			factoryPool.add(factory);
		}
	}

	/**
	 * Reuses the oldest pooled factory by rebinding it to the state, or asks the editor UI factory
	 * for a new one given the shared name list and clipboard. Either way, it is recorded as the
	 * state's current factory.
	 */
	private StateEditorUiFactory createFactory(State state) {
		Debug.check(state != null, "StateTableEditor.createFactory: state == null");
		Debug.check(!state.isFinalState(), "StateTableEditor.createFactory: state is final");
		StateEditorUiFactory factory;
		if (factoryPool.size() > 0) {
			factory = (StateEditorUiFactory) factoryPool.remove(0);
			factory.setState(state);
		} else {
			factory = uiFactory.createStateEditorUiFactory(state, nextStateNames, clipboard);
		}
		currentFactories.put(state, factory);
		return factory;
	}

	/**
	 * tabIndex may equal the tab count, which appends. Every state's name is added, final ones
	 * included, but only non-final states get a tab. The editor is linked to its factory after its
	 * model is set, and the tab title is padded with two spaces on each side. Tab indices are
	 * refreshed before the new state is selected, because setSelectedState reads the stored index.
	 */
	final void addState(int tabIndex, State state) {
		Debug.check(tabIndex >= 0, "StateTableEditor.addState: tabIndex < 0");
		Debug.check(tabIndex <= tabbedPane.getTabCount(), "StateTableEditor.addState: tabIndex > tabbedPane.getTabCount()");
		Debug.check(state != null, "StateTableEditor.addState: state == null");

		String stateName = state.getName();
		addNextStateName(stateName);

		if (!state.isFinalState()) { // final state is not displayed

			StateEditorUiFactory factory = createFactory(state);
			RowItemEditor editor = new RowItemEditor(factory);
			StateRowItemModel model = new StateRowItemModel(state, updateState);
			editor.setRowItemModel(model);
			factory.setRowItemEditor(editor);
			addThisMouseInputListener(editor);
			addThisMouseInputListenerToChildren(editor);
			JScrollPane scrollPane = new JScrollPane(editor);
			tabbedPane.add(scrollPane, tabIndex);
			tabbedPane.setTitleAt(tabIndex, "  " + stateName + "  ");
			stateRowItemModels.put(state, model);
			updateTabbedIndexProperties();
			setSelectedState(state);
		}
	}

	/**
	 * The tab is found by comparing each scroll pane's view with the state's editor, not by the
	 * stored index. The editor lookup must happen before the model leaves the map. The selection
	 * cache is cleared and no tab is left selected, so a later setSelectedState for any state
	 * takes effect.
	 */
	final void removeState(State state) {
		if (state.isFinalState()) { // final state has no tab
			nextStateNames.remove(state.getName());
			return;
		}
		RowItemEditor editor = getRowItemEditor(state);
		int n = tabbedPane.getTabCount();
		for (int i = 0; i < n; i++) {
			JScrollPane scrollPane = (JScrollPane) tabbedPane.getComponentAt(i);
			Component view = scrollPane.getViewport().getView();
			if (view == editor) {
				tabbedPane.remove(scrollPane);
				break;
			}
		}
		selectedState = null;
		nextStateNames.remove(state.getName());
		stateRowItemModels.remove(state);
		poolFactory(state);
		updateTabbedIndexProperties();
		tabbedPane.setSelectedIndex(-1);
	}

	/**
	 * Old tabs are cleared while this.stateMachine still points to the old machine, so that
	 * machine's factories are pooled.
	 */
	public void setStateMachine(StateMachine stateMachine) {
		Debug.check(stateMachine != null, "StateTableEditor.setStateMachine: stateMachine == null");
		removeAllStates();
		clipboard.setClipboardRow(null); // cannot paste transitions belonging to another state machine
		if (this.stateMachine != null) {
			this.stateMachine.removeActorFsmListener(fsmListener);
		}
		this.stateMachine = stateMachine;
		stateMachine.addActorFsmListener(fsmListener);
		State[] states = stateMachine.getStates();
		int tabIndex = 0;
		// tabIndex advances only for non-final states. For states A, final F and B, A goes to tab
		// 0, F gets none and B goes to tab 1.
		for (int i = 0; i < states.length; i++) {
			addState(tabIndex, states[i]);
			if (!states[i].isFinalState()) {
				tabIndex++;
			}
		}
	}

	/**
	 * Null or final states clear the selection. Otherwise the tab changes only when the state
	 * differs from the cached selectedState. That cache is updated only here and in removeState,
	 * while getSelectedState reads the pane itself.
	 */
	public void setSelectedState(State state) {
		if (state == null || state.isFinalState()) {
			tabbedPane.setSelectedIndex(-1);
			selectedState = null;
		} else if (state != selectedState) {
			int tabIndex = getTabIndex(getRowItemEditor(state));
			tabbedPane.setSelectedIndex(tabIndex);
			selectedState = state;
		}
	}

	/**
	 * Derives the state from the selected tab's editor model, and returns null when no tab is
	 * selected.
	 */
	public State getSelectedState() {
		JScrollPane scrollPane = (JScrollPane) tabbedPane.getSelectedComponent();
		if (scrollPane != null) {
			RowItemEditor editor = (RowItemEditor) scrollPane.getViewport().getView();
			StateRowItemModel stateModel = (StateRowItemModel) editor.getRowItemModel();
			return stateModel.getState();
		} else {
			return null;
		}
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * The listener is kept so that removeAllStates can attach it to each replacement tabbed pane.
	 */
	public void setChangeListener(ChangeListener listener) {
		changeListener = listener;
		tabbedPane.addChangeListener(listener);
	}

	/**
	 * A commandIndex of -1 passes the check. A null or final state only clears the current
	 * highlight. Otherwise the state's tab is selected and the transition's row is found by its
	 * index in the state. The previous row is dehighlighted if it is a different one, then the new
	 * row is highlighted. A null transition therefore just clears the old highlight.
	 */
	public void highlight(State state, Transition transition, int commandIndex) {
		Debug.check(commandIndex >= -1, "StateTableEditor.highlight: commandIndex < -1");
		if (state == null || state.isFinalState()) {
			if (highlightRowUi != null) {
				highlightRowUi.dehighlight();
				highlightRowUi = null;
			}
		} else {
			setSelectedState(state);
 			TransitionRowUi rowUi = null;
			if (transition != null) {
				RowItemEditor editor = getRowItemEditor(state);
				int transitionIndex = state.indexOf(transition);
				rowUi = (TransitionRowUi) editor.getRowUi(transitionIndex);
			}

			if (highlightRowUi != null && highlightRowUi != rowUi) {
				highlightRowUi.dehighlight();
			}
			highlightRowUi = rowUi;
			if (highlightRowUi != null) {
				highlightRowUi.highlight(commandIndex);
			}
		}
	}

	/**
	 * Only states that have a tab are in the model map, so a final or unknown state fails the
	 * debug check.
	 */
	final RowItemEditor getRowItemEditor(State state) {
		Debug.check(state != null, "StateTableEditor.getRowItemEditor: state == null");
		RowItemModelInterface model = (RowItemModelInterface) stateRowItemModels.get(state);
		Debug.check(model != null, "StateTableEditor.getRowItemEditor: state not in tabbed pane " + state);
		return model.getRowItemEditor();
	}

	/**
	 * Valid only after updateTabbedIndexProperties has run for the current tabs; the editor must
	 * belong to a tab in this pane.
	 */
	final int getTabIndex(RowItemEditor editor) {
		Debug.check(editor != null, "StateTableEditor.getTabIndex: editor == null");
		return ((Integer) editor.getClientProperty(TABBED_INDEX_PROPERTY)).intValue();
	}

}
