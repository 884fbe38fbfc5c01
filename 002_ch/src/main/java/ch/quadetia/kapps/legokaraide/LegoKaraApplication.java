package ch.quadetia.kapps.legokaraide;

import ch.quadetia.kapps.Application;

import java.awt.Container;

public class LegoKaraApplication extends Application {
	/**
	 * Shared by all instances; created by whichever of the constructor or getSettingsEditor runs
	 * first.
	 */
	protected static LegoSettingsEditor settingsEditor;
	
	public LegoKaraApplication() {
		if (settingsEditor == null) settingsEditor = new LegoSettingsEditor();
	}
	
	protected String getKaraModel(Container c) {
		return "legokara";
	}
    
	public static LegoSettingsEditor getSettingsEditor() {
        if (settingsEditor == null) settingsEditor = new LegoSettingsEditor();
		return settingsEditor;
	}
	
	public static void main(String args[]) {
		LegoKaraApplication application = new LegoKaraApplication();
		application.startApplication(args);
	}
}
