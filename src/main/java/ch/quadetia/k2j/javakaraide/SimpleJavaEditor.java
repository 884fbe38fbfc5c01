/*
 * Swing panel that edits a Java source text, saves it through the editor toolbar, compiles it with
 * an external javac command and loads the resulting class as a JavaKaraProgram. A document
 * listener sets the modified and mustRecompile flags on every edit. The compile button and
 * getContent both go through compileAndLoadClass, which saves, runs compile and then reads the
 * class file from the source's directory with a FileClassLoader. Compiler output is split into
 * messages shown in a list, and selecting one selects the reported line. An interpreter listener
 * locks the text while a program runs.
 */
package ch.quadetia.k2j.javakaraide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.k2j.KaraGuiFactory;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.JavaKaraProgram;

/**
 * A simple Editor for Java programs.
 */
public class SimpleJavaEditor extends JPanel implements EditorInterface {
  // Konstanten
  private static final Color MESSAGES_COLOR = new Color(255, 150, 150),
                             COMPILE_ERROR_COLOR = new Color(220, 200, 200);
  /**
   * Shared by the source text area and the message renderer.
   */
  private static final Font FONT = new Font("DialogInput", Font.PLAIN, 12);

  private static final int BUFFER_SIZE = 2048;
  /**
   * Empty array used to clear the message list; it is also the first value of messagesArray, so
   * the selection listener never indexes null.
   */
  private static final JavaCompiler.Message[] NO_MESSAGE = new JavaCompiler.Message[0];
  /**
   * Chooses the quoting style in getSystemFileName and the path separator in getClassPath.
   */
  private static final boolean OS_WINDOWS = System.getProperty("os.name").startsWith("Windows");

  // Normale Variable
  private boolean modified;
  /**
   * Set by every document change and by load and newFile; cleared only after a class was compiled
   * and loaded, so a stale programClass is never reused.
   */
  private boolean mustRecompile;
  private EditorIoToolbar editorToolbar;
  JTextArea sourceTextArea;
  private JList compilerMessagesList;
  /** Nur für den Messages-Listener gebraucht */
  private JavaCompiler.Message[] messagesArray;
  /**
   * Instance handed out by getContent; dropped when a new text is loaded or created.
   */
  private JavaKaraProgram program;
  /**
   * Last class loaded without errors; getContent creates a fresh instance from it while the text
   * is unchanged.
   */
  private Class programClass;
  private String javacPath = "javac";

  public SimpleJavaEditor() {
    // The cast requires the installed GuiFactory to be a KaraGuiFactory.
    KaraGuiFactory factory = (KaraGuiFactory)GuiFactory.getInstance();
    editorToolbar = new EditorIoToolbar(
      this,
      factory.createEditorToolbar(factory.getFileChooser(), factory.getJavaSourceFileFilter()),
      Configuration.getInstance().getString("karaguifactory/javafilesextension"));

    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    sourceTextArea = new JTextArea();
    JPanel compilePanel = new JPanel();
    JButton compileButton = new JButton();
    compilerMessagesList = new JList();
    setLayout(new BorderLayout());
    add(editorToolbar, BorderLayout.NORTH);
    add(splitPane, BorderLayout.CENTER);
    splitPane.setTopComponent(new JScrollPane(sourceTextArea));
    splitPane.setBottomComponent(compilePanel);
    splitPane.setOneTouchExpandable(true);
    splitPane.setDividerLocation(400);
    // Registered before newFile(): the template text fires the listener, and newFile clears
    // modified again after its setText.
    sourceTextArea.getDocument().addDocumentListener(sourceDocumentListener);
    sourceTextArea.setFont(FONT);
    sourceTextArea.setTabSize(2);
    // Needs editorToolbar to exist already, because newFile calls editorStateChanged.
    newFile();
    compilePanel.setLayout(new BorderLayout());
    compilePanel.add(compileButton, BorderLayout.NORTH);
    compilePanel.add(new JScrollPane(compilerMessagesList), BorderLayout.CENTER);
    compileButton.addActionListener(compileAction);
    compileButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3), compileButton.getBorder()));
    GuiFactory.getInstance().addSetTextListener(compileButton, "language/$language/javakara/compilebutton");
    compilerMessagesList.setCellRenderer(new MessageListRenderer(this));
    compilerMessagesList.addListSelectionListener(messageListener);
    messagesArray = NO_MESSAGE;
    // An empty path leaves the command as plain "javac".
    setJavacPath("");
  }

  public void setFontSize(int size) {
    Font font = sourceTextArea.getFont();
    // The int size is widened to float, so the (style, size) overload keeps the current style;
    // e.g. 14 gives a 14.0 pt font.
    Font newFont = font.deriveFont(font.getStyle(), size);
    sourceTextArea.setFont(newFont);
  }

  public void setBoldFont(boolean bold) {
    Font font = sourceTextArea.getFont(),
         newFont;
    if (bold) newFont = font.deriveFont(Font.BOLD, font.getSize());
    else newFont = font.deriveFont(Font.PLAIN, font.getSize());
    sourceTextArea.setFont(newFont);
  }

  /**
   * gotReady locks the editor, stopped and errorStop unlock it.
   */
  private InterpreterListener interpreterListener = new InterpreterListener.Adapter() {
    // Tracks the current state so dummyMouse is added to the glass pane at most once and removed
    // only when it was added.
    private boolean isEditable = true;

    private MouseAdapter dummyMouse = new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        ExceptionActionListener.reportException(SimpleJavaEditor.this, Configuration.getInstance().getString("language/$language/javakara/dontmodify"),
            Configuration.getInstance().getString("language/$language/javakara/dontmodifytitle"));
      }
    };

    private void setEditable(boolean editable) {
      // Requires the editor to sit inside a JFrame.
      Component glassPane = ((JFrame)JOptionPane.getFrameForComponent(SimpleJavaEditor.this)).getGlassPane();
      // Two gotReady calls in a row: the second sees isEditable already false and adds no second
      // listener.
      if (!editable && isEditable) {
        // The visible glass pane takes the mouse events for the whole frame; releasing the button
        // shows the dontmodify message.
        glassPane.addMouseListener(dummyMouse);
        glassPane.setVisible(true);
      }
      else if (editable && !isEditable) {
        glassPane.setVisible(false);
        glassPane.removeMouseListener(dummyMouse);
      }
      sourceTextArea.setEditable(editable);
      isEditable = editable;
    }

    public void gotReady(RunnableInterface ri) {
      setEditable(false);
    }

    public void stopped(RunnableInterface ri) {
      setEditable(true);
    }

    public void errorStop(RunnableInterface ri) {
      setEditable(true);
    }
  };

  public InterpreterListener getInterpreterListener() {
    return interpreterListener;
  }

  private DocumentListener sourceDocumentListener = new DocumentListener() {
    public void changedUpdate(DocumentEvent e) {
      // All three kinds of change are handled alike by insertUpdate.
      insertUpdate(e);
    }

    public void insertUpdate(DocumentEvent e) {
      modified = true;
      mustRecompile = true;
      editorToolbar.editorStateChanged();
    }

    public void removeUpdate(DocumentEvent e) {
      insertUpdate(e);
    }
  };

  private void resetCompilerMessages() {
    // A transparent list hides the error background that compile sets.
    compilerMessagesList.setOpaque(false);
    compilerMessagesList.setListData(NO_MESSAGE);
  }

  private ListSelectionListener messageListener = new ListSelectionListener() {
    public void valueChanged(ListSelectionEvent e) {
      // The index refers to messagesArray, which compile hands to setListData, so list rows and
      // array entries match.
      int index = compilerMessagesList.getSelectedIndex();
      if (index >= 0) {
        int lineNumber = messagesArray[index].getLineNumber();
        // A negative line number marks a message without a line; nothing is selected then.
        if (lineNumber >= 0) {
          String text = sourceTextArea.getText();
          int selStart = 0;
          int selEnd = 0;
          // Anfang und Ende der gemeldeten Zeile suchen
          for (int i = 0, l = 0; i < lineNumber; i++) {
            selStart = selEnd;
            while (l < text.length() && text.charAt(l) != '\n') ++l;
            selEnd = l;
            ++l;
          }
          // Focus first so the selection is shown.
          sourceTextArea.requestFocus();

          sourceTextArea.select(selStart, selEnd);
        }
      }
    }
  };

  private ActionListener compileAction = new ExceptionActionListener() {
    public void action(ActionEvent e) throws Exception {
      // Nothing happens when the text is unchanged since the last successful compile.
      if (mustRecompile) {
        // Cleared first so a failed compile leaves no class from an older text.
        programClass = null;
        try {
          Class pClass = compileAndLoadClass();
          // Null means the save was cancelled or javac reported errors; mustRecompile then stays
          // true.
          if (pClass != null) {
            programClass = pClass;
            mustRecompile = false;
          }
        }
        catch (Exception ex) {
          // Every failure is rethrown as a RuntimeException carrying the localized cannotcompile
          // text with exception class and message.
          throw new RuntimeException(Configuration.getInstance().getFormatString("language/$language/javakara/cannotcompile",
            new String[] {ex.getClass().getName() + "\n" + ex.getMessage()}));
        }
      }
    }
  };

  public void setEditorToolbar(EditorIoToolbar editorToolbar) {
    Debug.check(editorToolbar != null, "SimpleJavaEditor.setEditorToolbar: editorToolbar == null");
    this.editorToolbar = editorToolbar;
  }

  // Methoden von EditorInterface

  public EditorIoToolbar getEditorIoToolbar() {
    return editorToolbar;
  }

  public void save(OutputStream out) throws Exception {
    // Writes with the platform default charset; closing the PrintWriter also closes out.
    PrintWriter writer = new PrintWriter(out);
    writer.print(sourceTextArea.getText());
    writer.flush();
    writer.close();
    // Saving does not compile, so mustRecompile is left as it is.
    modified = false;
    resetCompilerMessages();
  }

  public boolean load(InputStream in) throws Exception {
    InputStreamReader reader = new InputStreamReader(in);
    StringBuffer buffer = new StringBuffer();
    // Reads in BUFFER_SIZE chunks until read returns -1, appending only the count actually read
    // each time.
    char[] cbuf = new char[BUFFER_SIZE];
    int size;

    while ((size = reader.read(cbuf, 0, BUFFER_SIZE)) != -1) buffer.append(cbuf, 0, size);
    reader.close();

    resetCompilerMessages();
    // setText fires the document listener; the flags are reset right after it.
    sourceTextArea.setText(buffer.toString());
    modified = false;
    mustRecompile = true;
    program = null;
    return true;
  }

  public void newFile() {
    resetCompilerMessages();
    sourceTextArea.setText(Configuration.getInstance().getString("language/$language/javakara/template"));
    program = null;
    modified = false;
    mustRecompile = true;
    editorToolbar.editorStateChanged();
  }

  /**
   * Liefert das Content-Objekt. Das Quellprogramm wird compiliert, sofern es nicht schon im compilierten Zustand ist.
   * Bei Compilier-Fehlern wird deshalb eine Exception geworfen.
   */
  public Object getContent() {
    // Refuses to run when the program window is hidden.
    if (!JOptionPane.getFrameForComponent(this).isVisible())
      throw new RuntimeException(Configuration.getInstance().getString("language/$language/interpreter/progwinclosed"));
    // With mustRecompile set the text is compiled; with a current programClass a new instance is
    // made from it; otherwise the stored program is returned unchanged.
    if (mustRecompile || programClass != null) {
      try {
        Class pClass;
        if (mustRecompile || programClass == null) {
          programClass = null;
          // May return null (save cancelled or compile errors); the following newInstance then
          // throws a NullPointerException, which the catch turns into the cannotcompile message.
          pClass = compileAndLoadClass();
        }
        else pClass = programClass;
        // A new instance per call, so each run starts with fresh program state.
        Object obj = pClass.newInstance();
        // Thrown inside the try, so this message is also rewrapped by the catch below.
        if (!(obj instanceof JavaKaraProgram))
          throw new RuntimeException(Configuration.getInstance().getFormatString("language/$language/javakara/notjkprogram",
            new String[] {pClass.getName()}));
        programClass = pClass;
        program = (JavaKaraProgram)obj;
        mustRecompile = false;
      }
      catch (Exception ex) {
        throw new RuntimeException(Configuration.getInstance().getFormatString("language/$language/javakara/cannotcompile",
          new String[] {ex.getClass().getName() + "\n" + ex.getMessage()}));
      }
    }
    return program;
  }

  public void setContent(Object content) {
    Debug.check(false, "SimpleJavaEditor.setContent: NOT IMPLEMENTED");
  }

  public boolean isModified() {
    return modified;
  }

  // sonstige Methoden

  public void setJavacPath(String javacPath) {
    Debug.check(javacPath != null);
    // Appends a separator unless one is present: "C:\jdk\bin" gives "C:\jdk\bin/javac", "" gives
    // "javac".
    if (javacPath.length() > 0 && !(javacPath.endsWith("\\") || javacPath.endsWith("/")))
      javacPath += "/";
    this.javacPath = javacPath + "javac";
  }

  private String getSystemFileName(String fileName) {
    // Windows: the whole name in double quotes; other systems: a backslash before each space, e.g.
    // "/home/a b/X.java" becomes "/home/a\ b/X.java".
    if (OS_WINDOWS) {
      return "\"" + fileName + "\"";
    }
    else {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < fileName.length(); ++i) {
        if (fileName.charAt(i) == ' ') buffer.append("\\");
        buffer.append(fileName.charAt(i));
      }
      return buffer.toString();
    }
  }

  /**
   * Builds the -classpath option from javakara.jar in the working directory plus the source
   * directory, e.g. on Unix with "/opt/jk" and "/tmp/p": "-classpath /opt/jk/javakara.jar:/tmp/p";
   * on Windows the list is quoted and joined by ';'.
   */
  private String getClassPath(String sourceDir) {
    int variant = 0;
    String dir = System.getProperty("user.dir");
    StringBuffer buffer = new StringBuffer();
    buffer.append("-classpath ");
    if (OS_WINDOWS) buffer.append("\"");
    if (variant == 0) {
      buffer.append(OS_WINDOWS ? dir : getSystemFileName(dir));
      if (!(dir.endsWith("\\") || dir.endsWith("/"))) buffer.append("/");
      buffer.append("javakara.jar");
    }
    else
      buffer.append("c:/userdata/someuser/java/classes/");
    if (OS_WINDOWS) buffer.append(";");
    else buffer.append(":");
    buffer.append(OS_WINDOWS ? sourceDir : getSystemFileName(sourceDir));
    if (OS_WINDOWS) buffer.append("\"");
    return buffer.toString();
  }

  private boolean compile(File source) {
    try {
      Debug.check(source != null, "SimpleJavaEditor.compile: source == null");
      // The class file is expected beside the source, where FileClassLoader later looks for it.
      String classPath = getClassPath(source.getParent());
      // The compiler's output comes back as one string; an empty string counts as success.
      String message = JavaCompiler.compile(
        javacPath + " " + classPath + " ", getSystemFileName(source.getAbsolutePath()));
      // messagesArray and the list data are replaced together so selection indices stay aligned.
      messagesArray = JavaCompiler.splitMessage(message);
      compilerMessagesList.setListData(messagesArray);
      if (!message.equals("")) {
        compilerMessagesList.setOpaque(true);
        compilerMessagesList.setBackground(COMPILE_ERROR_COLOR);
      }
      else {
        compilerMessagesList.setOpaque(false);
      }
      return (message.equals(""));
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  private Class compileAndLoadClass() throws Exception {
    // modified is forced to true when a recompile is due and restored if saving fails, so a
    // cancelled save leaves the flag as before.
    boolean wasModified = modified;
    if (mustRecompile) modified = true;
    if (editorToolbar.saveFile()) {
      File file = editorToolbar.getCurrentFile();
      if (compile(file)) {
        String path = file.getAbsolutePath();
        Debug.check(path.endsWith(".java"), "SimpleJavaEditor.compileAndLoad: file extension not .java");
        // Strips ".java" (5 characters): "/p/Foo.java" becomes "/p/Foo.class"; the ".class" suffix
        // makes findClass use it as a full path.
        String classFileName = path.substring(0, path.length() - 5) + ".class";
        // A new loader per compile, because one ClassLoader cannot define the same class name
        // twice.
        FileClassLoader classLoader = new FileClassLoader(file);
        Class programClass = classLoader.loadClass(classFileName);
        return programClass;
      }
    }
    else {
      // Saving failed: the text still needs compiling and the toolbar is told to refresh.
      mustRecompile = true;
      modified = wasModified;
      editorToolbar.editorStateChanged();
    }
    return null;
  }

  /**
   * One JTextArea is reused for every cell, so multi-line messages show on several lines; only the
   * selected cell is painted with MESSAGES_COLOR.
   */
  private static class MessageListRenderer extends JTextArea implements ListCellRenderer {
    private final SimpleJavaEditor editor;

    public MessageListRenderer(SimpleJavaEditor editor) {
      this.editor = editor;
      setFont(FONT);
      setOpaque(false);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Message text comes from the entry's toString.
      setText(value.toString());
      if (isSelected) {
        setOpaque(true);
        setBackground(MESSAGES_COLOR);
      }
      else {
        setOpaque(false);
      }
      return this;
    }
  }


  /**
   * Defines classes from class files in the directory of the given source file.
   */
  private static class FileClassLoader extends ClassLoader {
    private String directory;

    public FileClassLoader(File file) {
      Debug.check(file != null, "SimpleJavaEditor.FileClassLoader.constructor: file == null");
      directory = file.getParent();
    }

    protected Class findClass(String name) throws ClassNotFoundException {
      Debug.check(name != null, "SimpleJavaEditor.FileClassLoader.findClass: name == null");
      FileInputStream in = null;
      try {
        // A name ending in ".class" is taken as a full path; any other name is looked up as
        // directory/name.class, e.g. "Foo" gives directory/Foo.class.
        if (!name.endsWith(".class"))
          name = directory + File.separator + name + ".class";
        in = new FileInputStream(name);
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        // A null name lets defineClass take the class name from the bytes.
        return defineClass(null, bytes, 0, bytes.length);
      }
      catch (Exception e) {
        // Any read or define failure is reported as ClassNotFoundException with the path.
        throw new ClassNotFoundException(name);
      }
      finally {
        try {
          // Closing errors are ignored so they cannot replace the result or the exception.
          if (in != null) in.close();
        }
        catch (Exception e) {}
      }
    }
  }
}
