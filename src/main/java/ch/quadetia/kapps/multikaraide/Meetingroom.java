package ch.quadetia.kapps.multikaraide;

/**
 * The meeting room fields of the world: the Karas entering it wait until all running Karas are
 * in, then it stays closed until all have left. Lazily created single shared instance.
 */
public class Meetingroom extends ConcurrencyObject {
	protected static Meetingroom instance = null;

	public static Meetingroom getInstance() {
		if (instance == null)
			instance = new Meetingroom();
		return instance;
	}
}
