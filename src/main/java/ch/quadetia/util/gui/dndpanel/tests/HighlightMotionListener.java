/*
 * Forwards mouse moves to a ListView so the line under the pointer is highlighted, then repaints
 * it.
 */
package ch.quadetia.util.gui.dndpanel.tests;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class HighlightMotionListener extends MouseMotionAdapter
{
	private final ListView list;
	
	HighlightMotionListener(ListView _list)
	{
		list = _list;
	}
	
	public void mouseMoved(MouseEvent e)
	{
		list.setMouseOverIndex(e.getX(), e.getY());
		list.repaint();
	}
}
