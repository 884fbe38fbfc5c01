/*
 * Builds the world editor for the concurrency variant. `initialize` runs nine progress steps: it
 * registers actor prototypes, world objects, street pieces, and meeting-room and monitor objects
 * with `Konfig`, then builds the `WorldEditor` and its toolbars. `createWorldEditor` also creates
 * the scheduler view, so `getNorthPanel` and `getSchedulerView` only see a view once that step has
 * run. Listeners on the world view point the multi-actor command toolbar at the actor just placed,
 * removed or clicked. The scheduler listener marks the IO toolbar modified when priorities or
 * certain client properties change.
 */
package ch.quadetia.kapps.coraide;

import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.kapps.Konfig;
import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.coraide.worldio.CoraWorldBuilder;
import ch.quadetia.kapps.coraide.worldio.CoraWorldOutputter;
import ch.quadetia.kapps.coraide.worldobjects.FORBIDDENFIELD;
import ch.quadetia.kapps.coraide.worldobjects.MEETINGROOMFIELD;
import ch.quadetia.kapps.coraide.worldobjects.MONITORFIELD;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraActorCommandsToolbar;
import ch.quadetia.kapps.karaide.KaraWorldEditorFacade;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.multikaraide.MultiKaraActorCommandsToolbar;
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

public class CoraWorldEditorFacade extends KaraWorldEditorFacade {

	private CoraSchedulerView schedulerView;

	@Override
	public JComponent getNorthPanel() {
		// `schedulerView` is null until `createWorldEditor` has run, so calling this before
		// `initialize` throws a NullPointerException.
		schedulerView.setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/worldeditor/schedulerpanel/title"));
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new java.awt.BorderLayout());
		northPanel.add(schedulerView, java.awt.BorderLayout.CENTER);
		return northPanel;
	}
	public CoraSchedulerView getSchedulerView() {
		return schedulerView;
	}

	@Override
	public int getNumberOfInitSteps() {
		// Equals the nine `++currentStep` increments in `initialize`; keep the two counts equal
		// when adding or removing a step.
		return 9;
	}

	@Override
	public SchedulerListener[] getSchedulerListeners() {
		// The single listener is the `schedulerListener` field, which is set when the object is
		// constructed.
		return new SchedulerListener[] {schedulerListener};
	}


	/**
	 * Advances `currentStep` once per step and returns it, so a caller passing 3 gets 12 back.
	 */
	@Override
	public int initialize(JProgressBar progressBar, JLabel progressLabel, int currentStep) {
		progressLabel.setText("creating karas ...");
		this.createKaraPrototypes();
		progressBar.setValue(++currentStep);
		
		progressLabel.setText("creating world objects ...");
		super.createWorldObjects();
		progressBar.setValue(++currentStep);

		progressLabel.setText("creating street objects ...");
		createWorldStreetObjects();
		progressBar.setValue(++currentStep);

		progressLabel.setText("creating concurrency objects ...");
		createWorldConcurrencyObjects();
		progressBar.setValue(++currentStep);

		progressLabel.setText("creating world editor ...");
		// Besides returning the editor, this call sets `schedulerView` as a side effect.
		worldEditor = createWorldEditor();
		// Both property names go to the same listener, which tells them apart by property name.
		worldEditor.getWorldView().addPropertyChangeListener("kara put", actorActivationListener);
		worldEditor.getWorldView().addPropertyChangeListener("kara removed", actorActivationListener);
		worldEditor.getWorldView().addMouseListener(this.mouseActivationListener);
		progressBar.setValue(++currentStep);
		
		progressLabel.setText("creating world editor io toolbar  ...");
		worldEditorIOToolbar = createWorldEditorIOToolbar(worldEditor);
		progressBar.setValue(++currentStep);

		progressLabel.setText("creating kara toolbar  ...");
		// Both activation listeners cast this field to `MultiKaraActorCommandsToolbar`, which the
		// `createkaraCommandToolbar` override supplies.
		karaCommandToolbar = createkaraCommandToolbar(worldEditor);
		progressBar.setValue(++currentStep);

		progressLabel.setText("creating world toolbar ...");
		worldEditorToolbar = createworldEditorToolbar(worldEditor);
		progressBar.setValue(++currentStep);

		progressLabel.setText("creating zoom toolbar  ...");
		westPanel = createWestPanel(worldEditor);
		progressBar.setValue(++currentStep);
		
		return currentStep;
	}

	protected void createWorldStreetObjects() {
		// Only the four single-bit values 1, 2, 4 and 8 become placeable objects.
		Konfig.addWorldObject(STREET.getInstance(1));
		Konfig.addWorldObject(STREET.getInstance(2));
		Konfig.addWorldObject(STREET.getInstance(4));
		Konfig.addWorldObject(STREET.getInstance(8));
		
		// Adds images for all fifteen non-zero combinations of those bits, keyed by appending `i`;
		// for example, `i=12` reads "schemes/$scheme/street/streeticon12".
		for (int i=1; i<16; i++)
			Konfig.addWorldImage(STREET.getInstance(i),
					Configuration.getInstance().getImageIcon("schemes/$scheme/street/streeticon".concat(String.valueOf(i))));
	}
	
	protected void createWorldConcurrencyObjects() {
		// The tooltip text is looked up by using the object's type as an index into
		// `WORLDOBJECT_DESCRIPTIONS`.
		MEETINGROOMFIELD.getInstance().setClientProperty("WorldEditorToolbarTooltip", Konstants.WORLDOBJECT_DESCRIPTIONS[MEETINGROOMFIELD.getInstance().getType()]);
		Konfig.addWorldObject(MEETINGROOMFIELD.getInstance());
		// Two images go to the same object, index 1 before index 0; the monitor below follows the
		// same order.
		Konfig.addWorldImage(MEETINGROOMFIELD.getInstance(), Configuration.getInstance().getImageIcon(Konstants.MEETINGROOMOBJECT_ICONS[1]));
		Konfig.addWorldImage(MEETINGROOMFIELD.getInstance(), Configuration.getInstance().getImageIcon(Konstants.MEETINGROOMOBJECT_ICONS[0]));
		
		MONITORFIELD.getInstance().setClientProperty("WorldEditorToolbarTooltip", Konstants.WORLDOBJECT_DESCRIPTIONS[MONITORFIELD.getInstance().getType()]);
		Konfig.addWorldObject(MONITORFIELD.getInstance());
		Konfig.addWorldImage(MONITORFIELD.getInstance(), Configuration.getInstance().getImageIcon(Konstants.MONITOROBJECT_ICONS[1]));
		Konfig.addWorldImage(MONITORFIELD.getInstance(), Configuration.getInstance().getImageIcon(Konstants.MONITOROBJECT_ICONS[0]));
		
		// `FORBIDDENFIELD` only receives an image here and, unlike the two objects above, is not
		// added with `addWorldObject`.
		Konfig.addWorldImage(FORBIDDENFIELD.getInstance(),Configuration.getInstance().getImageIcon("schemes/$scheme/concurrency/forbiddenfield"));
	}
	
	
	@Override
	protected void createKaraPrototypes() {
		// IDs start at 1 and rise once per identity, so the nth name in the comma list gets ID n
		// and the leaf image `LEAF.getInstance(n)`; "a,b" yields IDs 1 and 2.
		int karaIDCounter = 1;
		// create kara prototypes
		String identitiesList = Configuration.getInstance().getString("karamodel/$karamodel/karaidentities");
		List identities = Configuration.split(identitiesList, ",");
		for (int i=0; i<identities.size(); i++ ) {
			String identity = (String) identities.get(i);
			Cora kara = new Cora(identity, karaIDCounter);
			Kara.addKaraPrototype(kara);
			ImageIcon paintedImage = Configuration.getInstance().getImageIcon(String.valueOf(new StringBuffer("schemes/$scheme/").append(identity).append("/paintedicon")));
			GuiFactory.getInstance().addSetImageListener(paintedImage, String.valueOf(new StringBuffer("schemes/$scheme/").append(identity).append("/paintedicon")));
			Konfig.addWorldImage(LEAF.getInstance(karaIDCounter), paintedImage);
				
			ImageIcon[] images = kara.getKaraImageIcons();
			for (int j=0; j<images.length; j++) {
				Konfig.addWorldImage(kara, images[j]);
			}
			// Subtracts the current direction plus 3 from the GUI ID before resetting the
			// direction to 0; GUI ID 10 with direction 2 becomes 5.
			kara.setGUIID(kara.getGUIID() - kara.getDirection() - 3);
			kara.setDirection(0);
			++karaIDCounter;
		}
	}


	protected CoraSchedulerView createSchedulerView() {
		 return new CoraSchedulerView();
	}
	
	@Override
	protected WorldEditor createWorldEditor() {
		// Sets the field that `getNorthPanel` and `getSchedulerView` return.
		schedulerView = createSchedulerView();
		return new WorldEditor(CoraWorldBuilder.getInstance(), CoraWorldOutputter.getInstance());
	}
	
	@Override
	 protected KaraActorCommandsToolbar createkaraCommandToolbar(WorldEditor worldEditor) {
	        return new MultiKaraActorCommandsToolbar(worldEditor);
	 }

	
	//Kara editor listener
	private PropertyChangeListener actorActivationListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {

			String propertyName = evt.getPropertyName();
			// For a removal, the new value is cast to a String identity; for a put, control
			// switches only when the new value is a `Cora`.
			if (propertyName.equals("kara removed"))
				((MultiKaraActorCommandsToolbar) karaCommandToolbar).resetActorToControl((String) evt.getNewValue());
			else
				if (evt.getNewValue() instanceof Cora)
					((MultiKaraActorCommandsToolbar) karaCommandToolbar).setActorToControl(((Cora) evt.getNewValue()).getIdentity());
		}
	};
	
	private MouseListener mouseActivationListener = new MouseAdapter() {
		// Press position, kept until the matching release decides whether the gesture was a click.
		private Point start;
		// maximum distance in pixels between press and release to count as a click
		private int clickDistance = 3;
		
		public void mouseClicked(MouseEvent e) {
			Point p = e.getPoint();
			// A null field position means the point lies outside the grid, so the click is
			// ignored.
			Point field = worldEditor.getWorldView().getFieldPos(p.x, p.y);
			if (field==null) return;
			// The first prototype serves as the type probe, and the object found at that field is
			// cast to `Cora`.
			if (worldEditor.getWorld().isObjectOfTypeAt(Kara.getKaras()[0], field.x, field.y)) {
				Cora kara = (Cora) worldEditor.getWorld().getObjectOfTypeAt(Kara.getKaras()[0], field.x, field.y);
				((MultiKaraActorCommandsToolbar) karaCommandToolbar).setActorToControl(kara.getIdentity());
			}
		}
		public void mousePressed(MouseEvent e){
			start = e.getPoint();
		}
		public void mouseReleased(MouseEvent e){
			// Pressing at (10,10) and releasing at (11,12) gives a distance of about 2.24, below
			// 3, so it counts as a click; resetting `start` makes a release without a press do
			// nothing.
			if (start != null && start.distance(e.getPoint()) < clickDistance) mouseClicked(e);
			start = null;
		}
	};

	//Scheduler listener
	protected SchedulerListener schedulerListener = new SchedulerListener.Adapter() {
		public void processPriorityChanged(Object identifier, int priority) {
			// The IO toolbar is only created in step six of `initialize`, so events arriving
			// earlier are dropped by this null check.
			if (worldEditorIOToolbar!=null) worldEditorIOToolbar.setModified(true);
		}
		public void processClientPropertySet(Object key, Object value) {
			// The key is cast to String, and only the keys "puttokaraparking" and
			// "resetprioritypanel" mark the world modified.
			if (worldEditorIOToolbar!=null && ((String)key).equals("puttokaraparking")) worldEditorIOToolbar.setModified(true);
			if (worldEditorIOToolbar!=null && ((String)key).equals("resetprioritypanel")) worldEditorIOToolbar.setModified(true);
		}
	};
}
