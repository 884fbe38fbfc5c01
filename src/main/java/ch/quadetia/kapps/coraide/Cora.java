package ch.quadetia.kapps.coraide;

import ch.quadetia.kapps.multikaraide.MultiKara;
import ch.quadetia.kapps.world.WorldObjectInterface;

/**
 * The Kara of Cora, one of several in the world. It moves as {@link MultiKara} does; the meeting
 * room and the monitor fields decide through the scheduler whether it may enter them.
 */
public class Cora extends MultiKara {

	public Cora(String identity, int integerIdentifier) {
		super(identity, integerIdentifier);
	}

	public Cora(Cora kara) {
		super(kara);
	}

	public Object clone() {
		return new Cora(this);
	}

	public WorldObjectInterface cloneWorldObject() {
		return new Cora(this);
	}
}
