package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraException;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Configuration;

/**
 * The Kara of MultiKara, one of several in the world. Besides Kara's commands and sensors it
 * keeps to the streets: a street field may only be entered in one of its directions, the bit
 * <code>1 &lt;&lt; direction</code> of its street type (1 north, 2 west, 4 south, 8 east).
 */
public class MultiKara extends Kara {

	public MultiKara(String identity, int integerIdentifier) {
		super(identity, integerIdentifier);
	}

	public MultiKara(MultiKara kara) {
		super(kara);
	}

	public Object clone() {
		return new MultiKara(this);
	}

	public WorldObjectInterface cloneWorldObject() {
		return new MultiKara(this);
	}

	/**
	 * Moves Kara one step in front, unless a street there leads another way.
	 */
	public synchronized void move() throws KaraException {
		checkKaraInWorld();
		STREET street = (STREET) world.getObjectOfTypeAt(STREET.getInstance(0), nextX(), nextY());
		if (street != null && (street.getStreetType() & (1 << direction)) == 0) {
			throw new KaraException(Konstants.KARAEXCEPTION_CANT_ENTER_FIELD, new String[] {
				Configuration.getInstance().getString("schemes/$scheme/" + getIdentity() + "/description/$language")});
		}
		super.move();
	}
}
