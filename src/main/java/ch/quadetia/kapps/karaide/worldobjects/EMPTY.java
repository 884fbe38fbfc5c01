/*
 * Empty grid field, shared as one lazily created instance with type code 0. It refuses to combine
 * with anything, and its merge and detach return null. Its clone returns the same object.
 */
package ch.quadetia.kapps.karaide.worldobjects;

import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;

/**
 * Represents an empty field in the grid. 
 * 
 */
public class EMPTY extends WorldObject {
	private static EMPTY instance;
	
	private EMPTY() {
		instance = this;
		type = 0;
	}
	
	public static EMPTY getInstance() {
		if (instance == null) instance = new EMPTY();
		return instance;
	}
	
	public WorldObjectInterface mergeWith(WorldObjectInterface woi) {
		return null;
	}
	
	/**
	 * Always false, so no other object can share a field through this object.
	 */
	public boolean canCombineWith(WorldObjectInterface woi) {
		return false;
	}
	
	public WorldObjectInterface cloneWorldObject() {
		return this;
	}

	public boolean equals(WorldObjectInterface woi) {
		return false;
	}
	
	public WorldObjectInterface detach(WorldObjectInterface woi) {
		return null;
	}
}
