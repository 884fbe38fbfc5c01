package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.util.GuiFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * State dialog of MultiKara. A button beside the name opens the sensor toolbox, where new world
 * and time sensors are made; they join the library and the sensors of the state.
 */
public class MultiKaraStateDialog extends StateDialog {

	/** The toolbox opened by the button; set by the creator of the dialog. */
	protected MultiKaraSensorToolboxDialog toolbox;

	/** The program editor the dialog belongs to. */
	protected MultiKaraProgramEditorFacade programFacade;

	public MultiKaraStateDialog(Frame theFrame, String title, ActorTypeInterface actor) {
		super(theFrame, title, actor);
	}

	public MultiKaraStateDialog(Frame theFrame, String title, ActorTypeInterface actor,
			MultiKaraProgramEditorFacade programFacade) {
		this(theFrame, title, actor);
		this.programFacade = programFacade;
		toolbox = new MultiKaraSensorToolboxDialog(this);
	}

	protected JPanel createNamePanel() {
		JPanel namePanel = super.createNamePanel();
		JButton toolboxButton = GuiFactory.getInstance().createImageIconButton("icons/sensortoolbox",
				"language/$language/actorfsm/editor/sensordialog/sensortoolboxtitle");
		toolboxButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolbox.show();
			}
		});
		namePanel.add(Box.createHorizontalStrut(10));
		namePanel.add(toolboxButton);
		return namePanel;
	}

	/**
	 * Adds a sensor made in the toolbox to the library and to the sensors of the state.
	 */
	public void addSensor(SensorTypeInterface sensor) {
		actor.addSensorTypeInterface(sensor);
		resetLibraryView();
		selectedSensorView.addSensor(sensor);
	}
}
