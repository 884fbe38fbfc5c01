package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.karaide.worldobjects.MUSHROOM;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldField;
import ch.quadetia.kapps.world.WorldInternalException;
import ch.quadetia.kapps.world.WorldObject;
import ch.quadetia.kapps.world.WorldObjectInterface;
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
 * This class represents K&auml;ra.
 * A K&auml;ra is a <code>WorldObject</code> of type 8.
 * <p>The performable K&auml;ra actions are:
 * <ul><li><code>move()</code></li>
 * <li><code>turnLeft()</code></li>
 * <li><code>turnRight()</code></li>
 * <li><code>putLeaf()</code></li>
 * <li><code>removeLeaf()</code></li>
 * </ul>
 * </p>
 * <p>The tests that K&auml;ra can make are:
 * <ul><li><code>treeFront()</code></li> 
 * <li><code>treeLeft()</code></li>
 * <li><code>treeRight()</code></li>
 * <li><code>mushroomFront()</code></li>
 * <li><code>onLeaf()</code></li>
 * <li><code>karafront()</code></li>
 * </ul>
 * </p>
 *
 * @see ch.quadetia.kapps.world.WorldField
 * @see ch.quadetia.kapps.world.WorldObject
 */
public class Kara extends WorldObject {

  /**
   * x and y are -1 while Kara is outside a world, as set by removedFromWorld.
   */
  protected int x;
  protected int y;
  /**
   * Direction is 0 north, 1 west, 2 south, 3 east; turning and the image order both rely on this
   * numbering.
   */
  protected int direction;
  protected World world;

  protected String identity;
  // unique Integer identifier, needed for leaves
  protected int integerIdentifier = -1;

  //----------------------------------------------------------------
  // F I E L D S  A N D  M E T H O D S  F O R  G U I  
  //----------------------------------------------------------------
  protected ImageIcon paintedImage;
  protected ImageIcon[] karaImages;

  /** 
   * Registered Kara prototypes, by identity and in order of registration.
   */
  protected static Hashtable karaIdentities = new Hashtable();
  /**
   * The map and the list are shared by all instances; registering a duplicate identity replaces
   * the map entry but leaves both objects in the list.
   */
  protected static ArrayList karas = new ArrayList();


  public Kara() {
  }

  /**
   * Creates a new Kara with specified <code>identity</code>.
   * The identity is a unique String identifier.
   */
  public Kara(String identity) {
    // A new Kara faces east and belongs to no world.
    this.direction = 3;
    this.world = null;
    this.identity = identity;
    this.type = 8;
    createKaraImages();
  }

  /**
   * Creates a new Kara with specified <code>identity</code> and 
   * <code>integerIdentifier</code>.
   * The identity is a unique String identifier, the integerIdentifier
   * is an integer that is only used to create Leaf objects.
   */
  public Kara(String identity, int integerIdentifier) {
    this(identity);
    this.integerIdentifier = integerIdentifier;
  }

  /**
   * The copy does not take over the world, so it starts outside any world; clientProperties is the
   * same object, not a copy.
   */
  public Kara(Kara kara) {
    this(kara.identity, kara.integerIdentifier);
    this.direction = kara.direction;
    this.x = kara.x;
    this.y = kara.y;
    this.guiID = kara.guiID;
    this.clientProperties = kara.clientProperties;
  }

  /**
   * Clones this <code>Kara</code> object.
   * @return the cloned Kara
   */
  public Object clone() {
    return new Kara(this);
  }


  /**
   * Returns the four images of Kara.
   * @return an array containing the four images of Kara
   */
  public Image[] getKaraImages() {
    Image[] images = new Image[karaImages.length];
    for (int i=0; i<karaImages.length; i++) {
      images[i] = karaImages[i].getImage();
    }
    return images;
  }

  /**
   * Returns the four images of Kara.
   * The <code>Images</code> are returned in an <code>ImageIcon[]</code>.
   * The images are loaded via the <code>Configuration</code> object.
   * @return an array containing the four images of Kara
   */
  public ImageIcon[] getKaraImageIcons() {
    return karaImages.clone();
  }


  /**
   * Returns the GUI identifier.
   * This value is used to determine which image of Kara is returned.
   */
  public int getGUIID() {
    // The four direction images take consecutive GUI IDs, in the same north, west, south, east
    // order as getKaraImageKeys.
    return guiID + direction;
  }

  /**
   * Returns the image of Kara painting a leaf.
   * @return the painted image of this specific Kara
   */
  public ImageIcon getPaintedImage() {
    // Loaded on first use and registered with GuiFactory only once.
    if (paintedImage == null) {
      paintedImage = Configuration.getInstance().getImageIcon("schemes/$scheme/" + identity + "/paintedicon");
      GuiFactory.getInstance().addSetImageListener(paintedImage, "schemes/$scheme/" + identity + "/paintedicon");
    }
    return paintedImage;
  }

  /**
   * Creates the images of Kara for each direction and saves it in the
   * <code>karaImages</code> object.
   * The images are created as <code>ImageIcon</code>s.
   */
  protected void createKaraImages() {
    String[] imageKeys = getKaraImageKeys();
    karaImages = new ImageIcon[imageKeys.length];
    for (int i=0; i<imageKeys.length; i++) {
      karaImages[i] = Configuration.getInstance().getImageIcon(imageKeys[i]);
      // Each icon is registered with GuiFactory under its key.
      GuiFactory.getInstance().addSetImageListener(karaImages[i], imageKeys[i]);
    }
  }

  /**
   * Returns the keys which can be used to access the images of this Kara.
   * The order of the keys are the directions: north, west, south, east.
   */
  public final String[] getKaraImageKeys() {
    return  new String[] {
                          "schemes/$scheme/" + identity + "/north",
                          "schemes/$scheme/" + identity + "/west",
                          "schemes/$scheme/" + identity + "/south",
                          "schemes/$scheme/" + identity + "/east"
    };
  }

  //----------------------------------------------------------------
  // End of default code for inner GUI
  //----------------------------------------------------------------


  //----------------------------------------------------------------
  // I M P L E M E N T E D  M E T H O D S  F R O M  W O R L D O B J E C T   
  //----------------------------------------------------------------
  /**
   * Returns if this Kara can be combined with the other WorldObject.
   * The other WorldObject can't be of type 1, 4 or 8.
   * @return true if they can be combined, false if not
   */
  public boolean canCombineWith(WorldObjectInterface worldObject) {
    // Type 8 is Kara itself, so two Karas never share a field.
    return (worldObject.getType() != 1 &&
            worldObject.getType() != 4 &&
            worldObject.getType() != 8);
  }

  /**
   * Returns whether this Kara has the same identity as the other Kara.
   * Both objects must be of the same type.
   * @return if the Kara are of the same type and have the same identity.
   */
  public boolean equals(WorldObjectInterface worldObject) {
    // The cast is reached only after the type check, so it only applies to objects of Kara's type.
    return (worldObject != null &&
            worldObject.getType() == getType() &&
            getIdentity().equals( ( (Kara) worldObject).getIdentity()));
  }

  /**
   * should never be called
   */
  public WorldObjectInterface mergeWith(WorldObjectInterface worldObject) {
    Debug.check(false, "Kara.mergeWith: method should never be called");
    return null;
  }

  /**
   * should never be called
   */
  public WorldObjectInterface detach(WorldObjectInterface worldObject) {
    Debug.check(false, "Kara.detach: method should never be called");
    return null;
  }

  public WorldObjectInterface cloneWorldObject() {
    return new Kara(this);
  }

  /**
   * Sets the position of the Kara.
   */
  public synchronized void setObjectPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Sets the <code>World</code> where the Kara is situated.
   * Another Kara with the same identity is removed from that world.
   */
  public synchronized void setObjectWorld(World world) {
    // At most one Kara per identity may stand in a world; a different object with the same
    // identity, compared case-insensitively, is removed first.
    Kara tmpKara = findKaraInWorld(world, identity);

    if (tmpKara != null && tmpKara != this) {
      world.removeObjectAt(tmpKara, tmpKara.getPosition().x, tmpKara.getPosition().y);
    }
    this.world = world;
  }

  /**
   * Called after this Kara has been removed from the World.
   */
  public void removedFromWorld() {
    // -1 marks the position as outside any world.
    this.world = null;
    this.x = -1;
    this.y = -1;
  }

  //----------------------------------------------------------------
  // E N D  O F  I M P L E M E N T E D  M E T H O D S  F R O M  W O R L D O B J E C T 
  //----------------------------------------------------------------


  /**
   * Returns an existing Kara in the specified <code>world</code> with the
   * specified <code>identity</code>, <code>null</code> if not present.
   */
  public static Kara findKaraInWorld(World world, String identity) {
    // Only the first object of type 8 on each field is checked, and the first match in field order
    // is returned. Identities compare case-insensitively here but case-sensitively in getKara and
    // equals.
    List objectFields = world.getObjectFieldsVector();
    for (int i = 0; i < objectFields.size(); i++) {
      WorldField field = (WorldField) objectFields.get(i);
      Kara tmpKara = (Kara) field.getObjectByType(8);
      if (tmpKara != null && tmpKara.getIdentity().equalsIgnoreCase(identity)) {
        return tmpKara;
      }
    }
    return null;
  }


  public static void addKaraPrototype(Kara kara) {
    // Lookups through getKara use the exact identity string.
    karaIdentities.put(kara.getIdentity(), kara);
    karas.add(kara);
  }

  /**
   * Returns all Kara prototypes.
   * @return array of Kara objects which are registered as special Kara's
   */
  public static Kara[] getKaras() {
    // Callers get a fresh array, so changing it does not touch the registry.
    Kara[] karaArray = new Kara[karas.size()];
    for (int i=0; i<karaArray.length; i++)
      karaArray[i] = (Kara) karas.get(i);
    return karaArray;
  }


  /**
   * Returns Kara with specified <code>identity</code>.
   * @param identity defines Kara which is returned.
   * @return a reference to a Kara object which is registered as Kara with specified identity.
   */
  public static Kara getKara(String identity) {
    return (Kara) karaIdentities.get(identity);
  }


  /**
   * Sets the world of the Kara and it's position within that World.
   * @param world the World the Kara should be in, or <code>null</code> to remove it from its world
   * @param x the x coordinate
   * @param y the y coordinate which must be within the specified World
   * @throws RuntimeException if a Kara with the same identity is already in the world
   * @throws WorldInternalException if the Kara is already in another world
   */
  public synchronized void setWorld(World world, int x, int y) {
    // Four cases: entering a world, leaving it, staying in the same world (nothing changes,
    // position included) and switching worlds (rejected). With both worlds null nothing happens.
    if (this.world == null && world != null) {
      // put Kara into world
      if (findKaraInWorld(world, identity) != null) {
        throw new RuntimeException("Kara.setWorld: already a Kara with the same identity in World.");
      }

      checkXY(world, x, y);
      // Only the fields are set here; the world itself is not asked to place the object.
      this.world = world;
      this.x = x;
      this.y = y;
    } else if (this.world != null && world == null) {
      // remove Kara from world
      this.world.removeObjectAt(this, this.x, this.y);
      this.world = null;
    } else if (this.world != null && world != null) {
      if (world != this.world) {
        throw new WorldInternalException("language/$language/kawomodel/kararuntimeexception/alreadyinworld");
      }
    }
  }


  /**
   * Sets the direction of the Kara.
   * @param direction one of 0 (north), 1 (west), 2 (south), 3 (east)
   */
  public synchronized void setDirection(int direction) {
    // Out-of-range values are rejected with the value passed as the message parameter.
    if (direction >= 0 && direction <= 3) {
      this.direction = direction;
      // Listeners are notified only while Kara is in a world.
      if (world != null) {
        world.fireWorldObjectChangedEvent(this);
      }
    } else {
      throw new WorldInternalException("language/$language/kawomodel/kararuntimeexception/setillegaldirection", new String[] {
                                       "" + direction});
    }
  }


  /**
   * Sets the position of Kara.
   * Moves Kara's object in the associated world.
   * @param x the x coordinate
   * @param y the y coordinate which must be within the specified World
   */
  public synchronized void setPosition(int x, int y) {
    checkKaraInWorld();
    checkXY(world, x, y);
    // The old position is kept because moveObjectAt needs both source and target.
    int oldX = this.x;
    int oldY = this.y;
    this.x = x;
    this.y = y;
    world.moveObjectAt(this, oldX, oldY, x, y);
  }


  /**
   * Returns the world contained in the Kara object.
   * @return the world of the Kara, <code>null</code> if Kara not in world
   */
  public synchronized World getWorld() {
    return world;
  }

  /**
   * Returns the position of this Kara.
   * @return a Point containing the Kara's position.
   */
  public synchronized Point getPosition() {
    return new Point(x, y);
  }


  /**
   * Returns the direction of Kara.
   * @return the direction, 0 (north), 1 (west), 2 (south) or 3 (east)
   */
  public synchronized int getDirection() {
    return direction;
  }


  /**
   * Returns the unique identity of this Kara in the World.
   */
  public String getIdentity() {
    return identity;
  }

  /**
   * Returns the integer identifier of this Kara, used for its leaves.
   */
  public int getIntegerIdentifier() {
    return integerIdentifier;
  }


  /**
   * Returns if Kara is on a leaf.
   * @return true if Kara is on leaf, else false
   */
  public synchronized boolean onLeaf() {
    checkKaraInWorld();
    return world.isObjectOfTypeAt(LEAF.getInstance(), this.x, this.y);
  }


  public synchronized boolean timeSensor(Object[] params) {
    // params[0] must be an Integer; Kara is true only at exactly that world time.
    checkKaraInWorld();
    Integer time = (Integer) params[0];
    return (time.intValue() == world.getWorldTime());
  }


  /**
   * Tests whether there is a tree in front of Kara.
   * @return true if there is a tree in front of Kara, else false
   */
  public synchronized boolean treeFront() {
    checkKaraInWorld();
    return world.isObjectOfTypeAt(TREE.getInstance(), nextX(), nextY());
  }


  /**
   * Tests whether there is a tree to Kara's left.
   * @return true if there is a tree to Kara's left, else false
   */
  public synchronized boolean treeLeft() {
    checkKaraInWorld();
    // direction + 1 is the direction after a left turn, so this looks at the neighbouring field on
    // the left.
    return world.isObjectOfTypeAt(TREE.getInstance(), nextX(x, (direction + 1) % 4), nextY(y, (direction + 1) % 4));
  }


  /**
   * Tests whether there is a tree to Kara's right.
   * @return true if there is a tree to Kara's right, else false
   */
  public synchronized boolean treeRight() {
    checkKaraInWorld();
    // direction + 3 equals a right turn modulo 4, so the sum never goes negative.
    return world.isObjectOfTypeAt(TREE.getInstance(), nextX(x, (direction + 3) % 4), nextY(y, (direction + 3) % 4));
  }

  /**
   * Tests whether there is a mushroom in front of Kara.
   * @return true if there is a mushroom in front of Kara, else false
   */
  public synchronized boolean mushroomFront() {
    checkKaraInWorld();
    return world.isObjectOfTypeAt(MUSHROOM.getInstance(), nextX(), nextY());
  }

  /**
   * Tests whether there is another Kara in front of this Kara.
   * @return true if there is a Kara in front of this Kara, else false
   */
  public synchronized boolean karafront() {
    checkKaraInWorld();
    // Passing this checks for any object of Kara's type in front, not just this Kara.
    return world.isObjectOfTypeAt(this, nextX(), nextY());
  }


  /**
   * Make Kara turn left.
   */
  public synchronized void turnLeft() {
    checkKaraInWorld();
    // Example: east (3) + 1 = 4, and 4 % 4 gives north (0).
    int newdirection = (direction + 1) % 4;
    setDirection(newdirection);
  }


  /**
   * Make Kara turn right.
   */
  public synchronized void turnRight() {
    checkKaraInWorld();
    // Adding 3 instead of subtracting 1 keeps the modulo non-negative: north (0) becomes 3, east.
    int newdirection = (direction + 3) % 4;
    setDirection(newdirection);
  }


  /**
   * Moves Kara one step in front.
   */
  public synchronized void move() throws KaraException {
    checkKaraInWorld();
    // check if there's something in front
    assertCanMove();

    int nextX = nextX();
    int nextY = nextY();
    // The mushroom is pushed first so the target field is free when Kara enters it; it goes one
    // field further in the same direction, wrapping at the border like Kara.
    if (mushroomFront()) {
      world.moveObjectAt(MUSHROOM.getInstance(), nextX, nextY, nextX(nextX, direction), nextY(nextY, direction));
    }
    int oldX = x;
    int oldY = y;
    x = nextX;
    y = nextY;
    world.moveObjectAt(this, oldX, oldY, x, y);
  }


  /**
   * Leaves a leaf in the field where Kara is.
   * Kara must not be on a leaf, meaning you can only have one leaf per cell.
   * @throws KaraException if Kara is on a leaf
   */
  public synchronized void putLeaf() throws KaraException {
    checkKaraInWorld();
    if (world.isObjectOfTypeAt(LEAF.getInstance(), x, y)) {
      String[] param = new String[1];
      param[0] = Configuration.getInstance().getString("schemes/$scheme/" + getIdentity() + "/description/$language");
      throw new KaraException("language/$language/kawomodel/karaexception/alreadypainted", param);
    }

    // the leaf is tagged with this Kara's integer identifier
    Debug.check(integerIdentifier != -1, "Kara.putLeaf: integerIdentifier is -1");
    world.putObjectAt(LEAF.getInstance(integerIdentifier), x, y);
  }


  /**
   * Removes the leaf in the field where Kara is.
   * @throws KaraException if Kara is not on a leaf
   */
  public synchronized void removeLeaf() throws KaraException {
    checkKaraInWorld();
    if (!world.isObjectOfTypeAt(LEAF.getInstance(), x, y)) {
      String[] param = new String[1];
      param[0] = Configuration.getInstance().getString("schemes/$scheme/" + getIdentity() + "/description/$language");
      throw new KaraException("language/$language/kawomodel/karaexception/notpainted", param);
    }
    world.removeObjectOfSameTypeAt(LEAF.getInstance(), x, y);
  }


  //----------------------------------------------------------------
  // H E L P E R  M E T H O D S
  //----------------------------------------------------------------
  protected void checkXY(World world, int x, int y) {
    // With no world given, this falls back to checking that Kara has a world, which throws when
    // Kara has none.
    if (world != null) {
      world.checkCoordinate(x, y);
    } else {
      checkKaraInWorld();
    }
  }


  // maps directions 0 and 1 to -1, directions 2 and 3 to +1
  protected int scale(int direction) {
    // (direction & 2) >> 1 is 0 for 0 and 1 and 1 for 2 and 3; times 2 minus 1 gives -1 or +1.
    return (((direction & 2) >> 1) * 2) - 1;
  }


  protected int nextX() {
    // Odd directions (west, east) move along x. Adding the width before the modulo keeps the
    // result non-negative, so Kara wraps: x = 0 heading west in a width of 10 gives (0 - 1 + 10) %
    // 10 = 9.
    return ((direction & 1) == 1) ? (x + scale(direction) + world.getSizeX()) % (world.getSizeX()) : x;
  }


  protected int nextX(int x, int direction) {
    return ((direction & 1) == 1) ? (x + scale(direction) + world.getSizeX()) % (world.getSizeX()) : x;
  }


  protected int nextY() {
    // Even directions (north, south) move along y; north decreases y, south increases it, wrapping
    // like nextX.
    return ((direction & 1) == 0) ? (y + scale(direction) + world.getSizeY()) % (world.getSizeY()) : y;
  }


  protected int nextY(int y, int direction) {
    return ((direction & 1) == 0) ? (y + scale(direction) + world.getSizeY()) % (world.getSizeY()) : y;
  }

  protected void checkKaraInWorld() {
    if (world == null) {
      throw new WorldInternalException("language/$language/kawomodel/kararuntimeexception/notinworld");
    }
  }


  protected synchronized void assertCanMove() throws KaraException {
    checkKaraInWorld();
    int nextX = nextX();
    int nextY = nextY();
    String[] param = new String[1];
    // The description is looked up before any check, so every exception here carries the Kara's
    // description.
    param[0] = Configuration.getInstance().getString("schemes/$scheme/" + getIdentity() + "/description/$language");
    // Passing this checks for any Kara in front.
    if (world.isObjectOfTypeAt(this, nextX, nextY)) {
      throw new KaraException("language/$language/kawomodel/karaexception/karainfront", param);
    }
    if (world.isObjectOfTypeAt(TREE.getInstance(), nextX, nextY)) {
      throw new KaraException("language/$language/kawomodel/karaexception/wallinfront", param);
    }
    // A mushroom can be pushed only if the field behind it holds no Kara, tree or mushroom, so two
    // mushrooms in a row block Kara.
    if (world.isObjectOfTypeAt(MUSHROOM.getInstance(), nextX, nextY)) {
      int nextNextX = nextX(nextX, direction);
      int nextNextY = nextY(nextY, direction);
      if (world.isObjectOfTypeAt(this, nextNextX, nextNextY)
          || world.isObjectOfTypeAt(TREE.getInstance(), nextNextX, nextNextY)
          || world.isObjectOfTypeAt(MUSHROOM.getInstance(), nextNextX, nextNextY)) {
        throw new KaraException("language/$language/kawomodel/karaexception/cantmoveobject", param);
      }
    }
  }

  public String toString() {
    return "K"+hashCode();
  }
}
