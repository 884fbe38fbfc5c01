/*
 * Builds the Kara world editor and the toolbars and panels around it, and hands them out through
 * the getters of the world editor facade interface. initialize runs seven steps in a fixed order,
 * advancing the progress bar once per step. First it registers Kara prototypes and world objects
 * with Konfig from comma-separated configuration lists. Then it creates the world editor and the
 * I/O, command and world toolbars that all wrap that editor, and last the west panel assembled
 * from two of those toolbars. setApplicationType has to be called before initialize, because
 * applet mode leaves the I/O toolbar null and drops its listener; until initialize has run, the
 * component fields stay null.
 */
package ch.quadetia.kapps.karaide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.kapps.KaraEditorUiFactory;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.Konfig;
import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.kapps.karaide.worldio.WorldBuilder;
import ch.quadetia.kapps.karaide.worldio.WorldOutputter;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.karaide.worldobjects.MUSHROOM;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.editor.WorldEditor;
import ch.quadetia.kapps.world.editor.WorldEditorToolbar;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class KaraWorldEditorFacade
    implements WorldEditorFacadeInterface
{
    public WorldEditor worldEditor;
    public KaraActorCommandsToolbar karaCommandToolbar;

    protected WorldEditorToolbar worldEditorToolbar;
    protected EditorIoToolbar worldEditorIOToolbar;
    protected JComponent westPanel;
    /**
     * True in applet mode; then no file I/O toolbar is built and its interpreter listener is left
     * out.
     */
    protected boolean isApplet;

    public void setApplicationType(boolean isApplet_) {
        this.isApplet = isApplet_;
    }

    /**
     * Equals the number of times initialize advances the progress bar.
     */
    public int getNumberOfInitSteps() {
        return 7;
    }

    public JComponent getWorldEditorGui() {
        return this.worldEditor;
    }
    
    public EditorInterface getWorldEditor() {
    	return this.worldEditor;
    }

    public JComponent getActorCommandToolbar() {
        return this.karaCommandToolbar;
    }

    public JComponent getWestPanel() {
        return this.westPanel;
    }

    public JComponent getWorldEditorToolbar() {
        return this.worldEditorToolbar;
    }

    public JComponent getWorldEditorIoToolbar() {
        // In applet mode the I/O toolbar field is null, so an empty panel stands in for it, a new
        // one on each call.
        if (!isApplet)
            return this.worldEditorIOToolbar;
        else
            return new JPanel();
    }

    public JComponent getConfigGui() {
        return null;
    }

    /**
     * Reads worldEditorToolbar, so initialize must have run first; outside applet mode a second
     * listener is bound to the I/O toolbar.
     */
    public InterpreterListener[] getInterpreterListeners() {
        if (isApplet)
            return new InterpreterListener[]{ worldEditorToolbar.getInterpreterListener() };
        else
            return new InterpreterListener[]{
                worldEditorToolbar.getInterpreterListener(),
                new KaraEditorUiFactory.InterpreterListener(worldEditorIOToolbar) };
    }

    public SchedulerListener[] getSchedulerListeners() {
        return new SchedulerListener[0];
    }

    public JComponent getNorthPanel() {
        return null;
    }

    /**
     * Returns currentStep plus seven; called with 3, the bar shows 4 through 10 and 10 is
     * returned. The order matters: the three toolbars need worldEditor, and the west panel reads
     * the command toolbar and world toolbar from their fields, so both must be set before it.
     */
    public int initialize(JProgressBar progressBar, JLabel progressLabel, int currentStep) {
        progressLabel.setText("creating karas ...");
        createKaraPrototypes();
        currentStep = currentStep + 1;
        progressBar.setValue(currentStep);

        progressLabel.setText("creating world objects ...");
        createWorldObjects();
        currentStep = currentStep + 1;
        progressBar.setValue(currentStep);

        progressLabel.setText("creating world editor ...");
        worldEditor = createWorldEditor();
        currentStep = currentStep + 1;
        progressBar.setValue(currentStep);

        progressLabel.setText("creating world editor io toolbar  ...");
        this.worldEditorIOToolbar = createWorldEditorIOToolbar(worldEditor);
        currentStep = currentStep + 1;
        progressBar.setValue(currentStep);

        progressLabel.setText("creating kara toolbar  ...");
        this.karaCommandToolbar = createkaraCommandToolbar(worldEditor);
        currentStep = currentStep + 1;
        progressBar.setValue(currentStep);

        progressLabel.setText("creating world toolbar ...");
        this.worldEditorToolbar = createworldEditorToolbar(worldEditor);
        currentStep = currentStep + 1;
        progressBar.setValue(currentStep);

        progressLabel.setText("creating zoom toolbar  ...");
        this.westPanel = createWestPanel(worldEditor);
        currentStep = currentStep + 1;
        progressBar.setValue(currentStep);

        return currentStep;
    }

    // ------------------------------------------------------------------------
    // creator methods
    // --------------------------------------------------------------------

    /**
     * Registers the configured world objects (1 = tree, 2 = leaf, 4 = mushroom)
     * together with their images.
     */
    protected void createWorldObjects() {
    	String objectList = 
    		Configuration.getInstance().getString("karamodel/$karamodel/worldobjects");
        // Each entry must be a decimal integer or parseInt throws; codes other than 1, 2 and 4 are
        // skipped, and a repeated code registers its object again.
        List objectTypes = Configuration.split(objectList, ",");
        
        for (int i=0; i<objectTypes.size(); i++) {
        	int type = Integer.parseInt((String)objectTypes.get(i));
        	if (type == 2) {
        		Konfig.addWorldObject(LEAF.getInstance());
        		// The type code doubles as the index into the cursor image key array, both for
        		// loading the image and as the listener key.
        		ImageIcon image = Configuration.getInstance().getImageIcon(
                    Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[2]);
                GuiFactory.getInstance().addSetImageListener(image,
                    Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[2]);
                Konfig.addWorldImage(LEAF.getInstance(), image);
        	} else if (type == 4) {
        		Konfig.addWorldObject(MUSHROOM.getInstance());
        		
        		ImageIcon image = Configuration.getInstance().getImageIcon(
                    Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[4]);
                GuiFactory.getInstance().addSetImageListener(image,
                    Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[4]);
                Konfig.addWorldImage(MUSHROOM.getInstance(), image);
        	} else if (type == 1) {
        		Konfig.addWorldObject(TREE.getInstance());
        		ImageIcon image = Configuration.getInstance().getImageIcon(
                    Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[1]);
                GuiFactory.getInstance().addSetImageListener(image,
                    Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[1]);
                Konfig.addWorldImage(TREE.getInstance(), image);
        	}
        }
    }

    /**
     * Creates a Kara prototype for each configured identity and registers
     * its painted icon and its images.
     */
    protected void createKaraPrototypes() {
        Kara kara;
        ImageIcon paintedImage;
        ImageIcon[] images;
        // IDs start at 1 and follow the order of the configured identities, so a list of two
        // identities gives the first ID 1 and the second ID 2.
        int karaIDCounter = 1;
        String identity;

        String identitiesList = Configuration.getInstance().getString("karamodel/$karamodel/karaidentities");
        List identities = Configuration.split(identitiesList, ",");
        for(int i=0; i<identities.size(); i++) {
	        identity = (String)identities.get(i);
	        kara = new Kara(identity, karaIDCounter);
	        Kara.addKaraPrototype(kara);
	
	        // add the painted image in panel position
	        Konfig.addWorldObject(kara);
	        paintedImage = Configuration.getInstance().getImageIcon("schemes/$scheme/"+identity+"/paintedicon");
	        GuiFactory.getInstance().addSetImageListener(paintedImage, "schemes/$scheme/"+identity+"/paintedicon");
	        // The painted icon is registered under the LEAF instance for this Kara's ID, not under
	        // the Kara itself.
	        Konfig.addWorldImage(LEAF.getInstance(karaIDCounter), paintedImage);
	
	        // add all the kara images
	        images = kara.getKaraImageIcons();
	        // Every image of this Kara is registered under the same Kara object.
	        for(int j=0; j<images.length; j++) {
	            Konfig.addWorldImage(kara, images[j]);
	        }
	
	        // fix kara id's
	        kara.setGUIID(kara.getGUIID() - kara.getDirection() - 3);
	        karaIDCounter++;
        }
    }

    protected WorldEditor createWorldEditor() {
        return new WorldEditor(WorldBuilder.getInstance(), WorldOutputter.getInstance());
    }

    protected EditorIoToolbar createWorldEditorIOToolbar(WorldEditor worldEditor) {
        if (!isApplet) {
            KaraGuiFactory karaGuiFactory = KaraGuiFactory.getInstance();
            // The toolbar gets the first extension of the world file filter, so that filter must
            // list at least one extension.
            return new EditorIoToolbar(worldEditor,
                karaGuiFactory.createEditorToolbar(
                    karaGuiFactory.getFileChooser(),
                    karaGuiFactory.getWorldFileFilter()),
                karaGuiFactory.getWorldFileFilter().getExtensions()[0]);
        } else
            return null;
    }

    protected KaraActorCommandsToolbar createkaraCommandToolbar(WorldEditor worldEditor) {
        return new KaraActorCommandsToolbar(worldEditor);
    }

    protected JComponent createWestPanel(WorldEditor worldEditor) {
    	JPanel westPanel = new JPanel();
    	// Stacks the command toolbar, then the size panel, then the zoom panel from top to bottom.
    	westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
        westPanel.add(getActorCommandToolbar());
        // worldEditorToolbar must already be set, which initialize ensures by creating it in the
        // step before.
        westPanel.add(worldEditorToolbar.getSizePanel());
        westPanel.add(worldEditorToolbar.getZoomPanel());
        return westPanel;
    }

    protected WorldEditorToolbar createworldEditorToolbar(WorldEditor worldEditor) {
        return new WorldEditorToolbar(worldEditor);
    }
}
