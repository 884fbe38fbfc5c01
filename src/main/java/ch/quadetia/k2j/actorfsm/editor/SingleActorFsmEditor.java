package ch.quadetia.k2j.actorfsm.editor;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.k2j.actorfsm.ActorFsmListener;
import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.ActorGuiFsmController;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.ActorGuiFsmFactory;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.k2j.actorfsm.editor.statetableeditor.StateTableEditor;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.ethz.fsmgui.FSMViewListener;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;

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

//-----------------------------------------------------------------------------
//
// Manages one actor state machine.
//
//-----------------------------------------------------------------------------
public class SingleActorFsmEditor extends JSplitPane {
  
	//---------------------------------------------------------------------------
	//
	// class constants
	//
	//---------------------------------------------------------------------------
	private static final Border BUTTON_BORDER
	= BorderFactory.createEmptyBorder (1, 1, 1, 1);

  /**
   * Each value equals the name of a handler method in ButtonsListener, which is the only listener
   * on these buttons. Keep the constants and the method names in step.
   */
  private static final String ACTION_NEW_STATE    = "newState";
  private static final String ACTION_EDIT_STATE   = "editState";
  private static final String ACTION_SET_START_STATE = "setStartState";
  private static final String ACTION_DELETE_STATE = "deleteState";
  
  /** Initial vertical position of the divider in pixels*/
	private static final int DIVIDER_LOCATION       = 150;
  
  /**
   * Used only when a new machine is created and the view already has a nonzero size.
   */
  private static final double DEFAULT_SCALE       = 0.8;

  //---------------------------------------------------------------------------
  //
  // class members
  //
  //---------------------------------------------------------------------------
	private ActorFsmEditor           fsmEditor;
	private ActorGuiFsmFactory       mvcFactory;
  private ActorGuiFsmController    guiFsmController;
	private ActorTypeInterface       actor;
	private StateMachine             stateMachine;
  private StateTableEditor         stateTableEditor;
  private SingleActorFsmInterpreter fsmInterpreter;
	private StateDialog              stateDialog;

	//---------------------------------------------------------------------------
	//
  // selected states
	//
	//---------------------------------------------------------------------------
	/** 
	 * The state which is currently selected by the single actor fsm editor
	 */
	private ch.quadetia.k2j.actorfsm.State        steSelectedState;
	
	/** 
	 * The state which is currently selected in the guifsw
	 */
  private ch.quadetia.k2j.actorfsm.State        faeSelectedState;

	//---------------------------------------------------------------------------
	//
	// UI components
	//
	//---------------------------------------------------------------------------
	private JPanel       topPanel;
  private JButton      newStateButton;
  private JButton      editStateButton;
  private JButton      setStartStateButton;
  private JButton      deleteStateButton;
	private ButtonsListener buttonsListener;

  
  //---------------------------------------------------------------------------
  /**
   * Create a new single actor fsm editor.
	 * 
   * @param uiFactory factory which creates the UI components
   * @param actorFsmEditor the actor function state state editor, which 
	 *                       manages all single actor fsm editors
   * @param actor the actor whose state machine will be edited
	 * @param stateDialog The state dialog which is shared between the
	 * fsm graph editor and the statetable editor.
	 */
  public SingleActorFsmEditor(
		ActorFsmEditorUiFactory uiFactory, 
		ActorFsmEditor          actorFsmEditor, 
		ActorTypeInterface      actor, 
		StateDialog             stateDialog) {

    // VERTICAL_SPLIT puts topPanel with the diagram and buttons above the state table editor.
    super (VERTICAL_SPLIT);

    fsmEditor              = actorFsmEditor;
    this.actor             = actor;
		this.stateDialog       = stateDialog; 

    // Create the state table editor.
    stateTableEditor = new StateTableEditor (uiFactory, actor);
    // tabbedPaneChangeListener is a field initializer, so it is already assigned here. Its body
    // dereferences mvcFactory, which is only created by setNewStateMachine() further down.
    stateTableEditor.setChangeListener (tabbedPaneChangeListener);

		// Create and add the buttons.
		// ---------------------------
		buttonsListener = new ButtonsListener();

		// Create the buttons.
		newStateButton      = createButton ("icons/newstate",      ACTION_NEW_STATE); 
		editStateButton     = createButton ("icons/editstate",     ACTION_EDIT_STATE);
		setStartStateButton = createButton ("icons/startstate",    ACTION_SET_START_STATE);
		deleteStateButton   = createButton ("icons/deletestate",   ACTION_DELETE_STATE);

		// Add the buttons.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout (new BoxLayout (buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.setBorder (BorderFactory.createCompoundBorder (
			BorderFactory.createEmptyBorder (2, 3, 2, 0),
			BorderFactory.createTitledBorder ("")));
		buttonPanel.add (newStateButton);
    buttonPanel.add (Box.createVerticalStrut (5));
		buttonPanel.add (editStateButton);
		buttonPanel.add (setStartStateButton);
		buttonPanel.add (deleteStateButton);

		topPanel = new JPanel();
		topPanel.setLayout (new BorderLayout (2, 0));
		topPanel.add (buttonPanel, BorderLayout.WEST);

		setBottomComponent (stateTableEditor);
    setTopComponent    (topPanel);
		setOneTouchExpandable (true);
		
		// Must follow the topPanel setup and the assignment of fsmEditor. The first
		// setStateMachine() call creates mvcFactory and adds the diagram view to topPanel's
		// center. This first call also marks the editor modified.
		setNewStateMachine(); // Delegates to setStateMachine().
		
		updateButtons();
  }

	//---------------------------------------------------------------------------
	/**
	 * Create a button
	 * 
	 * @param iconName base name of the button
	 * @param actionName command of the action event triggerd by the
	 *                   button
	 */
	private JButton createButton (String iconName, String actionName) {
		// The disabled icon comes from the same base name plus "_unselected". For example,
		// "icons/newstate" uses "icons/newstate_unselected".
		JButton button = new JButton (Configuration.getInstance().getImageIcon (iconName));
		button.setDisabledIcon (Configuration.getInstance().getImageIcon 
			(iconName + "_unselected"));
		button.setBorder (BUTTON_BORDER);
		button.setActionCommand (actionName);
		button.addActionListener (buttonsListener);
		return button;
	}

  //---------------------------------------------------------------------------
  /**
   * Sets a new state machine which only contains the final stop state.
   */
  public void setNewStateMachine() {
    StateMachine stm = new StateMachine();
		// Create a final state for the new machine
		ch.quadetia.k2j.actorfsm.State state = new ch.quadetia.k2j.actorfsm.State (stm, 
			Configuration.getInstance().getString ("language/$language/actorfsm/editor/stopstate"), "", new SensorTypeInterface[0]);
		state.setFinalState (true);
		stm.addState (state);
    
    FsmGuiStateMachine fgstm = new FsmGuiStateMachine (
      fsmEditor, 
      stm, 
      new UpdateState());
    
    setStateMachine (fgstm);

		// The divider and the view height are both set to DIVIDER_LOCATION. This lets the stop
		// state be placed before the split pane has laid the view out.
		setDividerLocation (DIVIDER_LOCATION);
		
    FSMView view = (FSMView)mvcFactory.getView();

		// viewH = visible height of stateTransitionGraphEditor when divider is at
		// its default position.
		int viewW = view.getWidth();
		view.setSize (viewW, DIVIDER_LOCATION);
		int viewH = view.getHeight();
		
		// Before the first layout the width can still be 0. In that case placement, scale and
		// translation are skipped and the view keeps its own defaults.
		if (viewW > 0 && viewH > 0) {
			// Resetting the translation makes x and y below count from the view's top left corner.
			view.setTranslation (0.0, 0.0);

			double scale = DEFAULT_SCALE;

			// Place the stop state near the lower right corner of the view.
			int x = viewW - 40 - 4;
			int y = viewH - 40 - 4;
			view.setScale (scale);

			view.setStateViewPosition (fgstm.getGuiState (state), x, y);

			view.repaint();
		}
    
    // The old selections point into the replaced machine, so both are cleared.
    steSelectedState = null;
    faeSelectedState = null;
		
		updateButtons();
  }
  
  //---------------------------------------------------------------------------
  /**
	 * Returns the view of the state machine diagram.
   */
	public FSMView getFsmView() {
		return (FSMView) mvcFactory.getView();
	}

  public void setActorFsmInterpreter(SingleActorFsmInterpreter fsmInterpreter) {
    this.fsmInterpreter = fsmInterpreter;
  }

	//---------------------------------------------------------------------------
  /**
   * Returns the current state machine.
   * 
   * @return the current state machine
   */
	public StateMachine getStateMachine() {
		return stateMachine;
	}
	
	public ActorFsmEditor getActorFsmEditor() {
	  return fsmEditor;
	}
  
  //---------------------------------------------------------------------------
  /**
   * Returns the FsmGuiStateMachine of this single actor fsm editor.
   * 
   * @return FsmGuiStateMachine
   */
  public FsmGuiStateMachine getFsmGuiStateMachine () {
    return (FsmGuiStateMachine)mvcFactory.getModel();
  }

	public StateDialog getStateDialog() {
	  return stateDialog;
	}

	//---------------------------------------------------------------------------
	/**
	 * Returns an actor interpreter listener
	 */
	public InterpreterListener getInterpreterListener() {
		return interpreterListener;
	}

	//---------------------------------------------------------------------------
	/**
	 * Copies this state machine and the size of the widget to the
	 * clipboard.
	 */
	public void copyToClipboard() {
		fsmEditor.copyToClipboard ((FsmGuiStateMachine)mvcFactory.getModel());
	}

	//---------------------------------------------------------------------------
	/**
	 * Pastes the size if the widget and this state machine from the
	 * clipboard.
	 */
	public void pasteFromClipboard() {
		if (fsmEditor.canPasteFromClipboard()) {
			// The divider and the view height are set from the copied editor height before the
			// pasted machine is installed. Nothing happens when the clipboard can't be pasted.
			int clipboardHeight = (int) fsmEditor.getClipboardFaEditorSize().getHeight();
			// Set the right divider location
			setDividerLocation (clipboardHeight);
			FSMView view = (FSMView) mvcFactory.getView();

			view.setSize (view.getWidth(), clipboardHeight);
			// The old selections point into the replaced machine; the table's tab events in
			// setStateMachine select a state of the pasted machine again, if it has one.
			steSelectedState = null;
			faeSelectedState = null;
			setStateMachine (fsmEditor.pasteFromClipboard());
			updateButtons();
		}
	}

	//---------------------------------------------------------------------------
	/**
	 * Returns true if the clipboard can be pasted.
	 */
	public boolean canPasteFromClipboard() {
		return fsmEditor.canPasteFromClipboard();
	}

  //---------------------------------------------------------------------------
  /**
	 * Applies a new state machine to the fsm mvc and the state table editor.
	 */
  public void setStateMachine (FsmGuiStateMachine guiMachine) {
  
    if (this.stateMachine != null) {
      this.stateMachine.removeActorFsmListener (fsmListener);
    }
    this.stateMachine = guiMachine.getStateMachine();
    // Any change to this machine's states or transitions now marks the editor modified, through
    // fsmListener.
    stateMachine.addActorFsmListener (fsmListener);
    
    // mvcFactory is null only on the first call, which comes from the constructor. Later calls
    // keep the same factory, view and controller and only swap the model.
    if (mvcFactory == null) {
      // Create the factory for the state transition graph MVC.
      mvcFactory = new ActorGuiFsmFactory (this, actor, guiMachine); 
      guiFsmController = (ActorGuiFsmController) mvcFactory.getController();
      ((FSMView)mvcFactory.getView()).addFSMViewListener (highLightFsmListener);
      topPanel.add ((FSMView)mvcFactory.getView(), BorderLayout.CENTER);
    } else {
      mvcFactory.setStateMachine (guiMachine);
    }
    
    stateTableEditor.setStateMachine (stateMachine);
		// Every call marks the editor modified, including the one that installs a fresh machine.
		fsmEditor.setModified();
  }
  
  //---------------------------------------------------------------------------
	/**
	 * Update the buttons in the GUI;
   */
  private void updateButtons() {
		// The final stop state can be selected but not edited, made the start state or deleted
		// from these buttons. The new state button is never disabled here.
		boolean haveState = 
      steSelectedState != null && 
      !steSelectedState.isFinalState();
		editStateButton     .setEnabled (haveState);
		setStartStateButton .setEnabled (haveState);
		deleteStateButton   .setEnabled (haveState);
  }
  
  //---------------------------------------------------------------------------
	//
	// private inner classes
	//
	//---------------------------------------------------------------------------

	//---------------------------------------------------------------------------
	/**
	 * A change listener, watching for a tab change of the tabbed pane of the state
   * table editor. If another tab of the state table editor is selected, the
   * corresponding state in the finite state machine of the finite state 
   * machine editor gets marked.
	 */
	private ChangeListener tabbedPaneChangeListener = new ChangeListener() {
    public void stateChanged (ChangeEvent ce) {
      // The table's selection is the reference. The diagram is made to follow it, not the other
      // way round.
      steSelectedState = stateTableEditor.getSelectedState();
      FSMView view = mvcFactory.getController().getView();
			
			// Select the state in the fsg according to the selection in the
			// state table editor.
      State selectedState = view.getSelectedState();
			if (selectedState != null) {
				// A different current selection in the diagram is cleared first, so at most one state
				// ends up selected there.
				if (((FsmGuiState)selectedState.model).getState() != steSelectedState) {
					view.selectState (selectedState, false);
				}
        faeSelectedState = ((FsmGuiState)selectedState.model).getState();
      }	else {
        faeSelectedState = null;
      }
			
			// When the table has no selection, the diagram is only deselected.
			if (steSelectedState != faeSelectedState
        && steSelectedState != null) {
        FsmGuiState fgstate = ((FsmGuiStateMachine)mvcFactory.getModel())
          .getGuiState (steSelectedState);
        // getGuiState() can return null for a state the diagram model doesn't hold. Then nothing
        // is selected and faeSelectedState keeps the value set above.
        if (fgstate != null) {
          State viewState = view.getState (fgstate);
          faeSelectedState = steSelectedState;
        
          view.selectState (viewState, true);
					view.repaint();
        }
      }
      
			updateButtons();
		}};

	//---------------------------------------------------------------------------
  /**
	 * Component listener to mark the highlighted (selected) state also in the
   * state table editor.
   */
	private FSMViewListener highLightFsmListener = new FSMViewListener() {
    public void stateHighlighted  (State state) {}
    public void transitionHighlighted  (Transition transition) {}
    public void stateMarked       (State state) {}
    public void transitionMarked(Transition transition) {}
    public void stateSelected (State state) {
      // A null state means the diagram selection was cleared. In that case both selections become
      // null.
      faeSelectedState = null;
      if (state != null) {
        faeSelectedState = ((FsmGuiState)state.model).getState();
      }
      // Reference comparison. The table is only updated when the diagram selection really differs
      // from it.
      if (faeSelectedState != steSelectedState) {
        steSelectedState = faeSelectedState;
        stateTableEditor.setSelectedState (steSelectedState);
      }
      updateButtons();
    }
    public void transitionSelected  (Transition transiton) {}
  };

	//---------------------------------------------------------------------------
	/**
	 * Actor Fsm listener. Sets modified true on changes made in the fsm.
	 */
  private ActorFsmListener fsmListener = new ActorFsmListener() {
    public void setStartState             (ch.quadetia.k2j.actorfsm.State state) {
      fsmEditor.setModified();
    }
    public void setStartStateNull             (StateMachine stm) {
      fsmEditor.setModified();
    }
    public void setFinalState             (ch.quadetia.k2j.actorfsm.State state) {
      fsmEditor.setModified();
    }
    public void setDescription            (ch.quadetia.k2j.actorfsm.State state) {
      fsmEditor.setModified();
    }
    public void setName                   (ch.quadetia.k2j.actorfsm.State state, String oldName) {
      fsmEditor.setModified();
    }
    public void setSensors                (ch.quadetia.k2j.actorfsm.State state) {
      fsmEditor.setModified();
    }
    public void stateMachineClear         (StateMachine stm) {
      fsmEditor.setModified();
    }
    public void stateAdded                (ch.quadetia.k2j.actorfsm.State state) {
      fsmEditor.setModified();
    }
    public void stateRemoved              (ch.quadetia.k2j.actorfsm.State state,
                                           ch.quadetia.k2j.actorfsm.State startState) {
      fsmEditor.setModified();
    } 
    public void transitionAdded           (ch.quadetia.k2j.actorfsm.Transition transition) {
      fsmEditor.setModified();
    }
    public void transitionRemoved         (ch.quadetia.k2j.actorfsm.Transition transition, int index) {
      fsmEditor.setModified();
    }
    public void transitionInputChanged    (ch.quadetia.k2j.actorfsm.Transition transition, 
                                           SensorTypeInterface oldInput,
                                           int                 index) {
      fsmEditor.setModified();
    }
    public void transitionToChanged       (ch.quadetia.k2j.actorfsm.Transition transition,
                                           ch.quadetia.k2j.actorfsm.State oldTo) {
      fsmEditor.setModified();
    }
    public void transitionCommandAdded   (ch.quadetia.k2j.actorfsm.Transition transition, int index) {
      fsmEditor.setModified();
    }
    public void transitionCommandRemoved (ch.quadetia.k2j.actorfsm.Transition transition, 
                                          CommandTypeInterface oldCommand, 
                                          int index) {
      fsmEditor.setModified();
    }
    public void transitionCommandsSet    (ch.quadetia.k2j.actorfsm.Transition transition) {
      fsmEditor.setModified();
    }
	};

	//-------------------------------------------------------------------------
	/**
	* Actions to mark the current transtion and/or command in the state table.
	*/
	private InterpreterListener interpreterListener =
    new InterpreterListener.Adapter () {

    public void gotReady(RunnableInterface ri) {
      // The interpreter is taken again from each event instead of relying on
      // setActorFsmInterpreter(). The cast requires ri to be a StepableInterpreter whose stepper
      // is a SingleActorFsmInterpreter, otherwise a ClassCastException is thrown.
      fsmInterpreter
          = (SingleActorFsmInterpreter)((StepableInterpreter)ri).getStepper();
      highlight();
    }

		public void playing (RunnableInterface ri) {
      fsmInterpreter
          = (SingleActorFsmInterpreter)((StepableInterpreter)ri).getStepper();
			highlight();
		}
		public void stepped (RunnableInterface ri) {
      fsmInterpreter
          = (SingleActorFsmInterpreter)((StepableInterpreter)ri).getStepper();
			highlight();
		}
		
    public void stopped(RunnableInterface ri) {
			// null, null and -1 remove any run highlight from the state table.
			stateTableEditor.highlight (null, null, -1);
    }
    public void errorStop(RunnableInterface ri) {
			stateTableEditor.highlight (null, null, -1);
    }
		// Only called after fsmInterpreter was assigned from the event, so it reflects the
		// interpreter that fired.
		private void highlight() {
			stateTableEditor.highlight (
        fsmInterpreter.getCurrentState(),
        fsmInterpreter.getCurrentTransition(),
        fsmInterpreter.getCurrentCommandIndex());
		}
	};

	//-------------------------------------------------------------------------
	protected class ButtonsListener extends ExceptionActionListener {

    //-----------------------------------------------------------------------
    /**
     * Adds a new state to the state machine.
     */
		public void  newState (ActionEvent ae) {
      ((FSMView)mvcFactory.getView()).setStateViewPosition (
        guiFsmController.addState (0.0, 0.0), 44, 44);
		};

    //-----------------------------------------------------------------------
    /**
     * Edits the selected state.
     */
		public void  editState (ActionEvent ae) {
      // The buttons that reach this handler are enabled only while a non-final state is selected.
      // This handler relies on faeSelectedState holding that state. After the dialog closes, the
      // state is selected again in the diagram.
      guiFsmController.executeStateDialog (faeSelectedState);
      FSMView view = (FSMView)mvcFactory.getView();
      view.selectState (view.getState (
        getFsmGuiStateMachine().getGuiState (faeSelectedState)), true);
		};

    //-----------------------------------------------------------------------
    /**
     * Sets the selected state as the start state.
     */
		public void setStartState(ActionEvent ae) {
      // Goes through the controller's editor operations rather than the StateMachine directly, so
      // the diagram and the model change together.
      guiFsmController.getFSMEditorOperations()
          .setStartState(
              getFsmGuiStateMachine().getGuiState(faeSelectedState));

      updateButtons();
    }

    //-----------------------------------------------------------------------
    /**
     * If a state is selected, the selected state will be removed from the
     * state machine.
     */
		public void  deleteState (ActionEvent ae) {      
      // Like setStartState, this works on the GUI state wrapping faeSelectedState, not on the
      // model state itself.
      guiFsmController.getFSMEditorOperations().deleteState (
        getFsmGuiStateMachine().getGuiState (faeSelectedState));
    };

	}
}
