package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiKaraSensorViewComponent extends JPanel
//==================================================================================================
{



/*******************************************************************************
* VARIABLES
*******************************************************************************/

   private WorldObjectInterface[] fields = new WorldObjectInterface[4];

   /**
    * -1 means no drag from a sensor field is in progress. It is set in acceptsDrag and reset to -1
    * when the drag finishes.
    */
   private int dragOrigin = -1;

   private DragableLabel[] labels;

   private BufferedImage[] bufferedImages;



/******************************************************************************
** CONSTRUCTORS
******************************************************************************/

/**
* creates an empty sensor view (4 empty WorldObject fields)
*/
   public MultiKaraSensorViewComponent () {
      for (int i=0; i<fields.length; i++) fields[i]=null;
      createGridImages();
      createGUI();
   }



/**
* creates 4 images in different sizes to draw the grid and inserts these pictures
* with the image of the worldobject in the field. this is done to get the grid
* around the fields without using too much space
*/
   private void createGridImages () {
      // Fields 0 and 2 are one pixel narrower and field 3 one pixel shorter, so a 29x29 drawing
      // loses its right or bottom column to the image edge. The 28x28 corner blanks in createGUI
      // match the 28-pixel height of field 3.
      bufferedImages = new BufferedImage[4];
      bufferedImages[0] = new BufferedImage(29-1,29,BufferedImage.TYPE_4BYTE_ABGR);
      bufferedImages[1] = new BufferedImage(29,29,BufferedImage.TYPE_4BYTE_ABGR);
      bufferedImages[2] = new BufferedImage(29-1,29,BufferedImage.TYPE_4BYTE_ABGR);
      bufferedImages[3] = new BufferedImage(29,29-1,BufferedImage.TYPE_4BYTE_ABGR);
   }

/******************************************************************************
  * This method creates the GUI , it inserts the grid labels into it and adds a
  * JLabel to fill the corner fields.
  */

   private void createGUI () {
      // Layout: index 3 sits above the centre, and 0, 1, 2 form the bottom row from left to right.
      // Index 1 is the actor's own field.
      labels = new DragableLabel[4];
      for (int i=0; i<labels.length; i++) {
         // The image is drawn before the label wraps it. Later createIconImage calls draw into the
         // same BufferedImage instead of replacing the icon.
         createIconImage(i, null);
         // All fields are still null here, so every label starts with a null dragObject.
         labels[i] = new DragableLabel(this, new ImageIcon(bufferedImages[i]), i);
      }

      setLayout( new BoxLayout( this, BoxLayout.Y_AXIS) );

      add( Box.createVerticalGlue() );

      JPanel panel = new JPanel();
      panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS) );
      panel.add( new JLabel(new ImageIcon(new BufferedImage(28,28,BufferedImage.TYPE_4BYTE_ABGR))) );
      panel.add( labels[3] );
      panel.add( new JLabel(new ImageIcon(new BufferedImage(28,28,BufferedImage.TYPE_4BYTE_ABGR))) );
      add(panel);

      panel = new JPanel();
      panel.setLayout( new BoxLayout(panel, BoxLayout.X_AXIS) );
      panel.add( labels[0] );
      panel.add( labels[1] );
      panel.add( labels[2] );
      add(panel);

      add( Box.createVerticalGlue() );
   }

/**
* creates an icon showing the image of the objects in the rectangle. this is done by
* drawing the gridlines around the imageicon of the object contained in that rectangle.
* if no object is present, the dont-care image is drawn instead. the middle field
* additionally shows the neutral actor image.
*/
   private void createIconImage (int i, WorldObjectInterface woi) {
      Graphics g = bufferedImages[i].getGraphics();

      // The whole cell is filled first so an earlier object's picture disappears when the field is
      // redrawn empty.
      g.setColor(getBackground());
      g.fillRect(0,0,29,29);
      g.setColor( new Color(170,170,170) );
      if (i==1) {
         // In a 29-pixel image the right and bottom edges at 29 lie outside and are clipped,
         // leaving the left and top lines.
         g.drawRect(0,0,29,29);
         // A non-null object must carry an ImageIcon under "imageicon"; otherwise the cast or the
         // getImage call fails.
         if (woi != null)
            g.drawImage( ((ImageIcon)woi.getClientProperty("imageicon")).getImage(), 0, 0, null);
         else
            g.drawImage( MultiKaraSensorFactory.getInstance().getDontCareImage(), 0, 0, null);
         // The actor is drawn last so it stays on top of the object image.
         g.drawImage( MultiKaraSensorFactory.getInstance().neutralActorImage, 0, 0, null);
      } else if ( i==2 ) {
         // The rectangle and the image are shifted one pixel left so that the left column is cut
         // off.
         g.drawRect(-1,0,29,29);
         if (woi != null)
            g.drawImage( ((ImageIcon)woi.getClientProperty("imageicon")).getImage(), -1, 0, null);
         else
            g.drawImage( MultiKaraSensorFactory.getInstance().getDontCareImage(), -1, 0, null);
      } else {
         g.drawRect(0,0,29,29);
         if (woi != null)
            g.drawImage( ((ImageIcon)woi.getClientProperty("imageicon")).getImage(), 0, 0, null);
         else
            g.drawImage( MultiKaraSensorFactory.getInstance().getDontCareImage(), 0, 0, null);
      }
   }

   public void reset () {
      for (int i=0; i<fields.length; i++) {
         fields[i]=null;
         createIconImage(i, null);
      }
   }

   public int getDragOrigin () {
      return dragOrigin;
   }

   /**
    * The live fields array is passed; null entries are the fields shown with the dont-care image.
    */
   public SensorTypeInterface getSensor (String description) {
      return MultiKaraSensorFactory.getInstance().createWorldSensor(fields, description);
   }


/*******************************************************************************
* DRAGABLE FIELD LABEL
*******************************************************************************/

   /**
   * class representing a label in the sensor panel to represent a field.
   * the label will be draggable to the object toolbox
   */
   private static class DragableLabel extends JLabel implements LightweightDragDrop {

      private WorldObjectInterface dragObject;
      private int fieldIndex;
      private ImageIcon dragIcon;
      private final MultiKaraSensorViewComponent viewComponent;


      /** @param fieldIndex index of the field shown by this label */
      public DragableLabel (MultiKaraSensorViewComponent viewComponent, ImageIcon icon, int fieldIndex) {
         super(icon);
         this.viewComponent = viewComponent;
         this.fieldIndex = fieldIndex;
         dragObject = viewComponent.fields[fieldIndex];
         dragIcon = icon;
      }


/******************************************************************************
** LightweightDragDrop METHODS
******************************************************************************/

      public BufferedImage getDragImage (Object obj) {
         BufferedImage image = new BufferedImage(29,29,BufferedImage.TYPE_4BYTE_ABGR);
         // This needs a non-null dragObject, which acceptsDrag guarantees by refusing drags from
         // empty fields.
         image.getGraphics().drawImage( ((ImageIcon)dragObject.getClientProperty("imageicon")).getImage(), 0, 0, null);
         return image;
      }

      /** if the drag operation was a move, the dragged object is reset at this place */
      public void draggingFinished (MouseEvent e, Object obj, boolean movementOperation) {
         // Only a move empties the origin field; a copy leaves the object where it was.
         if (movementOperation) {
            viewComponent.fields[fieldIndex] = null;
            viewComponent.createIconImage(fieldIndex, null);
            dragObject = viewComponent.fields[fieldIndex];
         }
         viewComponent.dragOrigin = -1;
      }

      /**
      * stores the dropped object in this field and redraws the field.
      */
      public void dropTransferObject (MouseEvent e, Object obj) {
         // obj must be a WorldObjectInterface; acceptsDrop already relies on the same cast.
         viewComponent.fields[fieldIndex] = (WorldObjectInterface)obj;
         viewComponent.createIconImage(fieldIndex, viewComponent.fields[fieldIndex]);
         dragObject = viewComponent.fields[fieldIndex];

      }

      /**
      * remembers this field as drag origin when it is not empty
      * @return the object of this field, or null when the field is empty
      */
      public Object acceptsDrag (MouseEvent e) {
         if (viewComponent.fields[fieldIndex] != null) {
            viewComponent.dragOrigin = fieldIndex;
            return dragObject;
         }
         return null;
      }

      /**
      * drops onto the field the drag started from are rejected
      * @return true when the object may be dropped onto this field
      */
      public boolean acceptsDrop (MouseEvent e, Object obj) {
         // obj must be a WorldObjectInterface. Example: a type 5 object dragged from the toolbox
         // (origin -1) is refused on field 1 but accepted on fields 0, 2 and 3; a type 2 object is
         // accepted everywhere. A drop onto the field the drag started from is always refused.
         int woiType = ((WorldObjectInterface)obj).getType();
         // the middle field only takes types 0, 2 and types from 16 on
         return (fieldIndex != viewComponent.dragOrigin) && (woiType >= 16 || (fieldIndex != 1) ||
                (woiType == 2 || woiType == 0));
      }

   } // end of class DragableLabel


} // end of class MultiKaraSensorViewComponent
