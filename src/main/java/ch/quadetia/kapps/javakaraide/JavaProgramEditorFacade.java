/*
 * Builds the Java source editor for the Kara IDE and hands out its parts. initialize creates the
 * AdvancedJavaEditor and then its frame in two progress steps, and the getters return those
 * objects, so they must run after initialize. getConfigGui builds a settings panel whose javac
 * path field, font size radio buttons and bold check box push each change straight into the editor
 * through the listener fields. getInterpreterListeners pairs the editor's own listener with one
 * that updates its toolbar.
 */
package ch.quadetia.kapps.javakaraide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.kapps.KaraEditorUiFactory;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

public class JavaProgramEditorFacade implements ProgramEditorFacadeInterface {

    /**
     * Client property key under which each font size button stores its size for fontSizeListener
     * to read back.
     */
    private static final String FONT_SIZE_PROPERTY = "font size";
    
    AdvancedJavaEditor javaEditor;
    
    private boolean isApplet; 
    private JFrame editorGui;

    JTextField javacPath;

    /**
     * All three callbacks copy the field's whole text to the editor, so every insertion, removal
     * or attribute change keeps the javac path in step.
     */
    private DocumentListener javacPathListener = new DocumentListener() {
        public void changedUpdate(DocumentEvent e) {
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
        public void actionPerformed(ActionEvent e) {
            // The size comes from the client property set in createFontSizeButton; clicking the
            // button made with 14 passes 14 to the editor.
            Integer size = (Integer) ((JRadioButton) e.getSource()).getClientProperty(FONT_SIZE_PROPERTY);
            javaEditor.setFontSize(size);
        }
    };

    private ActionListener fontBoldListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            boolean bold = ((JCheckBox) e.getSource()).isSelected();
            javaEditor.setBoldFont(bold);
        }
    };


    public void setApplicationType(boolean isApplet) {
        this.isApplet = isApplet;
    }

    public void setWorldEditorFacade(WorldEditorFacadeInterface worldEditor) {
        // not needed for Java
    }

    public int getNumberOfInitSteps() {
        // Must match the number of progress bar increments in initialize, which is two.
        return 2;
    }

    public JFrame getProgramEditorGui() {
        return editorGui;
    }

    public JComponent getProgramEditorIoToolbar() {
        return javaEditor.getEditorToolbar();
    }

    public EditorInterface getProgramEditor() {
        return javaEditor;
    }

    public JComponent getConfigGui() {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel pathPanel = new JPanel();
        pathPanel.setLayout(new BorderLayout());
        pathPanel.setBorder(GuiFactory.getInstance().createTitledBorder(
                "language/$language/javakara/setup/title"));
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
        labelPanel.add(GuiFactory.getInstance().createLabel(
                "language/$language/javakara/setup/label1"));
        labelPanel.add(GuiFactory.getInstance().createLabel(
                "language/$language/javakara/setup/label2"));
        labelPanel.add(GuiFactory.getInstance().createLabel(
                "language/$language/javakara/setup/label3"));
        // Each call to getConfigGui makes a new field and rebinds javacPath to it, and the shared
        // listener writes whatever field fires into the editor.
        javacPath = new JTextField(10);
        javacPath.getDocument().addDocumentListener(javacPathListener);
        pathPanel.add(labelPanel, BorderLayout.NORTH);
        // Added with no constraint, so BorderLayout puts the strut in CENTER, between the labels
        // in NORTH and the field in SOUTH.
        pathPanel.add(Box.createVerticalStrut(4));
        pathPanel.add(javacPath, BorderLayout.SOUTH);

        JPanel fontPanel = new JPanel();
        fontPanel.setLayout(new BoxLayout(fontPanel, BoxLayout.X_AXIS));
        fontPanel.setBorder(GuiFactory.getInstance().createTitledBorder(
                "language/$language/javakara/setup/fonttitle"));
        JLabel fontSizeLabel = new JLabel();
        GuiFactory.getInstance().addSetTextListener(fontSizeLabel, 
                "language/$language/javakara/setup/fontsize");
        ButtonGroup group = new ButtonGroup();
        fontPanel.add(fontSizeLabel);
        fontPanel.add(Box.createHorizontalStrut(6));
        fontPanel.add(createFontSizeButton(10, group));
        JRadioButton font12 = createFontSizeButton(12, group);
        // setSelected does not fire an ActionEvent, so this only marks 12 as chosen and does not
        // call setFontSize.
        font12.setSelected(true);
        fontPanel.add(font12);

        fontPanel.add(createFontSizeButton(14, group));
        fontPanel.add(createFontSizeButton(16, group));
        fontPanel.add(Box.createHorizontalGlue());

        JCheckBox boldCheckBox = new JCheckBox();
        GuiFactory.getInstance().addSetTextListener(boldCheckBox, 
                "language/$language/javakara/setup/boldfont");
        boldCheckBox.addActionListener(fontBoldListener);
        fontPanel.add(boldCheckBox);

        panel.add(pathPanel);
        panel.add(fontPanel);

        return panel;
    }

    private JRadioButton createFontSizeButton(final int fontSize, final ButtonGroup group) {
        // The label is the size with a leading space, for example " 10".
        JRadioButton font = new JRadioButton(" " + fontSize);
        font.addActionListener(fontSizeListener);
        font.putClientProperty(FONT_SIZE_PROPERTY, new Integer(fontSize));
        group.add(font);
        return font;
    }

    public InterpreterListener[] getInterpreterListeners() {
        return new InterpreterListener[] {javaEditor.getInterpreterListener(),
            new KaraEditorUiFactory.InterpreterListener(javaEditor.getEditorToolbar())};
    }

    /**
     * Each phase sets the label, does its work and advances the bar by one; called with
     * currentStep 3 it shows 4 and then 5 and returns 5.
     */
    public int initialize(JProgressBar progressBar, JLabel progressLabel, int currentStep) {
        progressLabel.setText("java source code editor ...");
        // The editor must exist before createProgramEditorGui, which adds it to the frame and asks
        // its toolbar for a window listener.
        javaEditor = new AdvancedJavaEditor();
        progressBar.setValue(++currentStep);

        progressLabel.setText("java source code editor gui...");
        editorGui = createProgramEditorGui();
        progressBar.setValue(++currentStep);
        
        return currentStep;
    }

    private JFrame createProgramEditorGui() {
        JFrame frame = KaraGuiFactory.getInstance().createProgramEditorFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(javaEditor, BorderLayout.CENTER);
        // do handle window closing events in the listener
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(
                javaEditor.getEditorToolbar().createWindowListener(false, null));
        return frame;
    }

}
