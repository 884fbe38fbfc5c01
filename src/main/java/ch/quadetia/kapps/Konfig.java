/*
 * Keeps in static lists the world objects and their images, and hands out GUI ids. createInstance
 * must run first, because the private constructor is what creates both lists. addWorldImage gives
 * an object the next id and appends its image, so after one createInstance an image's list
 * position equals its id. getWorldImages and getWorldObjects copy the lists into fresh arrays in
 * insertion order.
 */
package ch.quadetia.kapps;

import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Debug;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public final class Konfig {
  private static Konfig instance;
  private static int guiIDCounter = 0;
  private static ArrayList worldObjectImages;
  private static ArrayList worldObjects;

  private Konfig() {
    worldObjectImages = new ArrayList();
    worldObjects = new ArrayList();
  }

  public static ImageIcon[] getWorldImages() {
    ImageIcon[] images = new ImageIcon[guiIDCounter];
    for(int i=0; i<images.length; i++){
      images[i]=(ImageIcon)worldObjectImages.get(i);
    }
    return images;
  }

  public static void addWorldObject(WorldObjectInterface worldObject) {
    worldObjects.add(worldObject);
  }

  public static void addWorldImage(WorldObjectInterface worldObject, ImageIcon image) {
    // The id is the count of images registered before this one, e.g. the third image gets id 2;
    // getWorldImages sizes its array from this counter.
    worldObject.setGUIID(guiIDCounter);
    worldObject.setClientProperty("imageicon", image);
    worldObjectImages.add(image);
    guiIDCounter++;
  }

  public static WorldObjectInterface[] getWorldObjects() {
    Debug.check(instance != null, "Konfig.getWorldObjects: instance has not been created");
    WorldObjectInterface[] worldObjectsArray = new WorldObjectInterface[worldObjects.size()];
    for(int i=0; i<worldObjectsArray.length; i++){
      worldObjectsArray[i]=(WorldObjectInterface)worldObjects.get(i);
    }
    
    return worldObjectsArray;
  }

  public static void createInstance() {
    instance = new Konfig();
  }
}
