/*
 * Builds the JavaKara interpreter and its toolbar, then connects the listeners of the world and
 * program editors to it. setEditorFacades must run before initialize, because createInterpreter
 * and the listener loops read both facades. initialize raises the caller's progress counter once
 * per step, matching the three steps that getNumberOfInitSteps reports.
 */
package ch.quadetia.k2j.javakaraide;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.InterpreterToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.k2j.InterpreterFacadeInterface;
import ch.quadetia.k2j.KaraInterpreterUiFactory;
import ch.quadetia.k2j.ProgramEditorFacadeInterface;
import ch.quadetia.k2j.WorldEditorFacadeInterface;
import ch.quadetia.util.Debug;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Facade zum Initialisieren der JavaKaraIDE Version von GUI und 
 * Karaprogramm Interpreter.
 */
public class JavaKaraInterpreterFacade 
	implements InterpreterFacadeInterface
{ 
	private RunnableInterface interpreter;
	private JPanel toolbar;
	private WorldEditorFacadeInterface worldEditorFacade;
	private ProgramEditorFacadeInterface programEditorFacade;
	
	public void setEditorFacades(
		WorldEditorFacadeInterface worldEditorFacade, 
		ProgramEditorFacadeInterface programEditorFacade) 
	{
		Debug.check(worldEditorFacade != null);
		Debug.check(programEditorFacade != null);
		this.worldEditorFacade = worldEditorFacade;
		this.programEditorFacade = programEditorFacade;
	}


	// ------------- init stuff --------------
	
	/**
	 * Anzahl der selbst ausgeführten Erledigungen:
	 * - interpreter erzeugt
	 * - toolbar erzeugt
	 * - interpreter listener verknüpft
	 */
	public int getNumberOfInitSteps() {
		// Must equal the number of progress increments in initialize, so changing the steps there
		// means changing this count.
		return 3;
	}
	
	// ------------- gui setup ---------------

	/** Toolbar zur Kontrolle des Interpreters */
	public JComponent getInterpreterToolbar() {
		return toolbar; 
	}
		
	/** Die *Befehls*schnittstelle zum Interpreter (nicht dessen Stati) */
	public RunnableInterface getInterpreter() {
		return interpreter;
	}

	/** Keine eigenen Einstellungen */
	public javax.swing.JComponent getConfigGui() { 
		return null; 
	}

	// ------------ init stuff ---------------

	public int initialize(JProgressBar progressBar, JLabel progressLabel, int progress) {

		progressLabel.setText("creating java interpreter editor ...");
		interpreter = createInterpreter();
		progress++;
		(progressBar).setValue(progress);

		// The toolbar is built around the interpreter, so the interpreter must be created first.
		progressLabel.setText("creating interpreter toolbar...");
		toolbar = createToolbar(interpreter);
		progress++;
		(progressBar).setValue(progress);

		// add all interpreter listeners to interpreter
		progressLabel.setText("hooking up interpreter listeners...");
		// World editor listeners are added before program editor listeners; both loops go through
		// getInterpreter, so the interpreter created above must already be set.
		InterpreterListener[] listeners = worldEditorFacade.getInterpreterListeners();
		for (int i=0; i<listeners.length; i++) { 
			getInterpreter().addInterpreterListener(listeners[i]); 
		}
		listeners = programEditorFacade.getInterpreterListeners();
		for (int i=0; i<listeners.length; i++) { 
			getInterpreter().addInterpreterListener(listeners[i]); 
		}
		progress++;
		(progressBar).setValue(progress);

		// For example, called with progress 5, it returns 8 and the bar shows 6, 7 and 8 in turn.
		return progress;
	}





	protected RunnableInterface createInterpreter() {

		// Both editors are handed over here, and play later reads the program and world from them,
		// so the facades must return their editors at this point.
		JavaKaraInterpreter interpreter = new JavaKaraInterpreter();

		interpreter.setProgramEditor(programEditorFacade.getProgramEditor());
		interpreter.setWorldEditor(worldEditorFacade.getWorldEditor());
		return interpreter;
	}

	protected JPanel createToolbar(RunnableInterface ri) 
	{
		return new InterpreterToolbar(new KaraInterpreterUiFactory(), ri);
  }
}
