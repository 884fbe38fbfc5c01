package ch.quadetia.util.gui;

import ch.quadetia.editor.ExampleFileFilter;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
* Writes image to file.
*/
public class ImageOutputter {

    private static JFileChooser chooser;
    private static JSlider qualitySlider;

    /**
     * Built once on first use and kept, so the folder and slider position carry over between
     * saves.
     */
    private static void createGui() {
        chooser = new JFileChooser();
        chooser.setFileFilter(new ExampleFileFilter("jpg"));
        chooser.setMultiSelectionEnabled(false);
        // adding quality slider to chooser
        JPanel qualityPanel = new JPanel();
        
        qualityPanel.setLayout(new BoxLayout(qualityPanel, BoxLayout.X_AXIS));
        qualityPanel.add(Box.createHorizontalStrut(10));
        qualityPanel.add(new JLabel("Qualität:"));
        qualityPanel.add(Box.createHorizontalStrut(20));
        // Range 0 to 100 percent, starting at full quality; only the two ends are labelled.
        qualitySlider = new JSlider(0, 100, 100);
        qualitySlider.setMajorTickSpacing(20);
        qualitySlider.setMinorTickSpacing(10);
        qualitySlider.setPaintTicks(true);
        qualitySlider.setPaintLabels(true);
        Hashtable qualityLabels = new Hashtable(2);
        qualityLabels.put(new Integer(0), new JLabel("gering"));
        qualityLabels.put(new Integer(100), new JLabel("hoch"));
        qualitySlider.setLabelTable(qualityLabels);
        qualityPanel.add(qualitySlider);
        qualityPanel.add(Box.createHorizontalStrut(10));
        
        chooser.add(qualityPanel);  
        
        GuiFactory.getInstance().addUiSwitchListener(chooser);
    }
    
    /**
     * Returns the JOptionPane answer; anything but YES, including cancel or closing the dialog,
     * aborts the save.
     */
    private static int askOverwrite(String fileName) {
        return JOptionPane.showConfirmDialog(
            JOptionPane.getFrameForComponent(chooser),
            "There exists a file with the name \n" + 
                fileName + ".\n" +
                "Do want to overwrite the existing file?",
            "Overwrite?",
            JOptionPane.YES_NO_CANCEL_OPTION);            
    }
    
    /**
     * Tells the user that the image could not be written to the given file.
     */
    private static void showSaveError(File file) {
        ExceptionActionListener.reportException(chooser,
            "The image could not be saved to\n" + file.getPath() + ".", "Error");
    }
    
    /**
     * Writes the provided BufferedImage to the provided file at the requested
     * quality.
     *  
     * @param image The image image to write to disk.
     * @param file The file to write the image to.
     * @param quality The quality as a percentage (0.0f - 1.0f).
     */
    public static void generateJPEG(BufferedImage image, File file, 
        float quality) {
        // Failures are printed and shown to the user, not thrown, so this method always returns
        // normally.
        OutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outStream);
                    
            JPEGEncodeParam param = JPEGCodec.getDefaultJPEGEncodeParam(image);
            // quality runs from 0.0 to 1.0; true forces baseline quantization tables so baseline
            // JPEG readers can decode the file.
            param.setQuality(quality, true);
            encoder.encode(image, param);
        }
        catch(Exception e) {
            System.out.println("caught");
            e.printStackTrace();
            showSaveError(file);
        }        
        catch(Error err) {
            System.out.println("caught error");
            err.printStackTrace();
            showSaveError(file);
        }
        finally {
            // Closed even when encoding fails, so no file handle stays open.
            if (outStream != null) {
                try {
                    outStream.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes provided image to a file. A file chooser with a quality slider
     * is used to get the file name and quality.
     * 
     * @param image The image to write to disk.
     */
    public static void generateJPEG(BufferedImage image, Component parent) {
        if (chooser == null) {
            createGui();
        }
        
        if(chooser.showSaveDialog(
            JOptionPane.getFrameForComponent(parent)) == JFileChooser.APPROVE_OPTION) {
            
            String saveFileName = chooser.getSelectedFile().getAbsolutePath();
            // The extension is added before the existence check so the overwrite prompt names the
            // file actually written. A name ending in ".JPG" still gets ".jpg" appended.
            if(!saveFileName.endsWith(".jpg"))
                saveFileName = saveFileName + ".jpg";
            
            File newFile = new File(saveFileName);
            if(newFile.exists()) {
                if (askOverwrite(saveFileName) != JOptionPane.YES_OPTION) return;
            }
            
            // Slider value to fraction, e.g. 75 gives 0.75.
            float quality = ((float)qualitySlider.getValue()) / 100;
            generateJPEG(image, newFile, quality);
        }
    }

}
