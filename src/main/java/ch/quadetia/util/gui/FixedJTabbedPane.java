package ch.quadetia.util.gui;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the state table editor, one tab per state. Its only children are the tabs'
 * components, since the JPEG export counts the tabs with getComponentCount.
 */
public class FixedJTabbedPane extends JTabbedPane {

	public FixedJTabbedPane() {
		super(TOP, WRAP_TAB_LAYOUT);
	}
}
