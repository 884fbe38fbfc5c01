package ch.quadetia.kapps.javakaraide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.KaraGuiFactory;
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

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.tokenmarker.JavaTokenMarker;

import unnamed.JavaKaraProgram;

/**
 * This is the code editor for a JavaKara application. It displays 
 * a text area to enter source code. There is button
 * to start the compilation and a JList to display compiler messages.
 * The messages are formatted as described in JavaCompiler. When the 
 * user selects a message, the corresponding line of code is selected 
 * in the text area.
 * @see JavaCompiler
 */
public class AdvancedJavaEditor extends JPanel implements EditorInterface
{
  /**
   * Background of the selected message cell, drawn by MessageListRenderer.
   */
  private static final Color  MESSAGES_COLOR     = new Color(255, 150, 150);
  /**
   * Background of the whole message list while the last compile produced output.
   */
  private static final Color  COMPILE_ERROR_COLOR= new Color(220, 200, 200);
  private static final Font   FONT               = new Font("DialogInput", Font.PLAIN, 12);
  private static final int    BUFFER_SIZE        = 2048;
  private static final JavaCompiler.Message[] NO_MESSAGE = new JavaCompiler.Message[0];
  /**
   * Decides quoting style for file names and the classpath separator (';' on Windows, ':'
   * elsewhere).
   */
  private static final boolean OS_WINDOWS        = System.getProperty("os.name").startsWith("Windows");
  
  /**
   * Cleared by save, load and newFile; set by every document change.
   */
  boolean         modified;         /* if modified since last save/new */
  /**
   * Stays true until a compile and load succeed, so getContent and the compile button compile
   * again.
   */
  boolean         mustRecompile;    /* if modified since last compile */
  
  EditorIoToolbar editorToolbar;
  JEditTextArea   sourceTextArea;
  JList<JavaCompiler.Message> compilerMessagesList;
  JavaCompiler.Message[] messagesArray;
  private JavaKaraProgram  program;
  Class           programClass;
  private String  javacPath = "javac";
  protected boolean programNotEmpty;
  
  /**
   * A FileClassLoader to load the compiled program.
   */
  private class FileClassLoader extends ClassLoader {
    /** this is the file path where the filename of a class lies.
    */
    private String  directory;
   
    /** A constructor for FileClassLoader.
    *  @param file   the file where the compiler found the classes (it looks
    *                for the .class file in its default directory)
    */
    public FileClassLoader(File file) {
      Debug.check(file != null,                        // Some Assertions
      "SimpleJavaEditor.FileClassLoader.constructor: file == null");
      // The class file is expected beside the source file.
      directory     = file.getParent();
    }
    
    /*------ Start of overwritten Methods of class ClassLoader    */
    
    /**Override the findClass method of ClassLoader.
     */
    protected Class findClass(String name) throws ClassNotFoundException
    {
      FileInputStream fi = null;
      Debug.check(name != null,
              "SimpleJavaEditor.FileClassLoader.findClass: name == null");
      try {
        // compileAndLoadClass passes a full path ending in ".class", which is used as is; a bare
        // class name is resolved against the source directory.
        if (!name.endsWith(".class")) {              // add .class extension,
          name = directory + File.separator +        // if there is none
                 name + ".class";                    // separator is /,\,:,etc
        }                                            // depends on OS
        fi              = new FileInputStream(name); // read contents in array
        byte buf[]      = new byte[fi.available()];  //
        fi.read(buf);                                //
                                                     // create a Class
        return defineClass(null, buf, 0, buf.length);//
      }
      catch (Exception e) {
        // Any read or define failure is reported as a missing class under the resolved path.
        throw new ClassNotFoundException(name);
      }
      finally {
        try {   // close the stream, we don't need it any more
          if (fi != null) {
            fi.close();
          }
        }
        catch (Exception e) {};
      }
    }
  }

  /**
   * A DocumentListener to detect modifications of the source text area.
   */
  private DocumentListener sourceDocumentListener = new DocumentListener()
  {
    // Attribute, insert and remove changes all mark the text as edited and needing a recompile.
    // editorToolbar must be set before the document is first changed.
    public void changedUpdate(DocumentEvent e)
    {
      insertUpdate(e);
    }
    
    public void insertUpdate(DocumentEvent e)
    {
      modified = true;
      programNotEmpty = true;
      mustRecompile = true;
      editorToolbar.setModified(modified);
    }

    public void removeUpdate(DocumentEvent e)
    {
      insertUpdate(e);
    }
  };
  
  /**
   * An InterpreterListener that blocks editing while the program is
   * running.
   */
  private InterpreterListener interpreterListener = new InterpreterListener.Adapter()
  {
    // Tracks the last state so the glass pane listener is never added or removed twice.
    private boolean isEditable = true;
      
    private MouseAdapter dummyMouse = new MouseAdapter()
    {
      /** show the dontmodify message */
      public void mouseReleased(MouseEvent e)
      {
        ExceptionActionListener.reportException(AdvancedJavaEditor.this,
          Configuration.getInstance().getString(
          "language/$language/javakara/dontmodify"),
          Configuration.getInstance().getString(
          "language/$language/javakara/dontmodifytitle"));
      }
    };

    private void setEditable(boolean editable)
    {
      // The editor must sit inside a JFrame, otherwise this cast fails.
      JFrame parentFrame =(JFrame)JOptionPane.getFrameForComponent(AdvancedJavaEditor.this);
      Component blocker  = parentFrame.getGlassPane();
      if (!editable && isEditable) { 
        // A glass pane only catches mouse events once it has a mouse listener. Clicks then show
        // the dontmodify message instead of reaching the editor.
        blocker.addMouseListener(dummyMouse);
        blocker.setVisible(true); // window is modal, program is running
      }
      else if (editable && !isEditable) { // window is not modal any more
        blocker.setVisible(false);           // remove
        blocker.removeMouseListener(dummyMouse);
      }
      sourceTextArea.setEditable(editable);  // window must stop edit
      isEditable = editable;
    }

    public void gotReady(RunnableInterface e)
    {
      setEditable(false);    // window must stop edit
    }

    public void stopped(RunnableInterface e)
    {
      setEditable(true);    // stop of program, can edit again
    }

    public void errorStop(RunnableInterface e)
    {
      setEditable(true); // stop after error, can edit again
    }
  };

  /**
   * A ListSelectionListener for the JList to retrieve the corrsponding
   * line of code.
   */
  private ListSelectionListener messageListener = new ListSelectionListener()
  {
    // Selects the source line of the chosen message. Line numbers count from 1. For "abc\ndef",
    // line 1 selects 0..3 and line 2 selects 3..7, starting at the newline before it. A line past
    // the end gives an empty selection at the text's end. Messages with line -1 select nothing.
    public void valueChanged(ListSelectionEvent e)
    {
      int index=compilerMessagesList.getSelectedIndex();
      if (index>=0) {
        // messagesArray must match the list data set in compile, or this index points at the wrong
        // message.
        int lineNumber=messagesArray[index].getLineNumber();
        if (lineNumber>=0) {
          String source =sourceTextArea.getText();
          int startIndex=0;
          int endIndex  =0;
          int currentIndex =0;
          for (int i=0;i<lineNumber;i++) {
            startIndex =endIndex;
            for (;currentIndex<source.length() && source.charAt(currentIndex)!='\n';currentIndex++);
            // currentIndex can be one past the end after the last line, so endIndex is capped at
            // the text length.
            endIndex=Math.min(currentIndex, source.length());
            currentIndex++;
          }
          sourceTextArea.requestFocus();
          sourceTextArea.select(startIndex, endIndex);
        }
      }
    }
  };
  
  /**
   * A ListCellRenderer to change the background color of an
   * expanded list element.
   */
  private class MessageListRenderer extends JTextArea implements ListCellRenderer
  {
    public MessageListRenderer()
    {
      setFont(FONT);
      setOpaque(false);
    }
    
    public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus)
    {
      setText(value.toString());
      if (isSelected) {
        setOpaque(true);
        setBackground(MESSAGES_COLOR);
      }
      else {
        // Unselected cells stay transparent, so the list's own background shows through.
        setOpaque(false);
      }
      return this;
    }
    
  }
  
  // -------------------------------------
  
  public AdvancedJavaEditor()
  {
    KaraGuiFactory karaGuiFactory = KaraGuiFactory.getInstance();
    
    // Variablen setzen
    
    editorToolbar = new EditorIoToolbar(this, karaGuiFactory.createEditorToolbar(
        karaGuiFactory.getFileChooser(), 
        karaGuiFactory.getJavaSourceFileFilter()),
        Configuration.getInstance().getString("karaguifactory/javafilesextension")
        );
    JSplitPane splitpane    =new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    TextAreaDefaults defaults = TextAreaDefaults.getDefaults();
    defaults.eolMarkers = false;
    defaults.caretBlinks = false;
    defaults.blockCaret = false;
    defaults.lineHighlightColor = Color.yellow;
    sourceTextArea = new JEditTextArea(defaults);
    
    JPanel compilePanel     =new JPanel();
    JButton compileButton   =new JButton();
    compilerMessagesList    = new JList<>();

    setLayout(new BorderLayout());
    
    add(editorToolbar, BorderLayout.NORTH);
    add(splitpane, BorderLayout.CENTER);

    // Create Source panel
    
    JScrollPane sourceScrollPane = new JScrollPane(sourceTextArea);

    splitpane.setTopComponent(sourceTextArea);
    splitpane.setBottomComponent(compilePanel);
    splitpane.setOneTouchExpandable(true);
    splitpane.setDividerLocation(400);

    // The listener is added before newFile, so the template text fires it; newFile then resets the
    // flags.
    sourceTextArea.getDocument().addDocumentListener(sourceDocumentListener);
    sourceTextArea.setFont(FONT);
    sourceTextArea.setOpaque(false);
    sourceTextArea.setTokenMarker(new JavaTokenMarker());
    
    newFile();  // Creates template source text
    
    // Create Compile Panel
    
    compilePanel.setLayout(new BorderLayout());

    compilePanel.add(compileButton,BorderLayout.NORTH);
    compilePanel.add(new JScrollPane(compilerMessagesList),BorderLayout.CENTER);
    
    compileButton.addActionListener(compileAction);
    compileButton.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createEmptyBorder(3, 3, 3, 3), compileButton.getBorder()));
          
    GuiFactory.getInstance().addSetTextListener(compileButton,
      "language/$language/javakara/compilebutton");
  
    compilerMessagesList.setCellRenderer(new MessageListRenderer());
    compilerMessagesList.addListSelectionListener(messageListener);
    messagesArray = NO_MESSAGE;
    // An empty path makes the command plain "javac", looked up on the search path.
    setJavacPath("");
  }
  
  /**
   * Change font size of source text.
   * @param fontSize  point size of font
   */
  public void setFontSize(int fontSize)
  {
    Font font=sourceTextArea.getFont();
    // Keeps the current style and changes only the size.
    font=font.deriveFont(font.getStyle(),fontSize);
    sourceTextArea.setFont(font);
  }
  
  /**
   * Switch source text font to bold or normal.
   * @param bold    if true, bold font is used
   */
  public void setBoldFont(boolean bold)
  {
    Font font=sourceTextArea.getFont();
    if (bold) {
      // Keeps the current size and changes only the style.
      font=font.deriveFont(Font.BOLD,font.getSize());
    }
    else {
      font=font.deriveFont(Font.PLAIN,font.getSize());
    }
    sourceTextArea.setFont(font);
  }
    
  public InterpreterListener getInterpreterListener() 
  { 
    return interpreterListener;
  }
    
 /** reset compiler messages (cleared when no other data of file is changed)
   */
  private void resetCompilerMessages()
  {
    // Dropping opacity removes the error background set by compile.
    compilerMessagesList.setOpaque(false);
    compilerMessagesList.setListData(NO_MESSAGE);
  }
   
 /** sets the editor toolbar
   */
  public void setEditorToolbar(EditorIoToolbar editorToolbar)
  {
    Debug.check(editorToolbar != null,
                  "SimpleJavaEditor.setEditorToolbar: editorToolbar == null");
    this.editorToolbar=editorToolbar;
  }
  
  public EditorIoToolbar getEditorToolbar() { return editorToolbar; }
  
  public boolean hasContent()
  {
    return programNotEmpty;
  }


  /** save method of EditorInterface
   *  @param out      the stream
   */
  public void save(OutputStream out) throws Exception
  {
    PrintWriter writer=new PrintWriter(out);
    writer.print(sourceTextArea.getText());
    writer.flush ();
    // Closing the writer also closes the given stream. mustRecompile is left as it was.
    writer.close ();
    modified = false;
    resetCompilerMessages();
  }

  /** load method of EditorInterface
   *  @param in       the stream
   */
  public boolean load(InputStream in) throws Exception
  {
    // Uses the platform default charset and reads the whole stream in chunks of BUFFER_SIZE chars.
    InputStreamReader reader=new InputStreamReader(in);
    StringBuffer sourceCode=new StringBuffer();
    char[] buffer=new char[BUFFER_SIZE];
    int bufLength;
    
    while ((bufLength=reader.read(buffer,0,BUFFER_SIZE))!=-1) {
      sourceCode.append(buffer,0,bufLength);
    }
    reader.close();
    resetCompilerMessages();
    // setText fires the document listener, so the flags below must be set after it.
    sourceTextArea.setText(sourceCode.toString());
    modified = false;
    mustRecompile = true;
    program = null;
    programNotEmpty = true;
    return true;
  }

  /** new method of EditorIoToolbar
   */
  public void newFile()
  {
    resetCompilerMessages();
    // The template text counts as no program: programNotEmpty is false until the user edits.
    sourceTextArea.setText(Configuration.getInstance().getString(
      "language/$language/javakara/template"));
    program = null;
    modified = false;
    mustRecompile = true;
    programNotEmpty = false;
    editorToolbar.setModified(modified);
  }
  
  /** the content displayed by the Editor.
   */
  public Object getContent()
  {
    // Refuses to hand out a program once the editor's window is closed.
    if (!JOptionPane.getFrameForComponent(this).isVisible()) {
      throw new RuntimeException(Configuration.getInstance().getString(
        "language/$language/interpreter/progwinclosed"));
    }
    // With no pending changes, a cached class gives a fresh instance for every run. With neither a
    // change nor a class, the last program, possibly null, is returned.
    if (mustRecompile || programClass != null) {
      try {
        Class newProgramClass;
        if (!mustRecompile && programClass != null) {
          newProgramClass = programClass;
        }
        else {
          // Cleared first so a failed compile leaves no stale class behind.
          programClass = null;
          newProgramClass = compileAndLoadClass();
        }
        // A null class from compileAndLoadClass (save declined or compiler output) fails here and
        // is reported through the cannotcompile message below.
        Object newProgram = newProgramClass.newInstance();
        if (!(newProgram instanceof JavaKaraProgram)) {
          throw new RuntimeException(Configuration.getInstance().getFormatString(
            "language/$language/javakara/notjkprogram", 
            new String[]{newProgramClass.getName()}));
        }
        programClass = newProgramClass;
        program = (JavaKaraProgram)newProgram;
        mustRecompile = false;
      }
      catch (Exception e) {
        throw new RuntimeException(Configuration.getInstance().getFormatString(
          "language/$language/javakara/cannotcompile",
          new String[] {e.getClass().getName()+"\n"+e.getMessage()}));
      }
    }
    return program;
  }
    
  /** takes a JavaKaraProgram, which counts as content: its class runs, with no compile, until the
   *  text is changed
   */
  public void setContent(Object content)
  {
    programClass = content.getClass();
    mustRecompile = false;
    programNotEmpty = true;
  }
  
  /**
   * return true, if the content was changed since last save
   */
  public boolean isModified()
  {
    return modified;
  }
  
  // Utilities

  /**
   * Sets path of compiler, use empty string to look for
   * 'javac' in current search path. A slash is added to
   * a non-empty path name that does not end with '/' or '\'.
   * @param javacPath  path name of Java compiler
   */
  public void setJavacPath(String javacPath)
  {
    // javacPath must not be null. Examples: "" gives "javac", "/usr/bin" gives "/usr/bin/javac",
    // "C:\jdk\bin\" gives "C:\jdk\bin\javac".
    Debug.check(javacPath != null);
    if (javacPath.length()>0    && 
        !javacPath.endsWith("\\") && 
        !javacPath.endsWith("/")) {
      javacPath += "/"; // add separator
    }
    javacPath += "javac"; // this is the command
    this.javacPath = javacPath;                   
  }

  private String getSystemFileName(String fileName)
  {
    // Windows gets the whole name in quotes. Elsewhere each space is escaped, so "my file.java"
    // becomes my\ file.java.
    if (OS_WINDOWS) {
      return '"'+fileName+'"';
    }
    StringBuffer buffer=new StringBuffer();
    for (int i=0;i<fileName.length();i++) {
      if (fileName.charAt(i)==' ')
        buffer.append('\\');
      buffer.append(fileName.charAt(i));
    }
    return buffer.toString();
  }


  /** builds the -classpath option with javakara.jar and the given directory
   *  @param currentDirectory   the directory of the source file
   */
  private String getClassPath(String currentDirectory)
  {
    // Always false, so only the user.dir branch runs.
    final boolean TESTING = false;                    // set true to test from jcreator

    String userDir = System.getProperty("user.dir");  // user's current path
    StringBuffer buffer = new StringBuffer();         // result buffer
    buffer.append("-classpath ");
    if (OS_WINDOWS) buffer.append("\"");              // surround with quotes
    if (!TESTING) {                                 // add user path, expect an ending slash
      buffer.append(OS_WINDOWS ? userDir : getSystemFileName(userDir));
      if (!userDir.endsWith("\\") && !userDir.endsWith("/"))    
        buffer.append("/");
      buffer.append("javakara.jar");
    }
    else {                                        // arbitrary path to javakara.jar for jcreator
      buffer.append("c:/userdata/developer/java/classes/");
    }
    if (OS_WINDOWS) buffer.append(";");           // classpath delimeter is operating system dependent
    else buffer.append(":");
    buffer.append(OS_WINDOWS ? currentDirectory : getSystemFileName(currentDirectory)); // add current path
    if (OS_WINDOWS) buffer.append("\"");          // end of quotes
    return buffer.toString();                     // return
  }    


  /** compiles the source; returns true if the compiler gave no messages
   *  @param source   the source file
   */
  private boolean compile(File source)
  {
    try {
      Debug.check(source != null,
                  "SimpleJavaEditor.compile: source == null");
      String currentClassPath = getClassPath(source.getParent());
      String messages = JavaCompiler.compile(javacPath + " " + currentClassPath + " ",
                                             getSystemFileName(source.getAbsolutePath()));
      // Set together with the list data so list indices match messagesArray.
      messagesArray=JavaCompiler.splitMessage(messages);
      compilerMessagesList.setListData(messagesArray);
      if (!messages.equals("")) {
        compilerMessagesList.setOpaque(true);
        compilerMessagesList.setBackground(COMPILE_ERROR_COLOR);
      }
      else {
        compilerMessagesList.setOpaque(false);
      }
      // Any compiler output, warnings included, counts as failure.
      return messages.equals("");
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }
  
  /**
   * Compiles the source code and returns a Class instance.
   */
  final Class compileAndLoadClass() throws Exception
  {
    // Marks the text as changed before saving when it differs from the last compile.
    boolean wasModified = modified;
    if (mustRecompile) {
      modified = true;
      editorToolbar.setModified(modified);
    }
    if (editorToolbar.saveFile()) {           
      File file     =editorToolbar.getCurrentFile();
      if (compile(file)) {
        String classFileName = file.getAbsolutePath();
        // Compiler has create a .class file of same name.
        Debug.check(classFileName.endsWith(".java"),
          "SimpleJavaEditor.compileAndLoad: file extension not .java");
        // Strips ".java" (5 chars): "/src/Prog.java" gives "/src/Prog.class".
        classFileName=classFileName.substring(0,classFileName.length()-5);
        classFileName += ".class";     // extension a .class
        FileClassLoader fileClassLoader=new FileClassLoader(file);
        // The parent loader fails on a path name, so findClass reads the file.
        return fileClassLoader.loadClass(classFileName);
      }
    }
    else {
      // Save was declined: nothing is compiled, the text stays pending for the next compile, and
      // null is returned.
      mustRecompile=true;
      modified = wasModified;
      editorToolbar.setModified(modified);
    }
    return null;
  }  
  
  /**
   * An ActionListener to compile the program.
   */
  private ActionListener compileAction =new ExceptionActionListener()
  {
    public void action(ActionEvent e) throws Exception
    {
      // With no changes since the last good compile, pressing the button does nothing. A null
      // result keeps mustRecompile true so the next press tries again.
      if (mustRecompile) {
        programClass = null;
        Class newProgramClass;
        try {
          newProgramClass=compileAndLoadClass();
          if (newProgramClass!=null) {
            programClass=newProgramClass;
            mustRecompile =false;
          } 
        }
        catch (Exception ce) {
          throw new RuntimeException(Configuration.getInstance().getFormatString(
            "language/$language/javakara/cannotcompile",
            new String[]{ce.getClass().getName()+'\n'+ce.getMessage()}));
        }
      }
    }
  };

}
