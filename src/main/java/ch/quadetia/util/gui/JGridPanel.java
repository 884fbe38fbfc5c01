package ch.quadetia.util.gui;

import ch.quadetia.util.Debug;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Panel for Swing components arranged in rows (or columns) of a fixed
 * length. Components can only be added sequentially; each row (or column)
 * is filled before the next one is started.
 */
public class JGridPanel extends JPanel {

    /**
     * items counts components added so far; maxItems is the capacity fixed at construction.
     */
    protected int rowOrColumnLength, items, maxItems;
    protected boolean rows;
    protected JPanel[] panels;

    /**
     * rows true stacks horizontal rows top to bottom, false places vertical columns side by side.
     * rowOrColumnLength must be positive. With maxItems zero or less no sub-panels exist and add
     * fails its check.
     */
    public JGridPanel(final boolean rows, final int rowOrColumnLength, final int maxItems) {
        this.rowOrColumnLength = rowOrColumnLength;
        this.rows = rows;
        this.maxItems = maxItems;
        items = 0;
        if (rows) {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        }
        else {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        }
        
        if (maxItems > 0) {
            // One more panel than full rows, e.g. 7 items of 3 per row give 3 panels.
            panels = new JPanel[rowsOrColumns()];
            for (int i = 0; i < panels.length; i++) {
                panels[i] = new JPanel();
                if (rows) {
                    panels[i].setLayout(new BoxLayout(panels[i], BoxLayout.X_AXIS));
                }
                else {
                    panels[i].setLayout(new BoxLayout(panels[i], BoxLayout.Y_AXIS));
                }                
                add(panels[i], i);
            }
    
        }

    }

    @Override
    public Component add(Component component) {
        Debug.check(items < maxItems, "JGridPanel.add: items >= maxItems");
        // Item i goes to panel i / rowOrColumnLength, filling each panel before the next.
        panels[rowOrColumnIndex(items)].add(component);
        items++;
        // After the last item of a partial final row, a rigid area pads that panel up to the
        // widest panel's preferred width (tallest panel's height for columns) so its items line up.
        if (items == maxItems && maxItems % rowOrColumnLength > 0) {
            final int strutLength = rows
                ? maxPanelPreferredWidth() - panels[panels.length - 1].getPreferredSize().width
                : maxPanelPreferredHeight() - panels[panels.length - 1].getPreferredSize().height;
            if (strutLength > 0) {
                if (rows) {
                    panels[rowOrColumnIndex(items)].add(
                        Box.createRigidArea(new Dimension(strutLength, 0)));
                }
                else {
                    panels[rowOrColumnIndex(items)].add(
                        Box.createRigidArea(new Dimension(0, strutLength)));
                }
            }
        }
        
        return component;
    }
    
    private int maxPanelPreferredWidth() {
        int max = 0;
        for (int i = 0; i < panels.length; i++) {
            max = Math.max(max, panels[i].getPreferredSize().width);
        }
        return max;
    }
    
    private int maxPanelPreferredHeight() {
        int max = 0;
        for (int i = 0; i < panels.length; i++) {
            max = Math.max(max, panels[i].getPreferredSize().height);
        }
        return max;
    }
    
    private int rowsOrColumns() {
        return 1 + (maxItems / rowOrColumnLength);
    }    
    
    private int rowOrColumnIndex(final int index) {
        return index / rowOrColumnLength;
    }

}
