/*
 * Builds the world-editor side of the Kara IDE. initialize runs seven steps in a fixed order, each
 * advancing the progress bar: karas and world objects are registered in Konfig, the world editor
 * is created, and then the io toolbar, the kara command toolbar, the world toolbar and the west
 * panel are built on that editor. The west panel reads the command toolbar and the world toolbar,
 * so those steps must come first. Getters return the stored fields, which stay null before
 * initialize. In applets the io toolbar is never created and the extra interpreter listener is
 * left out.
 */
package ch.quadetia.k2j.karaide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.k2j.KaraEditorUiFactory;
import ch.quadetia.k2j.KaraGuiFactory;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.Konstants;
import ch.quadetia.k2j.WorldEditorFacadeInterface;
import ch.quadetia.k2j.karaide.worldio.WorldBuilder;
import ch.quadetia.k2j.karaide.worldio.WorldOutputter;
import ch.quadetia.k2j.karaide.worldobjects.LEAF;
import ch.quadetia.k2j.karaide.worldobjects.MUSHROOM;
import ch.quadetia.k2j.karaide.worldobjects.TREE;
import ch.quadetia.k2j.karaworld.editor.WorldEditor;
import ch.quadetia.k2j.karaworld.editor.WorldEditorToolbar;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class KaraWorldEditorFacade implements WorldEditorFacadeInterface
{
	/**
	 * Public, and only filled in by initialize; it is null until then.
	 */
	public WorldEditor worldEditor;
	public KaraActorCommandsToolbar karaCommandToolbar;

	protected WorldEditorToolbar worldEditorToolbar;
	protected EditorIoToolbar worldEditorIOToolbar;

	protected JComponent westPanel;
    protected boolean isApplet;

    //==========================================================================
	public
    void setApplicationType(boolean isApplet)
    {
        this.isApplet = isApplet;
    }
    
	//==========================================================================
	public
	int getNumberOfInitSteps() { return 7; }

	//===========================================================================
	public
	JComponent getWorldEditorGui() { return worldEditor; }

	//===========================================================================
	/*
	 * World editor containing world and kara objects.
	 */
	public
	EditorInterface getWorldEditor() { return worldEditor; }

	//===========================================================================
	public
	JComponent getActorCommandToolbar() { return karaCommandToolbar; }

	//===========================================================================
	public
	JComponent getWestPanel() { return westPanel; }

	//===========================================================================
	public
	JComponent getWorldEditorToolbar() { return worldEditorToolbar; }

	//===========================================================================
	public
	JComponent getWorldEditorIoToolbar()
	{
		if (!isApplet) {
			return worldEditorIOToolbar;
		} else {
			// In applets the io toolbar field is null, so a fresh empty panel is returned on each
			// call, letting callers add the result without a null check.
			return new JPanel();
		}
	}

	//===========================================================================
	public
	JComponent getConfigGui() { return null; }

	//===========================================================================
	/*
	 * InterpreterListener which handles everything related to exceptions, errors etc.
	 * of the world editor.
	 */
	public
	InterpreterListener[] getInterpreterListeners()
	{
		if (isApplet) {
			// Dereferences worldEditorToolbar, so this needs initialize to have run; applets get
			// only the toolbar's listener because there is no io toolbar to report to.
			return new InterpreterListener[] {worldEditorToolbar.getInterpreterListener()};
		} else {
			return new InterpreterListener[] {
					worldEditorToolbar.getInterpreterListener(), 
					new KaraEditorUiFactory.InterpreterListener(worldEditorIOToolbar)};
		}
	}

	//===========================================================================
	/*
	 * The world editor has no scheduler listeners.
	 */
	public
	SchedulerListener[] getSchedulerListeners() { return new SchedulerListener[]{};}

	//===========================================================================
	/*
	 * No gui in the north.
	 */
	public
	JComponent getNorthPanel() { return null; }

	//===========================================================================
	public
	int initialize(JProgressBar progressBar, JLabel statusLabel, int progress) 
	{
		statusLabel.setText("creating karas ...");
		createKaraPrototypes();
		progressBar.setValue(++progress);

		statusLabel.setText("creating world objects ...");
		createWorldObjects();
		progressBar.setValue(++progress);

		statusLabel.setText("creating world editor ...");
		// The editor must exist before the following steps, since every toolbar and the west panel
		// are built on it.
		worldEditor = createWorldEditor();
		progressBar.setValue(++progress);

		statusLabel.setText("creating world editor io toolbar  ...");
		worldEditorIOToolbar = createWorldEditorIOToolbar(worldEditor);
		progressBar.setValue(++progress);

		statusLabel.setText("creating kara toolbar  ...");
		karaCommandToolbar = createkaraCommandToolbar(worldEditor);
		progressBar.setValue(++progress);

		statusLabel.setText("creating world toolbar ...");
		// Must precede createWestPanel, which takes the size and zoom panels from this field
		// rather than from its parameter.
		worldEditorToolbar = createworldEditorToolbar(worldEditor);
		progressBar.setValue(++progress);

		statusLabel.setText("creating zoom toolbar  ...");
		westPanel = createWestPanel(worldEditor);
		progressBar.setValue(++progress);

		// Returns the counter advanced by seven, e.g. 3 in gives 10 out.
		return progress;
	}
	
	//===========================================================================
	protected void createWorldObjects()
	{
		// The configured value is split on commas and each entry is parsed as an int; a
		// non-numeric entry throws NumberFormatException. Code 1 selects a tree, 2 a leaf and 4 a
		// mushroom; any other code is skipped and a repeated code registers again, e.g. "2,1"
		// registers a leaf, then a tree.
		List list = Configuration.split(Configuration.getInstance().getString("karamodel/$karamodel/worldobjects"), ",");
		for (int i = 0; i < list.size(); i++) {
			// The same code also indexes the cursor image key table, so object and image key
			// always correspond.
			int tmp = Integer.parseInt((String) list.get(i));
			if (tmp == 2) {  // leaf
				Konfig.addWorldObject(LEAF.getInstance());
				// The icon is loaded and an image listener is registered under the same
				// configuration key, then the icon is attached to the world object.
				ImageIcon icon = Configuration.getInstance().getImageIcon(Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[2]);
				GuiFactory.getInstance().addSetImageListener(icon, Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[2]);
				Konfig.addWorldImage(LEAF.getInstance(), icon);
			} else if (tmp == 4) {  // mushroom
				Konfig.addWorldObject(MUSHROOM.getInstance());
				ImageIcon icon = Configuration.getInstance().getImageIcon(Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[4]);
				GuiFactory.getInstance().addSetImageListener(icon, Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[4]);
				Konfig.addWorldImage(MUSHROOM.getInstance(), icon);
			} else if (tmp == 1) {  // tree
				Konfig.addWorldObject(TREE.getInstance());
				ImageIcon icon = Configuration.getInstance().getImageIcon(Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[1]);
				GuiFactory.getInstance().addSetImageListener(icon, Konstants.TOGGLEOBJECTMOUSELISTENER_CURSORIMAGES[1]);
				Konfig.addWorldImage(TREE.getInstance(), icon);
			}
		}
	}
	
	//===========================================================================
	protected
	void createKaraPrototypes()
	{
		// Numbers the karas from 1 in configuration order; the number goes into the Kara
		// constructor and selects the LEAF instance that receives the painted icon.
		int c = 1;
		// Example: identities "a,b" create Kara("a",1) and Kara("b",2), each added both as a
		// prototype and as a world object.
		List list = Configuration.split(Configuration.getInstance().getString("karamodel/$karamodel/karaidentities"), ",");
		for (int i = 0; i < list.size(); i++) {
			String identity = (String) list.get(i);
				
			Kara kara = new Kara(identity, c);
			Kara.addKaraPrototype(kara);
			Konfig.addWorldObject(kara);
			ImageIcon icon = Configuration.getInstance().getImageIcon("schemes/$scheme/"+identity+"/paintedicon");
			GuiFactory.getInstance().addSetImageListener(icon, "schemes/$scheme/"+identity+"/paintedicon");
			// The kara's painted icon is registered for the LEAF instance with number c, not for
			// the kara itself.
			Konfig.addWorldImage(LEAF.getInstance(c), icon);

			ImageIcon[] icons = kara.getKaraImageIcons();
			// Each of the kara's own image icons is then registered for the kara.
			for (int j = 0; j < icons.length; j++) Konfig.addWorldImage(kara, icons[j]);

			// Lowers the GUI id by the direction plus 3, e.g. id 10 with direction 1 becomes 6.
			kara.setGUIID(kara.getGUIID() - kara.getDirection() - 3);
			c++;
		}
	}

	//===========================================================================
	protected WorldEditor createWorldEditor()
	{
		return new WorldEditor(WorldBuilder.getInstance(), WorldOutputter.getInstance());
	}

	//===========================================================================
	protected EditorIoToolbar  createWorldEditorIOToolbar(WorldEditor worldEditor)
	{
		// Outside applets the io toolbar uses the shared file chooser and world file filter, and
		// the filter's first extension becomes the default file extension; in applets the field
		// stays null.
		if (!isApplet) {
			KaraGuiFactory guiFactory = (KaraGuiFactory)GuiFactory.getInstance();
			return new EditorIoToolbar(worldEditor, 
					guiFactory.createEditorToolbar(guiFactory.getFileChooser(), guiFactory.getWorldFileFilter()), 
					guiFactory.getWorldFileFilter().getExtensions()[0]); 
		} else {
			return null;
		}
	}

	//===========================================================================
	protected KaraActorCommandsToolbar createkaraCommandToolbar(WorldEditor worldEditor)
	{
		return new KaraActorCommandsToolbar(worldEditor);
	}

	//===========================================================================
	protected
	JComponent createWestPanel(WorldEditor worldEditor)
	{
		JPanel westPanel = new JPanel();
		westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
		// getActorCommandToolbar returns the field, so karaCommandToolbar must already be set when
		// this runs.
		westPanel.add(getActorCommandToolbar());
		westPanel.add(worldEditorToolbar.getSizePanel());
		westPanel.add(worldEditorToolbar.getZoomPanel());
		return westPanel;
	}

	//===========================================================================
	protected WorldEditorToolbar createworldEditorToolbar(WorldEditor worldEditor)
	{
		return new WorldEditorToolbar(worldEditor);
	}

}
