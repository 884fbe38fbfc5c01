package ch.quadetia.kapps.multikaraide;

/**
 * The monitor fields of the world: one Kara at a time may stand on them. Lazily created single
 * shared instance.
 */
public class Monitor extends ConcurrencyObject {
	protected static Monitor instance = null;

	public static Monitor getInstance() {
		if (instance == null)
			instance = new Monitor();
		return instance;
	}
}
