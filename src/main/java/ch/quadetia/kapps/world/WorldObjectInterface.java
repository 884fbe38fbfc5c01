package ch.quadetia.kapps.world;

public interface WorldObjectInterface {

	public int getType();
	public int getLevel();
	
	/**
	 * WorldView uses this id as an index into its world image arrays, so it must lie within
	 * their bounds.
	 */
	public int getGUIID();
	public void setGUIID(int id);
	
	public boolean canCombineWith(WorldObjectInterface obj);
	public boolean equals(WorldObjectInterface obj);
	public WorldObjectInterface mergeWith(WorldObjectInterface obj);
	public WorldObjectInterface detach(WorldObjectInterface obj);
	
	public WorldObjectInterface cloneWorldObject();
	
	public void setClientProperty(Object key, Object value);
	public Object getClientProperty(Object key);
	
	public void setObjectPosition(int x, int y);
	public void setObjectWorld(World world);
	void removedFromWorld();
	
}
