/*
 * A Metal look-and-feel theme that replaces the three secondary colours with shades of green. It
 * also adds entries for lists, buttons, text fields and labels, so those components use the same
 * palette.
 */
package ch.quadetia.util.gui;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class GreenMetalTheme extends DefaultMetalTheme {
	
    public String getName() { 
    	return "Green";
    }
	
    /**
     * The three values run from the darkest shade (secondary1) to the lightest (secondary3).
     */
    private static final ColorUIResource secondary1 = 
    	new ColorUIResource(90, 180, 90);
    private static final ColorUIResource secondary2 = 
    	new ColorUIResource(132, 200, 132);
    private static final ColorUIResource secondary3 = 
    	new ColorUIResource(180, 230, 180);
    /**
     * This is public so that SommerSkyMetalTheme can reuse the same title and label colour.
     */
    public static final ColorUIResource JDK1_3_TITLED_BORDER = 
    	new ColorUIResource(102, 102, 153);
	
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
	 * MetalLookAndFeel calls this while it builds its defaults, so these entries replace Metal's
	 * values for these keys; secondary2 is used for selections and list backgrounds, secondary3
	 * for the lighter backgrounds.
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
		table.put("TitledBorder.titleColor", JDK1_3_TITLED_BORDER);
		table.put("Label.foreground", JDK1_3_TITLED_BORDER);
	}
}
