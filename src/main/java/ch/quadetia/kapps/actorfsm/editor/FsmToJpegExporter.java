/*
 * Renders the FSM editor's state diagram and the selected state tables of its tabbed pane into one
 * or more JPEG images. exportFsm makes two passes over the tabs. The first adds up component
 * heights to decide where to split the output so each part stays under the requested height, and
 * records each part's height in partSizes. The second paints the diagram, then each selected tab's
 * title, header and rows into the current image, and writes it out whenever the running y position
 * reaches that part's height. Both passes must select tabs the same way and reserve the same 25
 * pixels per title, or the split points drift.
 */
package ch.quadetia.kapps.actorfsm.editor;

import ch.quadetia.util.gui.ImageOutputter;
import ch.quadetia.util.gui.rieditor.RowItemEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class FsmToJpegExporter {

    /**
     * Export the graphical as well as textual fsm representation to a jpeg file.
     * the file name is adjusted according to the number of generated files
     *
     * @param height
     *            image max-height
     */
    public static void exportFsm(SingleActorFsmEditor fsmEditor, File file, FsmExportWindow exportWindow, int height) {
        int maxImageHeight = height;
        RowItemEditor rowItemEditor = null;
        JTabbedPane tabbedPane = fsmEditor.getStateTableEditor().getTabbedPane();
        String filename = file.getAbsolutePath();

        ArrayList<Integer> partSizes = new ArrayList<Integer>();
        int rowCount = 0;
        int imageHeight = 0;
        int imageWidth = 0;
        final int spacingX = 10;
        final int spacingY = 10;

        if (exportWindow.exportDiagram()) {
            // reserve space for the state diagram if selected
            imageHeight = fsmEditor.getFsmView().getHeight();
            imageWidth = fsmEditor.getFsmView().getWidth();
        }

        int paneCount = tabbedPane.getComponentCount();
        // oldHeight is the accumulated height before the current tab, which is where a split is
        // made if this tab pushes the part over the limit.
        int oldHeight = imageHeight;
        for (int j = 0; j < paneCount; j++) {
            if (exportWindow.exportState(tabbedPane.getTitleAt(j))) {
                // Each tab is cast to a JScrollPane whose viewport's first child must be a
                // RowItemEditor, or a ClassCastException ends the export.
                JScrollPane scrollPane = (JScrollPane) tabbedPane.getComponentAt(j);
                rowItemEditor = (RowItemEditor) scrollPane.getViewport().getComponent(0);
                rowCount = rowItemEditor.getRowItemModel().size();

                // get the size of the header row entry
                Component c = rowItemEditor.getComponent(0);
                imageHeight += c.getHeight();
                if (imageWidth < c.getWidth()) {
                    imageWidth = c.getWidth();
                }
                // get the size of all the other rows
                for (int i = 0; i < rowCount; i++) {
                    c = rowItemEditor.getRowUi(i).getUiComponent();
                    imageHeight += c.getHeight();
                    if (imageWidth < c.getWidth()) {
                        imageWidth = c.getWidth();
                    }
                }
                // the title needs some space, but I don't know how to determine it (magic number)
                imageHeight += 25;

                // Example: with height 1000, the limit is 980. A 400-pixel diagram plus a
                // 325-pixel tab gives 725. A following 425-pixel tab reaches 1150, so 725 is
                // stored as a part and counting restarts at 425. The oldHeight > 0 check stops an
                // empty first part when the very first block is already too tall.
                if (imageHeight > maxImageHeight - 2 * spacingY && oldHeight > 0) {
                    // new file
                    partSizes.add(new Integer(oldHeight));
                    imageHeight -= oldHeight;
                }
                oldHeight = imageHeight;
            }
        }
        // The last part is always stored, so partSizes has at least one entry and partSizes.get(0)
        // below cannot fail.
        partSizes.add(new Integer(imageHeight));
        imageHeight = partSizes.get(0).intValue();

        // Every image uses the widest diagram, header or row found above, plus spacingX on both
        // sides. The BGR type has no alpha channel, so the whole area is filled with the editor
        // background first.
        BufferedImage image = new BufferedImage(imageWidth + 2 * spacingX, imageHeight + 2 * spacingY,
                BufferedImage.TYPE_3BYTE_BGR);
        Graphics g = image.getGraphics();
        g.setColor(fsmEditor.getBackground());
        g.fillRect(0, 0, imageWidth + 2 * spacingX, imageHeight + 2 * spacingY);

        int currentPosY = spacingY;
        if (exportWindow.exportDiagram()) {
            // export the state diagram if selected
            BufferedImage diagramImage = new BufferedImage(fsmEditor.getFsmView().getWidth(), fsmEditor.getFsmView()
                    .getHeight(), BufferedImage.TYPE_INT_ARGB);
            fsmEditor.getFsmView().paint(diagramImage.getGraphics());
            g.drawImage(diagramImage, spacingX, currentPosY, null);
            currentPosY += fsmEditor.getFsmView().getHeight();
        }

        // Maps the window's quality setting to a JPEG quality factor. For example, a setting of 2
        // gives (2 + 1) / 5 = 0.6.
        float quality = ((float) exportWindow.getImageQuality() + 1) / 5;
        int filecounter = 0;
        for (int j = 0; j < paneCount; j++) {
            if (exportWindow.exportState(tabbedPane.getTitleAt(j))) {
                // In the example above, drawing starts at spacingY = 10, so the diagram and first
                // tab end at 735. That is at least 725, so the first image is written before the
                // second tab is drawn.
                if (currentPosY >= imageHeight) {
                    // Drawing in the new image continues from its top edge, not from spacingY.
                    currentPosY = 0;
                    ImageOutputter.generateJPEG(image, new File(filename), quality);
                    filecounter++;
                    imageHeight = partSizes.get(filecounter).intValue();

                    // create new image
                    image = new BufferedImage(imageWidth + 2 * spacingX, imageHeight + 2 * spacingY,
                            BufferedImage.TYPE_3BYTE_BGR);
                    g = image.getGraphics();
                    g.setColor(fsmEditor.getBackground());
                    g.fillRect(0, 0, imageWidth + 2 * spacingX, imageHeight + 2 * spacingY);
                    // determine new file name
                    String newfile;
                    // The first image keeps the chosen name. Later ones replace ".jpg" with
                    // "_1.jpg", then "_1.jpg" with "_2.jpg", and so on. The path must contain
                    // ".jpg" for lastIndexOf to find a cut point.
                    if (filecounter == 1) {
                        newfile = filename.substring(0, filename.lastIndexOf(".jpg"));
                    } else {
                        newfile = filename.substring(0,
                                filename.lastIndexOf("_" + (filecounter - 1) + ".jpg"));
                    }
                    newfile = newfile + "_" + filecounter + ".jpg";
                    filename = newfile;
                }

                // The 20-pixel baseline offset plus the 5 below add up to the 25 pixels reserved
                // per title in the first pass.
                currentPosY += 20;
                g.setColor(Color.black);
                Font font = new Font("Arial", Font.BOLD, 12);
                g.setFont(font);
                g.drawString(tabbedPane.getTitleAt(j), 0, currentPosY);
                currentPosY += 5;

                JScrollPane scrollPane = (JScrollPane) tabbedPane.getComponentAt(j);
                rowItemEditor = (RowItemEditor) scrollPane.getViewport().getComponent(0);
                rowCount = rowItemEditor.getRowItemModel().size();

                // paint all the components to the image
                Component c = rowItemEditor.getHeaderRow();
                // Each component is painted into its own off-screen buffer of its current size and
                // then copied into the export image at the running y position.
                BufferedImage cImage = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                Graphics cG = cImage.getGraphics();
                c.paint(cG);
                g.drawImage(cImage, spacingX, currentPosY, null);
                currentPosY += c.getHeight();
                for (int i = 0; i < rowCount; i++) {
                    c = rowItemEditor.getRowUi(i).getUiComponent();
                    cImage = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                    cG = cImage.getGraphics();
                    c.paint(cG);
                    g.drawImage(cImage, spacingX, currentPosY, null);
                    currentPosY += c.getHeight();
                }
            }
        }
        // create jpeg file
        ImageOutputter.generateJPEG(image, new File(filename), quality);
    }

}
