package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.world.World;

import java.awt.Point;
import java.util.ArrayList;

/**
 * An area of world fields that the Karas of a run share, such as the meeting room or the
 * monitor. The scheduler keeps its state: 0 while no program runs, 1 while it is open and 2
 * while it is closed (the field images are then shown as "appearing").
 */
public class ConcurrencyObject {

	protected ArrayList fields = new ArrayList();

	protected int state = 0;

	public int getState() {
		return state;
	}

	/**
	 * @param world the world of the fields; the callers tell its listeners of the change
	 */
	public void setState(int state, World world) {
		this.state = state;
	}

	/**
	 * @return the Points of the fields of this area
	 */
	public ArrayList getFields() {
		return fields;
	}

	public void addField(int x, int y) {
		if (!isFieldUsed(x, y)) {
			fields.add(new Point(x, y));
		}
	}

	public void deleteField(int x, int y) {
		fields.remove(new Point(x, y));
	}

	public boolean isFieldUsed(int x, int y) {
		return fields.contains(new Point(x, y));
	}

	/**
	 * Removes all fields.
	 */
	public void clear() {
		fields.clear();
	}
}
