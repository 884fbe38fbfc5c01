/*
 * Both tests drive JavaCompiler and AdvancedJavaEditor with javac. The first compiles a source
 * with two errors and splits javac's output into messages with their line numbers. The second sets
 * up resources and configuration, loads a source from a folder whose name has a space into the
 * editor, and compiles and loads it. Temporary folders keep the sources apart from each other.
 */
package ch.quadetia.kapps.javakaraide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class JavaCompilerTest {

	/**
	 * Two errors on lines 3 and 5 give two messages; the echoed source and the closing
	 * "2 errors" line stay with the message before them.
	 */
	@Test
	public void splitsJavacOutputIntoMessagesWithLineNumbers() throws Exception {
		File source = new File(Files.createTempDirectory("javac").toFile(), "Bad.java");
		FileWriter writer = new FileWriter(source);
		writer.write("public class Bad {\n  void f() {\n    int x = true;\n  }\n  void g() { Undefined u; }\n}\n");
		writer.close();

		// compile returns javac's printed output, which splitMessage breaks into one Message per
		// error.
		JavaCompiler.Message[] messages = JavaCompiler.splitMessage(
			JavaCompiler.compile("javac", source.getAbsolutePath()));

		assertEquals(2, messages.length);
		assertEquals(3, messages[0].getLineNumber());
		assertTrue(messages[0].getMessage().startsWith(source.getAbsolutePath() + ":3: error"));
		assertEquals(5, messages[1].getLineNumber());
		assertTrue(messages[1].getMessage().contains("Undefined"));
		// The closing error count has no line number of its own, so it stays with the last
		// message.
		assertTrue(messages[1].getMessage().endsWith("2 errors\n"));
	}

	/** The editor compiles and loads a program saved in a folder whose name has a space. */
	@Test
	public void editorCompilesSourceInFolderWithSpace() throws Exception {
		// The editor needs the resource access, configuration and GUI factories, so they are
		// created first, in the order ModelStarter uses.
		ResourceAccessFactory.createFactory(new XmlResourceAccess(
			"/kappsresources/kappsproperties.xml", JavaCompilerTest.class));
		Configuration.createInstance("/kappsresources/icons/");
		GuiFactory.createInstance();
		KaraGuiFactory.createInstance();
		// The space in the folder name ends up in the paths the editor hands to the compiler.
		File folder = new File(Files.createTempDirectory("javac").toFile(), "my programs");
		folder.mkdir();
		File source = new File(folder, "Plain.java");
		FileWriter writer = new FileWriter(source);
		writer.write("public class Plain {}\n");
		writer.close();

		AdvancedJavaEditor editor = new AdvancedJavaEditor();
		editor.getEditorToolbar().loadFile(source);

		assertNotNull(editor.compileAndLoadClass());
		// An empty messagesArray means the compile produced no messages.
		assertEquals(0, editor.messagesArray.length);
	}
}
