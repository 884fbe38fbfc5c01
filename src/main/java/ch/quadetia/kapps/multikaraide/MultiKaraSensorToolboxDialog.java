/*
 * Presents a modal dialog in which the user defines a sensor for the parent state dialog, either a
 * world sensor in the first tab or an alarm (time) sensor in the second. Each tab has a name
 * field, an editor and OK/cancel buttons. OK asks that tab's editor for a sensor named by the
 * field, passes it to the parent's addSensor and hides the dialog. show clears the fields and
 * editors every time the dialog opens, and a "language" listener retitles the tabs and the dialog.
 */
package ch.quadetia.kapps.multikaraide;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class MultiKaraSensorToolboxDialog extends JDialog {

	protected JTabbedPane							tabbedPane;
	protected MultiKaraSensorViewComponent			sensorViewComponent;
	protected MultiKaraTimeSensorEditor				timeSensorEditor;

	/**
	 * Indexed by WORLDSENSORINDEX and TIMESENSORINDEX; createSensorNorthPanel fills the slot for
	 * the index it receives.
	 */
	protected JTextField							descriptionText[] = new JTextField[2];
	protected MultiKaraStateDialog							dad;

	/**
	 * These must match the order in which the tabs are added, because the language listener
	 * retitles them by position.
	 */
	protected static final int						WORLDSENSORINDEX = 0;
	protected static final int						TIMESENSORINDEX = 1;


	/**
	 * The time tab is retitled only when a second tab exists, so a dialog with only the world tab
	 * is also handled.
	 */
	protected PropertyChangeListener				changeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			tabbedPane.setTitleAt(WORLDSENSORINDEX,
				Configuration.getInstance().getString("language/$language/multikara/worldsensortitle"));
			if(tabbedPane.getTabCount()>1)
				tabbedPane.setTitleAt(TIMESENSORINDEX,
					Configuration.getInstance().getString("language/$language/multikara/timesensortitle"));
			setTitle(Configuration.getInstance().getString(
					"language/$language/actorfsm/editor/sensordialog/sensortoolboxtitle"));
		}
	};


	public MultiKaraSensorToolboxDialog(MultiKaraStateDialog dad, boolean modal) {
		super(dad, modal);
	}

	/** Creates the SensorToolbox dialog */
	public MultiKaraSensorToolboxDialog(MultiKaraStateDialog dad) {
		super(dad, true);
		setTitle(Configuration.getInstance().getString(
				"language/$language/actorfsm/editor/sensordialog/sensortoolboxtitle"));
		setSize(310, 400);
		setResizable(false);

		this.dad = dad;

		tabbedPane = new JTabbedPane();

		tabbedPane.addTab(Configuration.getInstance().getString("language/$language/multikara/worldsensortitle"), createWorldSensorPanel());
		tabbedPane.addTab(Configuration.getInstance().getString("language/$language/multikara/timesensortitle"), createTimeSensorPanel());

    	Configuration.getInstance().addPropertyChangeListener("language", changeListener, false);
		GuiFactory.getInstance().addUiSwitchListener(this);
		getContentPane().add(tabbedPane);
	}

	/**
	 * Clears both name fields and resets both editors before each showing, so a reopened dialog
	 * starts empty; the null checks cover a dialog built without the time tab.
	 */
	public void show() {
		descriptionText[0].setText("");
		if(descriptionText[1]!=null)
			descriptionText[1].setText("");
		if(timeSensorEditor!=null)
			timeSensorEditor.reset();
		sensorViewComponent.reset();
		super.show();
	}

	/**
	 * Creates timeSensorEditor here; doneTimeSensor and show depend on it.
	 */
	protected JPanel createTimeSensorPanel() {
		JPanel								main;
		ExceptionActionListener		alarmListener;

		timeSensorEditor = new MultiKaraTimeSensorEditor();

		alarmListener = new ExceptionActionListener() {
			public void action(ActionEvent e) throws Exception {
				doneTimeSensor();
			}
		};

		main = new JPanel();
		main.setLayout(new BorderLayout(10, 25));
		main.add(createSensorNorthPanel(TIMESENSORINDEX), BorderLayout.NORTH);
		main.add(timeSensorEditor, BorderLayout.CENTER);
		main.add(createButtonPanel(alarmListener), BorderLayout.SOUTH);

		return main;
	}

	protected JPanel createWorldSensorPanel() {
		ExceptionActionListener		worldSensorListener;
		JPanel							worldSensorPanel;

		worldSensorListener = new ExceptionActionListener() {
			public void action(ActionEvent e) throws Exception {
				doneWorldSensor();
			}
		};

		worldSensorPanel = new JPanel();
		worldSensorPanel.setLayout(new BorderLayout(10, 25));
		worldSensorPanel.add(createSensorNorthPanel(WORLDSENSORINDEX), BorderLayout.NORTH);
		worldSensorPanel.add(createWorldSensorCenterPanel(), BorderLayout.CENTER);
		worldSensorPanel.add(createButtonPanel(worldSensorListener), BorderLayout.SOUTH);

		return worldSensorPanel;
	}

	/**
	 * The text field is stored at the given index so that the matching done method reads the name
	 * typed in its own tab.
	 */
	protected JPanel createSensorNorthPanel(int index) {
		JLabel						descLabel;
		JPanel						descriptionPanel;

		descLabel = new JLabel(Configuration.getInstance().getString("language/$language/actorfsm/editor/sensordialog/sensornamelabel"));
		GuiFactory.getInstance().addSetTextListener(descLabel, "language/$language/actorfsm/editor/sensordialog/sensornamelabel");

		descriptionText[index] = new JTextField(20);
		descriptionText[index].setBackground(Color.white);

		descriptionPanel = new JPanel();
		descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.X_AXIS));
		descriptionPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
		descriptionPanel.add(descLabel);
		descriptionPanel.add(Box.createHorizontalStrut(10));
		descriptionPanel.add(descriptionText[index]);

		return descriptionPanel;
	}

	/**
	 * Puts the sensor view with its trash can next to the palette of world objects inside one
	 * drag-and-drop panel. The mouse listener is attached to the children only after all of them
	 * are added, so each one takes part in dragging.
	 */
	protected DndPanel createWorldSensorCenterPanel() {
		JPanel							sensorPanel;
		DndPanel						main;
		JLabel							trashButton;

		sensorViewComponent = new MultiKaraSensorViewComponent();
		trashButton = new TrashButton(sensorViewComponent);
        trashButton.setBorder(BorderFactory.createEmptyBorder(GuiFactory.BUTTON_MARGIN.top,
        															GuiFactory.BUTTON_MARGIN.left,
        															GuiFactory.BUTTON_MARGIN.bottom,
        															GuiFactory.BUTTON_MARGIN.right));
		trashButton.setAlignmentX(JButton.RIGHT_ALIGNMENT);

		sensorPanel = new JPanel();
		sensorPanel.setLayout(new BoxLayout(sensorPanel, BoxLayout.Y_AXIS));
		sensorPanel.setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/actorfsm/editor/sensordialog/sensor"));
		sensorPanel.add(sensorViewComponent);
		sensorPanel.add(Box.createVerticalGlue());
		sensorPanel.add(trashButton);

		main = new DndPanel();
		main.setLayout(new BoxLayout(main, BoxLayout.X_AXIS));
		main.add(Box.createRigidArea(new Dimension(20,1)));
		main.add(sensorPanel);
		main.add(new MultiKaraObjectsViewComponent());
		main.add(Box.createRigidArea(new Dimension(20,1)));
		main.addThisMouseInputListenerToChildren();

		return main;
	}

	/**
	 * Receives either tab's completion action despite its parameter name; cancel only hides the
	 * dialog.
	 */
	protected JPanel createButtonPanel(ExceptionActionListener worldSensorListener) {
		JButton					okButton, cancelButton;
		JPanel					buttons;

		okButton = GuiFactory.getInstance().createImageIconButton("icons/ok");
		okButton.addActionListener(worldSensorListener);
		cancelButton = GuiFactory.getInstance().createImageIconButton("icons/cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide();
			}
		});
		buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		return buttons;
	}
	/**
	 * The world sensor view builds the sensor from the entered name before the dialog closes.
	 */
	protected void doneWorldSensor() throws Exception {
		dad.addSensor(sensorViewComponent.getSensor(descriptionText[WORLDSENSORINDEX].getText()));
		hide();
	}

	protected void doneTimeSensor() throws Exception {
		dad.addSensor(timeSensorEditor.getSensor(descriptionText[TIMESENSORINDEX].getText()));
		hide();
	}







	/**
	 * A label that acts as a drop target for removing content from the sensor view. Nothing can be
	 * dragged out of it, and it accepts a drop only while a drag that started in the sensor view
	 * is in progress, which is when getDragOrigin is not -1.
	 */
	protected class TrashButton extends JLabel implements LightweightDragDrop {

		protected MultiKaraSensorViewComponent			sensorComponent;


		public TrashButton(MultiKaraSensorViewComponent sensorComponent) {
			super(GuiFactory.getInstance().createImageIcon("icons/trashcan"));
			this.sensorComponent = sensorComponent;
		}

		public BufferedImage getDragImage(Object dragObject) {
			return null;
		}

		public Object acceptsDrag(MouseEvent event) {
			return null;
		}

		public boolean acceptsDrop(MouseEvent event, Object dragObject) {
			return sensorComponent.getDragOrigin()!=-1;
		}

		/**
		 * The drop itself triggers no action here; the label only has to accept it.
		 */
		public void dropTransferObject(MouseEvent event, Object dragObject) {
		}

		public void draggingFinished(MouseEvent event, Object dragObject, boolean successful) {}
	}
}
