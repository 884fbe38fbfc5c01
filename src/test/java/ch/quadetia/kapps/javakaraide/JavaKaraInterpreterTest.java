/*
 * Runs JavaKaraInterpreter without a GUI: program and world come from two small editors that only
 * hold content, and play starts the program on a fresh 5 by 5 world. One test compiles a program
 * with javac, loads the class file and checks Kara's position, direction and leaf. Two tests use
 * an endless program to check that stop halts it and tells listeners once. Each test waits with
 * sleeps or polling, because the program runs on the interpreter's own thread.
 */
package ch.quadetia.kapps.javakaraide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.ExceptionHandler;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.JavaKaraProgram;

public class JavaKaraInterpreterTest {

	/**
	 * Set by the exception handler when the program fails, and read by the test after the run.
	 */
	private Exception error;
	private JavaKaraInterpreter interpreter;
	private World world;

	/** An editor that only holds its content. */
	private static class ContentEditor implements EditorInterface {
		private final Object content;
		ContentEditor(Object content) { this.content = content; }
		public Object getContent() { return content; }
		public void setEditorToolbar(EditorIoToolbar toolbar) {}
		public EditorIoToolbar getEditorToolbar() { return null; }
		public boolean hasContent() { return true; }
		public void save(OutputStream out) {}
		public boolean load(InputStream in) { return true; }
		public void newFile() {}
		public void setContent(Object content) {}
		public boolean isModified() { return false; }
	}

	/**
	 * Turns left forever and counts its steps, so only stop can end it; steps is volatile so the
	 * test thread sees the count.
	 */
	public static class Endless extends JavaKaraProgram {
		volatile int steps;
		public void myProgram() {
			while (true) {
				kara.turnLeft();
				steps++;
			}
		}
	}

	@BeforeClass
	public static void createConfiguration() {
		ResourceAccessFactory.createFactory(new XmlResourceAccess(
			"/kappsresources/kappsproperties.xml", JavaKaraInterpreterTest.class));
		Configuration.createInstance("/kappsresources/icons/");
		GuiFactory.createInstance();
		Configuration.getInstance().setCurrentValue("karamodel", "javakara");
		Kara.addKaraPrototype(new Kara("Kara", 1));
	}

	/**
	 * Puts the prototype itself at (1,1) facing direction 3 in a new world, with 5 ms between
	 * commands. Any exception is kept in error and stops the run, so the tests can assert that
	 * none occurred.
	 */
	private void play(JavaKaraProgram program) throws Exception {
		world = new World(5, 5);
		world.putObjectAt(Kara.getKaras()[0], 1, 1);
		Kara.getKaras()[0].setDirection(3);
		interpreter = new JavaKaraInterpreter();
		interpreter.setProgramEditor(new ContentEditor(program));
		interpreter.setWorldEditor(new ContentEditor(world));
		interpreter.setWaitInterval(5);
		interpreter.setExceptionHandler(new ExceptionHandler() {
			public void handleException(Exception exception) {
				error = exception;
				interpreter.errorStop();
			}
		});
		interpreter.play();
	}

	/**
	 * Polls up to 500 times with 10 ms between checks, about 5 seconds, then requires IDLE.
	 */
	private void waitForIdle() throws InterruptedException {
		for (int i = 0; i < 500 && interpreter.getState() != RunnableInterface.State.IDLE; i++) {
			Thread.sleep(10);
		}
		assertEquals(RunnableInterface.State.IDLE, interpreter.getState());
	}

	/**
	 * A program compiled by javac and loaded like the editor does moves Kara as written: from
	 * (1,1) facing east one step, a right turn, one step south and a leaf.
	 */
	@Test
	public void compiledProgramMovesKara() throws Exception {
		File source = new File(Files.createTempDirectory("javakara").toFile(), "Walk.java");
		FileWriter writer = new FileWriter(source);
		writer.write("import unnamed.JavaKaraProgram;\npublic class Walk extends JavaKaraProgram {\n"
			+ "  public void myProgram() { kara.move(); kara.turnRight(); kara.move(); kara.putLeaf(); }\n}\n");
		writer.close();
		// The folder or jar that holds JavaKaraProgram becomes javac's classpath so the import
		// resolves; an empty result means javac printed nothing.
		String classPath = new File(JavaKaraProgram.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		assertEquals("", JavaCompiler.compile("javac", "-classpath " + classPath + " " + source.getAbsolutePath()));
		// The class is loaded from the .class file javac wrote next to the source.
		Class programClass = new FileClassLoader(source).loadClass(source.getAbsolutePath().replace(".java", ".class"));

		play((JavaKaraProgram) programClass.newInstance());
		waitForIdle();

		assertNull(error);
		Kara kara = Kara.findKaraInWorld(world, "Kara");
		// From (1,1) facing along x: move to (2,1), turn right to direction 2, move to (2,2) and
		// put a leaf there.
		assertEquals(new java.awt.Point(2, 2), kara.getPosition());
		assertEquals(2, kara.getDirection());
		assertTrue(kara.onLeaf());
	}

	/** stop ends a running program at its next command. */
	@Test
	public void stopEndsRunningProgram() throws Exception {
		Endless program = new Endless();
		play(program);
		// After 100 ms of running, stop is called and 50 ms are allowed for it to take effect; an
		// unchanged count 100 ms later shows no command ran after the stop.
		Thread.sleep(100);
		interpreter.stop();
		Thread.sleep(50);
		int steps = program.steps;
		Thread.sleep(100);

		assertTrue(steps > 0);
		assertEquals(steps, program.steps);
		assertEquals(RunnableInterface.State.IDLE, interpreter.getState());
		assertNull(error);
	}

	/** Stopping a running program tells the listeners once that it stopped. */
	@Test
	public void stopTellsListenersOnce() throws Exception {
		final AtomicInteger stops = new AtomicInteger();
		play(new Endless());
		// The listener is added after play, so it counts only the stop below, which must be
		// reported exactly once.
		interpreter.addInterpreterListener(new InterpreterListener.Adapter() {
			public void stopped(RunnableInterface e) {
				stops.incrementAndGet();
			}
		});
		Thread.sleep(100);
		interpreter.stop();
		Thread.sleep(100);

		assertEquals(1, stops.get());
	}
}
