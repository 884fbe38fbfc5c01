/*
 * Builds the Java Kara interpreter and its toolbar, then wires the world and program editors to it
 * so they receive interpreter events. setEditorFacades must be called before initialize, because
 * interpreter creation and listener registration both read the stored facades.
 */
package ch.quadetia.kapps.javakaraide;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.InterpreterToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.InterpreterFacadeInterface;
import ch.quadetia.kapps.KaraInterpreterUiFactory;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.util.Debug;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class JavaKaraInterpreterFacade implements InterpreterFacadeInterface
{
	private WorldEditorFacadeInterface worldEditorFacade;
	private ProgramEditorFacadeInterface programEditorFacade;

	private RunnableInterface interpreter;
	private JPanel toolbar;

	public JavaKaraInterpreterFacade()
	{
	}

	/**
	 * Both facades are checked with Debug.check and kept for initialize.
	 */
	public void setEditorFacades(WorldEditorFacadeInterface worldEditorFacade, ProgramEditorFacadeInterface programEditorFacade)
	{
		Debug.check(worldEditorFacade != null);
		Debug.check(programEditorFacade != null);

		this.worldEditorFacade = worldEditorFacade;
		this.programEditorFacade = programEditorFacade;
	}

	public int getNumberOfInitSteps()
	{
		// Must match the three progress-bar increments made in initialize.
		return 3;
	}

	public JComponent getInterpreterToolbar()
	{
		// Null until initialize has run.
		return toolbar;
	}

	public RunnableInterface getInterpreter()
	{
		return interpreter;
	}

	/**
		there is currently no interpreter configuration possible
	*/
	public JComponent getConfigGui()
	{
		return null;
	}

	/**
	 * Advances the caller's step count by exactly three, so starting at 5 returns 8.
	 */
	public int initialize(JProgressBar progressBar, JLabel progressLabel, int currentStep)
	{
		// create JavaKaraInterpreter
		progressLabel.setText("creating java interpreter editor ...");
		// The interpreter is created first because the toolbar below is built around it.
		interpreter = createInterpreter();
		progressBar.setValue(++currentStep);

		// create toolbar
		progressLabel.setText("creating interpreter toolbar...");
		toolbar = createToolbar(interpreter);
		progressBar.setValue(++currentStep);

		// hook up interfaces (of all editors) as listeners to interpreter
		progressLabel.setText("hooking up interpreter listeners...");

		// world editor listeners
		InterpreterListener[] listeners = worldEditorFacade.getInterpreterListeners();
		// World editor listeners are registered before program editor listeners.
		for(int i = 0; i < listeners.length; i++)
		{
			getInterpreter().addInterpreterListener(listeners[i]);
		}

		// program editor listeners
		listeners = programEditorFacade.getInterpreterListeners();
		for(int i = 0; i < listeners.length; i++)
		{
			getInterpreter().addInterpreterListener(listeners[i]);
		}

		progressBar.setValue(++currentStep);

		return currentStep;
	}


	/**
	 * Protected so a subclass can supply a different interpreter; it reads both facades, so it
	 * needs setEditorFacades first.
	 */
	protected RunnableInterface createInterpreter() {
		JavaKaraInterpreter interpreter = new JavaKaraInterpreter();
		interpreter.setProgramEditor(programEditorFacade.getProgramEditor());
		interpreter.setWorldEditor(worldEditorFacade.getWorldEditor());
		return interpreter;
	}

	/**
	 * Protected so a subclass can supply a different toolbar around the given interpreter.
	 */
	protected JPanel createToolbar(RunnableInterface interpreter) {
		return new InterpreterToolbar(new KaraInterpreterUiFactory(), interpreter);
	}
}
