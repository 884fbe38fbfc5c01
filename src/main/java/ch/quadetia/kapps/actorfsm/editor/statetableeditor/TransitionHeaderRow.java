/*
 * Horizontal header panel for a state's transition table. It holds a 14-pixel rigid spacer, one
 * icon label per sensor of the state, and the command column label. Glue then pushes the
 * next-state column label to the right edge.
 */
package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.util.Debug;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TransitionHeaderRow extends JPanel {
	private static final Dimension DELETE_BUTTON_DIMENSION = new Dimension(14, 0);
	/**
	 * Width-only rigid area that reserves 14 pixels at the left of the header.
	 */
	private final Component DELETE_BUTTON_COMPONENT = Box.createRigidArea(DELETE_BUTTON_DIMENSION);

	public TransitionHeaderRow(State state, StateEditorUiFactory factory) {
		Debug.check(state != null, "TransitionHeaderRow.constructor: state == null");
		Debug.check(factory != null, "TransitionHeaderRow.constructor: factory == null");
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setBorder(factory.getRowEmptyBorder());
		add(DELETE_BUTTON_COMPONENT);
		// Sensor labels are created once here, in the order returned by getSensors, with the
		// factory's item border applied to each.
		SensorTypeInterface[] sensors = state.getSensors();
		JLabel[] sensorLabels = new JLabel[sensors.length];
		for (int i = 0; i < sensorLabels.length; i++) {
			sensorLabels[i] = new JLabel(sensors[i].getIcon());
			sensorLabels[i].setBorder(factory.getItemEmptyBorder());
			add(sensorLabels[i]);
		}
		add(factory.createCommandColumnLabel());
		add(Box.createHorizontalGlue()); // glue between commands and next state panel (next state panel right aligned)
		add(factory.createNextStateColumnLabel());
	}
}
