/*
 * Creates the Java source editor and its frame, and builds a settings panel whose controls push
 * the compiler path, font size and bold setting straight into that editor. initialize must run
 * first, because the frame, the toolbar getters, getInterpreterListeners and every listener
 * dereference the editor it creates. getConfigGui builds a new panel on each call, and each call
 * replaces the javacPath field that the document listener reads.
 */
package ch.quadetia.k2j.javakaraide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.k2j.KaraEditorUiFactory;
import ch.quadetia.k2j.KaraGuiFactory;
import ch.quadetia.k2j.ProgramEditorFacadeInterface;
import ch.quadetia.k2j.WorldEditorFacadeInterface;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Facade fuer den Java-Programmeditor: erzeugt den Editor, dessen Fenster
 * und die Einstellungen (Compilerpfad, Schrift).
 */
public class JavaProgramEditorFacade implements ProgramEditorFacadeInterface { 

	private SimpleJavaEditor javaEditor;	
	private boolean isApplet;
	private JFrame editorGui;

	/**
	 * Set by getConfigGui; the document listener reads its text, so it only holds a value after
	 * that panel is built.
	 */
	private JTextField javacPath;
	/**
	 * Client-property key under which each font-size radio button stores its size for
	 * fontSizeListener.
	 */
	private static final String FONT_SIZE_PROPERTY = "font size"; 

	public void setApplicationType(boolean isApplet) {
		this.isApplet = isApplet;
	}

	public void setWorldEditorFacade(WorldEditorFacadeInterface f) { }

	public int getNumberOfInitSteps() {
		return 2;
	}

	public JFrame getProgramEditorGui() {
		return editorGui;
	}

	public JComponent getProgramEditorIoToolbar() {
		return javaEditor.getEditorIoToolbar(); 
	}

	public EditorInterface getProgramEditor() { 
		return javaEditor;
	}

	public JComponent getConfigGui() {
		JPanel pConfig = new JPanel();
		pConfig.setLayout(new BoxLayout(pConfig, BoxLayout.Y_AXIS));

		// erstes Panel fuer den Compilerpfad
		JPanel pCompiler = new JPanel();
		pCompiler.setLayout(new BorderLayout());
		pCompiler.setBorder(GuiFactory.getInstance().createTitledBorder(
			"language/$language/javakara/setup/title"));
		JPanel pText = new JPanel();
		pText.setLayout(new BoxLayout(pText, BoxLayout.Y_AXIS));
		pText.add(GuiFactory.getInstance().createLabel("language/$language/javakara/setup/label1"));	
		pText.add(GuiFactory.getInstance().createLabel("language/$language/javakara/setup/label2"));		
		pText.add(GuiFactory.getInstance().createLabel("language/$language/javakara/setup/label3"));
		javacPath = new JTextField(10);
		// Every edit of the field, including one that empties it, passes the full current text to
		// the editor as the compiler path.
		javacPath.getDocument().addDocumentListener(javacPathListener);

		pCompiler.add(pText, BorderLayout.NORTH);
		// Added without a constraint, the strut goes into the BorderLayout center, between the
		// label text and the field.
		pCompiler.add(Box.createVerticalStrut(4));
		pCompiler.add(javacPath, BorderLayout.SOUTH);

		// zweites Panel fuer Font-Size
		JPanel pEditor = new JPanel();
		pEditor.setLayout(new BoxLayout(pEditor, BoxLayout.X_AXIS));
		pEditor.setBorder(GuiFactory.getInstance().createTitledBorder(
			"language/$language/javakara/setup/fonttitle"));
		JLabel label = new JLabel();
		GuiFactory.getInstance().addSetTextListener(
			label, "language/$language/javakara/setup/fontsize");		
		ButtonGroup group = new ButtonGroup();
		pEditor.add(label);
		pEditor.add(Box.createHorizontalStrut(6));
		pEditor.add(createFontSizeButton(10, group));		
		AbstractButton button = createFontSizeButton(12, group);
		// Only the 12 button starts selected. setSelected fires no action event, so this does not
		// set the editor's font size.
		button.setSelected(true);
		pEditor.add(button);
		pEditor.add(createFontSizeButton(14, group));
		pEditor.add(createFontSizeButton(16, group));
		pEditor.add(Box.createHorizontalGlue());
		// The bold checkbox starts unselected and sends its state to the editor only when it fires
		// an action.
		button = new JCheckBox();
		GuiFactory.getInstance().addSetTextListener(
			button, "language/$language/javakara/setup/boldfont");
		button.addActionListener(fontBoldListener);
		pEditor.add(button);

		pConfig.add(pCompiler);
		pConfig.add(pEditor);

		return pConfig;
	}

	public InterpreterListener[] getInterpreterListeners() {
		return new InterpreterListener[] {
			javaEditor.getInterpreterListener(),
			new KaraEditorUiFactory.InterpreterListener(javaEditor.getEditorIoToolbar())
		};
	}

	public int initialize(JProgressBar progressBar, JLabel progressLabel, int progress) {
		progressLabel.setText("java source code editor ...");

		// The editor is created before the frame because createProgramEditorGui places it in the
		// frame's content pane.
		javaEditor = new SimpleJavaEditor();
		progress++;
		progressBar.setValue(progress);
		progressLabel.setText("java source code editor gui...");
		editorGui = createProgramEditorGui();    
		progress++;
		progressBar.setValue(progress);

		return progress;
	}

	private JFrame createProgramEditorGui() {
		JFrame gui = ((KaraGuiFactory)GuiFactory.getInstance()).createProgramEditorFrame();

		gui.getContentPane().setLayout(new BorderLayout());
		gui.getContentPane().add(javaEditor, BorderLayout.CENTER);
		// Closing the window does nothing by itself; the window listener from the I/O toolbar
		// decides what happens.
		gui.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		gui.addWindowListener(javaEditor.getEditorIoToolbar().createWindowListener(
			false, null));

		return gui;
	}	

	private DocumentListener javacPathListener = new DocumentListener()
	{
		public void changedUpdate(DocumentEvent e) {
			// All three callbacks forward the whole text, so after each change the editor holds
			// the field's current content.
			javaEditor.setJavacPath(javacPath.getText());
		}
		public void insertUpdate(DocumentEvent e) {
			javaEditor.setJavacPath(javacPath.getText());
		}
		public void removeUpdate(DocumentEvent e) {
			javaEditor.setJavacPath(javacPath.getText());
		}
	};

	private ActionListener fontSizeListener = new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
			// The size is read back from the client property set in createFontSizeButton, so one
			// listener serves all four buttons; for example, the 14 button passes Integer 14.
			Integer fontSize = (Integer)((JRadioButton)ev.getSource()).getClientProperty(FONT_SIZE_PROPERTY);
			javaEditor.setFontSize(fontSize);
		}
	};
	private JRadioButton createFontSizeButton(int fontSize, ButtonGroup group) {
		// The leading space only pads the label; the numeric size travels through the client
		// property.
		JRadioButton button = new JRadioButton(" " + fontSize);
		button.addActionListener(fontSizeListener);
		button.putClientProperty(FONT_SIZE_PROPERTY, new Integer(fontSize));
		group.add(button);
		return button;
	}

	private ActionListener fontBoldListener = new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
			// isSelected already reflects the click when the action fires, so unchecking the box
			// passes false.
			boolean bold = ((JCheckBox)ev.getSource()).isSelected();
			javaEditor.setBoldFont(bold);
		}
	};
	
	 
	
}
