/*
 * A border that reserves inset pixels on all four sides, as an EmptyBorder does, and paints a
 * single line along the bottom pixel row of the given area with a round-capped stroke of the given
 * thickness.
 */
package ch.quadetia.util.gui.rieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.border.EmptyBorder;

public class BottomLineBorder extends EmptyBorder
{

	private Color color;
	private Insets insets;
	private Stroke lineStroke;
	private Line2D line;

	public BottomLineBorder(Color color, int thickness, int inset)
	{
		super(inset, inset, inset, inset);
		this.color = color;
		// Round caps extend each end of the line by half the thickness beyond x and x+width-1.
		lineStroke = new BasicStroke((float)thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		line = new Line2D.Double();
	}

	public void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height)
	{
		// offset: width of line, inset
		line.setLine(x, y+height-1, x+width-1, y+height-1);
		Graphics2D g2d = (Graphics2D)g;
		g2d.setPaint(color);
		g2d.setStroke(lineStroke);
		g2d.draw(line);
	}
}
