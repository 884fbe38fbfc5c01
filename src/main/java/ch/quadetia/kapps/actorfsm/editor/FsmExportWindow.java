/*
 * A singleton Swing dialog collects the settings for exporting a state machine editor as a JPEG
 * image. The user picks a target file in a shared file chooser, chooses whether to export the
 * diagram and the states (all or a picked subset), and sets a quality and a maximum image height.
 * Approving in the chooser runs export(), which checks the file name and height, then hands the
 * editor, file and this window to FsmToJpegExporter. The chooser and south panel are built once by
 * getInstance. Each showExportDialog call builds a fresh main dialog and a state picker, and
 * hideDialogs disposes both and sets them to null.
 */
package ch.quadetia.kapps.actorfsm.editor;

import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.JDirShareFileChooser;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * This is a window that is shown by calling
 * <CODE>showExportDialog</CODE>.
 */
public class FsmExportWindow {
    
    /**
     * Checked at start; exportDiagram() reports its current state.
     */
    private JCheckBox exportDiagram;
    
    /**
     * Checked at start. While unchecked, exportState returns false for every name, and each toggle
     * rebuilds the south panel through StateExportListener.
     */
    private JCheckBox exportStates;
    
    private static JPanel southPanel;
    
    private static JPanel radioButtonPanel;
    
    /**
     * Index 0 is the all-states choice and index 1 the selected-states choice; exportState and
     * createOptionPanel depend on this order.
     */
    private JRadioButton[] radioButtons;
    
    /**
     * Modal picker holding stateCheckBoxes. It is built anew by each showExportDialog call, and
     * hideDialogs disposes it and sets it to null.
     */
    private JDialog selectStatesFrame;
    
    private static JPanel optionPanel;
    
    private static JSlider qualitySlider;
    
    /**
     * Read and parsed as an integer by export(); it starts at 800.
     */
    private JTextField maxImageHeight;
    
    /**
     * One box per tab of the editor's state table, in tab order, each labelled with the tab title;
     * exportState matches state names against these labels.
     */
    private JCheckBox[] stateCheckBoxes;
    
    /**
     * Main modal dialog for the current showExportDialog call; it is null once hideDialogs has
     * run.
     */
    private JDialog dialog;
    
    /**
     * Kept for export() and for placing dialogs over the editor's frame.
     */
    private SingleActorFsmEditor editor;
    
    /**
     * Created lazily by getInstance and then reused for every later export.
     */
    private static FsmExportWindow instance;
    
    private FsmExportWindow() {
    }
    
    
    /**
     * Returns an instance of an export window.
     */
    public static FsmExportWindow getInstance() {
        // Only the first call builds the chooser and south panel, so check box and slider settings
        // carry over from one export to the next.
        if(instance == null) {
            instance = new FsmExportWindow();
            instance.createGui();
        }
        return instance;
    }
    
    
    private void createGui() {
        createFileChooserPanel();
        createSouthPanel();
    }
    
    
    private static ActionListener chooserListener;

    private static JDirShareFileChooser chooser;
    
    
    private void createFileChooserPanel() {
        
        // Approve runs export(), which closes both dialogs only when the export goes ahead; cancel
        // closes them at once.
        chooserListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals(
                        JFileChooser.APPROVE_SELECTION)) {
                    export();
                } else if (e.getActionCommand().equals(
                        JFileChooser.CANCEL_SELECTION)) {
                    hideDialogs();
                }
            }
        };
        // The listener is attached once, because this method only runs from the first getInstance
        // call.
        chooser = KaraGuiFactory.getInstance().getImageExportFileChooser();
        chooser.addActionListener(chooserListener);
        chooser.setBorder(GuiFactory.getInstance().createTitledBorder(
                "language/$language/actorfsm/editor/export/filetitle"));
    }
    
    
    private void createSouthPanel() {
        // Laid out left to right: the option panel, then the quality and size panel.
        southPanel = new JPanel();
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
        // These two must run before createOptionPanel, which adds exportDiagram, exportStates and
        // radioButtonPanel and reads radioButtons.
        createExportSelectors();
        createRadioButtonPanel();
        createOptionPanel();
        southPanel.add(optionPanel);
        southPanel.add(getQualityPanel());
        GuiFactory.getInstance().addUiSwitchListener(southPanel);
    }
    
    
    private void createExportSelectors() {
        // Both check boxes start selected, so by default the diagram and all states are exported.
        exportDiagram = new JCheckBox(Configuration.getInstance().getString(
                "language/$language/actorfsm/editor/export/diagram"), true);
        
        exportStates = new JCheckBox(Configuration.getInstance().getString(
                "language/$language/actorfsm/editor/export/states"), true);
        // Toggling the states box rebuilds the south panel, which also re-syncs whether the radio
        // buttons are enabled.
        exportStates.addActionListener(new StateExportListener());
    }
    
    
    private void createOptionPanel() {
        optionPanel = new JPanel();
        optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
        optionPanel.setBorder(BorderFactory.createCompoundBorder(
                GuiFactory.getInstance().createTitledBorder(
                        "language/$language/actorfsm/editor/export/optiontitle")
                , BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.X_AXIS));
        tmpPanel.add(exportDiagram);
        tmpPanel.add(Box.createHorizontalGlue());
        
        optionPanel.add(tmpPanel);
        // Glue on both sides of the separator spreads the spare height evenly around it.
        optionPanel.add(Box.createVerticalGlue());
        optionPanel.add(new JSeparator(JSeparator.HORIZONTAL));
        optionPanel.add(Box.createVerticalGlue());
        
        tmpPanel = new JPanel();
        tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.X_AXIS));
        tmpPanel.add(exportStates);
        tmpPanel.add(Box.createHorizontalGlue());
        
        optionPanel.add(tmpPanel);
        optionPanel.add(radioButtonPanel);
        
        // The radio choices are usable only while state export is on; since StateExportListener
        // calls this method again on each toggle, the enabled state follows the box.
        radioButtons[0].setEnabled(exportStates.isSelected());
        radioButtons[1].setEnabled(exportStates.isSelected());
    }
    
    
    private void createRadioButtonPanel() {
        JRadioButton rButton1 = new JRadioButton(Configuration.getInstance()
                .getString("language/$language/actorfsm/editor/export"
                        + "/allstates"), true);
        JRadioButton rButton2 = new JRadioButton(Configuration.getInstance()
                .getString("language/$language/actorfsm/editor/export"
                        + "/selectedstates"), false);
        
        radioButtons = new JRadioButton[2];
        radioButtons[0] = rButton1;
        radioButtons[1] = rButton2;
        
        // The group makes the two choices exclusive, so exactly one of them is selected at any
        // time.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(rButton1);
        buttonGroup.add(rButton2);
        
        // Choosing all states hides the picker; selectStatesFrame exists only while a
        // showExportDialog call is in progress.
        rButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectStatesFrame.hide();
            }
        });
        
        rButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The picker is modal, so show() blocks until its Ok button hides it; the ticks
                // stay in stateCheckBoxes for exportState.
                selectStatesFrame.setLocationRelativeTo(
                        JOptionPane.getFrameForComponent(editor));
                selectStatesFrame.show();
            }
        });
        
        radioButtonPanel = new JPanel();
        radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel,
                BoxLayout.X_AXIS));
        radioButtonPanel.add(rButton1);
        radioButtonPanel.add(rButton2);
    }
    
    
    private JPanel getQualityPanel() {
        // The range is 0 to 4 with a start value of 4, which getImageQuality returns as the JPEG
        // quality level.
        qualitySlider = new JSlider(0, 4, 4);
        qualitySlider.setMajorTickSpacing(1);
        qualitySlider.setPaintTicks(true);
        qualitySlider.setPaintLabels(true);
        // Only the two ends get text labels; ticks 1 to 3 are drawn without labels.
        Hashtable labelTable = new Hashtable(2);
        labelTable.put(new Integer(0), GuiFactory.getInstance().createLabel(
                "language/$language/actorfsm/editor/export/qualitymin"));
        labelTable.put(new Integer(4), GuiFactory.getInstance().createLabel(
                "language/$language/actorfsm/editor/export/qualitymax"));
        qualitySlider.setLabelTable(labelTable);
        
        JPanel qualityPanel = new JPanel();
        qualityPanel.setLayout(new BoxLayout(qualityPanel, BoxLayout.Y_AXIS));
        qualityPanel.setBorder(GuiFactory.getInstance().createTitledBorder(
                "language/$language/actorfsm/editor/export/qualitytitle"));
        qualityPanel.add(Box.createVerticalGlue());
        qualityPanel.add(qualitySlider);
        qualityPanel.add(Box.createVerticalGlue());
        
        JPanel sizePanel = new JPanel();
        sizePanel.setBorder(GuiFactory.getInstance().createTitledBorder(
                "language/$language/actorfsm/editor/export/imagesizetitle"));
        
        // Default height is 800, in a field four columns wide.
        maxImageHeight = new JTextField("800", 4);
        sizePanel.add(GuiFactory.getInstance().createLabel(
                "language/$language/actorfsm/editor/export/maxheight"));
        sizePanel.add(maxImageHeight);
        
        // Stacks the quality panel above the size panel, forming the right half of the south
        // panel.
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.Y_AXIS));
        tmpPanel.add(qualityPanel);
        tmpPanel.add(sizePanel);
        
        return tmpPanel;
    }
    
    
    private void createStateSelectWindow(SingleActorFsmEditor editor) {
        JTabbedPane stateNamePane = editor.getStateTableEditor()
                .getTabbedPane();
        // Row count is the tab count divided by three, rounded up. For 7 tabs, 7/3 = 2 and 2*3 = 6
        // < 7, so it becomes 3 rows of three cells.
        int columns = stateNamePane.getComponentCount() / 3;
        
        if(columns * 3 < stateNamePane.getComponentCount()) {
            columns++;
        }
        // Sized to the number of tabs, so exportState sees the editor's current states.
        stateCheckBoxes = new JCheckBox[stateNamePane.getComponentCount()];
        
        // The owner comes from dialog, which showExportDialog has not yet created for this call.
        selectStatesFrame = new JDialog(JOptionPane.getFrameForComponent(dialog)
                , Configuration.getInstance().getString("language/$language/"
                        + "actorfsm/editor/export/selectstatestitle"), true);
        
        JPanel tmpPanel = new JPanel();
        tmpPanel.setLayout(new GridLayout(columns, 3));
        
        int skip = 0;
        // Every box starts unticked, so the picks from an earlier export are not kept.
        for (int i = 0; i < stateNamePane.getComponentCount(); i++) {
            stateCheckBoxes[i] = new JCheckBox(stateNamePane.getTitleAt(i),
                    false);
            tmpPanel.add(stateCheckBoxes[i + skip]);
            
        }
        
        selectStatesFrame.getContentPane().setLayout(new BoxLayout(
                selectStatesFrame.getContentPane(), BoxLayout.Y_AXIS));
        selectStatesFrame.getContentPane().add(tmpPanel);
        
        // Ok only hides the picker; the ticked boxes are read later by exportState.
        JButton okButton = new JButton("Ok");
        okButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectStatesFrame.hide();
            }
        });
        
        tmpPanel = new JPanel();
        tmpPanel.setLayout(new BoxLayout(tmpPanel, BoxLayout.X_AXIS));
        tmpPanel.add(Box.createHorizontalGlue());
        tmpPanel.add(okButton);
        tmpPanel.add(Box.createHorizontalGlue());
        // A fixed 10 by 10 gap separates the grid of boxes from the Ok row.
        selectStatesFrame.getContentPane().add(Box.createRigidArea(new Dimension(
                10, 10)));
        selectStatesFrame.getContentPane().add(tmpPanel);
        
        GuiFactory.getInstance().addUiSwitchListener(selectStatesFrame);
        selectStatesFrame.pack();
    }
    
    
    /**
     * Shows export dialog of given <CODE>SingleActorFsmEditor</CODE> as modal.
     */
    public void showExportDialog(SingleActorFsmEditor editor) {
        // The editor is stored before any window is built, because the radio listener and export()
        // both use it.
        this.editor = editor;
        // The picker is rebuilt on each call so its boxes match the tabs the editor has now.
        createStateSelectWindow(editor);
        dialog = new JDialog(JOptionPane.getFrameForComponent(editor)
                , "Export as JPEG", true);
        dialog.getContentPane().setLayout(new BoxLayout(
                dialog.getContentPane(), BoxLayout.Y_AXIS));
        // The chooser and southPanel are shared across calls; in Swing, adding them to this new
        // dialog takes them out of any earlier parent.
        dialog.getContentPane().add(chooser);
        dialog.getContentPane().add(southPanel);
        dialog.pack();
        dialog.setLocationRelativeTo(JOptionPane.getFrameForComponent(editor));
        // The modal show() blocks until the dialog closes; approve or cancel in the chooser runs
        // hideDialogs, which sets dialog to null.
        dialog.show();
        // After approve or cancel, dialog is already null; closing the window another way leaves
        // it set, so the dialogs are disposed here instead, and never twice.
        if (dialog != null) {
            hideDialogs();
        }
        // Runs after the modal dialog returns, however it was closed.
        chooser.shareCurrentDirectory();
    }
    
    
    /**
     * Returns <CODE>true</CODE> if diagram should be exported.
     *   Otherwise <CODE>false</CODE>.
     */
    public boolean exportDiagram() {
        return exportDiagram.isSelected();
    }
    

    /**
     * Returns <CODE>true</CODE> if state with given name should be exported.
     *   Otherwise <CODE>false</CODE>.
     */
    public boolean exportState(String name) {
        // Precedence for a name: states box off gives false, the all-states choice gives true, and
        // otherwise the name must match a ticked box.
        if (!exportStates.isSelected()) {
            return false;
        }
        if (radioButtons[0].isSelected()) {
            return true;
        }
        
        // If two boxes share a label, any ticked one is enough to return true.
        for(int i = 0; i < stateCheckBoxes.length; i++) {
            if(stateCheckBoxes[i].getText().equals(name) &&
                    stateCheckBoxes[i].isSelected()) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Returns desired JPEG quality, a value between 0 (bad) and 
     * 4 (excellent).
     */
    public int getImageQuality() {
        return qualitySlider.getValue();
    }
    
    
    private static int askOverwrite(String fileName) {
        // English text built inline with the chosen file's full path.
        String confirmString = new StringBuffer().append(
                "There exists a file with the name \n").append(
                        fileName).append(".\n").append(
                                "Do want to overwrite the existing file?")
                                .toString();
        // Yes, No and Cancel are offered; export() goes on only on Yes, so No, Cancel or closing
        // the prompt all stop it.
        return JOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(
                FsmExportWindow.chooser), confirmString, "Overwrite?", 
                JOptionPane.YES_NO_CANCEL_OPTION);
    }
    
    
    private void export() {
        // Full path of the chooser's selection; the extension is added before the existence check.
        String fileName = chooser.getSelectedFile().getAbsolutePath();
        // For example, "fsm" becomes "fsm.jpg", while "fsm.jpg" is kept as it is.
        if (!fileName.endsWith(".jpg")) {
            fileName = fileName + ".jpg";
        }
        File file = new File(fileName);
        if (file.exists()) {
            if (askOverwrite(fileName) != JOptionPane.YES_OPTION) {
                // Declining to overwrite leaves both dialogs open so another file can be chosen.
                return;
            }
        }
        int imageHeight;
        // Text that is not an integer, such as empty text or "80x", throws; it is mapped to 0 and
        // rejected below.
        try {
            imageHeight = Integer.valueOf(maxImageHeight.getText()).intValue();
        } catch (Exception e) {
            imageHeight = 0;
        }
        // Zero covers parse failures; negative values are rejected too, so "-5" and "abc" both
        // show the error and keep the dialog open.
        if (imageHeight <= 0) {
            JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(
                    dialog), "Invalid image height", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // This window is passed along with the height; its public methods exportDiagram,
        // exportState and getImageQuality report the user's choices.
        FsmToJpegExporter.exportFsm(editor, file, this, imageHeight);

        // Closing here leaves dialog null, so the check after show() in showExportDialog skips a
        // second hideDialogs.
        hideDialogs();
    }
    
    
    private void hideDialogs() {
        // Needs both dialogs to be non-null; nulling them lets showExportDialog tell that they are
        // already gone.
        selectStatesFrame.hide();
        selectStatesFrame.dispose();
        selectStatesFrame = null;
        
        dialog.hide();
        dialog.dispose();
        dialog = null;
    }
    
    
    private class StateExportListener implements ActionListener {
        
        public void actionPerformed(ActionEvent e) {
            // The rebuild gives getQualityPanel a new slider and height field, so their values
            // return to 4 and 800, while the same check boxes and radio panel are added again.
            southPanel.removeAll();
            southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
            createOptionPanel();
            southPanel.add(optionPanel);
            southPanel.add(getQualityPanel());
            // Lays out the replaced children again; the listener fires while the dialog is shown,
            // so dialog is set.
            dialog.validate();
        }
    }
}
