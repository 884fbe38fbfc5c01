package ch.quadetia.kapps.world;

import ch.quadetia.util.Configuration;

/**
 * Unchecked exception of the world model. Like KaraException, it is created with a configuration
 * key, and its message is the configured text for that key.
 */
public class WorldInternalException extends RuntimeException {

	public WorldInternalException(String exceptionKey) {
		super(Configuration.getInstance().getString(exceptionKey));
	}

	public WorldInternalException(String exceptionKey, String[] params) {
		// params are filled into the configured format string.
		super(Configuration.getInstance().getFormatString(exceptionKey, params));
	}

}
