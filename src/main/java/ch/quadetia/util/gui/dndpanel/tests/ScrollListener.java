/*
 * Passes scroll bar changes to a ListView, which takes the new value as its first visible line.
 */
package ch.quadetia.util.gui.dndpanel.tests;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollListener implements AdjustmentListener
{
	private final ListView list;
	
	ScrollListener(ListView _list)
	{
		list = _list;
	}
	
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
    list.jSB_adjustmentValueChanged(e);
  }
}
