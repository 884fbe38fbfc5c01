/*
 * Turns left-button presses and drags over a WorldView into toggles of one kind of world object: a
 * field gets a copy of the template object if one can be placed there, or loses the object of that
 * type if one is present. mousePressed and mouseDragged map pixel points to fields through
 * WorldView.getFieldPos, check conditionTrue and call action, while pressedOnWorldPoint holds the
 * last field pressed or toggled until mouseReleased clears it. The view shows the icon cursor over
 * fields that can be toggled and the default cursor elsewhere.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Configuration;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.event.MouseInputAdapter;

/**
 * This listener transforms mouseEvents into a
 * specific changes of the world<br>
 * when user clicks on a worldField and dragges mouse over worldFields the specified
 * changes will be done
 */
public class ToggleObjectsMouseListener extends MouseInputAdapter
{

   protected static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

   protected Cursor fieldCursor;
   protected WorldEditor worldEditor;
   protected Point pressedOnWorldPoint;
   protected JToggleButton dummyButton;
   protected WorldObjectInterface worldObject;
   protected ImageIcon cursorIcon;
   /**
    * Registered for the "scheme" configuration property in the constructor so the field cursor is
    * rebuilt whenever that property changes.
    */
   protected PropertyChangeListener schemeChangeListener = new SchemeChangeListener(this );

   public ToggleObjectsMouseListener(WorldEditor worldEditor, WorldObjectInterface worldObject, ImageIcon cursorIcon, JToggleButton dummyButton)
   {
      this.worldEditor = worldEditor;
      this.dummyButton = dummyButton;
      this.worldObject = worldObject;
      this.cursorIcon = cursorIcon;
      pressedOnWorldPoint = null;
      // Builds fieldCursor up front so it is set before mouseMoved or mouseDragged first hands it
      // to the view.
      setCursor();
      Configuration.getInstance().addPropertyChangeListener("scheme", schemeChangeListener, false);
   }

   public final void mouseMoved(MouseEvent e)
   {
      Point p = e.getPoint();
      Point worldPoint = worldEditor.getWorldView().getFieldPos(p.x, p.y);
      updateCursor(worldPoint);
   }

   public void mousePressed(MouseEvent e)
   {
      int modif = e.getModifiers();
      Point p = e.getPoint();
      Point worldPoint = worldEditor.getWorldView().getFieldPos(p.x, p.y);
      if (worldPoint != null)
      {
         if ((modif & e.BUTTON1_MASK) > 0)
         {
            //left button pressed
            if (conditionTrue(worldPoint))
            {
               action(worldPoint);
            }
            // Recorded even when nothing was toggled, so a drag that starts on a field that cannot
            // be toggled still acts on the fields it reaches later.
            pressedOnWorldPoint = new Point(worldPoint);
         }
      } else
         worldEditor.getWorldView().requestFocus();
   }

   public void mouseDragged(MouseEvent e)
   {
      if (pressedOnWorldPoint != null)
      {
         Point p = e.getPoint();
         Point worldPoint = worldEditor.getWorldView().getFieldPos(p.x, p.y);
         updateCursor(worldPoint);
         // Acting only on entering a field other than the last one toggled keeps a drag from
         // flipping one field over and over; e.g. a press puts an object at (3,4), dragging to
         // (4,4) puts one there, and dragging back to (3,4) removes the first one.
         if (worldPoint != null && !worldPoint.equals(pressedOnWorldPoint))
         {
            if (conditionTrue(worldPoint))
            {
               action(worldPoint);
               pressedOnWorldPoint = new Point(worldPoint);
            }
         }
      }
   }

   public void mouseReleased(MouseEvent e)
   {
      pressedOnWorldPoint = null;
   }

   /* creates the field cursor based on the image Icon */
   protected void setCursor()
   {
      BufferedImage cursorImage = new BufferedImage(32, 32, BufferedImage.TYPE_4BYTE_ABGR);
      cursorImage.getGraphics().drawImage(cursorIcon.getImage(), 2, 2, null);
      fieldCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, new Point(15, 15), "");
   }

   protected boolean conditionTrue(Point worldPoint)
   {
      int x = worldPoint.x;
      int y = worldPoint.y;
      // True exactly when action would do something here, either placing a copy or removing an
      // object of the same type.
      return worldEditor.getWorld().canPutObjectAt(worldObject, x, y)
         || worldEditor.getWorld().isObjectOfTypeAt(worldObject, x, y);
   }

   protected void updateCursor(Point worldPoint)
   {
      if (worldPoint != null && conditionTrue(worldPoint))
      {
         worldEditor.getWorldView().setCursor(fieldCursor);
      } else
      {
         worldEditor.getWorldView().setCursor(DEFAULT_CURSOR);
      }
   }

   protected void action(Point worldPoint)
   {
      World world = worldEditor.getWorld();
      int x = worldPoint.x;
      int y = worldPoint.y;
      if (world.canPutObjectAt(worldObject, x, y))
      {
         world.putObjectAt(worldObject.cloneWorldObject(), x, y);
      } else
      {
         world.removeObjectOfSameTypeAt(worldObject, x, y);
      }
   }
}
