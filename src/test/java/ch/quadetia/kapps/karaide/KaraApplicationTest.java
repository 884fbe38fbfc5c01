/*
 * Starts the whole Kara application through KaraApplication.main with a world file and a program
 * file written to a temporary folder, then drives its windows through the facades of the
 * Application instance that main created. All tests share that one running application and its
 * static state. The helpers search the Swing component trees for buttons, labels, editor panes and
 * file choosers. The export tests open modal dialogs on a second thread while the test thread
 * finds and approves the file chooser. The program walks Kara east until a tree is in front of it,
 * and the statistics window then shows the counts of that run.
 */
package ch.quadetia.kapps.karaide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.Application;
import ch.quadetia.kapps.KaraConfigDialog;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.editor.WorldExportWindow;
import ch.quadetia.util.Configuration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts KaraApplication as its main does, with the XML configuration and a world and a program
 * given as arguments, and works its windows through the facades it created. The world is one row:
 * Kara at 1 facing east, a tree at 5; the program walks until a tree is in front.
 */
public class KaraApplicationTest {
	/**
	 * A single temporary folder for the whole class holds the world, program and exported image
	 * files, and JUnit deletes it after the last test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The tree is written as a wall point, and argumentsLoadTheWorldAndTheProgram checks that it
	 * reads back as a TREE at (5,0).
	 */
	private static final String WORLD = "<XmlWorld sizex=\"9\" sizey=\"1\" version=\"KaraX 1.0 kara\">"
		+ "<XmlWallPoints><XmlPoint x=\"5\" y=\"0\"/></XmlWallPoints><XmlObstaclePoints/>"
		+ "<XmlPaintedfieldPoints/><XmlKaraList><XmlKara x=\"1\" y=\"0\" direction=\"3\" name=\"Kara\"/>"
		+ "</XmlKaraList><XmlStreetList/></XmlWorld>";
	/**
	 * Walk is the start state and reads only treeFront. On value 2 it moves and stays in walk, and
	 * on value 1 it goes to the final state stop. Traced from x = 1, Kara moves to 2, 3 and 4, and
	 * at 4 the tree is in front, so the fourth transition ends the run.
	 */
	private static final String PROGRAM = "<XmlStateMachines version=\"KaraX 1.0 kara\">"
		+ "<XmlStateMachine startState=\"walk\" actor=\"Kara\">"
		+ state("stop", "true", "") + state("walk", "false", "<XmlSensor name=\"treeFront\"/>")
		+ transition("walk", "2", "<XmlCommand name=\"move\"/>") + transition("stop", "1", "")
		+ "</XmlStateMachine><XmlSensorDefinition identifier=\"treeFront\" name=\"treeFront\""
		+ " description=\"\"/></XmlStateMachines>";

	private static File worldFile;
	private static Application application;

	/**
	 * Every state is drawn at the same point (50, 50), and none is a barrier or critical-section
	 * state.
	 */
	private static String state(String name, String finalState, String sensors) {
		return "<XmlState x=\"50.0\" y=\"50.0\" finalstate=\"" + finalState + "\" barrierstate=\"false\""
			+ " criticalsectionstate=\"false\" name=\"" + name + "\"><XmlDescription></XmlDescription>"
			+ "<XmlSensors>" + sensors + "</XmlSensors></XmlState>";
	}

	/** A transition from walk; value 1 means a tree in front, 2 none. */
	private static String transition(String to, String value, String commands) {
		// Every transition starts at walk and tests only the treeFront sensor, so the transitions
		// differ only in target, sensor value and commands.
		return "<XmlTransition from=\"walk\" to=\"" + to + "\"><XmlSensorValues><XmlSensorValue value=\""
			+ value + "\" name=\"treeFront\"/></XmlSensorValues><XmlCommands>" + commands
			+ "</XmlCommands></XmlTransition>";
	}

	@BeforeClass
	public static void start() throws Exception {
		// The files must exist before main runs, because main reads them from the world= and
		// program= arguments.
		worldFile = write("walk.world", WORLD);
		File programFile = write("walk.kara", PROGRAM);
		KaraApplication.main(new String[] {"xml", "world=" + worldFile, "program=" + programFile});
		// getInstance returns the application that main has just built, and the tests reach every
		// window through it.
		application = Application.getInstance();
		application.getProgramEditorFacade().getProgramEditorGui().setVisible(true);
	}

	private static File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		FileWriter writer = new FileWriter(file);
		// The XML declaration is prepended here, so the WORLD and PROGRAM constants hold only the
		// root elements.
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + text);
		writer.close();
		return file;
	}

	private static World world() {
		// The editor's content is read on every call, so after a world file is reloaded this
		// returns the new World and not a stale one.
		return (World) application.getWorldEditorFacade().getWorldEditor().getContent();
	}

	/**
	 * The search is depth first in container order, and a match that is itself a container is also
	 * searched, so nested matches follow their parent. The statistics test depends on this order
	 * for its list of counts.
	 */
	private static <T> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(components((Container) component, type));
		}
		return found;
	}

	/**
	 * Every button with the action command is clicked, not only the first one. If no button
	 * matches, nothing happens and no error is raised.
	 */
	private static void click(Container container, String actionCommand) {
		for (AbstractButton button : components(container, AbstractButton.class))
			if (actionCommand.equals(button.getActionCommand()))
				button.doClick();
	}

	/** Opens a modal export dialog on a thread of its own and approves the file in its chooser. */
	private static void export(Runnable open, final File file) throws Exception {
		// The open runnable shows a modal dialog, which blocks its caller, so it runs on a
		// separate thread while this thread looks for the dialog.
		Thread thread = new Thread(open);
		thread.start();
		JFileChooser chooser = null;
		// The showing windows are polled every 50 ms, up to 200 times, which is about 10 seconds,
		// until one of them holds a JFileChooser.
		for (int i = 0; i < 200 && chooser == null; i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows())
				if (window.isShowing() && !components(window, JFileChooser.class).isEmpty())
					chooser = components(window, JFileChooser.class).get(0);
		}
		assertNotNull(chooser);
		final JFileChooser shown = chooser;
		// The chooser is changed on the event dispatch thread, and approving it closes the dialog,
		// which lets the open runnable return.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				shown.setSelectedFile(file);
				shown.approveSelection();
			}
		});
		// If the thread is still alive after 10 seconds, the dialog did not close. A non-null
		// result from ImageIO.read shows that the written file decodes as an image.
		thread.join(10000);
		assertFalse(thread.isAlive());
		assertNotNull(ImageIO.read(file));
	}

	@Test
	public void argumentsLoadTheWorldAndTheProgram() {
		assertEquals(9, world().getSizeX());
		assertTrue(world().isObjectOfTypeAt(TREE.getInstance(), 5, 0));
		assertNotNull(Kara.findKaraInWorld(world(), KaraInterpreterFacade.KARA_IDENTITY));
		Hashtable programs = (Hashtable) application.getProgramEditorFacade().getProgramEditor().getContent();
		// The program editor's content maps actors to state machines, and this world has only
		// Kara, so the first value is the one loaded program.
		StateMachine program = (StateMachine) programs.values().iterator().next();
		assertEquals(2, program.size());
		assertEquals("walk", program.getStartState().getName());
	}

	@Test
	public void programRunsKaraToTheTreeAndTheStatisticsCountIt() throws Exception {
		((EditorIoToolbar) application.getWorldEditorFacade().getWorldEditorIoToolbar()).loadFile(worldFile);
		RunnableInterface interpreter = application.getInterpreterFacade().getInterpreter();
		// A wait interval of 0 runs the steps without pauses, and the loop below polls for up to
		// about 10 seconds until the interpreter is idle.
		interpreter.setWaitInterval(0);
		interpreter.play();
		for (int i = 0; i < 200 && interpreter.getState() != RunnableInterface.State.IDLE; i++)
			Thread.sleep(50);
		// Kara stops at 4, the field just before the tree at 5.
		assertEquals(4, Kara.findKaraInWorld(world(), KaraInterpreterFacade.KARA_IDENTITY).getPosition().x);
		List<String> counts = new ArrayList<String>();
		// Only labels whose text is all digits are kept, in component order, which skips the
		// captions of the statistics window.
		for (JLabel label : components(((KaraInterpreterFacade) application.getInterpreterFacade())
				.fsmStatisticsWindow.getContentPane(), JLabel.class))
			if (label.getText() != null && label.getText().matches("\\d+"))
				counts.add(label.getText());
		// four transitions, three of them with a command
		assertEquals(Arrays.asList("4", "3", "3"), counts);
	}

	@Test
	public void configurationDialogChangesSchemeBackAndForthAndInterpreterMode() {
		// The current image is taken before the scheme changes, so the test can later check that
		// switching back restores this exact Image object.
		Image ladybug = Kara.getKara(KaraInterpreterFacade.KARA_IDENTITY).getKaraImageIcons()[0].getImage();
		// The dialog's buttons are clicked directly by action command, so the dialog does not need
		// to be visible.
		for (Window window : Window.getWindows())
			if (window instanceof KaraConfigDialog) {
				click(window, "plainscheme");
				click(window, "nondeterministic");
			}
		assertEquals("plainscheme", Configuration.getInstance().getCurrentValue("scheme"));
		assertNotSame(ladybug, Kara.getKara(KaraInterpreterFacade.KARA_IDENTITY).getKaraImageIcons()[0].getImage());
		for (Window window : Window.getWindows())
			if (window instanceof KaraConfigDialog)
				click(window, "ladybugscheme");
		assertSame(ladybug, Kara.getKara(KaraInterpreterFacade.KARA_IDENTITY).getKaraImageIcons()[0].getImage());
		// The nondeterministic button has switched the interpreter out of deterministic mode.
		assertFalse(((KaraInterpreterFacade) application.getInterpreterFacade()).karaFsmInterpreter.getDeterministic());
	}

	@Test
	public void diagramExportsAsJpeg() throws Exception {
		// The diagram of the first single-actor editor is exported, and this world has one actor,
		// Kara.
		final ActorFsmEditor editor = (ActorFsmEditor) application.getProgramEditorFacade().getProgramEditor();
		export(new Runnable() {
			public void run() {
				editor.getSingleActorFsmEditors()[0].exportStateMachine();
			}
		}, new File(folder.getRoot(), "diagram.jpg"));
	}

	@Test
	public void worldExportsAsJpeg() throws Exception {
		// The export window is built on the world editor of the running application, so it exports
		// the world that is currently loaded.
		final WorldExportWindow window = new WorldExportWindow(
			((KaraWorldEditorFacade) application.getWorldEditorFacade()).worldEditor);
		export(new Runnable() {
			public void run() {
				window.showExportDialog();
			}
		}, new File(folder.getRoot(), "world.jpg"));
	}

	@Test
	public void helpOpens() {
		// Help is opened from the main frame's button with the openHelpWindow action command.
		click(KaraGuiFactory.getInstance().getApplicationFrame(), "openHelpWindow");
		List<JEditorPane> shown = new ArrayList<JEditorPane>();
		for (Window window : Window.getWindows())
			if (window.isShowing())
				shown.addAll(components(window, JEditorPane.class));
		// Exactly one editor pane must be showing across all windows, so the help window must be
		// the only window that holds one.
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).getText().contains("Program"));
	}
}
