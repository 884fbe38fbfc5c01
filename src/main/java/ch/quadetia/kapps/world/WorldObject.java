package ch.quadetia.kapps.world;

import java.util.Hashtable;

/**
 * Abstract base class (Skeletal Implementation) of a world objects.
 */
public abstract class WorldObject implements WorldObjectInterface
{

   /**
    * Key under which an image icon can be stored with setClientProperty.
    */
   public static final String IMAGEICON_KEY = "imageicon";
   protected int type;
   protected int guiID;
   /**
    * Per-object property store. Hashtable rejects null keys and values.
    */
   protected Hashtable clientProperties = new Hashtable();

   /**
    * Create new WorldObject and assign type.
    */
   public WorldObject()
   {
      // getLevel uses this value as an index into WorldField.levels, so any value a subclass
      // assigns must stay within that array.
      type = 2;
   }

   /**
    * @return the type of this WorldObject
    */
   public int getType()
   {
      return type;
   }

   /**
    * @return the level of this WorldObject, looked up by its type.
    */
   public int getLevel()
   {
      // A type outside the bounds of WorldField.levels throws ArrayIndexOutOfBoundsException.
      return WorldField.levels[type];
   }

   /**
    * @return the GUI ID.
    */
   public int getGUIID()
   {
      return guiID;
   }

   /**
    * set the GUI ID.
    */
   public void setGUIID(int guiID)
   {
      this.guiID = guiID;
   }

   /**
    * Sets the position of this object in the world. Does nothing by default.
    * @param x the x position of this object in the world
    * @param y the y position of this object in the world
    */
   public void setObjectPosition(int x, int y)
   {
   }

   /**
    * Sets the World of this object. Does nothing by default.
    * @param world the World of this object
    */
   public void setObjectWorld(World world)
   {
   }

   /**
    * This method is called, when this WorldObject is removed from the World.
    */
   public void removedFromWorld()
   {
   }

   /**
    * Stores a property of this WorldObject in a hashtable.
    */
   public void setClientProperty(Object key, Object value)
   {
      // A null key or value throws NullPointerException, because Hashtable does not accept nulls.
      clientProperties.put(key, value);
   }

   /**
    * @return a property of this WorldObject.
    */
   public Object getClientProperty(Object key)
   {
      return clientProperties.get(key);
   }

   /**
    * Overloads Object.equals rather than overriding it, so it only applies where the argument's
    * static type is WorldObjectInterface. Two objects count as equal when their types match,
    * whatever their properties.
    */
   public boolean equals(WorldObjectInterface worldObject)
   {
      return (worldObject == null) ? false : worldObject.getType() == getType();
   }

   /**
    * Return a copy of this object.
    */
   public abstract WorldObjectInterface cloneWorldObject();

   /**
    * Detach the worldObject from this WorldObject.
    */
   public abstract WorldObjectInterface detach(WorldObjectInterface worldObjectToDetach);

   /**
    * Merge this WorldObject with another WorldObject.
    */
   public abstract WorldObjectInterface mergeWith(WorldObjectInterface worldObjectToMerge);

   /**
    * Check whether this WorldObject can merge with another WorldObject.
    * @return true - if the given object can be merged with this objects,<code>false</code> otherwise
    */
   public abstract boolean canCombineWith(WorldObjectInterface worldObjectToMerge);
}
