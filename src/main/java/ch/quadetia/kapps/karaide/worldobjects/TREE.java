/*
 * Tree grid object with type code 1, shared as one lazily created instance. It does not merge or
 * detach, and its clone returns the same object.
 */
package ch.quadetia.kapps.karaide.worldobjects;

import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;

/**
 * Represents a tree in the grid. 
 * 
 */
public class TREE extends WorldObject {
	private static TREE instance;
	
	private TREE() {
		instance = this;
		type = 1;
	}
	
	public static TREE getInstance() {
		if (instance == null) instance = new TREE();
		return instance;
	}
	
	public WorldObjectInterface mergeWith(WorldObjectInterface woi) {
		return null;
	}
	
	public boolean canCombineWith(WorldObjectInterface woi) {
		// Rejects type code 8, mushrooms (4), other trees (1) and leaves (2), so a tree shares a
		// field with fewer objects than a mushroom does.
		return (woi.getType() != 8 && woi.getType() != 4 &&
				woi.getType() != 1 && woi.getType() != 2);
	}
	
	public WorldObjectInterface cloneWorldObject() {
		return this;
	}

	public WorldObjectInterface detach(WorldObjectInterface aDetachedWoi) {
		return null;
	}
	
	public String toString() {
		return "T ";
	}
}
