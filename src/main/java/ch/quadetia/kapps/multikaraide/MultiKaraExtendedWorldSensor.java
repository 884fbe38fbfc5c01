package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.SensorType;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldObjectInterface;

/**
 * A sensor that compares four fields around Kara with the world objects set for them, as seen by
 * a Kara looking north: the fields left of Kara, under it and right of it (index 0, 1, 2) and the
 * field in front of it (index 3). A field left at null is not looked at.
 */
public class MultiKaraExtendedWorldSensor extends SensorType {

	/** Offsets of the fields to Kara's right (x) and to its front (y), by index */
	private static final int[] RELATIVE_X = {-1, 0, 1, 0};
	private static final int[] RELATIVE_Y = {0, 0, 0, 1};

	/** Steps in front for the directions 0 north, 1 west, 2 south, 3 east */
	private static final int[] FRONT_X = {0, -1, 0, 1};
	private static final int[] FRONT_Y = {-1, 0, 1, 0};

	protected WorldObjectInterface[] fields = new WorldObjectInterface[4];

	public MultiKaraExtendedWorldSensor(String name, String description) {
		super(name, description);
	}

	public static int getRelativeXCoord(int index) {
		return RELATIVE_X[index];
	}

	public static int getRelativeYCoord(int index) {
		return RELATIVE_Y[index];
	}

	/** @return the column of the field in the sensor image of three columns and two rows */
	public static int getImageXCoord(int index) {
		return 1 + RELATIVE_X[index];
	}

	public static int getImageYCoord(int index) {
		return 1 - RELATIVE_Y[index];
	}

	public void setField(int index, WorldObjectInterface worldObject) {
		fields[index] = worldObject;
	}

	public WorldObjectInterface getWorldObject(int index) {
		return fields[index];
	}

	/**
	 * @return true if every field set matches the world around kara, turned as kara is turned
	 */
	public boolean evaluate(Kara kara) {
		World world = kara.getWorld();
		int direction = kara.getDirection();
		// Kara's right is the front of the direction after a right turn.
		int right = (direction + 3) % 4;
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] == null)
				continue;
			int x = kara.getPosition().x + RELATIVE_X[i] * FRONT_X[right] + RELATIVE_Y[i] * FRONT_X[direction];
			int y = kara.getPosition().y + RELATIVE_X[i] * FRONT_Y[right] + RELATIVE_Y[i] * FRONT_Y[direction];
			x = (x + world.getSizeX()) % world.getSizeX();
			y = (y + world.getSizeY()) % world.getSizeY();
			if (!matches(fields[i], world, x, y, kara))
				return false;
		}
		return true;
	}

	/**
	 * Grass (type 0) matches a field without tree, leaf, mushroom, street and other Kara. A leaf
	 * matches a leaf of its leaf type (any leaf for ANYLEAF, kara's leaf for OWNLEAF), a street a
	 * street of its directions turned as kara, any other object an object of its type.
	 */
	protected boolean matches(WorldObjectInterface wanted, World world, int x, int y, Kara kara) {
		if (wanted.getType() == 0) {
			WorldObjectInterface[] stack = world.getWorldFieldAt(x, y).getStack();
			for (int i = 0; i < stack.length; i++) {
				if (stack[i] != null && stack[i] != kara && (stack[i].getType() < 9 || stack[i].getType() == 16))
					return false;
			}
			return true;
		}
		WorldObjectInterface found = world.getObjectOfTypeAt(wanted, x, y);
		if (found == null)
			return false;
		if (wanted.getType() == 2) {
			int leafType = ((LEAF) wanted).getLeafType();
			if (leafType == LEAF.OWNLEAF)
				leafType = kara.getIntegerIdentifier();
			return leafType == LEAF.ANYLEAF || leafType == ((LEAF) found).getLeafType();
		}
		if (wanted.getType() == 16) {
			int streetType = ((STREET) wanted).getStreetType();
			int direction = kara.getDirection();
			return ((STREET) found).getStreetType() == (((streetType << direction) | (streetType >> (4 - direction))) & 15);
		}
		return true;
	}
}
