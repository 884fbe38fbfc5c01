/*
 * Builds a modal JPEG export dialog from an image file chooser, a pair of options choosing the
 * whole world or only the visible part, and a 0 to 4 quality slider. The constructor assembles the
 * GUI once, and showExportDialog centres and shows it. Approving in the chooser runs export, which
 * adds a .jpg suffix, asks before overwriting, renders a fresh WorldView of the editor's world and
 * writes it with ImageOutputter. The chooser, its listener and the slider are static, so each
 * newly constructed window replaces the ones built by earlier windows.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.JDirShareFileChooser;
import ch.quadetia.util.gui.ImageOutputter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * Provides a window for exporting the world into a picture.
 *
 */
public class WorldExportWindow {
    private WorldEditor worldEditor;
    /**
     * Static so the static askOverwrite can parent its prompt on it; reassigned by every new
     * window's getFileChooserPanel.
     */
    private static JDirShareFileChooser chooser;
    private static ActionListener chooserListener;
    /**
     * Static, so export reads the slider created by the most recently constructed window.
     */
    private static JSlider qualitySlider;
    private JDialog dialog;
    /**
     * Index 0 means export the whole world, index 1 only the visible part; both are filled in by
     * getOptionPanel.
     */
    private JRadioButton[] radioButtons = new JRadioButton[2];

    /**
     * Create a world exporter.
     *
     * @param worldEditor the world editor to bind with.
     */
    public WorldExportWindow(WorldEditor worldEditor) {
        this.worldEditor = worldEditor;
        createGui();
        // Must follow createGui, because dialog stays null until createGui builds it.
        GuiFactory.getInstance().addUiSwitchListener(dialog);
    }

    /**
     * Shows the export dialog.
     */
    public void showExportDialog() {
        dialog.pack();
        dialog.setLocationRelativeTo(JOptionPane
                .getFrameForComponent(worldEditor.getWorldView()));
        // The dialog is modal, so show blocks until export or cancel hides it, and
        // shareCurrentDirectory runs only after that.
        dialog.show();
        // share current directory between file choosers
        chooser.shareCurrentDirectory();
    }

    private void export() {
        String saveFileName = chooser.getSelectedFile()
                .getAbsolutePath();
        // The check is case-sensitive: "map" becomes "map.jpg", and "map.JPG" becomes
        // "map.JPG.jpg".
        if (!saveFileName.endsWith(".jpg"))
            saveFileName += ".jpg";
        File newFile = new File(saveFileName);
        if (newFile.exists()) {
            // NO, CANCEL or closing the prompt all return early, leaving the dialog open so
            // another name can be chosen.
            if (askOverwrite(saveFileName) != JOptionPane.YES_OPTION)
                return;
        }
        WorldView view = new WorldView(worldEditor.getWorld());
        // For the whole world, each unit of world size adds 28 pixels plus a fixed 10 at zoom 1,
        // so a 10 x 8 world gives a 290 x 234 image.
        if (radioButtons[0].isSelected()) {
            view.setSize(worldEditor.getWorld().getSizeX()
                    * 28 + 10, worldEditor
                    .getWorld().getSizeY()
                    * 28 + 10);
            view.setZoomFactor(1);
        } else {
            view.setSize(worldEditor.getWorldView().getSize());
            view.setDistances(worldEditor.getWorldView().getDistances());
            view.setZoomFactor(worldEditor.getWorldView().getZoomFactor());
        }
        view.setBackground(worldEditor.getWorldView().getBackground());
        // Maps slider positions 0 to 4 onto quality 0.2 to 1.0: the default 4 gives 1.0 and 0
        // gives 0.2.
        float quality = (qualitySlider.getValue() + 1) / 5.0f;
        // Catches Error rather than Exception, so any Error thrown while rendering or writing the
        // image shows the size message instead of ending the action.
        try {
            ImageOutputter.generateJPEG(view.getExportImage(), newFile,
                    quality);
        } catch (Error ex) {
            JOptionPane
                    .showMessageDialog(
                            JOptionPane.getFrameForComponent(worldEditor
                                    .getWorldView()),
                            "The world you are trying to export is too big!"
                                    + "\n"
                                    + "Please reduce the size of the world\n"
                                    + "or export the visible part only.",
                            "Error trying to export world",
                            JOptionPane.ERROR_MESSAGE);
            // Error occured during export.
        }
        // Reached after a successful write and after the error message alike, closing the dialog
        // in both cases.
        dialog.setVisible(false);
    }

    private void createGui() {
        // The true flag makes the dialog modal; it is owned by the frame that contains the
        // editor's world view.
        dialog = new JDialog(JOptionPane.getFrameForComponent(worldEditor
                .getWorldView()), "Export as JPEG", true);
        dialog.getContentPane().setLayout(
                new BoxLayout(dialog.getContentPane(), BoxLayout.Y_AXIS));
        dialog.getContentPane().add(getFileChooserPanel());
        dialog.getContentPane().add(getSouthPanel());
    }

    private JComponent getFileChooserPanel() {
        // Matches the command strings ApproveSelection and CancelSelection, and ignores any other
        // command.
        chooserListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("ApproveSelection")) {
                    export();
                } else if (e.getActionCommand().equals("CancelSelection")) {
                    dialog.setVisible(false);
                }
            }
        };
        // The chooser itself is the component returned and placed at the top of the dialog.
        chooser = KaraGuiFactory.getInstance()
                .getImageExportFileChooser();
        chooser.addActionListener(chooserListener);

        chooser
                .setBorder(GuiFactory
                        .getInstance()
                        .createTitledBorder(
                                "language/$language/actorfsm/editor/export/filetitle"));
        return chooser;
    }

    private JPanel getSouthPanel() {
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.X_AXIS));
        southPanel.add(getOptionPanel());
        southPanel.add(getQualityPanel());
        return southPanel;
    }

    private JPanel getOptionPanel() {
        JPanel optionPanel = new JPanel();
        optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
        optionPanel
                .setBorder(BorderFactory
                        .createCompoundBorder(
                                GuiFactory
                                        .getInstance()
                                        .createTitledBorder(
                                                "language/$language/actorfsm/editor/export/optiontitle"),
                                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        // The whole-world option starts selected, and the ButtonGroup keeps exactly one of the two
        // options selected.
        radioButtons[0] = new JRadioButton(Configuration.getInstance().
                getString("language/$language/worldeditor/export/world"), true);
        radioButtons[1] = new JRadioButton(Configuration.getInstance().
                getString("language/$language/worldeditor/export/visible"), false);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(radioButtons[0]);
        buttonGroup.add(radioButtons[1]);
        optionPanel.add(radioButtons[0]);
        optionPanel.add(radioButtons[1]);
        return optionPanel;
    }

    private JPanel getQualityPanel() {
        // The range is 0 to 4 and starts at 4, the highest quality; only the two ends get text
        // labels.
        qualitySlider = new JSlider(0, 4, 4);
        qualitySlider.setMajorTickSpacing(1);
        qualitySlider.setPaintTicks(true);
        qualitySlider.setPaintLabels(true);
        Hashtable qualityLabels = new Hashtable(2);
        qualityLabels
                .put(new Integer(0), GuiFactory
                        .getInstance()
                        .createLabel(
                                "language/$language/actorfsm/editor/export/qualitymin"));
        qualityLabels
                .put(new Integer(4), GuiFactory
                        .getInstance()
                        .createLabel(
                                "language/$language/actorfsm/editor/export/qualitymax"));
        qualitySlider.setLabelTable(qualityLabels);

        JPanel qualityPanel = new JPanel();
        qualityPanel.setLayout(new BoxLayout(qualityPanel, BoxLayout.Y_AXIS));
        qualityPanel
                .setBorder(GuiFactory
                        .getInstance()
                        .createTitledBorder(
                                "language/$language/actorfsm/editor/export/qualitytitle"));
        // Glue above and below the slider centres it vertically within the panel.
        qualityPanel.add(Box.createVerticalGlue());
        qualityPanel.add(qualitySlider);
        qualityPanel.add(Box.createVerticalGlue());
        return qualityPanel;
    }

    /**
     * Show a "you really want to overwrite" dialog.
     *
     * @param fileName the file name to overwrite
     * @return YES_OPTION, NO_OPTION, CANCEL_OPTION
     */
    private static int askOverwrite(String fileName) {
        // Offers yes, no and cancel, and export treats any answer other than YES_OPTION as a
        // reason not to write the file.
        return JOptionPane
                .showConfirmDialog(JOptionPane.getFrameForComponent(chooser),
                        "There exists a file with the name \n"
                                + fileName
                                + ".\n"
                                + "Do want to overwrite the existing file?",
                        "Overwrite?", JOptionPane.YES_NO_CANCEL_OPTION);
    }
}
