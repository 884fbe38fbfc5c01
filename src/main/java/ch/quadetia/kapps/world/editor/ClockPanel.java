/*
 * Shows a two-digit clock built from ten digit icons. The listener from getWorldListener passes
 * world time changes to setTime, which splits the time into tens and units held in first and
 * second; getImage and reset use the same two digits.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.world.WorldListener;
import ch.quadetia.util.GuiFactory;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClockPanel extends JPanel{

  // TODO make currentTime of type long?

  ImageIcon[] digitIcons = new ImageIcon[10];
  JLabel[] digitLabels = new JLabel[2];

  private int first = 0;
  private int second = 0;
  private int currentTime = 0;

  private WorldListener worldListener = new WorldListener.Adapter() {
    public void worldTimeChanged(int time) {
      setTime(time);
    }
  };


  public ClockPanel() {
    setLayout(new FlowLayout(FlowLayout.CENTER,0,0));

    // Konstants.CLOCK_ICONS is read at indexes 0 to 9, one icon per digit.
    for(int i = 0; i < 10; ++i) {
      digitIcons[i] = GuiFactory.getInstance().createImageIcon(Konstants.CLOCK_ICONS[i]);
    }

    digitLabels[0] = new JLabel(digitIcons[0]);
    digitLabels[1] = new JLabel(digitIcons[0]);

    add(digitLabels[0]);
    add(digitLabels[1]);
  }

  public WorldListener getWorldListener() {
    return worldListener;
  }

  public BufferedImage getImage() {
    // The image is two icons wide, assuming every digit icon has the size of digit 0; the units
    // digit is drawn one icon width to the right of the tens.
    BufferedImage bufferedImage = new BufferedImage(
      digitIcons[0].getIconWidth() * 2,
      digitIcons[0].getIconHeight(),
      BufferedImage.TYPE_4BYTE_ABGR);
    Graphics g = bufferedImage.getGraphics();
    g.drawImage(digitIcons[first].getImage(), 0, 0, null);
    g.drawImage(digitIcons[second].getImage(), digitIcons[0].getIconWidth(), 0, null);
    return bufferedImage;
  }

  public void reset() {
    digitLabels[0].setIcon(digitIcons[0]);
    digitLabels[1].setIcon(digitIcons[0]);
    currentTime = 0;
    first = 0;
    second = 0;
    repaint();
  }

  public void setTime(int time) {
    currentTime = time;
    // time is expected to be in 0 to 99 so both digits index the icons; for example, 37 gives
    // first 3 and second 7.
    first = currentTime / 10;
    second = currentTime % 10;
    digitLabels[0].setIcon(digitIcons[first]);
    digitLabels[1].setIcon(digitIcons[second]);
    repaint();
  }
}
