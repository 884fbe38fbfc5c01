/*
 * An EmptyBorder that paints lines on any combination of its four sides, chosen by OR-ing the side
 * flags. Vertical and horizontal lines can have separate stroke widths.
 */
package ch.quadetia.util.gui.rieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.border.EmptyBorder;

public class DynamicLineBorder extends EmptyBorder
{
	/**
	 * These are bit flags; for example, LEFT | BOTTOM = 9 draws only the left and bottom lines.
	 */
	public static final int LEFT = 1;
	public static final int TOP = 2;
	public static final int RIGHT = 4;
	public static final int BOTTOM = 8;

	private Color color;
	private Stroke vLineStroke;
	private Stroke hLineStroke;
	private Line2D line;
	private int borders;
	private int offsetFromLeft;
	private int offsetFromRight;
	private int offsetFromTop;
	private int offsetFromBottom;


	public DynamicLineBorder(Color color, int thickness, int inset, int borders)
	{
		this(color, thickness, thickness, inset, borders);
	}

	public DynamicLineBorder(Color color, int hThickness, int vThickness, int inset, int borders)
	{
		super(inset, inset, inset, inset);
		this.color = color;
		this.borders = borders;
		vLineStroke = new BasicStroke((float)vThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		hLineStroke = new BasicStroke((float)hThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		line = new Line2D.Double();
		// A stroke is centered on its line, so each line is moved inward by about half its width
		// to stay inside the area. Odd widths split unevenly: a vThickness of 3 gives
		// offsetFromLeft 1 and offsetFromRight 2.
		offsetFromLeft = vThickness / 2;
		offsetFromRight = vThickness - vThickness / 2;
		offsetFromTop = hThickness / 2;
		offsetFromBottom = hThickness - hThickness / 2;
	}

	/**
	 * Each selected side sets its own stroke before drawing, since vertical and horizontal widths
	 * may differ.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y,
			int width, int height)
	{
		Graphics2D g2d = (Graphics2D)g;
		g2d.setPaint(color);

		if ((borders & LEFT) != 0)
		{
			g2d.setStroke(vLineStroke);
			line.setLine(x+offsetFromLeft, y, x+offsetFromLeft, y+height);
			g2d.draw(line);
		}
		if ((borders & TOP) != 0)
		{
			g2d.setStroke(hLineStroke);
			line.setLine(x, y+offsetFromTop, x+width, y+offsetFromTop);
			g2d.draw(line);
		}
		if ((borders & RIGHT) != 0)
		{
			g2d.setStroke(vLineStroke);
			line.setLine(x+width-offsetFromRight, y, x+width-offsetFromRight, y+height);
			g2d.draw(line);
		}
		if ((borders & BOTTOM) != 0)
		{
			g2d.setStroke(hLineStroke);
			line.setLine(x, y+height-offsetFromBottom, x+width, y+height-offsetFromBottom);
			g2d.draw(line);
		}
	}
}
