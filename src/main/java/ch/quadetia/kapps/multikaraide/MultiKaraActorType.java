package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.karaide.KaraActorType;

/**
 * The actor type of MultiKara: Kara's commands and sensors, carried out by {@link MultiKara}.
 */
public class MultiKaraActorType extends KaraActorType {

	/**
	 * The single instance, shared with {@link KaraActorType#getInstance()}.
	 */
	public static KaraActorType getInstance() {
		if (instance == null) {
			instance = new MultiKaraActorType();
		}
		return instance;
	}

	public Class getKaraActorClass() {
		return MultiKara.class;
	}
}
