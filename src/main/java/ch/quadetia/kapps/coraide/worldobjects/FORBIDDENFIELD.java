/*
 * Represents a world cell of type 9 that blocks others of its kind: it combines with any object
 * whose type is not 9, and getInstance hands out one lazily created shared object. Copies carry
 * over the source's GUI id and type, while merge and detach report a failed Debug check and return
 * null.
 */
package ch.quadetia.kapps.coraide.worldobjects;

import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Debug;

public class FORBIDDENFIELD extends WorldObject
{

	private static FORBIDDENFIELD instance = null;

	public FORBIDDENFIELD()
	{
		super();
		type = 9;
	}

	public FORBIDDENFIELD(FORBIDDENFIELD f)
	{
		super();
		// Copies the source's GUI id so a clone looks the same as the original.
		guiID = f.getGUIID();
		type = f.getType();
	}

	public static FORBIDDENFIELD getInstance()
	{
		if (instance == null)
			instance = new FORBIDDENFIELD();
		return instance;
	}

	public String toString(){
		return "FF";
	}

	/**
	 * {@inheritDoc}
	 */
	public WorldObjectInterface mergeWith(WorldObjectInterface wO)
	{
		Debug.check(false, "FORBIDDENFIELD.mergeWith: method should never be called!");
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canCombineWith(WorldObjectInterface wo)
	{
		// For example, a second type-9 field yields false, so two forbidden fields never share a
		// cell.
		return wo.getType() != 9;
	}

	/**
	 * {@inheritDoc}
	 */
	public WorldObjectInterface cloneWorldObject()
	{
		return new FORBIDDENFIELD(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getGUIID()
	{
		return guiID;
	}

	/**
	 * {@inheritDoc}
	 */
	public WorldObjectInterface detach(WorldObjectInterface wO)
	{
		Debug.check(false, "FORBIDDENFIELD.detach: method should never be called!");
		return null;
	}
}
