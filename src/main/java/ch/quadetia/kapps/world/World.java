package ch.quadetia.kapps.world;

import ch.quadetia.kapps.Konstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The grid world of K&auml;ra: sizeX * sizeY fields, each holding at most one object per level
 * (see WorldField). Objects are placed only where they can combine with the objects already
 * there; an object of the same type is merged with it. Every change is reported to the
 * registered WorldListeners, after the world's own lock is released.
 */
public class World {

	protected int sizeX;
	protected int sizeY;
	/** fields[x][y] */
	protected WorldField[][] fields;
	/** The fields holding at least one object, kept up to date by setObjectAt. */
	protected Vector objectFieldsVector = new Vector();
	protected List listeners = new ArrayList();
	protected int worldTime = 0;

	public World(int sizeX, int sizeY) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		fields = createFields(sizeX, sizeY);
	}

	/**
	 * Creates a copy of the given world with a clone of each of its objects. The listeners are not
	 * copied.
	 */
	public World(World world) {
		this(world.getSizeX(), world.getSizeY());
		worldTime = world.getWorldTime();
		List objectFields = new ArrayList(world.getObjectFieldsVector());
		for (int i = 0; i < objectFields.size(); i++) {
			WorldField field = (WorldField) objectFields.get(i);
			WorldObjectInterface[] stack = field.getStack();
			for (int level = 0; level < stack.length; level++) {
				if (stack[level] != null) {
					WorldObjectInterface clone = stack[level].cloneWorldObject();
					clone.setObjectWorld(this);
					setObjectAt(fields[field.getX()][field.getY()], level, clone);
					clone.setObjectPosition(field.getX(), field.getY());
				}
			}
		}
	}

	private static WorldField[][] createFields(int sizeX, int sizeY) {
		WorldField[][] newFields = new WorldField[sizeX][sizeY];
		for (int x = 0; x < sizeX; x++)
			for (int y = 0; y < sizeY; y++)
				newFields[x][y] = new WorldField(x, y);
		return newFields;
	}

	public synchronized int getSizeX() {
		return sizeX;
	}

	public synchronized int getSizeY() {
		return sizeY;
	}

	/**
	 * Changes the size of the world. Objects outside the new size are removed.
	 */
	public void setSize(int newSizeX, int newSizeY) {
		synchronized (this) {
			List oldObjectFields = new ArrayList(objectFieldsVector);
			fields = createFields(newSizeX, newSizeY);
			objectFieldsVector.clear();
			for (int i = 0; i < oldObjectFields.size(); i++) {
				WorldField field = (WorldField) oldObjectFields.get(i);
				WorldObjectInterface[] stack = field.getStack();
				for (int level = 0; level < stack.length; level++) {
					if (stack[level] == null)
						continue;
					if (field.getX() < newSizeX && field.getY() < newSizeY)
						setObjectAt(fields[field.getX()][field.getY()], level, stack[level]);
					else
						stack[level].removedFromWorld();
				}
			}
			sizeX = newSizeX;
			sizeY = newSizeY;
		}
		WorldListener[] l = listenerArray();
		for (int i = 0; i < l.length; i++)
			l[i].worldSizeSet(newSizeX, newSizeY);
	}

	/**
	 * @throws WorldInternalException if (x, y) lies outside the world
	 */
	public synchronized void checkCoordinate(int x, int y) {
		if (x < 0 || y < 0 || x >= sizeX || y >= sizeY)
			throw new WorldInternalException(Konstants.KARARUNTIMEEXCEPTION_ILLEGALFIELD, new String[] {"" + x, "" + y});
	}

	public synchronized WorldField getWorldFieldAt(int x, int y) {
		checkCoordinate(x, y);
		return fields[x][y];
	}

	/**
	 * @return the fields holding at least one object; the list is kept up to date as the world
	 * changes
	 */
	public List getObjectFieldsVector() {
		return objectFieldsVector;
	}

	/**
	 * Sets the object of a level of the field (null empties it) and keeps objectFieldsVector up
	 * to date.
	 */
	private synchronized void setObjectAt(WorldField field, int level, WorldObjectInterface worldObject) {
		field.setObjectAtLevel(level, worldObject);
		if (field.isEmpty())
			objectFieldsVector.remove(field);
		else if (!objectFieldsVector.contains(field))
			objectFieldsVector.add(field);
	}

	/**
	 * An object can be put on a field if it and every object there accept each other; an object
	 * of its own type must also merge with it.
	 */
	public synchronized boolean canPutObjectAt(WorldObjectInterface worldObject, int x, int y) {
		checkCoordinate(x, y);
		WorldObjectInterface[] stack = fields[x][y].getStack();
		for (int level = 0; level < stack.length; level++) {
			WorldObjectInterface other = stack[level];
			if (other == null)
				continue;
			if (!other.canCombineWith(worldObject) || !worldObject.canCombineWith(other))
				return false;
			if (level == worldObject.getLevel()
				&& (other.getType() != worldObject.getType() || other.mergeWith(worldObject) == null))
				return false;
		}
		return true;
	}

	/**
	 * Puts the object on the field, merged with an object of the same type already there.
	 * @throws WorldInternalException if the object cannot be put there
	 */
	public void putObjectAt(WorldObjectInterface worldObject, int x, int y) {
		if (!canPutObjectAt(worldObject, x, y))
			throw new WorldInternalException(Konstants.KARAEXCEPTION_ILLEGALOBJECT_ADDITION);
		// A Kara removes another Kara of the same identity from this world here.
		worldObject.setObjectWorld(this);
		WorldObjectInterface newObject;
		synchronized (this) {
			int level = worldObject.getLevel();
			WorldObjectInterface other = fields[x][y].getObjectAtLevel(level);
			newObject = (other == null) ? worldObject : other.mergeWith(worldObject);
			setObjectAt(fields[x][y], level, newObject);
			newObject.setObjectPosition(x, y);
		}
		WorldListener[] l = listenerArray();
		for (int i = 0; i < l.length; i++)
			l[i].worldObjectAdded(newObject, x, y);
	}

	/**
	 * Moves the object equal to worldObject from (oldX, oldY) to (newX, newY).
	 * @throws WorldInternalException if it is not there or cannot be put on the new field
	 */
	public void moveObjectAt(WorldObjectInterface worldObject, int oldX, int oldY, int newX, int newY) {
		WorldObjectInterface movedObject;
		synchronized (this) {
			int level = worldObject.getLevel();
			checkCoordinate(newX, newY);
			if (!isObjectAt(worldObject, oldX, oldY))
				throw new WorldInternalException(Konstants.KARAEXCEPTION_ILLEGALOBJECT_REMOVAL);
			movedObject = fields[oldX][oldY].getObjectAtLevel(level);
			// Asked while the object still stands on its old field, where the schedulers of meeting
			// rooms and monitors look for a Kara; a move onto its own field is asked without it.
			if (oldX == newX && oldY == newY)
				setObjectAt(fields[oldX][oldY], level, null);
			if (!canPutObjectAt(movedObject, newX, newY)) {
				setObjectAt(fields[oldX][oldY], level, movedObject);
				throw new WorldInternalException(Konstants.KARAEXCEPTION_ILLEGALOBJECT_ADDITION);
			}
			setObjectAt(fields[oldX][oldY], level, null);
			WorldObjectInterface other = fields[newX][newY].getObjectAtLevel(level);
			setObjectAt(fields[newX][newY], level, (other == null) ? movedObject : other.mergeWith(movedObject));
			movedObject.setObjectPosition(newX, newY);
		}
		WorldListener[] l = listenerArray();
		for (int i = 0; i < l.length; i++)
			l[i].worldObjectMoved(movedObject, oldX, oldY, newX, newY);
	}

	/**
	 * Removes the object equal to worldObject from the field.
	 * @throws WorldInternalException if there is none
	 */
	public void removeObjectAt(WorldObjectInterface worldObject, int x, int y) {
		WorldObjectInterface removedObject;
		synchronized (this) {
			removedObject = takeObjectAt(worldObject, x, y);
		}
		removed(removedObject, x, y);
	}

	/**
	 * Removes the object of the same type as worldObject from the field.
	 * @throws WorldInternalException if there is none
	 */
	public void removeObjectOfSameTypeAt(WorldObjectInterface worldObject, int x, int y) {
		WorldObjectInterface removedObject;
		synchronized (this) {
			removedObject = getObjectOfTypeAt(worldObject, x, y);
			if (removedObject == null)
				throw new WorldInternalException(Konstants.KARAEXCEPTION_ILLEGALOBJECT_REMOVAL);
			setObjectAt(fields[x][y], removedObject.getLevel(), null);
		}
		removed(removedObject, x, y);
	}

	private WorldObjectInterface takeObjectAt(WorldObjectInterface worldObject, int x, int y) {
		if (!isObjectAt(worldObject, x, y))
			throw new WorldInternalException(Konstants.KARAEXCEPTION_ILLEGALOBJECT_REMOVAL);
		WorldObjectInterface object = fields[x][y].getObjectAtLevel(worldObject.getLevel());
		setObjectAt(fields[x][y], worldObject.getLevel(), null);
		return object;
	}

	private void removed(WorldObjectInterface removedObject, int x, int y) {
		removedObject.removedFromWorld();
		WorldListener[] l = listenerArray();
		for (int i = 0; i < l.length; i++)
			l[i].worldObjectRemoved(removedObject, x, y);
	}

	/**
	 * @return true if an object equal to worldObject is on the field
	 */
	public synchronized boolean isObjectAt(WorldObjectInterface worldObject, int x, int y) {
		checkCoordinate(x, y);
		WorldObjectInterface other = fields[x][y].getObjectAtLevel(worldObject.getLevel());
		return other != null && worldObject.equals(other);
	}

	/**
	 * @return true if an object of the same type as worldObject is on the field
	 */
	public synchronized boolean isObjectOfTypeAt(WorldObjectInterface worldObject, int x, int y) {
		return getObjectOfTypeAt(worldObject, x, y) != null;
	}

	/**
	 * @return the object of the same type as worldObject on the field, or null
	 */
	public synchronized WorldObjectInterface getObjectOfTypeAt(WorldObjectInterface worldObject, int x, int y) {
		checkCoordinate(x, y);
		return fields[x][y].getObjectByType(worldObject.getType());
	}

	/**
	 * @return true if the field holds no object other than one equal to worldObject
	 */
	public synchronized boolean isNoObjectAtExcept(WorldObjectInterface worldObject, int x, int y) {
		checkCoordinate(x, y);
		WorldObjectInterface[] stack = fields[x][y].getStack();
		for (int level = 0; level < stack.length; level++) {
			if (stack[level] != null && !worldObject.equals(stack[level]))
				return false;
		}
		return true;
	}

	/**
	 * Removes all objects.
	 */
	public void clearAll() {
		synchronized (this) {
			List objectFields = new ArrayList(objectFieldsVector);
			for (int i = 0; i < objectFields.size(); i++) {
				WorldField field = (WorldField) objectFields.get(i);
				WorldObjectInterface[] stack = field.getStack();
				for (int level = 0; level < stack.length; level++) {
					if (stack[level] != null) {
						setObjectAt(field, level, null);
						stack[level].removedFromWorld();
					}
				}
			}
		}
		WorldListener[] l = listenerArray();
		for (int i = 0; i < l.length; i++)
			l[i].worldCleared();
	}

	public synchronized int getWorldTime() {
		return worldTime;
	}

	public void incWorldTime() {
		int time;
		synchronized (this) {
			time = ++worldTime;
		}
		fireWorldTimeChanged(time);
	}

	public void resetWorldTime() {
		synchronized (this) {
			worldTime = 0;
		}
		fireWorldTimeChanged(0);
	}

	private void fireWorldTimeChanged(int time) {
		WorldListener[] l = listenerArray();
		for (int i = 0; i < l.length; i++)
			l[i].worldTimeChanged(time);
	}

	/**
	 * Tells the listeners that the state of an object (e.g. Kara's direction) has changed.
	 */
	public void fireWorldObjectChangedEvent(WorldObjectInterface worldObject) {
		WorldListener[] l = listenerArray();
		for (int i = 0; i < l.length; i++)
			l[i].worldObjectChanged(worldObject);
	}

	/**
	 * Adds the listener unless it is registered already (WorldEditor.setWorld hands a world its
	 * own listeners again).
	 */
	public synchronized void addWorldListener(WorldListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * @return a copy of the list of listeners
	 */
	public synchronized List getListeners() {
		return new ArrayList(listeners);
	}

	private synchronized WorldListener[] listenerArray() {
		return (WorldListener[]) listeners.toArray(new WorldListener[listeners.size()]);
	}
}
