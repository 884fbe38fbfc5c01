/*
 * Extends the interpreter toolbar with four coloured buttons. Each button steps the interpreter
 * once on behalf of one named actor, which it picks through a CoraScheduler. The buttons sit in a
 * panel that setCompositeStepModeToManual puts at the front of the toolbar or takes out again. The
 * inner listener enables and disables them together with the play, pause, stop and step buttons as
 * the interpreter changes state. setCoraScheduler must be called before any coloured button is
 * pressed.
 */
package ch.quadetia.kapps.coraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.interpreter.ToolbarUiFactoryInterface;
import ch.quadetia.kapps.Konstants;
import ch.quadetia.util.GuiFactory;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class CoraInterpreterToolbar extends InterpreterToolbar {
	
	/**
	 * Set from outside through setCoraScheduler. Every step method dereferences it, so it must not
	 * be null when a coloured button is used.
	 */
	protected CoraScheduler coraScheduler;
	/**
	 * Tracks whether manualStepPanel is currently inside buttons. setCompositeStepModeToManual
	 * compares against it, so the panel is never added or removed twice.
	 */
	protected boolean stepModeManual = false;
	protected JPanel manualStepPanel = new JPanel();
	protected JButton stepButtonYellow;
	protected JButton stepButtonRed;
	protected JButton stepButtonViolet;
	protected JButton stepButtonBlue;
		
	// NOTE INNER CLASS
	protected class CoraToolbarInterpreterListener extends ToolbarInterpreterListener {

		// CONSTRUCTORS
		public CoraToolbarInterpreterListener() {
			super();
			}

		/**
		 * The coloured buttons follow the base step button: they are only touched when a step
		 * button exists, and otherwise they keep whatever state they had.
		 */
		public void gotReady(RunnableInterface interpreter) {
			if(stepButton != null) {
				stepButton.setEnabled(true);
				stepButtonYellow.setEnabled(true);
				stepButtonRed.setEnabled(true);
				stepButtonViolet.setEnabled(true);
				stepButtonBlue.setEnabled(true);
				}
			playButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(true);
			}
		
		public void playing(RunnableInterface interpreter) {

			if(stepButton != null) {
				stepButton.setEnabled(false);
				stepButtonYellow.setEnabled(false);
				stepButtonRed.setEnabled(false);
				stepButtonViolet.setEnabled(false);
				stepButtonBlue.setEnabled(false);
				}
			playButton.setEnabled(false);
		    pauseButton.setEnabled(true);
		    stopButton.setEnabled(true);
			}
		
		/**
		 * A paused interpreter gets the same button layout as a ready one.
		 */
		public void pausing(RunnableInterface interpreter) {
			gotReady(interpreter);
			}
		
		/**
		 * While a composite step runs outside play mode, stepping, play and pause are all disabled
		 * and stop is left as it was. In RUNNING state, playing has already set the buttons.
		 */
		public void beginCompositeStep(RunnableInterface interpreter) {
			if(interpreter.getState() != RunnableInterface.State.RUNNING) {
				stepButton.setEnabled(false);
				stepButtonYellow.setEnabled(false);
				stepButtonRed.setEnabled(false);
				stepButtonViolet.setEnabled(false);
				stepButtonBlue.setEnabled(false);
				playButton.setEnabled(false);
				pauseButton.setEnabled(false);
				}
			}
		
		/**
		 * Restores the ready layout once the composite step ends, again only outside play mode.
		 */
		public void endCompositeStep(RunnableInterface interpreter) {
			if(interpreter.getState() != RunnableInterface.State.RUNNING) {
				this.gotReady(interpreter);
				}
			}
		
		/**
		 * Differs from gotReady only in disabling stop as well as pause.
		 */
		public void stopped(RunnableInterface interpreter) {
			if(stepButton != null) {
				stepButton.setEnabled(true);
				stepButtonYellow.setEnabled(true);
				stepButtonRed.setEnabled(true);
				stepButtonViolet.setEnabled(true);
				stepButtonBlue.setEnabled(true);				
				}
			playButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			}
		
		/**
		 * An error stop leaves the buttons exactly as a normal stop does.
		 */
		public void errorStop(RunnableInterface interpreter) {
			this.stopped(interpreter);
			}

	} // end CoraToolbarInterpreterListener
	
	
	// CONSTRUCTORS
	public CoraInterpreterToolbar(ToolbarUiFactoryInterface uiFactory, RunnableInterface theInterpreter) {
		super(uiFactory, theInterpreter);
		// Two rows are stacked vertically: yellow and red on top, blue and violet below. Icons 0
		// to 3 of CORA_MANUALSTEP_ICONS go to yellow, red, blue and violet in that order.
		manualStepPanel.setLayout(new BoxLayout(manualStepPanel, BoxLayout.Y_AXIS));
		Dimension bsize = new Dimension(13,13);
		JPanel tempPanel = new JPanel();
		tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));
		ImageIcon icon = GuiFactory.getInstance().createImageIcon(Konstants.CORA_MANUALSTEP_ICONS[0]);
		this.stepButtonYellow = new JButton(icon);
		GuiFactory.getInstance().createButtonUI(this.stepButtonYellow,2,2,2,2,false);
		this.stepButtonYellow.addActionListener(createActionListener(this, "stepYellow"));
		tempPanel.add(this.stepButtonYellow);
		icon = GuiFactory.getInstance().createImageIcon(Konstants.CORA_MANUALSTEP_ICONS[1]);
		this.stepButtonRed = new JButton(icon);
		GuiFactory.getInstance().createButtonUI(this.stepButtonRed,2,2,2,2,false);
		this.stepButtonRed.addActionListener(createActionListener(this, "stepRed"));
		tempPanel.add(this.stepButtonRed);
		manualStepPanel.add(tempPanel);
		tempPanel = new JPanel();
		tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));
		icon = GuiFactory.getInstance().createImageIcon(Konstants.CORA_MANUALSTEP_ICONS[2]);
		this.stepButtonBlue = new JButton(icon);
		GuiFactory.getInstance().createButtonUI(this.stepButtonBlue,2,2,2,2,false);
		this.stepButtonBlue.addActionListener(createActionListener(this, "stepBlue"));
		tempPanel.add(this.stepButtonBlue);
		icon = GuiFactory.getInstance().createImageIcon(Konstants.CORA_MANUALSTEP_ICONS[3]);
		this.stepButtonViolet = new JButton(icon);
		GuiFactory.getInstance().createButtonUI(this.stepButtonViolet,2,2,2,2,false);
		this.stepButtonViolet.addActionListener(createActionListener(this, "stepViolet"));
		tempPanel.add(this.stepButtonViolet);
		manualStepPanel.add(tempPanel);
	}

	
	/**
	 * Overrides the base factory method and returns the Cora listener, which also drives the
	 * coloured buttons.
	 */
	protected InterpreterToolbar.ToolbarInterpreterListener createNewToolbarInterpreterListener() {
		return new CoraToolbarInterpreterListener();
		}


	public void setCoraScheduler(CoraScheduler coraScheduler) {
		this.coraScheduler = coraScheduler;
		}
	
	public CoraScheduler getCoraScheduler() {
		return this.coraScheduler;
		}
	
	public void setCompositeStepModeToManual(boolean manual) {
		if(this.stepModeManual != manual) {
			// Index 0 places the panel ahead of the existing toolbar buttons.
			if(manual) this.buttons.add(manualStepPanel, 0);
			else this.buttons.remove(manualStepPanel);
			this.stepModeManual = manual;
			// revalidate makes the layout take in the added or removed panel.
			this.buttons.revalidate();
			}
		}
	
	public boolean isCompositeStepModeManual() {
		return this.stepModeManual;
		}
	
	/**
	 * Yellow steps the actor named "Tara". The step only happens when the scheduler reports that
	 * actor ready; otherwise the press does nothing. setNextActorTo comes before step so the step
	 * is taken for that actor. The interpreter must be a StepableInterpreter, or the cast throws.
	 */
	public void stepYellow() throws InterpreterException {
		if(this.coraScheduler.runningActorIsReady("Tara")) {
			this.coraScheduler.setNextActorTo("Tara");
			((StepableInterpreter) this.interpreter).step();
			}
		}

	/**
	 * Same as stepYellow, for "Xara".
	 */
	public void stepRed() throws InterpreterException {
		if(this.coraScheduler.runningActorIsReady("Xara")) {
			this.coraScheduler.setNextActorTo("Xara");
			((StepableInterpreter) this.interpreter).step();
			}
		}
	
	/**
	 * Same as stepYellow, for "Lara".
	 */
	public void stepViolet() throws InterpreterException {
		if(this.coraScheduler.runningActorIsReady("Lara")) {
			this.coraScheduler.setNextActorTo("Lara");
			((StepableInterpreter) this.interpreter).step();
			}
		}

	/**
	 * Same as stepYellow, for "Dara".
	 */
	public void stepBlue() throws InterpreterException {
		if(this.coraScheduler.runningActorIsReady("Dara")) {
			this.coraScheduler.setNextActorTo("Dara");
			((StepableInterpreter) this.interpreter).step();
			}
		}

}
