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

/**
 * Leerer Rand mit gleichem Abstand auf allen Seiten, der nur am
 * oberen Rand eine Linie der gegebenen Farbe und Dicke zeichnet.
 */
public class TopLineBorder extends EmptyBorder {

	private Color color;
	private Insets insets;
	private Stroke lineStroke;
	private Line2D line;

	/**
	 * The inset is reserved on all four sides; thickness only sets the line width and does not add
	 * to it.
	 */
	public TopLineBorder(Color color, int thickness, int inset) {
		super(inset, inset, inset, inset);
		this.color = color;
		lineStroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		line = new Line2D.Double();
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		
		// The stroke is centred on y, so only half of a thick line lies at or below the top edge.
		line.setLine(x, y, x + width, y);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setPaint(color);
		g2d.setStroke(lineStroke);
		g2d.draw(line);
	}

}
