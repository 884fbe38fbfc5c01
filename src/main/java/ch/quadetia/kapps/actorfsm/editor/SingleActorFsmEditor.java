/*
 * A vertical split pane for editing one actor's state machine: a diagram view with a column of
 * state buttons on top and a state table below. Two listeners mirror the selection between the
 * table and the diagram through the shared fields steSelectedState and faeSelectedState, and
 * updateButtons enables the buttons from the table-side selection. Every change callback from the
 * edited machine except concurrencyStatusChanged marks the owning ActorFsmEditor as modified.
 * While an interpreter runs, the interpreter listener highlights the current state, transition and
 * command in the table. The constructor must build topPanel before the first setStateMachine call,
 * because that call creates the diagram view and adds it to topPanel.
 */
package ch.quadetia.kapps.actorfsm.editor;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.actorfsm.ActorFsmListener;
import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.ActorGuiFsmController;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.ActorGuiFsmFactory;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.kapps.actorfsm.editor.statetableeditor.StateTableEditor;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.ethz.fsmgui.FSMViewListener;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SingleActorFsmEditor extends JSplitPane {

    /**
     * One-pixel empty border shared by every state button.
     */
    private static final Border BUTTON_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    /**
     * Action command strings for the buttons; each one equals the name of a ButtonsListener
     * method.
     */
    private static final String ACTION_NEW_STATE = "newState";

    private static final String ACTION_EDIT_STATE = "editState";

    private static final String ACTION_SET_START_STATE = "setStartState";

    private static final String ACTION_DELETE_STATE = "deleteState";

    private static final String ACTION_SET_BARRIER_STATE = "setBarrierState";

    private static final String ACTION_SET_CRITICALSECTION_STATE = "setCriticalSectionState";

    /**
     * Height in pixels given to the top pane for a new machine; setNewStateMachine also uses it as
     * the diagram height when it places the stop state.
     */
    private static final int DIVIDER_LOCATION = 180;

    /**
     * Zoom applied to the diagram of a freshly created machine.
     */
    private static final double DEFAULT_SCALE = 0.8;

    /**
     * Owning editor; it receives setModified calls, holds the clipboard and owns the tab pane
     * whose front tab highlight() selects.
     */
    ActorFsmEditor fsmEditor;

    /**
     * Null until the first setStateMachine call, which creates it; it then supplies the diagram
     * model, view and controller for the life of this editor.
     */
    ActorGuiFsmFactory mvcFactory;

    private ActorGuiFsmController guiFsmController;

    private ActorTypeInterface actor;

    /**
     * The machine currently edited; fsmListener is registered only on this one and is moved across
     * when the machine is replaced.
     */
    StateMachine stateMachine;

    StateTableEditor stateTableEditor;

    /**
     * Replaced by the interpreter's stepper on every playing and stepped event.
     */
    SingleActorFsmInterpreter fsmInterpreter;

    private StateDialog stateDialog;

    /**
     * State selected in the table; updateButtons decides from this field alone.
     */
    State steSelectedState;

    /**
     * State selected in the diagram; every button action operates on this one, so it must match
     * steSelectedState while a button is enabled.
     */
    State faeSelectedState;

    private JPanel topPanel;

    private JButton newStateButton;

    private JButton editStateButton;

    private JButton setStartStateButton;

    private JButton deleteStateButton;

    private JButton setBarrierStateButton;

    private JButton setCriticalSectionStateButton;

    private ButtonsListener buttonsListener;

    public SingleActorFsmEditor(ActorFsmEditorUiFactory uiFactory, ActorFsmEditor fsmEditor,
                                ActorTypeInterface actor, StateDialog stateDialog,
                                boolean concurrencyEnabled) {
        // Field initializers run after this super call and before the rest of the body, so
        // tabbedPaneChangeListener and the other listener fields are already set below.
        super(JSplitPane.VERTICAL_SPLIT);
        this.fsmEditor = fsmEditor;
        this.actor = actor;
        this.stateDialog = stateDialog;
        stateTableEditor = new StateTableEditor(uiFactory, actor);
        stateTableEditor.setChangeListener(tabbedPaneChangeListener);

        /////////////////// CREATE BUTTONS //////////////////////
        buttonsListener = new ButtonsListener();

        // buttonsListener has to exist before these calls, since createButton registers it on each
        // button.
        newStateButton = createButton("icons/newstate", ACTION_NEW_STATE);
        editStateButton = createButton("icons/editstate", ACTION_EDIT_STATE);
        setStartStateButton = createButton("icons/startstate", ACTION_SET_START_STATE);
        deleteStateButton = createButton("icons/deletestate", ACTION_DELETE_STATE,
                "language/$language/actorfsm/editor/tooltips/delete");
        setBarrierStateButton = createButton("icons/barrierstate", ACTION_SET_BARRIER_STATE,
                "language/$language/actorfsm/editor/tooltips/barrier");
        setCriticalSectionStateButton = createButton("icons/criticalsectionstate",
                ACTION_SET_CRITICALSECTION_STATE,
                "language/$language/actorfsm/editor/tooltips/criticalsection");

        // Init button panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(2, 3, 2, 0), BorderFactory.createTitledBorder("")));
        buttonPanel.add(newStateButton);
        buttonPanel.add(Box.createVerticalStrut(5));
        buttonPanel.add(editStateButton);
        buttonPanel.add(setStartStateButton);
        buttonPanel.add(deleteStateButton);
        // The barrier and critical-section buttons are always created and toggled by
        // updateButtons; they are only shown when concurrency is enabled.
        if (concurrencyEnabled) {
            buttonPanel.add(setBarrierStateButton);
            buttonPanel.add(setCriticalSectionStateButton);
        }

        // Init top panel
        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout(2, 0));
        topPanel.add(buttonPanel, BorderLayout.WEST);

        setBottomComponent(stateTableEditor);
        setTopComponent(topPanel);
        setOneTouchExpandable(true);
        // Must follow the topPanel setup, because the first setStateMachine creates mvcFactory and
        // adds the diagram view to topPanel; the controller cast below also relies on mvcFactory
        // being set here.
        setNewStateMachine();
        updateButtons();
        ((ActorGuiFsmController) mvcFactory.getController()).setConcurrencyEnabled(
                concurrencyEnabled);
    }

    /**
     * Sets the tooltip text now and also registers the button with GuiFactory under the same
     * configuration key.
     */
    private JButton createButton(String iconPath, String action, String toolTip) {
        JButton button = createButton(iconPath, action);
        button.setToolTipText(Configuration.getInstance().getString(toolTip));
        GuiFactory.getInstance().addSetToolTipTextListener(button, toolTip);
        return button;
    }

    private JButton createButton(String iconPath, String action) {
        // The disabled icon path is the icon path plus "_unselected", for example
        // "icons/newstate_unselected".
        JButton button = new JButton(Configuration.getInstance().getImageIcon(iconPath));
        button.setDisabledIcon(Configuration.getInstance().getImageIcon(
                iconPath + "_unselected"));
        button.setBorder(BUTTON_BORDER);
        button.setActionCommand(action);
        button.addActionListener(buttonsListener);
        return button;
    }

    /**
     * Sets a new state machine that contains only the stop state.
     */
    public void setNewStateMachine() {
        // This local shadows the field; the field is only assigned inside setStateMachine.
        StateMachine stateMachine = new StateMachine();
        String initialPaintedText = Configuration.getInstance()
                .getString("language/$language/actorfsm/editor/stopstate");
        // The stop state has an empty description and no sensors, and it is marked final, so
        // updateButtons keeps the edit buttons disabled while it is selected.
        State stopState = new State(stateMachine, initialPaintedText, "", new SensorTypeInterface[0]);
        stopState.setFinalState(true);
        stateMachine.addState( stopState );

        // Wraps the data model for the diagram together with a fresh UpdateState.
        FsmGuiStateMachine guiStateMachine = new FsmGuiStateMachine(fsmEditor, stateMachine,
                new UpdateState());
        setStateMachine(guiStateMachine);
        setDividerLocation(DIVIDER_LOCATION);

        ///////////////// POSITION STOPPING STATE IN BOTTOM RIGHT CORNER //////////////////////////
        FSMView faeditor = (FSMView) mvcFactory.getView();

        // Translate view to origin of coordinates
        int w = faeditor.getWidth();
        // Forces the view's height to the divider location while keeping its current width, which
        // may still be zero if the pane has not yet been laid out.
        faeditor.setSize(w, DIVIDER_LOCATION);
        int h = faeditor.getHeight();
        // With a zero size, for example before the first layout, the view is not reset and the
        // stop state is left where the view put it.
        if (w > 0 && h > 0) {
            faeditor.setTranslation(0, 0);

            final int dx = 40;
            final int dy = 40;
            // Places the stop state near the bottom right corner: with a 600 by 180 view, sw = 600
            // - 40 - 4 = 556 and sh = 180 - 40 - 4 = 136.
            int sw = w - dx - 4;
            int sh = h - dy - 4;
            faeditor.setScale(DEFAULT_SCALE);
            // Set position of stopping state
            faeditor.setStateViewPosition(guiStateMachine.getGuiState(stopState), sw, sh);
            faeditor.repaint();
        }

        // The old machine's states are gone, so both selections are cleared and the buttons are
        // disabled again.
        steSelectedState = null;
        faeSelectedState = null;
        updateButtons();
    }

    public FSMView getFsmView() {
        return (FSMView) mvcFactory.getView();
    }

    /**
     * Sets the fsmInterpreter.
     * 
     * @param fsmInterpreter
     */
    public void setActorFsmInterpreter(SingleActorFsmInterpreter fsmInterpreter) {
        this.fsmInterpreter = fsmInterpreter;
    }

    /**
     * Gets the stateMachine.
     * 
     * @return Returns a StateMachine
     */
    public StateMachine getStateMachine() {
        return stateMachine;
    }

    /**
     * Gets the fsmEditor.
     * 
     * @return Returns an FsmEditor
     */
    public ActorFsmEditor getActorFsmEditor() {
        return fsmEditor;
    }

    /**
     * Gets the stateTableEditor.
     * 
     * @return Returns a StateTableEditor
     */
    public StateTableEditor getStateTableEditor() {
        return stateTableEditor;
    }

    /**
     * Gets the FsmGuiStateMachine shown in the diagram editor.
     */
    public FsmGuiStateMachine getFsmGuiStateMachine() {
        return (FsmGuiStateMachine) mvcFactory.getModel();
    }

    /**
     * Gets the stateDialog.
     * 
     * @return Returns a StateDialog
     */
    public StateDialog getStateDialog() {
        return stateDialog;
    }

    /**
     * Gets the interpreterListener.
     * 
     * @return Returns an InterpreterListener
     */
    public InterpreterListener getInterpreterListener() {
        return interpreterListener;
    }

    /**
     * Copies the stateMachine to the clipboard
     */
    public void copyToClipboard() {
        fsmEditor.copyToClipboard((FsmGuiStateMachine) mvcFactory.getModel());
    }

    /**
     * Pastes the state machine in the clipboard into this editor.
     */
    public void pasteFromClipboard() {
        if (fsmEditor.canPasteFromClipboard()) {
            // The divider is moved to the height recorded with the clipboard contents, and the
            // view is resized to match before the pasted machine is installed.
            int dividerLocation = (int) fsmEditor.getClipboardFaEditorSize().getHeight();
            setDividerLocation(dividerLocation);
            FSMView faeditor = (FSMView) mvcFactory.getView();
            faeditor.setSize(faeditor.getWidth(), dividerLocation);
            setStateMachine(fsmEditor.pasteFromClipboard());
        }
    }

    /**
     * Opens a dialog to export the stateMachine
     */
    public void exportStateMachine() {
        FsmExportWindow exportWindow = FsmExportWindow.getInstance();
        exportWindow.showExportDialog(this);
    }

    public boolean canPasteFromClipboard() {
        return fsmEditor.canPasteFromClipboard();
    }

    /**
     * Sets a FsmGuiStateMachine.
     * 
     * @param guiStateMachine
     */
    public void setStateMachine(FsmGuiStateMachine guiStateMachine) {
        // Moving the listener stops the replaced machine from marking the editor modified.
        if (stateMachine != null) {
            stateMachine.removeActorFsmListener(fsmListener);
        }
        stateMachine = guiStateMachine.getStateMachine();
        stateMachine.addActorFsmListener(fsmListener);
        // Only the first call builds the factory, view and controller and hooks
        // highLightFsmListener to the view; later calls only swap the model, so the same view and
        // listener are kept.
        if (mvcFactory == null) {
            mvcFactory = new ActorGuiFsmFactory(this, actor, guiStateMachine);
            guiFsmController = (ActorGuiFsmController) mvcFactory.getController();
            FSMView faeditor = (FSMView) mvcFactory.getView();
            faeditor.addFSMViewListener(highLightFsmListener);
            topPanel.add(faeditor, BorderLayout.CENTER);
        } else {
            mvcFactory.setStateMachine(guiStateMachine);
        }
        stateTableEditor.setStateMachine(stateMachine);
        // Even installing a brand-new machine counts as a modification.
        fsmEditor.setModified();
    }

    /**
     * Selects the state chosen in the state table editor in the FA editor as well.
     */
    private ChangeListener tabbedPaneChangeListener = new ChangeListener() {

        // The diagram selection is cleared first unless it already shows the table's state. Then
        // the table's state is selected in the diagram if it differs and has a diagram state.
        public void stateChanged(ChangeEvent e) {
            steSelectedState = stateTableEditor.getSelectedState();
            FSMView faeditor = mvcFactory.getController().getView();
            ch.ethz.fsmgui.view.State viewState = faeditor.getSelectedState();
            if (viewState != null) {
                faeSelectedState = ((FsmGuiState) viewState.model).getState();
                // Deselects the diagram state when it is not the table's state; faeSelectedState
                // still holds the old value for the test below.
                if (faeSelectedState != steSelectedState) {
                    faeditor.selectState(viewState, false);
                }
            } else {
                faeSelectedState = null;
            }
            // For example, with table state B and diagram state A: A is deselected above, then B's
            // diagram state is selected here and faeSelectedState becomes B. When the table
            // selection is cleared, the diagram is cleared and nothing new is selected.
            if (steSelectedState != faeSelectedState && steSelectedState != null) {
                FsmGuiState guiState = ((FsmGuiStateMachine) mvcFactory.getModel())
                        .getGuiState(steSelectedState);
                // If the table's state has no diagram counterpart, faeSelectedState keeps the
                // deselected diagram state while steSelectedState differs from it.
                if (guiState != null) {
                    viewState = faeditor.getState(guiState);
                    faeSelectedState = steSelectedState;
                    faeditor.selectState(viewState, true);
                    faeditor.repaint();
                }
            }
            updateButtons();
        }
    };

    /**
     * Selects the state chosen in the FA editor in the state table editor as well.
     */
    private FSMViewListener highLightFsmListener = new FSMViewListener() {

        // A null argument means the diagram selection was cleared, and the table is then cleared
        // as well.
        public void stateSelected(ch.ethz.fsmgui.view.State fas) {
            faeSelectedState = null;
            if (fas != null) {
                faeSelectedState = ((FsmGuiState) fas.model).getState();
            }
            // The table is only told to change its selection when it differs from the diagram's.
            if (faeSelectedState != steSelectedState) {
                steSelectedState = faeSelectedState;
                stateTableEditor.setSelectedState(steSelectedState);
            }
            updateButtons();
        }

        // Transition and highlight or mark events from the diagram are ignored.
        public void transitionSelected(ch.ethz.fsmgui.view.Transition fat) {}

        public void stateHighlighted(ch.ethz.fsmgui.view.State fagui) {}

        public void transitionHighlighted(ch.ethz.fsmgui.view.Transition fatgui) {}

        public void stateMarked(ch.ethz.fsmgui.view.State fagui) {}

        public void transitionMarked(ch.ethz.fsmgui.view.Transition fatgui) {}
    };

    /**
     * Handles the actions of the state buttons.
     */
    protected class ButtonsListener extends ExceptionActionListener {

        public void newState(ActionEvent e) {
            FSMView faeditor = (FSMView) mvcFactory.getView();

            // A new state is added at the model origin and then moved to a fixed spot near the
            // view's top left corner.
            int x = 44;
            int y = 44;

            FSMStateInterface state = guiFsmController.addState(0D, 0D);
            faeditor.setStateViewPosition(state, x, y);
        }

        public void editState(ActionEvent e) {
            // Opens the dialog for the diagram-selected state and then reselects that state in the
            // view afterwards.
            guiFsmController.executeStateDialog(faeSelectedState);
            FSMView faeditor = (FSMView) mvcFactory.getView();
            faeditor.selectState(faeditor.getState(getFsmGuiStateMachine().getGuiState(
                    faeSelectedState)), true);
        }

        public void setStartState(ActionEvent e) {
            // The start state is changed through the diagram's editor operations, so the view and
            // the model change together.
            guiFsmController.getFSMEditorOperations().setStartState(
                    getFsmGuiStateMachine().getGuiState(faeSelectedState));
            updateButtons();
        }

        public void deleteState(ActionEvent e) {
            guiFsmController.getFSMEditorOperations().deleteState(
                    getFsmGuiStateMachine().getGuiState(faeSelectedState));
        }

        public void setBarrierState(ActionEvent e) {
            // Toggles the flag on the diagram-selected state; the button is only enabled while a
            // non-final state is selected in the table.
            faeSelectedState.setBarrierState(!faeSelectedState.isBarrierState());
        }

        public void setCriticalSectionState(ActionEvent e) {
            faeSelectedState.setCriticalSectionState(!faeSelectedState.isCriticalSectionState());
        }
    }

    /**
     * Enables/disables the state buttons in the editor panel according to the steSelectedState.
     */
    final void updateButtons() {
        // Buttons are disabled when nothing is selected in the table or when the selected state is
        // final, as the stop state is.
        boolean enable = steSelectedState != null && !steSelectedState.isFinalState();
        editStateButton.setEnabled(enable);
        setStartStateButton.setEnabled(enable);
        deleteStateButton.setEnabled(enable);
        setBarrierStateButton.setEnabled(enable);
        setCriticalSectionStateButton.setEnabled(enable);
    }

    /**
     * FsmListener. Is for data model updates.
     */
    private ActorFsmListener fsmListener = new ActorFsmListener() {

        // Each callback below except concurrencyStatusChanged only marks the owning editor as
        // modified.
        public void setStartState(State startState) {
            fsmEditor.setModified();
        }

        public void setStartStateNull(StateMachine stateMachine) {
            fsmEditor.setModified();
        }

        // A change of concurrency status does not count as a modification.
        public void concurrencyStatusChanged() {
        }

        public void setFinalState(State finalState) {
            fsmEditor.setModified();
        }

        public void setDescription(State state) {
            fsmEditor.setModified();
        }

        public void setName(State state, String oldName) {
            fsmEditor.setModified();
        }

        public void setSensors(State state) {
            fsmEditor.setModified();
        }

        public void stateMachineClear(StateMachine clearedStateMachine) {
            fsmEditor.setModified();
        }

        public void stateAdded(State state) {
            fsmEditor.setModified();
        }

        public void stateRemoved(State state, State redirectTo) {
            fsmEditor.setModified();
        }

        public void transitionAdded(Transition transition) {
            fsmEditor.setModified();
        }

        public void transitionRemoved(Transition transition, int index) {
            fsmEditor.setModified();
        }

        public void transitionInputChanged(Transition transition,SensorTypeInterface sensor, int value) {
            fsmEditor.setModified();
        }

        public void transitionToChanged(Transition transition, State oldTransitionTo) {
            fsmEditor.setModified();
        }

        public void setBarrierState() {
            fsmEditor.setModified();
        }

        public void setCriticalSectionState() {
            fsmEditor.setModified();
        }

        public void transitionCommandAdded(Transition transition, int index) {
            fsmEditor.setModified();
        }

        public void transitionCommandRemoved(Transition transition, CommandTypeInterface command,
                                             int index) {
            fsmEditor.setModified();
        }

        public void transitionCommandsSet
        (Transition transition) {
            fsmEditor.setModified();
        }
    };

    /**
     * Interpreter listener. Highlights the current state, transition and command in the state
     * table editor while the interpreter runs.
     */
    private InterpreterListener interpreterListener = new InterpreterListener.Adapter() {

        public void gotReady(RunnableInterface r) {
            // When ready, the start state is highlighted with no transition and command index -1;
            // with no start state, nothing is highlighted.
            if (stateMachine.getStartState() != null) {
                stateTableEditor.highlight(stateMachine.getStartState(), null,
                        -1);
            }
        }

        public void playing(RunnableInterface r) {
            // The stepper is read again on every event, so the fields always describe the
            // interpreter that raised the event.
            fsmInterpreter = (SingleActorFsmInterpreter) ((StepableInterpreter) r)
                    .getStepper();
            highlight();
        }

        public void stepped(RunnableInterface r) {
            fsmInterpreter = (SingleActorFsmInterpreter) ((StepableInterpreter) r)
                    .getStepper();
            highlight();
        }

        public void stopped(RunnableInterface r) {
            // Stopping, normally or on error, clears all highlighting in the table.
            stateTableEditor.highlight(null, null, -1);
        }

        public void errorStop(RunnableInterface r) {
            stateTableEditor.highlight(null, null, -1);
        }

        private void highlight() {
            // With several actors, only the editor of the stepping actor's machine shows its step,
            // and its tab comes to the front.
            State state = fsmInterpreter.getCurrentState();
            // A null current state passes this check, brings this tab to the front and clears the
            // table's state highlight.
            if (state != null && state.getStateMachine() != stateMachine) return;
            fsmEditor.editorTabbedPane.setSelectedComponent(SingleActorFsmEditor.this);
            stateTableEditor
                    .highlight(state,
                            fsmInterpreter.getCurrentTransition(),
                            fsmInterpreter.getCurrentCommandIndex());
        }

    };
}
