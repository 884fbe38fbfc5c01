/*
 * Callbacks through which a World reports changes to its objects, size, time and contents.
 * WorldEditor registers them with addWorldListener and, in setWorld, registers every listener of
 * the old world with the new one as well. Adapter gives every callback an empty body, so a
 * subclass overrides only the events it needs.
 */
package ch.quadetia.kapps.world;

/**
 * Listener for the changes of a World.
 */
public interface WorldListener {

	public void worldObjectAdded(WorldObjectInterface worldObject, int posX, int posY);
	/**
	 * Carries both the old and the new field coordinates of the object.
	 */
	public void worldObjectMoved(WorldObjectInterface worldObject, int oldX, int oldY, int posX, int posY);
	public void worldObjectRemoved(WorldObjectInterface worldObject, int posX, int posY);
	public void worldObjectChanged(WorldObjectInterface worldObject);
	public void worldChanged(Object object);
	public void worldCleared();
	public void worldSizeSet(int width, int height);
	public void worldTimeChanged(int time);

	/**
	 * Empty implementation of all methods, to be overridden as needed.
	 */
	public static class Adapter implements WorldListener {
		public void worldObjectAdded(WorldObjectInterface worldObject, int posX, int posY) {
		}

		public void worldObjectMoved(WorldObjectInterface worldObject, int oldX, int oldY, int posX, int posY) {
		}

		public void worldObjectRemoved(WorldObjectInterface worldObject, int posX, int posY) {
		}

		public void worldObjectChanged(WorldObjectInterface worldObject) {
		}

		public void worldChanged(Object object) {
		}

		public void worldCleared() {
		}

		public void worldSizeSet(int width, int height) {
		}

		public void worldTimeChanged(int time) {
		}
	}
}
