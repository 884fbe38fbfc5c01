package ch.quadetia.util.gui;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;

/** A JLabel with an ImageMap.
 */
public class ImageMapLabel extends JLabel {
 /** The list of the mapped areas in the image. */
 protected Rectangle[] imageMapCoordinates;

 /** A mapping of areas to their names. */
 protected Hashtable imageMapStrings;

 /** The default cursor. */
 protected Cursor defaultCursor;

 /** A hand cursor. */
 protected Cursor handCursor;

 /** The icon associated with this ImageMapLabel. */
 protected Icon icon;


 /** A mouse listener which switches the cursor if one moves over a mapped area. */
 protected MouseInputAdapter mouseListener = new MouseInputAdapter() {
  // Forwarding drags keeps the cursor updated while a button is held.
  public void mouseDragged(MouseEvent e) {
   mouseMoved(e);
  }
 
  // Converts to icon coordinates, assuming the icon is centered. Example: label 200 wide, icon
  // 120, offset 40, so mouse x 50 gives icon x 10. icon must be non-null.
  public void mouseMoved(MouseEvent e) {
   int x = e.getX() - (getWidth() - icon.getIconWidth()) / 2;
   int y = e.getY() - (getHeight() - icon.getIconHeight()) / 2;

   boolean overArea = false;
   for (int i = 0; i < imageMapCoordinates.length && ! overArea; ++i) {
    overArea = imageMapCoordinates[i].contains(x, y);
   }
 
   if (overArea) {
    setCursor(handCursor);
   } else {
    setCursor(defaultCursor);
   }
  }

  public void mouseExited(MouseEvent e) {
   setCursor(defaultCursor);
  }
 };



 public ImageMapLabel(Icon icon) {
  super(icon);
  this.icon = icon;
  imageMapCoordinates = new Rectangle[0];
  imageMapStrings = new Hashtable();
  defaultCursor = Cursor.getPredefinedCursor(
   Cursor.DEFAULT_CURSOR);
  handCursor = Cursor.getPredefinedCursor(
   Cursor.HAND_CURSOR);
  addMouseListener(mouseListener);
  addMouseMotionListener(mouseListener);
 }

 /** Add an area for the "clickable" image map.
  * @param rectangle a rectangle with coordinates relative to the icon.
  */
 public void addArea(Rectangle rectangle, String name) {
  // Copied so a later change by the caller cannot alter the stored area or its Hashtable key.
  rectangle = new Rectangle(rectangle);
  // Rectangles compare by value, so an equal area replaces the earlier name while the array keeps
  // both entries.
  imageMapStrings.put(rectangle, name);
  // The array grows by exactly one per call; areas are tested in insertion order.
  Rectangle[] newImageMapCoordinates = new Rectangle[imageMapCoordinates.length + 1];
  System.arraycopy(imageMapCoordinates, 0, newImageMapCoordinates, 0, imageMapCoordinates.length);
  newImageMapCoordinates[imageMapCoordinates.length] = rectangle;
  imageMapCoordinates = newImageMapCoordinates;
 }


 /** Returns the name of the clicked area or null if the position x, y is not inside this image map.
  * @param x the x-position relative to the ImageMapLabel.
  * @param y the y-position relative to the ImageMapLabel.
  */
 public String getAreaName(int x, int y) {
  x -= (getWidth() - icon.getIconWidth()) / 2;
  y -= (getHeight() - icon.getIconHeight()) / 2;
  Rectangle area = null;
  // The first matching area in insertion order wins when areas overlap.
  for (int i = 0; i < imageMapCoordinates.length && area == null; ++i) {
   if (imageMapCoordinates[i].contains(x, y)) {
    area = imageMapCoordinates[i];
   }
  }
  return area != null ? (String)imageMapStrings.get(area): null;
 }
}
