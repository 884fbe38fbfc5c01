/*
 * Shows a two-digit clock as two labels, each holding one of ten digit icons that the constructor
 * loads once. Time changes reach the panel through the world listener, which calls setTime;
 * setTime splits the time into tens and units and swaps the label icons. getImage draws the same
 * two current digits side by side into a new image, and reset puts both labels back to the zero
 * icon.
 */
package ch.quadetia.k2j.karaworld.editor;

import ch.quadetia.k2j.Konstants;
import ch.quadetia.k2j.karaworld.WorldListener;
import ch.quadetia.util.GuiFactory;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ClockPanel extends JPanel {

	ImageIcon[] digitIcons = new ImageIcon[10];
	JLabel[] digitLabels = new JLabel[2];
	private int first = 0;
	private int second = 0;
	private int currentTime = 0;
	
	public ClockPanel() {
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		for (int i=0; i<10; i++)
			digitIcons[i] = GuiFactory.getInstance().createImageIcon(Konstants.CLOCK_ICONS[i]);
		digitLabels[0] = new JLabel(digitIcons[0]);
		digitLabels[1] = new JLabel(digitIcons[0]);
		add(digitLabels[0]);
		add(digitLabels[1]);
	}
	
	private WorldListener worldListener = new WorldListener.Adapter() {
		public void worldTimeChanged(int newTime) {
			setTime(newTime);
		}
	};
	

	public WorldListener getWorldListener() {
		return worldListener;
	}
	

	/**
	 * Builds an image two digit-widths wide with an alpha channel, sized from the zero icon, and
	 * draws the units digit one icon width to the right of the tens digit.
	 */
	public BufferedImage getImage() {
		BufferedImage clockImage = new BufferedImage(
				digitIcons[0].getIconWidth()*2, digitIcons[0].getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = clockImage.getGraphics();
		g.drawImage(digitIcons[first].getImage(), 0, 0, null);
		g.drawImage(digitIcons[second].getImage(), digitIcons[0].getIconWidth(), 0, null);
		return clockImage;
	}


	/**
	 * Reset the clock.
	 */
	public void reset() {
		digitLabels[0].setIcon(digitIcons[0]);
		digitLabels[1].setIcon(digitIcons[0]);
		currentTime = 0;
		first = 0;
		second = 0;
		repaint();
	}
	
	
	
	public void setTime(int theTime) {
		currentTime = theTime;
		// Splits the time into tens and units, so 47 gives first 4 and second 7; the ten icons
		// cover times 0 through 99.
		first = currentTime / 10;
		second = currentTime % 10;
		digitLabels[0].setIcon(digitIcons[first]);
		digitLabels[1].setIcon(digitIcons[second]);
		repaint();
	}
	
	
}
