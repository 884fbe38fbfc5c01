/*
 * Kara variant for Turing machine worlds. It moves in fixed directions by setting its direction
 * and then moving. It writes a symbol object on its cell and erases it with putE. The copy
 * constructor serves both clone and cloneWorldObject, and move goes through an assertCanMove that
 * checks nothing.
 */
package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraException;
import ch.quadetia.kapps.world.WorldObjectInterface;

public class TuringKara extends Kara {

	public TuringKara(String identity) {
		super(identity);
	}
	public TuringKara(String identity, int integerIdentifier) {
		this(identity);
		this.integerIdentifier = integerIdentifier;
	}
	
	/**
	 * Copies identity, id, position, direction and GUI id; clientProperties is assigned, so both
	 * objects share one properties object.
	 */
	public TuringKara(TuringKara kara) {
		this(kara.identity, kara.integerIdentifier);
		this.direction = kara.direction;
		this.x = kara.x;
		this.y = kara.y;
		this.guiID = kara.guiID;
		this.clientProperties = kara.clientProperties;
	}

	public int getGUIID() {
		return this.guiID;
	}
	
	public Object clone() {
		return new TuringKara(this);
	}

	public WorldObjectInterface cloneWorldObject() {
		return new TuringKara(this);
	}
	

	/**
	 * Each fixed-direction move overwrites the stored direction, so Kara keeps facing the way it
	 * last moved.
	 */
	public void moveUp() throws KaraException {
		this.direction = 0;
		this.move();
	}
	public void moveDown() throws KaraException {
		this.direction = 2;
		this.move();
	}
	public void moveLeft() throws KaraException {
		this.direction = 1;
		this.move();
	}
	public void moveRight() throws KaraException {
		this.direction = 3;
		this.move();
	}
	
	public void putZero() {
		putTuringObject("zero");
	}
	
	public void putOne() {
		putTuringObject("one");
	}	

	public void putE() {
		// The blank-symbol instance serves as the type probe, so a symbol object of this type on
		// Kara's cell is removed.
		if (world.isObjectOfTypeAt(TuringObject.getInstance(""), x, y))
			world.removeObjectOfSameTypeAt(TuringObject.getInstance(""), x, y);
	}

	public void putUp() {
		putTuringObject("up");
	}	

	public void putLeft() {
		putTuringObject("left");
	}	

	public void putRight() {
		putTuringObject("right");
	}	

	public void putDown() {
		putTuringObject("down");
	}	
	public void putTerm() {
		putTuringObject("term");
	}
	
	/**
	 * Writes the symbol only if an equal object is not already on the cell.
	 */
	private void putTuringObject(String letter) {
		if (!world.isObjectAt(TuringObject.getInstance(letter), x, y))
			world.putObjectAt(TuringObject.getInstance(letter), x, y);
	}
		
	/**
	 * Kara's own coordinates are updated first, then the world moves the object from the old cell
	 * to the new one.
	 */
	synchronized public void move() throws KaraException {
		assertCanMove();

		int nextX = nextX();
		int nextY = nextY();

		int oldX = this.x;
		int oldY = this.y;

		this.x = nextX;
		this.y = nextY;

		world.moveObjectAt(this, oldX, oldY, this.x, this.y);

	}

	protected synchronized void assertCanMove() throws KaraException {
	}
	
}
