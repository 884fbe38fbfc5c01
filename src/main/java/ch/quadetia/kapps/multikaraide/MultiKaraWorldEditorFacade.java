/*
 * Sets up the editor for a world shared by several Karas and links its parts. initialize runs nine
 * progress steps: it registers Kara prototypes, then the base, street and concurrency world
 * objects. It then builds the world editor, which also creates the scheduler view, followed by its
 * toolbars and west panel. Clicks and Kara put/remove events in the world view pick the actor that
 * the command toolbar controls. Scheduler changes mark the world modified only once the IO toolbar
 * exists. getNorthPanel and getSchedulerView rely on state set during initialize.
 */
package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.kapps.Konfig;
import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.karaide.KaraActorCommandsToolbar;
import ch.quadetia.kapps.karaide.KaraWorldEditorFacade;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.multikaraide.worldio.MultiKaraWorldBuilder;
import ch.quadetia.kapps.multikaraide.worldio.MultiKaraWorldOutputter;
import ch.quadetia.kapps.multikaraide.worldobjects.FORBIDDENFIELD;
import ch.quadetia.kapps.multikaraide.worldobjects.MEETINGROOMFIELD;
import ch.quadetia.kapps.multikaraide.worldobjects.MONITORFIELD;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.editor.WorldEditor;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class MultiKaraWorldEditorFacade extends KaraWorldEditorFacade {

	/**
	 * Stays null until createWorldEditor runs, so getNorthPanel would fail with a
	 * NullPointerException if called before initialize.
	 */
	private MultiKaraSchedulerView schedulerView;

	/**
	 * Each handler checks worldEditorIOToolbar because initialize assigns it after worldEditor.
	 * Scheduler events during startup therefore never reach a null editor and never flag the world
	 * as modified.
	 */
	protected SchedulerListener schedulerListener =
		new SchedulerListener.Adapter() {
			
		public void processPriorityChanged(Object identifier, int priority) {
			if (worldEditorIOToolbar != null) { worldEditor.setModified(); }
		}
		
		// The key is cast to String, so a non-String key throws ClassCastException. Only the two
		// keys checked below mark the world modified.
		public void processClientPropertySet(Object key, Object value) {
			if (worldEditorIOToolbar != null) {
				if (((String) key).equals("puttokaraparking")) {
					worldEditor.setModified();
				}
			}
			if (worldEditorIOToolbar != null) {
				if (((String) key).equals("resetprioritypanel")) {
					worldEditor.setModified();
				}
			}
		}
	};

	/**
	 * Counts a press and release closer than clickDistance pixels as a click, so slight drags
	 * still select a Kara. For example, a press at (10,10) and a release at (11,12) are about 2.24
	 * apart, which is under 3, so mouseClicked runs.
	 */
	private MouseListener mouseActivationListener =
		new MouseAdapter() {
		
		private Point start;
		private int clickDistance = 3;
		
		public void mouseClicked(MouseEvent e) {
			Point p = e.getPoint();
			Point field =
				worldEditor.getWorldView().getFieldPos(p.x, p.y);
			// Element 0 of getKaras serves as the type to look for, so at least one prototype must
			// already be registered. A click outside any field gives a null field and is ignored.
			if ((field != null) &&
				(worldEditor.getWorld().isObjectOfTypeAt(
				MultiKara.getKaras()[0], field.x, field.y))
			) {
				MultiKara kara =
				(MultiKara)
				worldEditor.getWorld().getObjectOfTypeAt(
					MultiKara.getKaras()[0], field.x, field.y);
					((MultiKaraActorCommandsToolbar)
					karaCommandToolbar).setActorToControl(kara.getIdentity());
			}
		}
		public void mousePressed(MouseEvent e) {
			start = e.getPoint();
		}
		public void mouseReleased(MouseEvent e) {
			if (start != null) {
				if (start.distance(e.getPoint()) < clickDistance) {
					mouseClicked(e);
				}
			}
			start = null;
		}
	};

	/**
	 * For "kara removed" the new value is read as the identity String to release. For "kara put" a
	 * MultiKara value becomes the actor to control.
	 */
	private PropertyChangeListener actorActivationListener =
		new PropertyChangeListener() {

		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName =
				evt.getPropertyName();
			if (propertyName.equals("kara removed")) {
				((MultiKaraActorCommandsToolbar)
				karaCommandToolbar)
				.resetActorToControl((String)evt.getNewValue());
			} else if (evt.getNewValue() instanceof MultiKara) {
				((MultiKaraActorCommandsToolbar)
				karaCommandToolbar)
				.setActorToControl(((MultiKara)evt.getNewValue()).getIdentity());
			}
		}
	};
	public JComponent getNorthPanel() {
		schedulerView.setBorder(
			GuiFactory.getInstance().createTitledBorder(
			"language/$language/worldeditor/schedulerpanel/title"));
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new BorderLayout());
		northPanel.add(schedulerView, BorderLayout.CENTER);
		return northPanel;
	}

	public MultiKaraSchedulerView getSchedulerView() {
		return schedulerView;
	}

	/**
	 * Matches the nine progress increments in initialize.
	 */
	public int getNumberOfInitSteps() {
		return 9;
	}

	public SchedulerListener[] getSchedulerListeners() {
		return new SchedulerListener[]{ schedulerListener };
	}

	/**
	 * Returns currentStep advanced by nine. The editor must exist before the IO, command and world
	 * toolbars and the west panel, because each is built from it. The listeners are attached right
	 * after the editor is created, before any toolbar.
	 */
	public int initialize(JProgressBar progressBar, JLabel progressLabel,
	int currentStep) {
		progressLabel.setText("creating karas ...");
			createKaraPrototypes();
			currentStep++;
			progressBar.setValue(currentStep);
		progressLabel.setText("creating world objects ...");
			super.createWorldObjects();
			currentStep++;
			progressBar.setValue(currentStep);
		progressLabel.setText("creating street objects ...");
			createWorldStreetObjects();
			currentStep++;
			progressBar.setValue(currentStep);
		progressLabel.setText("creating concurrency objects ...");
			createWorldConcurrencyObjects();
			currentStep++;
			progressBar.setValue(currentStep);
		progressLabel.setText("creating world editor ...");
			worldEditor = createWorldEditor();
			worldEditor.getWorldView().addPropertyChangeListener(
				"kara put",
				actorActivationListener);
			worldEditor.getWorldView().addPropertyChangeListener(
				"kara removed",
				actorActivationListener);
			worldEditor.getWorldView().addMouseListener(
				mouseActivationListener);
			currentStep++;
			progressBar.setValue(currentStep);
		progressLabel.setText("creating world editor io toolbar  ...");
			worldEditorIOToolbar = createWorldEditorIOToolbar(worldEditor);
			currentStep++;
			progressBar.setValue(currentStep);
		progressLabel.setText("creating kara toolbar  ...");
			karaCommandToolbar = createkaraCommandToolbar(worldEditor);
			currentStep++;
			progressBar.setValue(currentStep);
		progressLabel.setText("creating world toolbar ...");
			worldEditorToolbar = createworldEditorToolbar(worldEditor);
			currentStep++;
			progressBar.setValue(currentStep);
		progressLabel.setText("creating zoom toolbar  ...");
			westPanel =  createWestPanel(worldEditor);
			currentStep++;
			progressBar.setValue(currentStep);
		return currentStep;
	}
	
	/**
	 * Only streets 1, 2, 4 and 8 become placeable objects, but images and tooltips are set for
	 * every instance from 1 to 15. Each number in that range is a sum of distinct values among 1,
	 * 2, 4 and 8.
	 */
	protected void createWorldStreetObjects() {
		Konfig.addWorldObject(STREET.getInstance(1));
		Konfig.addWorldObject(STREET.getInstance(2));
		Konfig.addWorldObject(STREET.getInstance(4));
		Konfig.addWorldObject(STREET.getInstance(8));
		for (int i=1; i<16; i++) {
			Konfig.addWorldImage(
				STREET.getInstance(i),
				Configuration
				.getInstance()
				.getImageIcon(
				"schemes/ladybugscheme/street/"
				+ "streeticon" + i
				)
			);
			STREET.getInstance(i).setClientProperty(
				"WorldEditorToolbarTooltip",
				"language/$language/kawomodel/" +
				"objectdescriptions/street"
			);
		}
	}

	/**
	 * Meeting room and monitor fields each get a tooltip, a world object entry and two images,
	 * with index 1 registered before index 0. The forbidden field only gets an image here.
	 */
	protected void createWorldConcurrencyObjects() {
		MEETINGROOMFIELD.getInstance().setClientProperty(
			"WorldEditorToolbarTooltip",
			Konstants.WORLDOBJECT_DESCRIPTIONS
			[MEETINGROOMFIELD.getInstance().getType()]
		);
		Konfig.addWorldObject(MEETINGROOMFIELD.getInstance());
		Konfig.addWorldImage(MEETINGROOMFIELD.getInstance(),
			Configuration.getInstance().getImageIcon(
				Konstants.MEETINGROOMOBJECT_ICONS[1]));
		Konfig.addWorldImage(MEETINGROOMFIELD.getInstance(),
			Configuration.getInstance().getImageIcon(
				Konstants.MEETINGROOMOBJECT_ICONS[0]));
		MONITORFIELD.getInstance().setClientProperty(
			"WorldEditorToolbarTooltip",
			Konstants.WORLDOBJECT_DESCRIPTIONS
			[MONITORFIELD.getInstance().getType()]
		);
		Konfig.addWorldObject(MONITORFIELD.getInstance());
		Konfig.addWorldImage(MONITORFIELD.getInstance(),
			Configuration.getInstance().getImageIcon(
				Konstants.MONITOROBJECT_ICONS[1]));
		Konfig.addWorldImage(MONITORFIELD.getInstance(),
			Configuration.getInstance().getImageIcon(
				Konstants.MONITOROBJECT_ICONS[0]));
		Konfig.addWorldImage(FORBIDDENFIELD.getInstance(),
			Configuration.getInstance().getImageIcon(
				"schemes/ladybugscheme/concurrency/forbiddenfield"));
	}
	
	/**
	 * Karas are numbered from 1 in the order their identities are listed. For example, "a,b" gives
	 * a with ID 1 and b with ID 2. Each Kara's painted icon is registered for the LEAF instance
	 * with the same number.
	 */
	protected void createKaraPrototypes() {

		int karaIDCounter = 1;

		String identitiesList =
			Configuration.getInstance().getString("karamodel/$karamodel/karaidentities");
		List identities = Configuration.split(identitiesList, ",");

 		for (int i=0; i<identities.size(); i++) {

			String identity = (String) identities.get(i);
			MultiKara kara = new MultiKara(identity, karaIDCounter);

			MultiKara.addKaraPrototype(kara);

			ImageIcon paintedImage = Configuration.getInstance().getImageIcon(
				"schemes/ladybugscheme/" + identity + "/paintedicon"
			);

			Konfig.addWorldImage(
				LEAF.getInstance(karaIDCounter),
				paintedImage
			);

			ImageIcon[] images = kara.getKaraImageIcons();

			for (int j=0; j<images.length; j++) {
				Konfig.addWorldImage(kara, images[j]);
			}

			// reset the prototype to its direction-0 image
			kara.setGUIID(kara.getGUIID() - kara.getDirection() - 3);
			// The direction is cleared only after the GUIID line, since that line reads the
			// current direction. For example, GUIID 20 with direction 1 becomes 16.
			kara.setDirection(0);

			karaIDCounter++;
		}
 	}

	protected MultiKaraSchedulerView createSchedulerView() {
		return new MultiKaraSchedulerView();
	}

	/**
	 * Also creates schedulerView as a side effect, and initialize relies on it running before
	 * getNorthPanel is used.
	 */
	protected WorldEditor createWorldEditor() {
		schedulerView = createSchedulerView();
		return new WorldEditor(
			MultiKaraWorldBuilder.getInstance(),
			MultiKaraWorldOutputter.getInstance()
		);
	}
	
	/**
	 * The activation listeners cast karaCommandToolbar to MultiKaraActorCommandsToolbar, so an
	 * override must keep returning that type.
	 */
	protected KaraActorCommandsToolbar createkaraCommandToolbar(
	WorldEditor worldEditor) {
		return new MultiKaraActorCommandsToolbar(worldEditor);
	}
}
