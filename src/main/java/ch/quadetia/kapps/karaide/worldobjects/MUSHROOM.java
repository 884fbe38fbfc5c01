/*
 * Mushroom grid object with type code 4, shared as one lazily created instance. It does not merge
 * or detach, and its clone returns the same object.
 */
package ch.quadetia.kapps.karaide.worldobjects;

import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;

/**
 * Represents a mushroom in the grid. 
 */
public class MUSHROOM extends WorldObject {
	private static MUSHROOM instance;
	
	private MUSHROOM() {
		instance = this;
		type = 4;
	}
	
	public static MUSHROOM getInstance() {
		if (instance == null) instance = new MUSHROOM();
		return instance;
	}

	public WorldObjectInterface mergeWith(WorldObjectInterface woi) {
		return null;
	}

	public boolean canCombineWith(WorldObjectInterface woi) {
		// Rejects objects with type code 8, other mushrooms (4) and trees (1). All other objects
		// may share the field.
		return (woi.getType() != 8 && woi.getType() != 4 && woi.getType() != 1);
	}

	public WorldObjectInterface cloneWorldObject() {
		return this;
	}

	public WorldObjectInterface detach(WorldObjectInterface aDetachedWoi) {
		return null;
	}
	
	public String toString() {
		return "M ";
	}
}
