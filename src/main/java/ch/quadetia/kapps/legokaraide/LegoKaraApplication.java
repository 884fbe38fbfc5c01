/*
 * Launches the Lego Kara variant of the shared application by reporting the "legokara" model,
 * installing a GUI factory whose north panel is LegoKaraGuiNorthPanel, and holding one static
 * LegoSettingsEditor. LegoDownload reads its settings through getSettingsEditor.
 */
package ch.quadetia.kapps.legokaraide;

import ch.quadetia.kapps.Application;
import ch.quadetia.kapps.InterpreterFacadeInterface;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.TasksFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;

import java.awt.Container;

import javax.swing.JPanel;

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
    
	/**
	 * The application's GUI factory gives the main window the north panel with the download button.
	 */
	protected void createKaraGuiFactory() {
		// The initializer block stores the anonymous factory in KaraGuiFactory.instance, so the
		// object stays reachable even though the result of new is discarded.
		new KaraGuiFactory() {
			{ KaraGuiFactory.instance = this; }
			protected JPanel createNorthControlPanel(WorldEditorFacadeInterface worldEditorFacade, ProgramEditorFacadeInterface programEditorFacade, InterpreterFacadeInterface interpreterFacade, TasksFacadeInterface tasksFacade) {
				return new LegoKaraGuiNorthPanel(worldEditorFacade, programEditorFacade, interpreterFacade, tasksFacade);
			}
		};
	}

	/**
	 * Lazy creation lets callers such as LegoDownload get settings even if no application instance
	 * was constructed yet.
	 */
	public static LegoSettingsEditor getSettingsEditor() {
        if (settingsEditor == null) settingsEditor = new LegoSettingsEditor();
		return settingsEditor;
	}
	
	public static void main(String args[]) {
		LegoKaraApplication application = new LegoKaraApplication();
		application.startApplication(args);
	}
}
