/*
 * A Kara actor for a Turing-machine world that moves in four fixed directions and writes or erases
 * symbol objects on its own field. Each directional move first sets the direction and then calls
 * move, which updates the position and tells the world to shift the actor. The put methods place
 * the TuringObject for a given name unless that object is already on the field, and putE removes
 * the TuringObject-type object there. The copy constructor backs both clone and cloneWorldObject.
 */
package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.k2j.karaide.Kara;
import ch.quadetia.k2j.karaide.KaraException;
import ch.quadetia.k2j.karaworld.WorldObjectInterface;

public class TuringKara extends Kara {

    public TuringKara() { }

    public TuringKara(String identity) {
        super(identity);
    }

    public TuringKara(String identity, int integer) {
        this(identity);
        integerIdentifier = integer;
    }

    /**
     * The same clientProperties object is assigned, not a copy, so the clone and the source share
     * it.
     */
    public TuringKara(TuringKara kara) {
        this(kara.identity, kara.integerIdentifier);
        direction = kara.direction;
        x = kara.x;
        y = kara.y;
        guiID = kara.guiID;
        clientProperties = kara.clientProperties;
    }

    public int getGUIID() {
        return guiID;
    }

    public Object clone() {
        return (new TuringKara(this));
    }

    public WorldObjectInterface cloneWorldObject() {
        return (new TuringKara(this));
    }

    /**
     * Direction codes used by the four moves are 0 up, 1 left, 2 down and 3 right, and move reads
     * the direction just set to compute the next field.
     */
    public void moveUp() throws KaraException {
        direction = 0;
        move();
    }

    public void moveDown() throws KaraException {
        direction = 2;
        move();
    }

    public void moveLeft() throws KaraException {
        direction = 1;
        move();
    }

    public void moveRight() throws KaraException {
        direction = 3;
        move();
    }

    public void putZero() {
        putTuringObject("zero");
    }

    public void putOne() {
        putTuringObject("one");
    }

    /**
     * The check first ensures that removal is only requested when the field actually holds an
     * object of TuringObject type.
     */
    public void putE() {
        if (world.isObjectOfTypeAt(TuringObject.getInstance(""), x, y)) {
            world.removeObjectOfSameTypeAt(TuringObject.getInstance(""), x, y);
        }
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

    private void putTuringObject(String zeroOne) {
        if (!world.isObjectAt(TuringObject.getInstance(zeroOne), x, y)) {
            world.putObjectAt(TuringObject.getInstance(zeroOne), x, y);
        }
    }

    /**
     * The old position is kept so the world can be told to move the object from the old to the new
     * coordinates after x and y are updated.
     */
    public synchronized void move() throws KaraException {
        checkKaraInWorld();
        assertCanMove();
        int nx = nextX();
        int ny = nextY();
        int tempX = x;
        int tempY = y;
        x = nx;
        y = ny;
        world.moveObjectAt(this, tempX, tempY, x, y);
    }

    /**
     * Left empty here, so this class adds no obstacle check before a move.
     */
    protected synchronized void assertCanMove() throws KaraException {
    }

}
