package ch.quadetia.util.gui;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the state table editor: its tabs stay in one row, which scrolls when there are
 * more tabs than fit, so adding states does not change the height of the table.
 */
public class FixedJTabbedPane extends JTabbedPane {

	public FixedJTabbedPane() {
		super(TOP, SCROLL_TAB_LAYOUT);
	}
}
