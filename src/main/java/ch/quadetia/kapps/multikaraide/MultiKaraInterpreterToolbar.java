/*
 * Adds a panel of step buttons, one per Kara, that the toolbar shows only in the manual step mode.
 * Pressing a button asks the scheduler to make that Kara the next actor and, if it agrees, steps
 * the interpreter once. step reads the scheduler given to setMultiKaraScheduler.
 */
package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.interpreter.ToolbarUiFactoryInterface;
import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Interpreter toolbar of MultiKara. In the manual scheduler mode it shows a step button per
 * Kara, which makes that Kara the next one and steps it.
 */
public class MultiKaraInterpreterToolbar extends InterpreterToolbar {

	protected MultiKaraScheduler scheduler;
	protected boolean stepModeManual = false;
	/**
	 * Built once in the constructor and then only added to or removed from buttons, so its buttons
	 * keep their listeners across mode switches.
	 */
	protected JPanel manualStepPanel = new JPanel();

	public MultiKaraInterpreterToolbar(ToolbarUiFactoryInterface uiFactory, RunnableInterface interpreter) {
		super(uiFactory, interpreter);
		manualStepPanel.setLayout(new GridLayout(2, 2));
		Kara[] karas = Kara.getKaras();
		for (int i = 0; i < karas.length; i++) {
			// Button i uses icon i of MULTIKARA_MANUALSTEP_ICONS, so that array needs an entry for
			// every Kara.
			JButton button = new JButton(GuiFactory.getInstance().createImageIcon(Konstants.MULTIKARA_MANUALSTEP_ICONS[i]));
			GuiFactory.getInstance().createButtonUI(button, 2, 2, 2, 2, false);
			// Copied into a final local so that each listener steps its own Kara.
			final String identity = karas[i].getIdentity();
			button.addActionListener(new ExceptionActionListener() {
				public void action(ActionEvent e) throws Exception {
					step(identity);
				}
			});
			manualStepPanel.add(button);
		}
	}

	public void setMultiKaraScheduler(MultiKaraScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void setCompositeStepModeToManual(boolean manual) {
		// Only a real change touches the layout, so calling this twice with true does not add the
		// panel twice.
		if (stepModeManual != manual) {
			// The panel goes in at index 0, ahead of the toolbar's other buttons.
			if (manual)
				buttons.add(manualStepPanel, 0);
			else
				buttons.remove(manualStepPanel);
			stepModeManual = manual;
			buttons.revalidate();
		}
	}

	/**
	 * Steps the Kara, unless the interpreter plays or the Kara does not run or sleeps.
	 */
	protected void step(String identity) throws InterpreterException {
		// While the interpreter plays, the scheduler is not asked at all; a false answer from
		// setNextActorTo leaves the interpreter unstepped.
		if (interpreter.getState() != RunnableInterface.State.RUNNING && scheduler.setNextActorTo(identity)) {
			((StepableInterpreter) interpreter).step();
		}
	}
}
