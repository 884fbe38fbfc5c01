package ch.quadetia.kapps.world;

/**
 * One field of a World. It holds at most one object per level; the level of an object is given by
 * its type through <code>levels</code>.
 */
public class WorldField {

	/**
	 * Level of each object type, indexed by type: 16 street, 10 meeting room, 11 monitor,
	 * 9 forbidden field, 2 leaf (or Turing symbol), 1 tree, 4 mushroom, 8 Kara. The stack is drawn
	 * from level 0 up, so Kara lies on top. Unused types share level 0.
	 */
	public static final int[] levels = {0, 5, 4, 0, 6, 0, 0, 0, 7, 3, 1, 2, 0, 0, 0, 0, 0};

	/** Number of levels, the length of every stack. */
	static final int LEVEL_COUNT = 8;

	private int x;
	private int y;
	private WorldObjectInterface[] stack = new WorldObjectInterface[LEVEL_COUNT];

	public WorldField(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * @return a copy of the stack, one slot per level, empty slots are null
	 */
	public synchronized WorldObjectInterface[] getStack() {
		return stack.clone();
	}

	/**
	 * @return the object on the highest occupied level, or null if the field is empty
	 */
	public synchronized WorldObjectInterface getTop() {
		for (int i = stack.length - 1; i >= 0; i--) {
			if (stack[i] != null)
				return stack[i];
		}
		return null;
	}

	/**
	 * @return the object of the given type on this field, or null
	 */
	public synchronized WorldObjectInterface getObjectByType(int type) {
		WorldObjectInterface worldObject = stack[levels[type]];
		return (worldObject != null && worldObject.getType() == type) ? worldObject : null;
	}

	synchronized boolean isEmpty() {
		return getTop() == null;
	}

	synchronized WorldObjectInterface getObjectAtLevel(int level) {
		return stack[level];
	}

	synchronized void setObjectAtLevel(int level, WorldObjectInterface worldObject) {
		stack[level] = worldObject;
	}
}
