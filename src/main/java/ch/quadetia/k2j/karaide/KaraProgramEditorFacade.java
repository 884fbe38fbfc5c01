/*
 * Builds the program-editor side of the Kara IDE and hands its parts to the caller. initialize
 * runs three steps that each advance the progress bar: it registers the actor configuration,
 * creates the frame, builds the state machine editor and lays it into the frame. Most getters
 * dereference fsmEditor, so they need initialize to have run first. The isApplet flag chooses how
 * the frame reacts to closing and whether an extra error-reporting interpreter listener is added.
 */
package ch.quadetia.k2j.karaide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.k2j.KaraEditorUiFactory;
import ch.quadetia.k2j.KaraGuiFactory;
import ch.quadetia.k2j.ProgramEditorFacadeInterface;
import ch.quadetia.k2j.WorldEditorFacadeInterface;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.k2j.actorfsm.editor.ActorFsmEditorUiFactory;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class KaraProgramEditorFacade implements ProgramEditorFacadeInterface
{
	protected WorldEditorFacadeInterface worldEditorFacade;
	protected JFrame editorFrame;
	protected ActorFsmEditor fsmEditor;
	/**
	 * Read by createProgramEditorGui, createActorFsmEditor and getInterpreterListeners, so
	 * setApplicationType must be called before initialize for the frame and editor to agree with
	 * the listeners.
	 */
	protected boolean isApplet;

	//===========================================================================
	public
	void setApplicationType(boolean isApplet) { this.isApplet = isApplet; }
	
	//===========================================================================
	public
	void setWorldEditorFacade(WorldEditorFacadeInterface worldEditorFacade)
	{
		this.worldEditorFacade = worldEditorFacade;
	}

	//===========================================================================
	public
	int getNumberOfInitSteps() { return 3; }

	//===========================================================================
	public
	JFrame getProgramEditorGui() { return editorFrame; }

	//===========================================================================
	public
	JComponent getProgramEditorIoToolbar() { return fsmEditor.getEditorIoToolbar(); }

	//===========================================================================
	public
	EditorInterface getProgramEditor() { return fsmEditor; }


	//===========================================================================
	public
	JComponent getConfigGui() { return null; }

	//===========================================================================
	/*
	 * Interpreter listeners of the program editor. Outside of applets a further
	 * listener handles exceptions, errors etc. via the editor io toolbar.
	 */
	public
	InterpreterListener[] getInterpreterListeners()
	{
		// The editor's own listeners come first; outside applets one more listener bound to the io
		// toolbar is appended, e.g. 2 editor listeners yield an array of 3 with the toolbar
		// listener at index 2.
		InterpreterListener[] l = fsmEditor.getInterpreterListeners();
		if (!isApplet) {
			InterpreterListener[] il = new InterpreterListener[l.length + 1];
			System.arraycopy(l, 0, il, 0, l.length);
			il[l.length] = new KaraEditorUiFactory.InterpreterListener(fsmEditor.getEditorIoToolbar());
			return il;
		} else {
			return l;
		}
	}

	//===========================================================================
	protected
	void  createKaraActorKonfig()
	{
		// Must run first in initialize, because createActorFsmEditor and createStateDialog read
		// the actor type and actors from KaraActorKonfig.getInstance().
		KaraActorKonfig.createInstance(KaraActorType.getInstance(), new KaraSensorFactory());
	}
	
	//===========================================================================
	public
	int initialize(JProgressBar progressBar, JLabel statusLabel, int progress)
	{
		createKaraActorKonfig();

		statusLabel.setText("create empty editor frame...");
		// The cast requires the GuiFactory singleton to be a KaraGuiFactory, otherwise a
		// ClassCastException ends initialization.
		editorFrame = ((KaraGuiFactory)GuiFactory.getInstance()).createProgramEditorFrame();
		progressBar.setValue(++progress);
		
		statusLabel.setText("actor state machine editor ...");
		// createActorFsmEditor assigns the field itself as well, so this assignment stores the
		// same object.
		fsmEditor = createActorFsmEditor(editorFrame);
		progressBar.setValue(++progress);
		
		statusLabel.setText("actor state machine editor frame ...");
		createProgramEditorGui(editorFrame, fsmEditor);
		progressBar.setValue(++progress);

		// Returns the advanced counter, e.g. called with 5 it returns 8, so a following
		// initializer keeps counting on the same bar.
		return progress;
	}

	//===========================================================================
	protected
	void createProgramEditorGui(JFrame programEditorFrame, 
			final ActorFsmEditor programEditor)
	{
		programEditorFrame.getContentPane().setLayout(new BorderLayout());
		programEditorFrame.getContentPane().add(programEditor, BorderLayout.CENTER);
		
		if (!isApplet) {
			// The frame does not close itself; what happens on close is left to the window
			// listener created by the editor's io toolbar.
			programEditorFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			programEditorFrame.addWindowListener(programEditor.getEditorIoToolbar().createWindowListener(false, null));
		} else {
			// in an applet closing the program editor only hides it
			programEditorFrame.addWindowListener(new WindowAdapter() {
				public
				void windowClosing(WindowEvent e)
				{
					// Keeps the editor component visible while only its window is hidden, so it
					// shows again when the frame is reopened.
					programEditor.setVisible(true);
					e.getWindow().setVisible(false);
				}
			});
		}
	}

	//===========================================================================
	protected
	ActorFsmEditor createActorFsmEditor(JFrame parent)
	{
		// Assigns the field as well as returning it, so fsmEditor is set even when a caller
		// ignores the return value.
		return fsmEditor = new ActorFsmEditor(new ActorFsmEditorUiFactory(),
				KaraActorKonfig.getInstance().getKaraActorType(),
				KaraActorKonfig.getInstance().getKaraActors(), isApplet,
				createStateDialog(parent));
	}
	
	//===========================================================================
	protected
	StateDialog createStateDialog(JFrame parent)
	{
		// The dialog is owned by the program editor frame and uses the same actor type as the
		// editor.
		return new StateDialog(parent, "State editor", KaraActorKonfig.getInstance().getKaraActorType());
	}
}
