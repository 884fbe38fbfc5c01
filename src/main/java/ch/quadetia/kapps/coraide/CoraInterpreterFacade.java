/*
 * Sets up execution for this environment. createInterpreter builds a scheduler subclass and wraps
 * it in a StepableInterpreter, and initialize then shares that scheduler with the scheduler view,
 * the world builder, the world outputter and the editor's scheduler listeners. initialize reads
 * the scheduler field, which only createInterpreter assigns. Two action listeners map radio button
 * commands to the scheduler's deterministic mode and to the toolbar's manual composite step mode.
 */
package ch.quadetia.kapps.coraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.KaraInterpreterUiFactory;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.actorfsm.editor.FsmStatisticsWindow;
import ch.quadetia.kapps.coraide.worldio.CoraWorldBuilder;
import ch.quadetia.kapps.coraide.worldio.CoraWorldOutputter;
import ch.quadetia.kapps.karaide.KaraInterpreterFacade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This class is responsible for the execution-part of the application. It
 * orchestrates the execution of programs within the environment it has been
 * set up with.
 */

public class CoraInterpreterFacade extends KaraInterpreterFacade
{
	/**
	 * Any action command other than manualschedulerenabled turns the toolbar's manual composite
	 * step mode off.
	 */
	protected ActionListener manualSchedulerModeListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			((CoraInterpreterToolbar) toolbar).setCompositeStepModeToManual(e
					.getActionCommand().equals("manualschedulerenabled"));
		}
	};

	CoraScheduler scheduler;

	protected ActionListener interpreterModeListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			// The command deterministic enables deterministic scheduling; any other command
			// disables it.
			scheduler.setDeterministic(e.getActionCommand().equals("deterministic"));
		}
	};

	/**
	 * This method initializes all needed informations for the use of the
	 * instance.
	 */
	public int initialize(JProgressBar progressBar, JLabel progressLabel,
			int currentStep)
	{
		currentStep = super.initialize(progressBar, progressLabel, currentStep);
		getInterpreter().addInterpreterListener(
				((CoraWorldEditorFacade) worldEditorFacade).getSchedulerView()
						.getInterpreterListener());
		getInterpreter().addInterpreterListener(
				scheduler.getInterpreterListener());

		// Priorities are reset before the editor's scheduler listeners are attached.
		scheduler.resetPriorities();
		SchedulerListener[] schedulerListeners = worldEditorFacade
				.getSchedulerListeners();
		for (int i = 0; i < schedulerListeners.length; i++)
			scheduler.addListener(schedulerListeners[i]);
		((CoraWorldEditorFacade) worldEditorFacade).getSchedulerView()
				.setScheduler(scheduler);
		((CoraWorldBuilder) CoraWorldBuilder.getInstance())
				.setScheduler(scheduler);
		((CoraWorldOutputter) CoraWorldOutputter.getInstance())
				.setScheduler(scheduler);
		return currentStep;
	}

	protected InterpreterToolbar createToolbar(RunnableInterface interpreter)
	{
		CoraInterpreterToolbar coraInterpreterToolbar = new CoraInterpreterToolbar(
				new KaraInterpreterUiFactory(), interpreter);
		// The toolbar gets whatever scheduler is held at this moment, so createInterpreter must
		// already have run for it to be set.
		coraInterpreterToolbar.setCoraScheduler(scheduler);
		return coraInterpreterToolbar;
	}

	protected ActionListener getInterpreterModeListener()
	{
		return interpreterModeListener;
	}

	/**
	 * Create a new statistics window.
	 * 
	 * @return A FsmStatisticsWindow object
	 */
	protected FsmStatisticsWindow createFsmStatisticsWindow()
	{
		FsmStatisticsWindow fsw = new FsmStatisticsWindow();

		// add this window as observer to the interpreter
		interpreter.addInterpreterListener(fsw.getInterpreterListener());

		return fsw;
	}

	protected RunnableInterface createInterpreter()
	{
		scheduler = new MyScheduler(this, (CoraWorldEditorFacade) worldEditorFacade, programEditorFacade);
		StepableInterpreter coraStepableInterpreter = new StepableInterpreter(
				scheduler);
		// The scheduler and the interpreter hold references to each other.
		scheduler.setStepableInterpreter(coraStepableInterpreter);
		return coraStepableInterpreter;
	}

	private static class MyScheduler extends CoraScheduler
	{
		private final CoraInterpreterFacade facade;

		public MyScheduler(CoraInterpreterFacade facade,
				CoraWorldEditorFacade worldEditorFacade,
				ProgramEditorFacadeInterface programEditorFacade)
		{
			super(worldEditorFacade, programEditorFacade);
			this.facade = facade;
		}

		public void getReady() throws InterpreterException
		{
			// The facade's program editor check runs before the inherited preparation of the
			// scheduler.
			facade.checkProgramEditorWindow();
			super.getReady();
		}
	}

	protected ActionListener getManualSchedulerModeListener()
	{
		return manualSchedulerModeListener;
	}

	public JComponent getConfigGui()
	{
		KaraGuiFactory kuiFactory = KaraGuiFactory.getInstance();
		JPanel configPanel = new JPanel();
		configPanel.setLayout(new BoxLayout(configPanel, BoxLayout.Y_AXIS));
		configPanel.add(super.getConfigGui());
		configPanel.add(Box.createVerticalStrut(10));
		// Selections in this radio panel reach manualSchedulerModeListener; the string keys name
		// the panel and its language resource.
		configPanel.add(kuiFactory.createConfigurableRadioButtonPanel(
				getManualSchedulerModeListener(), "manualscheduler",
				"language/$language/cora/manualschedulermode"));
		return configPanel;
	}
}
