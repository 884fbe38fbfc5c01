package ch.quadetia.kapps.actorfsm.editor;

import java.awt.Color;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This <code>ChangeListener</code> can be added to a <code>JTabbedPane</code>
 * to change the font color of the selected tab.
 */
public class TabbedPaneColorChangeListener implements ChangeListener {

    public static final Color TABBED_PANE_UNSELECTED_COLOR = new Color(200, 200, 200);
    public static final Color TABBED_PANE_UNSELECTED_FONT_COLOR = new Color(125, 125, 125);
    
    protected JTabbedPane tabbedPane;
    protected int selected;

    /**
     * All tabs start greyed, including the one already selected, until the first change event.
     */
    public TabbedPaneColorChangeListener(JTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
        int count = tabbedPane.getTabCount();
        for (int i = 0; i < count; i++) {
            tabbedPane.setForegroundAt(i, TABBED_PANE_UNSELECTED_FONT_COLOR);
        }
        // -1 means no tab has been coloured yet, so the first event has nothing to reset.
        selected = -1;
    }

    /**
     * Sets the foreground color for the selected tab to the look and feel
     * foreground color and resets the deselected tab to the unselected
     * font color.
     */ 
    public void stateChanged(ChangeEvent e) {
        if (selected >= 0) {
            tabbedPane.setForegroundAt(selected, TABBED_PANE_UNSELECTED_FONT_COLOR);
        }
        selected = tabbedPane.getSelectedIndex();
        // getSelectedIndex returns -1 when the pane has no selected tab, so the guard is needed.
        if (selected >= 0) {
            tabbedPane.setForegroundAt(selected, UIManager.getColor("Panel.foreground"));
        }
    }
    
}
