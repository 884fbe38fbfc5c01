package ch.quadetia.kapps.actorfsm.editor;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.actorfsm.ActorInterface;
import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.kapps.actorfsm.editor.io.StateMachineBuilder;
import ch.quadetia.kapps.actorfsm.editor.io.StateMachineOutputter;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.util.Debug;

import java.awt.Dimension;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel containing guis for a fsm configuration and interpretation.
 * There is a tabbedpane with a SingleActorFsmEditor for every active actor
 * in the environment.
 */
public class ActorFsmEditor extends JPanel implements EditorInterface {
	/**
	 * One clipboard is shared by all actor tabs, so a machine copied in one tab can be pasted into
	 * another.
	 */
	private FsmGuiStateMachine clipboard;
	private Dimension clipboardFaEditorSize;
	private ActorInterface[] actors;
	private SingleActorFsmEditor[] fsmEditors;
	private EditorIoToolbar editorIo;
	JTabbedPane editorTabbedPane;
	/**
	 * The tab index is the same as the index into actors and fsmEditors.
	 */
	Hashtable actorToTabIndex;
	private boolean modified;
	boolean stopInterpreter;
	InterpreterListener[] interpreterListeners;
	
	public ActorFsmEditor(
			final ActorFsmEditorUiFactory uiFactory,
			final ActorTypeInterface actorType,
			final ActorInterface[] actors,
			final StateDialog stateDialog
	) {
		this(uiFactory, actorType, actors, false, stateDialog);
	}

	public ActorFsmEditor(
			final ActorFsmEditorUiFactory uiFactory,
			final ActorTypeInterface actorType,
			final ActorInterface[] actors,
			final boolean withoutIoToolbar,
			final StateDialog stateDialog
	) {
		this(uiFactory, actorType, actors, withoutIoToolbar, stateDialog, false);
	}

	/** Creates a new instance of this panel.
	 * @param uiFactory producer for guis
	 * @param actorType
	 * @param actors actors in the environment
	 * @param withoutIoToolbar do not add the Iotoolbar to the panel
	 * @param concurrencyEnabled offer barrier and critical section states
	 */
	public ActorFsmEditor(
			final ActorFsmEditorUiFactory uiFactory,
			final ActorTypeInterface actorType,
			final ActorInterface[] actors,
			final boolean withoutIoToolbar,
			final StateDialog stateDialog,
			final boolean concurrencyEnabled
	) {
		super();
		
		this.actors = actors;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		//create toolbar for loading and saving files
		if (!withoutIoToolbar) {
			KaraGuiFactory guiFactory = KaraGuiFactory.getInstance();
			editorIo = new EditorIoToolbar(
				this, 
				guiFactory.createEditorToolbar(
					guiFactory.getFileChooser(), 
					guiFactory.getProgramFileFilter()
				),
				guiFactory.getProgramFileFilter().getExtensions()[0]
			);
			add(editorIo);
		}
		
		/*
		 * Initialize SigleActorFsmEditors
		 */
		editorTabbedPane = new JTabbedPane();
		editorTabbedPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		editorTabbedPane.setOpaque(false);
		add(editorTabbedPane);
		actorToTabIndex = new Hashtable();
		fsmEditors = new SingleActorFsmEditor[actors.length];
		// Tabs, fsmEditors and actors share index i. Tabs have no title; each shows only the
		// actor's icon.
		for (int i = 0; i < actors.length; i++) {
			actorToTabIndex.put(actors[i], new Integer(i));
			fsmEditors[i] = new SingleActorFsmEditor(
				uiFactory, 
				this, 
				actorType, 
				stateDialog,
				concurrencyEnabled
			);
			editorTabbedPane.addTab("", fsmEditors[i]);
			editorTabbedPane.setIconAt(i, actors[i].getIcon());
		}
		
		resetModified(); // call after fsmEditors setup
	}
		
	public void setEditorToolbar(EditorIoToolbar editorToolbar) {
	}

	public Object getContent() {
		// One entry per actor, keyed by the actor object.
		Hashtable table = new Hashtable();
		for (int i = 0; i < actors.length; i++)
			table.put(actors[i], fsmEditors[i].getStateMachine());
		return table;
	}

	public void setContent(Object content) {
		Debug.check(false, "ActorFsmEditor.setContent: not implemented");
	}

	public int countActors() {		
		return actors.length;
	}

	public boolean isModified() { return modified; }

	public EditorIoToolbar getEditorIoToolbar() { return editorIo; }

	public EditorIoToolbar getEditorToolbar() { return editorIo; }

	/**
	 * A new state machine holds only the stop state, so any machine with more states is content.
	 */
	public boolean hasContent() {
		for (int i = 0; i < fsmEditors.length; i++) {
			if (fsmEditors[i].getStateMachine().size() > 1)
				return true;
		}
		return false;
	}

	/** 
	 * Provides a list of InterpreterListeners to run the interpreter.
	 * @return Returns a list of InterpreterListeners.
	 */
	public InterpreterListener[] getInterpreterListeners() {
		InterpreterListener[] interpreterList;
		int i;
		interpreterListeners = new InterpreterListener[fsmEditors.length];
		for (i = 0; i < interpreterListeners.length; i++)
		{
			interpreterListeners[i] = fsmEditors[i].getInterpreterListener();
		}
		interpreterList = new InterpreterListener[interpreterListeners.length + 1];
		interpreterList[0] = interpreterListener;
		System.arraycopy(interpreterListeners, 0, interpreterList, 1, interpreterListeners.length);
		return interpreterList;
	}
	
	/** 
	 * Provides a list of all SingleFsmEditor.
	 * @return fsmEditors
	 */
	public SingleActorFsmEditor[] getSingleActorFsmEditors() {
		// Shallow copy: the caller gets its own array, but the editors in it are shared.
		return fsmEditors.clone();
	}
	
	public void save(OutputStream os) throws Exception {
		//collect FsmGuiStateMachines for all actors
		Hashtable actorFsm = new Hashtable();
		for (int i = 0; i < actors.length; i++) {
			// Keyed by the actor objects, which load uses to look up each editor's machine.
			actorFsm.put(actors[i], fsmEditors[i].getFsmGuiStateMachine());
		}
		
		//save data
		StateMachineOutputter.outputStateMachine(actorFsm, os, 
				KaraActorKonfig.getInstance().getKaraActorType());
		resetModified();
	}

	public boolean load(InputStream is) throws Exception {
		Hashtable actorFSMs = StateMachineBuilder.buildStateMachines(this, is, actors);
		if (actorFSMs != null) {
			for (int i = 0; i < actors.length; i++)
				fsmEditors[i].setStateMachine((FsmGuiStateMachine)actorFSMs.get(actors[i]));
			resetModified();
			return true;
		} else
			return false;
	}

	public void newFile() {
		clipboard = null;
		clipboardFaEditorSize = null;
		// The interpreter listener clears this flag when the next command is executed.
		stopInterpreter = true;
		// Sensors are reset through the first actor's type, so at least one actor is needed.
		actors[0].getActorType().resetSensors();
		for (int i = 0; i < fsmEditors.length; i++)
			fsmEditors[i].setNewStateMachine();		
		resetModified();
	}

	/* Copies the current fsm of a fsmGuiEditor to the
	 * clipboard. */
	public void copyToClipboard(FsmGuiStateMachine fsm) {
		// Cleared first, so the check below fails when fsm belongs to none of the tabs.
		clipboardFaEditorSize = null;
		for (int i = 0; i < actors.length; i++) {
			if (fsmEditors[i].getFsmGuiStateMachine() == fsm)
				clipboardFaEditorSize
					= fsmEditors[i].getTopComponent().getSize();
		}
		Debug.check(clipboardFaEditorSize != null, 
			"ActorFsmEditor.copyToClipboard: fsm not found");
		// The clipboard holds a copy, so later edits in the source tab do not change it.
		clipboard = new FsmGuiStateMachine(fsm);
	}
	
	/** 
	 * Gets the size of the editor the clipboard content was copied from.
	 * @return clipboardFaEditorSize
	 */
	public Dimension getClipboardFaEditorSize() {
		return clipboardFaEditorSize;
	}

	/* Returns a kopy of the clipboard. */
	public FsmGuiStateMachine pasteFromClipboard() {
		// Each paste returns a new copy. Check canPasteFromClipboard first, because clipboard is
		// null until something is copied.
		return new FsmGuiStateMachine(clipboard);
	}

	/* Returns if content is stored in the clipboard or not. */
	public boolean canPasteFromClipboard() {
		return (clipboard != null);
	}

	private InterpreterListener interpreterListener = new InterpreterListener.Adapter() {
		public void stepped(RunnableInterface r) {
			if (stopInterpreter) {
				ActorFsmEditor.this.stopInterpreter = false;
			}
			ActorFsmEditor.this.editorTabbedPane.repaint();
		}
		public void stopped(RunnableInterface r) {
			// Repaints the tabs after a run or step so they show the current state.
			ActorFsmEditor.this.editorTabbedPane.repaint();
		}
	};
	
	/*
	 * Editor Implementation
	 */
	public void setModified() {
		modified = true;
		// editorIo is null when the panel was built without the IO toolbar.
		if (editorIo != null) editorIo.setModified(modified);
	}
	public void resetModified() {
		modified = false;
		if (editorIo != null) editorIo.setModified(modified);
	}
	
}
