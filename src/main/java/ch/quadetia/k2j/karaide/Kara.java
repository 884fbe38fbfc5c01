package ch.quadetia.k2j.karaide;

import ch.quadetia.k2j.karaide.worldobjects.LEAF;
import ch.quadetia.k2j.karaide.worldobjects.MUSHROOM;
import ch.quadetia.k2j.karaide.worldobjects.TREE;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.k2j.karaworld.WorldInternalException;
import ch.quadetia.k2j.karaworld.WorldObject;
import ch.quadetia.k2j.karaworld.WorldObjectInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Die Kara-Klasse stellt Kara als Weltelement in einem
 * Programm bereit. 
 */
public class Kara extends WorldObject {

	protected int x;

	protected int y;

	protected int direction;

	protected World world;

	/* Keine Klassenvariable, da ein objekt und seine Kopie
	immer den gleichen Identity haben */
	protected String identity;

	/**
	 * Integer identifier. Some kara-harvester and tree-harvester have a
	 * different leaf-integeridentifier stored with them.
	 */
	protected int integerIdentifier = -1;

	/**
	 * Loaded lazily on the first call to getPaintedImage.
	 */
	protected ImageIcon paintedImage;
	
	protected ImageIcon[] karaImages;

	/**
	 * Shared by all instances: prototypes registered by identity, filled by addKaraPrototype.
	 */
	protected static Hashtable karaIdentities = new Hashtable();
	
	/**
	 * Same prototypes as karaIdentities, kept in registration order for getKaras.
	 */
	protected static ArrayList karas = new ArrayList();

	/**
	 * Erstellt ein leeres Kara Objekt.
	 */
	public Kara() {
	}

	/**
	 * Erstellt ein neues Kara Objekt mit der angegebenen Identitaet, noch ohne Welt.
	 *
	 * @param identity Identitaet von Kara
	 */
	public Kara(String identity) {
		/* Kara zeigt zur Anfang nach Osten */
		this.direction = 3;

		/* Welt nicht bekannt */
		this.world = null;

		this.identity = identity;
		// Every Kara has type 8. canCombineWith, equals and findKaraInWorld depend on this value.
		this.type = 8;

		// Direction indices match getKaraImageKeys: 0 north, 1 west, 2 south, 3 east.
		createKaraImages();
	}

	/**
	 * Creates a new kara with the given integerIdentifier.
	 */
	public Kara(String identity, int integerIdentifier) {
		this(identity);
		// Only Karas built this way have a usable integerIdentifier, which putLeaf needs.
		this.integerIdentifier = integerIdentifier;
	}

  /**
   * Used to create the clone of a Kara located at a specific position on
   * a world field, in order to store it for undo/redo reasons.
   * Position and direction are copied, other attributes are copied references
   * which will not change. The guiID is copied as well.
   */
	public Kara(Kara kara) {
		// The chained constructor loads a fresh set of images and leaves world null, so the copy
		// is never placed in any world.
		this(kara.identity, kara.integerIdentifier);
		this.direction = kara.direction;
		this.x = kara.x;
		this.y = kara.y;
		this.guiID = kara.guiID;
		// The client properties object is shared with the source, not duplicated.
		this.clientProperties = kara.clientProperties;
	}

	/**
	 * Clones the kara including its position and direction.
	 */
	public Object clone() {
		return new Kara(this);
	}
	
	/**
	 * Liefert ein Feld von Images, welches alle Richtungen enthaelt	
	 *
	 */
	public Image[] getKaraImages() {
		Image[] images = new Image[karaImages.length];
		for (int i = 0; i < karaImages.length; i++) {
			images[i] = karaImages[i].getImage();
		}
		return images;
	}

	/**
	 * Liefert ein Feld von ImageIcons fuer alle Richtungen.
	 */
	public ImageIcon[] getKaraImageIcons() {
		try {
			return (ImageIcon[]) karaImages.clone();
		} catch (Throwable t) {
			throw t;
		}
	}


	/**
	 * Liefert die GuiID fuer die aktuelle Beschaffenheit des Objektes
	 *
	 */
	public int getGUIID() {
		// Returns one of four consecutive ids, guiID to guiID + 3, in the order of the image keys.
		return this.guiID + this.direction;
	}

	/**
	 * Returns the current image icon wit the painted kara.
	 */
	public ImageIcon getPaintedImage() {
		if (paintedImage == null) {
			paintedImage = Configuration.getInstance().getImageIcon(
					"schemes/$scheme/" + identity + "/paintedicon");
			// Registered once, together with its key, on the first call only.
			GuiFactory.getInstance().addSetImageListener(paintedImage,
					"schemes/$scheme/" + identity + "/paintedicon");
		}
		return paintedImage;
	}

	/**
	 * Laedt die Bilder fuer alle Richtungen.
	 */
	protected void createKaraImages() {
		String[] keys = getKaraImageKeys();
		karaImages = new ImageIcon[keys.length];
		for (int i = 0; i < keys.length; i++) {
			karaImages[i] = Configuration.getInstance().getImageIcon(keys[i]);
			GuiFactory.getInstance().addSetImageListener(karaImages[i], keys[i]);
		}
	}

	/**
	 * Liefert die Schluessel der Bilder, geordnet nach Richtung.
	 */
	public final String[] getKaraImageKeys() {
		return new String[] {
			"schemes/$scheme/" + identity + "/north",
			"schemes/$scheme/" + identity + "/west",
			"schemes/$scheme/" + identity + "/south",
			"schemes/$scheme/" + identity + "/east"};
	}

	public boolean canCombineWith(WorldObjectInterface woi) {
		// Karas never combine with each other (type 8) or with types 1 and 4.
		if (woi.getType() == 1 ||
				woi.getType() == 4 ||
				woi.getType() == 8) {
			return false;
		}
		return true;
	}
	public boolean equals(WorldObjectInterface woi) {
		return (woi != null && woi.getType() == this.getType());
	}
	public WorldObjectInterface mergeWith(WorldObjectInterface woi) {
		// This is never expected to be called, because canCombineWith refuses the combinations
		// that would lead here.
		Debug.check(false, "Kara.mergeWith: method should never be called");
		return null;
	}
	public WorldObjectInterface detach(WorldObjectInterface woi) {
		Debug.check(false, "Kara.detach: method should never be called");
		return null;		
	}
	public WorldObjectInterface cloneWorldObject() {
		return new Kara(this);
	}
	
	/**
	 * For setting the position without setWorld.
	 */
	public synchronized void setObjectPosition(int x, int y){
		// Only sets the fields; it does not validate the position or notify any world.
		this.x = x;
		this.y = y;
	}
	
  /**
   * Sets the world of this kara. Another kara with the same identity
   * in the new world is removed from it.
   */
	public synchronized void setObjectWorld(World newWorld) { 
		// remove old kara
		Kara oldKara = findKaraInWorld(newWorld, this.identity);
		// The lookup ignores case, so any Kara whose identity differs only in case is also
		// removed. This Kara itself is kept.
		if (oldKara != null && oldKara != this) {
			newWorld.removeObjectAt(oldKara, oldKara.getPosition().x, oldKara.getPosition().y);
		}
		// The position is not updated here.
		world = newWorld; 
	}	

	/**
	 * Called to signal that this worldobject has been removed by 
 	 * someone else from its field. The world is unset and the
 	 * position set to an illegal value.
	 */
	public void removedFromWorld(){
		this.world = null;
		// -1 marks the position as invalid while the Kara is outside a world.
		x = -1;
		y = -1;
	}

	/**
	 Findet Kara in dieser Welt world, mit Identity identity, falls diese existiert
	 */
	public static Kara findKaraInWorld(World world, String identity) {
		Kara karaObject;
		WorldField wf;

		// Im Featurevektor sind die einzelnen Objekte/Karas
		// -> fuer alle Karas in dieser Welt gesuchten Kara mit Identity identity finden
		List objectFieldsVector = world.getObjectFieldsVector();
		for(int i = 0; i < objectFieldsVector.size(); i++) {
			wf = (WorldField) objectFieldsVector.get(i);
			// Kara auf einem Feld suchen
			karaObject = (Kara) wf.getObjectByType(8);
			// Wenn passende Identity gefunden, Kara returnen
			if (karaObject != null) {
				// Identities are compared ignoring case. Each field is asked only for its object
				// of type 8.
				if ((karaObject.getIdentity()).equalsIgnoreCase(identity)) {
					return karaObject;
				}
			}
		}
		// Wenn alle Feelder durchsucht und dieser Kara nicht gefunden wurde, NULL returnen
		return null;
	}


	/**
	 * Uses the identity of the given Kara to set up the karaobject Hashtable
	 * which is used by the getKara method
	 */
	public static void addKaraPrototype(Kara kara) {
		// Hashtable rejects null keys, so the identity must be set. Registering an identity again
		// replaces the entry in the table, but adds a second entry to the list.
		karaIdentities.put(kara.getIdentity(), kara);
		karas.add(kara);
	}

	/**
	 * Liefere alle Karas, die als Prototyp registriert sind, also
	 * alle Karas, die direkt benutzt werden koennen.
	 */
	public static Kara[] getKaras() {
		Kara[] allKaras = new Kara[karas.size()];
		for(int i = 0; i < allKaras.length; i++) {
			allKaras[i] = (Kara) karas.get(i);
		}
		return allKaras;
	}

	/**
	 * Returns the direct reference to a kara prototype corresponding to the
	 * requested identifier. The hashtable with the identifiers and the karas is
	 * filled by addKaraPrototype.
	 */
	public static Kara getKara(String name) {
	    // Returns null for an identity that was never registered. A null name throws, because
	    // Hashtable rejects null keys.
	    Kara k = (Kara) karaIdentities.get(name);
		return k;
	}

	/**
	 * Setzt Kara in die Welt world an die Stelle (x,y) oder entfernt Kara
	 * aus der bisherigen Welt, wenn world null ist.
	 */
	public synchronized void setWorld(World world, int x, int y) {
		// Wenn kein altes Spielfeld und Spielfeld als Parameter uebergeben
		if (this.world == null && world != null) {
			// Wenn in neuem Spielfeld schon eine Kara mit gleicher Identity existiert
		  if(findKaraInWorld(world, this.identity) != null){
			  // This check runs before the coordinate check, so a name clash is reported first.
			  throw new RuntimeException("Kara.setWorld: already a Kara with the same identity in World.");
		  }

			checkXY(world, x, y);

			// Only the fields are set here; the world itself is not changed by this branch.
			this.world = world;
			this.x = x;
			this.y = y;
		} else if (this.world != null && world == null) {
			// Detaching removes this Kara from its old world's field before the reference is
			// dropped.
			this.world.removeObjectAt(this, this.x, this.y);
			this.world = null;    
		} else if (this.world != null && world != null && world != this.world) {
			// Setting the same world again, or null while already detached, does nothing.
			throw new WorldInternalException("language/$language/"
				+ "kawomodel/kararuntimeexception/alreadyinworld");
		}
	}

	/**
	 * Stellt Richtung fuer diesen Kara ein.
	 *
	 * @param direction Neuerichtung(0-3)
	 */
	public synchronized void setDirection(int direction) {
		if ((direction < 0) || (direction > 3)) {
			throw new WorldInternalException("language/$language/"
				+ "kawomodel/kararuntimeexception/setillegaldirection",
				new String[] {"" + direction});
		}
		this.direction = direction;

		// Listeners are notified only while the Kara is in a world.
		if (world != null) {
			world.fireWorldObjectChangedEvent(this);
		}
	}

	/**
	 * Positioniert Kara neu. Funktioniert nur, wenn bereits eine Welt gesetzt worden ist.
	 *
	 * @param x X-Position
	 * @param y Y-Position
	 */
	public synchronized void setPosition(int x, int y) {
		checkKaraInWorld();
		checkXY(world, x, y);

		int oldx, oldy;
		oldx = this.x;
		oldy = this.y;

		/* Kara speichert immer ihre korrekte Position ab */
		this.x = x;
		this.y = y;

		/* Die Bewegung wird der Welt mitgeteilt */
		world.moveObjectAt(this, oldx, oldy, x, y);
	}

	/**
	 * Liefert die aktuelle Welt fuer dieses Kara.
	 *
	 * @return aktuelle Welt, in der Kara liegt
	 */
	public synchronized World getWorld() {
		return world;
	}

	/**
	 * Liefert aktuelle Position von Kara.
	 *
	 * @return Die aktuelle Position von Kara zurueck
	 */
	public synchronized Point getPosition() {
		/* Werte in point packen um Kara immutable zu machen */
		return new Point(x, y);
	}

	/**
	 * Liefert aktuelle Blickrichtung von Kara.
	 *
	 */
	public synchronized int getDirection() {
		return direction;
	}

	public String getIdentity() {
		return identity;
	}

	public int getIntegerIdentifier() {
		return integerIdentifier;
	}
	
	/**
	 * Ueberreicht, ob Kara bereits auf Blatt steht.
	 *
	 */
	public synchronized boolean onLeaf() {
		checkKaraInWorld();
		return world.isObjectOfTypeAt(LEAF.getInstance(), x, y);
	}

	/**
	 * Ueberreicht, obs Timesensorwerte gleich sind als aktuelle Timesensorwerte
	 *
	 */
	public synchronized boolean timeSensor(Object[] values) {
		// values[0] must be an Integer; it is compared with the current world time.
		checkKaraInWorld();
		return ((Integer) values[0]).intValue() == world.getWorldTime();
	}

	/**
	 * Ueberreicht true, wenn in gleicher Richtung ein Baum ist
	 *
	 */
	public synchronized boolean treeFront() {
		checkKaraInWorld();
		return world.isObjectOfTypeAt(TREE.getInstance(),
			nextX(), nextY());
	}

	/**
	 * Ueberreicht true, wenn in Linksrichtung ein Baum ist
	 *
	 */
	public synchronized boolean treeLeft() {
		checkKaraInWorld();
		// Direction + 1 is a left turn (north 0 to west 1). Direction + 3 is a right turn, which
		// is + 3 in the right-hand methods.
		return world.isObjectOfTypeAt(TREE.getInstance(),
			nextX(x, (direction + 1) % 4), nextY(y, (direction + 1) % 4));
	}

	/**
	 * Ueberreicht true, wenn in Rechtsrichtung ein Baum ist
	 *
	 */
	public synchronized boolean treeRight() {
		checkKaraInWorld();
		return world.isObjectOfTypeAt(TREE.getInstance(),
			nextX(x, (direction + 3) % 4), nextY(y, (direction + 3) % 4));
	}

	/**
	 * Ueberreicht true, wenn in gleicher Richtung ein Pilz ist
	 *
	 */
	public synchronized boolean mushroomFront() {
		checkKaraInWorld();
		return world.isObjectOfTypeAt(MUSHROOM.getInstance(),
			nextX(), nextY());
	}
 
	/**
	 * Ueberreicht true, wenn in gleicher Richtung ein Kara ist
	 *
	 */
	public synchronized boolean karafront() {
		checkKaraInWorld();
		// This Kara is passed only as a type sample, so a Kara of any identity counts.
		return world.isObjectOfTypeAt(this, nextX(), nextY());
	}

	/**
	 * Dreht Kara nach links
	 *
	 */
	public synchronized void turnLeft() {
		checkKaraInWorld();

		setDirection((direction + 1) % 4);
	}

	/**
	 * Dreht Kara nach rechts
	 *
	 */
	public synchronized void turnRight() {
		checkKaraInWorld();

		setDirection((direction + 3) % 4);
	}

	/**
	 * Bewegt Kara
	 *
	 */
	public synchronized void move() throws KaraException {
		int newX, newY;

		checkKaraInWorld();
		
		/* Kann Kara noch bewegt werden, ansonst Fehler hervorrufen */
		assertCanMove();

		/* Neue Position ausrechnen */
		newX = nextX();
		newY = nextY();

		/* Nur wenn mushroom in der Richtung ist, den mushroom bewegen */
		if (mushroomFront()) {
			// The mushroom is pushed one field further in the same direction first, which frees
			// the field Kara moves into.
			world.moveObjectAt(MUSHROOM.getInstance(),
				newX, newY,
				nextX(newX, direction),
				nextY(newY, direction));
		}

		int oldx, oldw;
		oldx = x;
		oldw = y;

		/* Kara speichert immer ihre korrekte Position ab */
		x = newX;
		y = newY;

		/* Die Bewegung wird der Welt mitgeteilt */
		world.moveObjectAt(this, oldx, oldw, x, y);
	}

	/**
	 * Legt auf der aktuellen Position ein Blatt ab. Es wird geprueft, ob dort schon ein Blatt liegt.
	 *
	 */
	public synchronized void putLeaf() throws KaraException {
		checkKaraInWorld();
		if (world.isObjectOfTypeAt(LEAF.getInstance(), x, y)) {
			String[] args = new String[1];
			args[0] = Configuration.getInstance().getString("schemes/$scheme/" + this.getIdentity() + "/description/$language");
			throw new KaraException("language/$language/kawomodel/karaexception/alreadypainted", args);
		}
		// Requires a Kara built with an integerIdentifier.
		Debug.check(integerIdentifier != -1, "Kara.putLeaf: integerIdentifier is -1");
		// A field holds at most one leaf; this is checked above.
		world.putObjectAt(LEAF.getInstance(integerIdentifier), x, y);
	}

	/**
	 * Entfernt Blatt vom aktuellen Spielfeld
	 *
	 */
	public synchronized void removeLeaf() throws KaraException {
		checkKaraInWorld();
		if (!world.isObjectOfTypeAt(LEAF.getInstance(), x, y)) {
			String[] args = new String[1];
			args[0] = Configuration.getInstance().getString("schemes/$scheme/" + this.getIdentity() + "/description/$language");
			throw new KaraException("language/$language/kawomodel/karaexception/notpainted", args);
		}
		world.removeObjectOfSameTypeAt(LEAF.getInstance(), x, y);
	}



	/**
	 * Ueberprueft Koordinaten
	 *
	 */
	protected void checkXY(World world, int x, int y) {
		if (world != null) {
			world.checkCoordinate(x, y);
		} else {
			checkKaraInWorld();
		}
	}

	/** 
	 * nimmt 0 bis 3 und skaliert in Bereich [-1,1]
	 */
	protected int scale(int dir) {
		// Maps 0 and 1 to -1, and 2 and 3 to +1. Odd directions (west, east) move along x; even
		// ones (north, south) move along y.
		return ((dir & 2) >> 1) * 2 - 1;
	}

	protected int nextX() {
		// Adding the size before the modulo keeps the result non-negative, so moves wrap around
		// the edges. Example: x = 0 facing west, width 10: (0 - 1 + 10) % 10 = 9.
		return (((direction & 1) == 1) ? (x + scale(direction) + world.getSizeX()) % world.getSizeX(): x);
	}

	protected int nextX(int x, int dir) {
		return (((dir & 1) == 1) ? (x + scale(dir) + world.getSizeX()) % world.getSizeX(): x);
	}

	protected int nextY() {
		return (((direction & 1) == 0) ? (y + scale(direction) + world.getSizeY()) % world.getSizeY(): y);
	}

	protected int nextY(int y, int dir) {
		return (((dir & 1) == 0) ? (y + scale(dir) + world.getSizeY()) % world.getSizeY(): y);
	}

	protected void checkKaraInWorld() {
		if (this.world == null) {
			throw new WorldInternalException("language/$language/kawomodel/kararuntimeexception/notinworld");
		}
	}

	protected synchronized void  assertCanMove() throws KaraException {
		int newX, newY;

		checkKaraInWorld();

		newX = nextX();
		newY = nextY();

		String[] args = new String[1];
		// The description is built before any check, whether or not an exception follows.
		args[0] = Configuration.getInstance().getString("schemes/$scheme/" + this.getIdentity() + "/description/$language");

		/* Nur wenn an Spielfeld nichts auffaelliges ist, Kara verschieben */
 		if (world.isObjectOfTypeAt(this, newX, newY)) {
			throw new KaraException("language/$language/kawomodel/karaexception/karainfront", args);
		} else if (world.isObjectOfTypeAt(TREE.getInstance(), newX, newY)) {
			throw new KaraException("language/$language/kawomodel/karaexception/wallinfront", args);
		} else if (world.isObjectOfTypeAt(MUSHROOM.getInstance(), newX, newY)) {
			int nextNextX = nextX(newX, direction);
			int nextNextY = nextY(newY, direction);
			// A mushroom can be pushed only if the field behind it holds no Kara, tree or
			// mushroom. Two mushrooms in a row block the move.
			if (!(world.isObjectOfTypeAt(this, nextNextX, nextNextY) || 
						(world.isObjectOfTypeAt(TREE.getInstance(), nextNextX, nextNextY)) ||
						(world.isObjectOfTypeAt(MUSHROOM.getInstance(), nextNextX, nextNextY)))) {
				/* OK, einen kann man verschieben, also ist alles klar */
			} else {
				throw new KaraException("language/$language/kawomodel/karaexception/cantmoveobject", args);
			}
		}
	}
	/**
	 * Object stringified
	 */
	public String toString(){
		return "K"+this.hashCode();
	}
}
