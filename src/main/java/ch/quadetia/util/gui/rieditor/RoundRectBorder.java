/*
 * Swing border that keeps the same empty inset on every side and paints a rounded rectangle in the
 * given color, either outlined or filled; the fill flag also decides whether the border reports
 * itself as opaque.
 */
package ch.quadetia.util.gui.rieditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.EmptyBorder;

public class RoundRectBorder extends EmptyBorder {
	private Color color;
	private BasicStroke lineStroke;
	private RoundRectangle2D roundRect;
	private int inset;
	private int halfInset;
	private boolean fill;

	public RoundRectBorder(Color color, int thickness, int inset, boolean fill) {
		super(inset, inset, inset, inset);
		this.color = color;
		this.inset = inset;
		this.fill = fill;
		halfInset = inset/2;
		lineStroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		roundRect = new RoundRectangle2D.Double();
	}	

	public boolean isBorderOpaque() {
		return fill;
	}
	
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// The shape starts half an inset in and shrinks by a full inset plus one pixel, so it sits
		// centered in the inset band; e.g. inset 8 on a 100x40 area gives a 91x31 shape at offset
		// 4, with corner arcs of 8.
		roundRect.setRoundRect(x+halfInset, y+halfInset, width-1-inset, height-1-inset, inset, inset);
                Graphics2D g2d = (Graphics2D) g;
                g2d.setStroke(lineStroke);
                g2d.setPaint(color);
		if (fill)
			g2d.fill(roundRect);
		else
			g2d.draw(roundRect);
	}
}
