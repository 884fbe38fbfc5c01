/*
 * A Metal look-and-feel theme with sky-blue secondary colours. Its structure matches
 * GreenMetalTheme, and it borrows that class's title-border colour for titled borders and labels.
 */
package ch.quadetia.util.gui;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class SommerSkyMetalTheme extends DefaultMetalTheme {

    public String getName() { 
        return "Sky blue";
    }

    /**
     * These are instance fields rather than statics, so each theme object holds its own colours;
     * they run from darkest to lightest.
     */
    private final ColorUIResource secondary1 = new ColorUIResource(0, 90, 140);
    private final ColorUIResource secondary2 = new ColorUIResource(140, 173, 189);
    private final ColorUIResource secondary3 = new ColorUIResource(173, 206, 222);
    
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
     * This puts the same keys as GreenMetalTheme, so the two themes differ only in colour values,
     * not in which components they restyle.
     */
    public void addCustomEntriesToTable(UIDefaults table) {        
        table.put("List.background", secondary2);
        table.put("Button.select", secondary2);
        table.put("ToggleButton.select", secondary2);
        table.put("CheckBox.select", secondary2);
        table.put("OptionPane.background", secondary3);
        table.put("Table.background", secondary3);
        table.put("TextArea.background", secondary3);
        table.put("TextField.background", secondary3);
        table.put("TitledBorder.titleColor", GreenMetalTheme.JDK1_3_TITLED_BORDER);
        table.put("Label.foreground", GreenMetalTheme.JDK1_3_TITLED_BORDER);
    }
}
