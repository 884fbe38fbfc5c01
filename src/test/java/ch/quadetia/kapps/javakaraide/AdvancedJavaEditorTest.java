/*
 * Opens JavaKaraApplication through its main and takes its AdvancedJavaEditor. A compile on the
 * untouched template first opens a save dialog and waits, so compileAndLoadClass runs on its own
 * thread. Meanwhile the test thread polls every showing window for a JFileChooser and approves a
 * file in a temporary folder on the event thread. The test passes when the compile thread ends and
 * the file exists.
 */
package ch.quadetia.kapps.javakaraide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.quadetia.kapps.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The editor of JavaKaraApplication as its main opens it. */
public class AdvancedJavaEditorTest {

	/**
	 * Depth-first search for the first JFileChooser; on a match inside a child container, the
	 * search of that child runs a second time to return it.
	 */
	private static JFileChooser chooser(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JFileChooser)
				return (JFileChooser) component;
			if (component instanceof Container && chooser((Container) component) != null)
				return chooser((Container) component);
		}
		return null;
	}

	/** Compile on the untouched template first asks where to save it. */
	@Test
	public void compilingTheTemplateSavesItFirst() throws Exception {
		JavaKaraApplication.main(new String[0]);
		final AdvancedJavaEditor editor =
			(AdvancedJavaEditor) Application.getInstance().getProgramEditorFacade().getProgramEditor();
		Thread compile = new Thread() {
			public void run() {
				try {
					// Exceptions are dropped; the test judges only whether the thread ends and the
					// file gets written.
					editor.compileAndLoadClass();
				} catch (Exception e) {
				}
			}
		};
		compile.start();
		final File file = new File(Files.createTempDirectory("javakara").toFile(), "MyProgram.java");
		// Polls at most 200 times with 50 ms between tries, about 10 seconds, and stops as soon as
		// the file exists.
		for (int i = 0; i < 200 && !file.exists(); i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				final JFileChooser shown = window.isShowing() ? chooser(window) : null;
				if (shown != null)
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							shown.setSelectedFile(file);
							shown.approveSelection();
						}
					});
			}
		}
		// Waits up to 20 s for the compile to finish after the file was saved.
		compile.join(20000);
		assertFalse(compile.isAlive());
		assertTrue(file.exists());
	}
}
