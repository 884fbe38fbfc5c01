/*
 * Fills a 40 by 30 image with pure red and writes it through ImageOutputter.generateJPEG at
 * quality 0.9 into a temporary folder. It then reads the file back with ImageIO to check the size
 * and the colour.
 */
package ch.quadetia.util.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageOutputterTest {

	/**
	 * Gives each test a fresh directory that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void generateJpegWritesReadableImage() throws Exception {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_3BYTE_BGR);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				image.setRGB(x, y, Color.red.getRGB());
			}
		}
		File file = new File(folder.getRoot(), "image.jpg");
		ImageOutputter.generateJPEG(image, file, 0.9f);

		BufferedImage read = ImageIO.read(file);
		assertEquals(40, read.getWidth());
		assertEquals(30, read.getHeight());
		Color color = new Color(read.getRGB(20, 15));
		// JPEG is lossy, so the centre pixel is checked against ranges rather than for exact red.
		assertTrue(color.getRed() > 200 && color.getGreen() < 50 && color.getBlue() < 50);
	}
}
