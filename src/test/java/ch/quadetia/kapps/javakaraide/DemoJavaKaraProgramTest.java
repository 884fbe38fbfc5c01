/*
 * Starts the demo with startApplication, builds a world in the editor of the application it opened
 * and clicks the program window button as a user would. It then plays the interpreter without
 * waits until it is idle and checks where the first Kara ended up.
 */
package ch.quadetia.kapps.javakaraide;

import static org.junit.Assert.assertEquals;

import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.Application;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The demo started by its main's call: Run in the window it opens runs the demo, uncompiled, on the
 * world built there.
 */
public class DemoJavaKaraProgramTest {

	/**
	 * Clicks every button with the command, not only the first, because it keeps searching through
	 * all containers after a match.
	 */
	private static void click(Container container, String actionCommand) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton
					&& actionCommand.equals(((AbstractButton) component).getActionCommand()))
				((AbstractButton) component).doClick();
			if (component instanceof Container)
				click((Container) component, actionCommand);
		}
	}

	/** Run, once the program window is open as the user opens it. */
	@Test
	public void runWalksKaraFromTheCornerToTheTree() throws Exception {
		new DemoJavaKaraProgram().startApplication();
		Application application = Application.getInstance();
		World world = (World) application.getWorldEditorFacade().getWorldEditor().getContent();
		// A clone of the first Kara is placed at (4,2) and a tree at (3,0); the run is expected to
		// end with Kara at (2,0).
		world.putObjectAt((Kara) Kara.getKaras()[0].clone(), 4, 2);
		world.putObjectAt(TREE.getInstance(), 3, 0);
		click(KaraGuiFactory.getInstance().getApplicationFrame(), "openProgramWindow");
		RunnableInterface interpreter = application.getInterpreterFacade().getInterpreter();
		interpreter.setWaitInterval(0);
		interpreter.play();
		// Polls up to 200 times with 50 ms between checks; if the run has not ended, the position
		// check below fails.
		for (int i = 0; i < 200 && interpreter.getState() != RunnableInterface.State.IDLE; i++)
			Thread.sleep(50);
		assertEquals(new Point(2, 0), Kara.findKaraInWorld(world, Kara.getKaras()[0].getIdentity()).getPosition());
	}
}
