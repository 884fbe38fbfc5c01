/*
 * Lazily creates one shared `Meetingroom` on the first `getInstance` call and returns it
 * afterwards.
 */
package ch.quadetia.kapps.coraide;

import ch.quadetia.kapps.multikaraide.ConcurrencyObject;

public class Meetingroom extends ConcurrencyObject {
    protected static Meetingroom instance = null;

    public static Meetingroom getInstance() {
	if (instance == null) 
	    instance = new Meetingroom();
	return instance; 
    }
}
