/*
 * Leaf grid object with type code 2. One shared instance is cached per leaf type in LEAFS, so
 * getInstance(n) returns the same object on each call.
 */
package ch.quadetia.kapps.karaide.worldobjects;

import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;

/**
 * Represents a leaf in the grid. 
 * 
 */
public class LEAF extends WorldObject {
	public static final int OWNLEAF=5;
	public static final int ANYLEAF=0;
	private static final int MAX_KARA_ACTORS=4;
	private int leafType;
	/**
	 * Holds MAX_KARA_ACTORS+2 = 6 slots, so valid leaf types are 0 to 5. ANYLEAF uses slot 0 and
	 * OWNLEAF uses slot 5.
	 */
	private static LEAF[] LEAFS=new LEAF[MAX_KARA_ACTORS+2];
	
	private LEAF() {
		this(ANYLEAF);
	}
	
	private LEAF(int leafType) {
		type = 2;
		this.leafType=leafType;
		LEAFS[leafType]=this;
	}
	
	public static boolean isValidLeafType(int leafType) {
		return (leafType>=0 && leafType<MAX_KARA_ACTORS+2);
	}
	
	public static LEAF getInstance() {
		return getInstance(ANYLEAF);
	}
	
	/**
	 * Does not check its argument: callers should first test it with isValidLeafType. A value
	 * outside 0..5 throws ArrayIndexOutOfBoundsException.
	 */
	public static LEAF getInstance(int leafType) {
		if (LEAFS[leafType]==null) LEAFS[leafType]=new LEAF(leafType);
		return LEAFS[leafType];
	}
	
   public int getLeafType() {
       return leafType;
   }
	
	/**
	 * A leaf can share a field with anything except another leaf (type 2) or a tree (type 1).
	 */
	public boolean canCombineWith(WorldObjectInterface woi) {
		// no other leaf and no tree (type 1)
		return (woi.getType() != type && woi.getType() != 1);
	}
	
	public WorldObjectInterface mergeWith(WorldObjectInterface woi) {
		return null;
	}
	
	public WorldObjectInterface cloneWorldObject() {
		return this;
	}

	public boolean equals(WorldObjectInterface woi) {
		// The cast to LEAF is reached only after the type code matched 2. Two leaves are equal
		// only when their leaf types also match.
		return woi != null && woi.getType() == getType() && ((LEAF) woi).getLeafType() == leafType;
	}

	public WorldObjectInterface detach(WorldObjectInterface aDetachedWoi) {
		return null;
	}
	
	public String toString(){
		// For example, the OWNLEAF instance prints as "L5".
		return "L"+leafType;
	}
}
