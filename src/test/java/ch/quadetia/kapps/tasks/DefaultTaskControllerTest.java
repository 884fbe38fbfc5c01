/*
 * Runs the first task of a DefaultTaskController against the kara model's editors. The program
 * installed walks Kara until a tree is in front. A listener counts the test cases the controller
 * reports as finished. The controller gets a StepableInterpreter on the kara interpreter's stepper
 * whose play blocks until the run is idle. So the run is already over before the controller waits
 * for it, and the test checks that the controller still reports each test case.
 */
package ch.quadetia.kapps.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.InterpreterFacadeInterface;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraModel;
import ch.quadetia.kapps.world.World;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Test;

/**
 * Tests the find-the-tree task as the tasks window does, with the kara model's world and program
 * editors and a program that walks Kara to the tree.
 */
public class DefaultTaskControllerTest {

	/** The interpreter's play returns only once the run is over, as a short run can. */
	@Test(timeout = 30000)
	public void aTestCaseWhoseRunEndsBeforeTheControllerWaitsStillFinishes() throws Exception {
		// Starts the kara model and shows its program editor before a program is installed.
		KaraModel.start();
		KaraModel.programFacade.getProgramEditorGui().setVisible(true);
		KaraModel program = new KaraModel();
		State stop = program.state("stop", true, new SensorTypeInterface[0]);
		// stop is final. walk reads only the treeFront sensor.
		State walk = program.state("walk", false, new SensorTypeInterface[] {KaraModel.sensor("treeFront")});
		// walk loops on itself with a move under one treeFront input and goes to stop, with no
		// command, under the other.
		program.transition(walk, walk, new int[] {2}, new String[] {"move"});
		program.transition(walk, stop, new int[] {1}, new String[0]);
		program.install(walk);

		StepableInterpreter karaInterpreter = (StepableInterpreter) KaraModel.interpreterFacade.getInterpreter();
		final StepableInterpreter interpreter = new StepableInterpreter(karaInterpreter.getStepper()) {
			// play is synchronized, so wait releases this interpreter's lock while blocking until
			// the state is IDLE. An interrupt ends the wait, and the test timeout bounds a run
			// that never ends.
			public synchronized void play() throws InterpreterException {
				super.play();
				try {
					while (getState() != RunnableInterface.State.IDLE)
						wait();
				} catch (InterruptedException e) {
				}
			}
		};
		// Reusing the kara interpreter's exception handler keeps its error handling for this run.
		interpreter.setExceptionHandler(karaInterpreter.getExceptionHandler());
		interpreter.setWaitInterval(0);
		DefaultTaskController controller = new DefaultTaskController();
		// Only getInterpreter matters to the controller here. The other members return null or
		// zero, and initialize returns currentStep because there are no init steps.
		controller.setFacades(KaraModel.worldFacade, KaraModel.programFacade, new InterpreterFacadeInterface() {
			public void setEditorFacades(WorldEditorFacadeInterface world, ProgramEditorFacadeInterface editor) {}
			public RunnableInterface getInterpreter() { return interpreter; }
			public JComponent getInterpreterToolbar() { return null; }
			public JComponent getConfigGui() { return null; }
			public int getNumberOfInitSteps() { return 0; }
			public int initialize(JProgressBar progressBar, JLabel progressLabel, int currentStep) { return currentStep; }
		});
		final List<TestCaseInterface> finished = new ArrayList<TestCaseInterface>();
		controller.addTcListener(new TaskControllerListener.Adapter() {
			public void finishedTestCase(TestCaseInterface testCase) {
				finished.add(testCase);
			}
		});

		controller.testTask(controller.getTasks()[0]);
		// Two test cases are reported finished, and Kara is left in front of the tree in the world
		// editor's world.
		assertEquals(2, finished.size());
		World world = (World) KaraModel.worldFacade.getWorldEditor().getContent();
		assertTrue(Kara.findKaraInWorld(world, "Kara").treeFront());
	}
}
