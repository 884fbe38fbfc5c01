package ch.quadetia.util.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.UIManager;

/** A special PropertyChangeListener to listen for theme changes and update
  * the background of this frame.
  */
public class FrameChangeListener implements PropertyChangeListener {
 private JFrame frame;

 public FrameChangeListener(JFrame frame) {
  this.frame = frame;
 }

 /**
  * The color is read at event time, so it shows the theme already installed when the event fires.
  */
 public void propertyChange(PropertyChangeEvent evt) {
  frame.setBackground(UIManager.getColor("Panel.background"));
  frame.repaint();
 }
}
