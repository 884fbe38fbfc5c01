/*
 * Builds the MultiKara interpreter around one scheduler: createInterpreter makes a scheduler and
 * wraps it in a StepableInterpreter, createToolbar binds the toolbar to it, and the config panel's
 * radio buttons forward their choices to the scheduler or toolbar. The scheduler field is only
 * assigned in createInterpreter, so initialize, createToolbar and the listeners all need that call
 * to have happened before they run. initialize then hooks the scheduler into the interpreter, the
 * scheduler view and the world builder and outputter.
 */
package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.KaraInterpreterUiFactory;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.actorfsm.editor.FsmStatisticsWindow;
import ch.quadetia.kapps.karaide.KaraInterpreterFacade;
import ch.quadetia.kapps.multikaraide.worldio.MultiKaraWorldBuilder;
import ch.quadetia.kapps.multikaraide.worldio.MultiKaraWorldOutputter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Interpreter facade for MultiKara, driving all Karas through a <code>MultiKaraScheduler</code>.
 */
public class MultiKaraInterpreterFacade
    extends KaraInterpreterFacade
{
    /**
     * Switches the toolbar between manual and automatic composite step mode.
     */
    protected ActionListener manualSchedulerModeListener = new ActionListener() {
        // The toolbar field is cast to MultiKaraInterpreterToolbar, which is what createToolbar
        // returns; any action command other than "manualschedulerenabled" switches the toolbar to
        // automatic mode.
        public void actionPerformed(ActionEvent e) {
            ((MultiKaraInterpreterToolbar) toolbar)
                    .setCompositeStepModeToManual(e.getActionCommand().equals(
                            "manualschedulerenabled"));
        }
    };
    
    /**
     * Passes the selected execution order mode to the scheduler.
     */
    protected ActionListener executionOrderModeListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The action command string goes to the scheduler unchanged, so it must match a mode
            // name the scheduler accepts, as set by the "executionorder" radio panel.
            scheduler.setExecutionOrderMode(e.getActionCommand());
        }
    };
    
    /** The <code>MultiKaraScheduler</code> */
    private MultiKaraScheduler scheduler;
    
    /**
     * Switches the scheduler between deterministic and nondeterministic mode.
     */
    protected ActionListener interpreterModeListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Any action command other than "deterministic" makes the scheduler nondeterministic.
            scheduler.setDeterministic(e.getActionCommand().equals("deterministic"));
        }
    };
    
    /**
     * @see ch.quadetia.kapps.karaide.KaraInterpreterFacade#initialize(javax.swing.JProgressBar,
     *      javax.swing.JLabel, int)
     */
    public int initialize(JProgressBar progressBar, JLabel progressLabel,
        int currentStep) {
        // The scheduler field must already be set by createInterpreter here, because every
        // following line dereferences it.
        currentStep = super.initialize(progressBar, progressLabel, currentStep);
        
        // Both the scheduler view and the scheduler itself listen to the interpreter, so each one
        // is told about interpreter events.
        getInterpreter().addInterpreterListener(
                ((MultiKaraWorldEditorFacade) worldEditorFacade).getSchedulerView()
                        .getInterpreterListener());
        getInterpreter().addInterpreterListener(scheduler.getInterpreterListener());
        
        // always start with the same initial priorities
        scheduler.resetPriorities();
        
        // register all scheduler listeners at the scheduler
        SchedulerListener[] schedulerListeners = worldEditorFacade
                .getSchedulerListeners();
        // Each listener the world editor facade provides is added on every call, so calling
        // initialize twice with the same scheduler adds the same listeners twice.
        for (int i = 0; i < schedulerListeners.length; i++) {
            scheduler.addListener(schedulerListeners[i]);
        }
        // give the scheduler view access to the scheduler
        ((MultiKaraWorldEditorFacade) worldEditorFacade).getSchedulerView()
                .setScheduler(scheduler);
        // The WorldBuilder/Outputter also need the current scheduler instance
        ((MultiKaraWorldBuilder) MultiKaraWorldBuilder.getInstance())
                .setScheduler(scheduler);
        ((MultiKaraWorldOutputter) MultiKaraWorldOutputter.getInstance())
                .setScheduler(scheduler);
        
        // The step count from the superclass is returned unchanged, because the wiring here does
        // not advance the progress bar.
        return currentStep;
    }
    
    /**
     * @see ch.quadetia.kapps.karaide.KaraInterpreterFacade#createToolbar(ch.quadetia.interpreter.RunnableInterface)
     */
    protected InterpreterToolbar createToolbar(RunnableInterface interpreter) {
        MultiKaraInterpreterToolbar multiKaraInterpreterToolbar =
            new MultiKaraInterpreterToolbar(new KaraInterpreterUiFactory(),
                    interpreter);
        // Binds the toolbar to the current scheduler; if this runs before createInterpreter, a
        // null scheduler is passed on.
        multiKaraInterpreterToolbar.setMultiKaraScheduler(scheduler);
        return multiKaraInterpreterToolbar;
    }
    
    /**
     * @see ch.quadetia.kapps.karaide.KaraInterpreterFacade#getInterpreterModeListener()
     */
    protected ActionListener getInterpreterModeListener() {
        return interpreterModeListener;
    }
    
    /**
     * Creates the statistics window and registers it at the interpreter.
     */
    protected FsmStatisticsWindow createFsmStatisticsWindow() {
        FsmStatisticsWindow fsw = new FsmStatisticsWindow();
        // Registering the window's listener lets it receive the interpreter's events as they
        // happen.
        interpreter.addInterpreterListener(fsw.getInterpreterListener());
        return fsw;
    }
    
    /**
     * @see ch.quadetia.kapps.karaide.KaraInterpreterFacade#createInterpreter()
     */
    protected RunnableInterface createInterpreter() {
        // Each call replaces the scheduler field, so the listeners and toolbar that use the field
        // afterwards act on this new instance.
        scheduler = new MyScheduler((MultiKaraWorldEditorFacade) worldEditorFacade,
                programEditorFacade);
        
        // The scheduler goes into the StepableInterpreter, and the interpreter goes back into the
        // scheduler, so each one holds a reference to the other.
        StepableInterpreter multiKaraStepableInterpreter =
            new StepableInterpreter(scheduler);
        
        // make sure that the scheduler knows about the StepableInterpreter
        scheduler.setStepableInterpreter(multiKaraStepableInterpreter);
        
        return multiKaraStepableInterpreter;
    }
    
    /**
     * Scheduler that checks the program editor window before getting ready.
     */
    private class MyScheduler
        extends MultiKaraScheduler
    {
        /**
         * @param worldEditorFacade
         * @param programEditorFacade
         */
        public MyScheduler(MultiKaraWorldEditorFacade worldEditorFacade,
            ProgramEditorFacadeInterface programEditorFacade) {
            // Passes both facades on unchanged.
            super(worldEditorFacade, programEditorFacade);
            
        }
        
        /**
         * @throws InterpreterException
         */
        public void getReady()
            throws InterpreterException {
            // The outer facade checks the program editor window first, before the scheduler
            // prepares itself; swapping these two lines would let the scheduler get ready before
            // that check runs.
            MultiKaraInterpreterFacade.this.checkProgramEditorWindow();
            super.getReady();
        }
    }
    
    /**
     * Returns the listener for the manual scheduler mode.
     */
    protected ActionListener getManualSchedulerModeListener() {
        // Returns the same field on every call, so the config panel and subclasses share one
        // listener instance.
        return manualSchedulerModeListener;
    }
    
    /**
     * Returns the listener for the execution order mode.
     */
    protected ActionListener getExecutionOrderModeListener() {
        return executionOrderModeListener;
    }
    
    /**
     * @return gui component for the config panel
     */
    public JComponent getConfigGui() {
        KaraGuiFactory kuiFactory = KaraGuiFactory.getInstance();
        
        // The vertical BoxLayout stacks the inherited settings, then the manual scheduler choice,
        // then the execution order choice, with 10-pixel gaps between them.
        JPanel configPanel = new JPanel();
        configPanel.setLayout(new BoxLayout(configPanel, BoxLayout.Y_AXIS));
        
        configPanel.add(super.getConfigGui());
        
        configPanel.add(Box.createVerticalStrut(10));
        
        // The second argument names the setting, and the third is a resource path in which
        // "$language" stays as a literal placeholder inside the string.
        configPanel.add(kuiFactory.createConfigurableRadioButtonPanel(
                getManualSchedulerModeListener(), "manualscheduler",
                "language/$language/multikara/manualschedulermode"));
        
        configPanel.add(Box.createVerticalStrut(10));
        
        configPanel.add(kuiFactory.createConfigurableRadioButtonPanel(
                getExecutionOrderModeListener(), "executionorder",
                "language/$language/multikara/executionordermode"));
        
        // Returns a new panel on each call, which wraps a fresh copy of the superclass's config
        // GUI.
        return configPanel;
    }
}
