/*
 * Clears a ListView's hover highlight when the pointer leaves: (-100, -100) lies outside the list
 * area, so the index becomes -1.
 */
package ch.quadetia.util.gui.dndpanel.tests;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HighlightMouseListener extends MouseAdapter
{
	private final ListView list;
	
	HighlightMouseListener(ListView _list)
	{
		list = _list;
	}
	
	public void mouseExited(MouseEvent e)
	{
    list.setMouseOverIndex(-100, -100);
    list.repaint();
  }
}
