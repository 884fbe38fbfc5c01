package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Editor of the alarm time of a new time sensor, which is true while the world time equals it.
 * The sensor icon shows two digits, so the time lies between 0 and 99.
 */
public class MultiKaraTimeSensorEditor extends JPanel {

	protected SpinnerNumberModel time = new SpinnerNumberModel(0, 0, 99, 1);

	public MultiKaraTimeSensorEditor() {
		add(new JSpinner(time));
	}

	public void reset() {
		time.setValue(new Integer(0));
	}

	public SensorTypeInterface getSensor(String description) {
		return MultiKaraSensorFactory.getInstance().createTimeSensor(description, time.getNumber().intValue());
	}
}
