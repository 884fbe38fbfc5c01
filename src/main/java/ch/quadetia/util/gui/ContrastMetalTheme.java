/*
 * Metal theme whose secondary colours are black, mid grey (160) and white, from darkest to
 * lightest. DefaultMetalTheme reads them through the three overridden getters.
 * addCustomEntriesToTable maps the same colours onto UIDefaults keys for backgrounds, selections,
 * titles and labels.
 */
package ch.quadetia.util.gui;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * High-contrast Metal theme: black, grey and white secondary colours, darkest to lightest, applied
 * the same way as GreenMetalTheme.
 */
public class ContrastMetalTheme extends DefaultMetalTheme {

    /**
     * The fixed name Contrast identifies this theme.
     */
    public String getName() { 
        return "Contrast";
    }

    private final ColorUIResource secondary1 = new ColorUIResource(0, 0, 0);
    private final ColorUIResource secondary2 = new ColorUIResource(160, 160, 160);
    private final ColorUIResource secondary3 = new ColorUIResource(255, 255, 255);

    protected ColorUIResource getSecondary1() { 
        return secondary1; 
    }

    protected ColorUIResource getSecondary2() { 
        return secondary2; 
    }

    protected ColorUIResource getSecondary3() { 
        return secondary3; 
    }

    /**
     * Same keys as GreenMetalTheme; titles and labels are black.
     */
    public void addCustomEntriesToTable(UIDefaults table) {        
        // Lists, option panes, tables and text components get a white background.
        table.put("List.background", secondary3);
        // Pressed buttons, toggle buttons and check boxes are shaded with the grey.
        table.put("Button.select", secondary2);
        table.put("ToggleButton.select", secondary2);
        table.put("CheckBox.select", secondary2);
        table.put("OptionPane.background", secondary3);
        table.put("Table.background", secondary3);
        table.put("TextArea.background", secondary3);
        table.put("TextField.background", secondary3);
        table.put("TitledBorder.titleColor", secondary1);
        table.put("Label.foreground", secondary1);
    }
}
