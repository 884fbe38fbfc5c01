package ch.quadetia.kapps.coraide;

import ch.quadetia.kapps.multikaraide.ConcurrencyObject;

/**
 * The monitor fields of the world: one Kara at a time may stand on them.
 * Lazily created single shared instance; the first call creates it.
 */
public class Monitor extends ConcurrencyObject {
    protected static Monitor instance = null;

    public static Monitor getInstance() {
	if (instance == null) 
	    instance = new Monitor();
	return instance; 
    }
}
