package ch.quadetia.kapps.javakaraide;

import static org.junit.Assert.assertEquals;

import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.Application;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;

import java.awt.Point;

import org.junit.Test;

/**
 * The demo started by its main's call: Run in the window it opens runs the demo, uncompiled, on the
 * world built there.
 */
public class DemoJavaKaraProgramTest {

	@Test
	public void runWalksKaraFromTheCornerToTheTree() throws Exception {
		new DemoJavaKaraProgram().startApplication();
		Application application = Application.getInstance();
		World world = (World) application.getWorldEditorFacade().getWorldEditor().getContent();
		world.putObjectAt((Kara) Kara.getKaras()[0].clone(), 4, 2);
		world.putObjectAt(TREE.getInstance(), 3, 0);
		application.getProgramEditorFacade().getProgramEditorGui().setVisible(true);
		RunnableInterface interpreter = application.getInterpreterFacade().getInterpreter();
		interpreter.setWaitInterval(0);
		interpreter.play();
		for (int i = 0; i < 200 && interpreter.getState() != RunnableInterface.State.IDLE; i++)
			Thread.sleep(50);
		assertEquals(new Point(2, 0), Kara.findKaraInWorld(world, Kara.getKaras()[0].getIdentity()).getPosition());
	}
}
