/*
 * Kara command toolbar extended with three buttons at the bottom: one opens the Lego settings
 * dialog, and two download and immediately run bundled programs that turn the robot right or left.
 * Those programs are sent with the settings constants prepended.
 */
package ch.quadetia.kapps.legokaraide;

import ch.quadetia.kapps.karaide.KaraActorCommandsToolbar;
import ch.quadetia.kapps.world.editor.WorldEditor;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JButton;

public class LegoKaraActorCommandsToolbar extends KaraActorCommandsToolbar {
	/**
	 * The settings dialog is built from the application-wide settings editor, so edits there
	 * affect every later download.
	 */
	protected LegoSettingsEditorGui settingsEditor = 
		new LegoSettingsEditorGui(LegoKaraApplication.getSettingsEditor());

	/**
	 * Constructor class.
	 */
	public LegoKaraActorCommandsToolbar(WorldEditor worldEditor) {
		super(worldEditor);
	}
	
	protected void createGUI() {
		super.createGUI();
		JButton aButton;
  
		// Push the following buttons to the bottom
		commandPanel.add(Box.createVerticalGlue());
		
		// Add button to open settings dialog
		aButton = GuiFactory.getInstance().createImageIconButton("icons/legokara/settings", "language/$language/legokara/tooltips/settings");
		// The method name passed as a string matches the public method of this class below.
		aButton.addActionListener(new ExceptionActionListener(this, "showSettingsDialog"));
		aButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		commandPanel.add(aButton);

		// Add button for turning on RCX in right direction
		aButton = GuiFactory.getInstance().createImageIconButton("icons/legokara/rcxturnright", "language/$language/legokara/tooltips/rcxturnright");
		aButton.addActionListener(new ExceptionActionListener(this, "turnRcxRight"));
		aButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		commandPanel.add(aButton);
		
		// Add button for turning on RCX in left direction
		aButton = GuiFactory.getInstance().createImageIconButton("icons/legokara/rcxturnleft", "language/$language/legokara/tooltips/rcxturnleft");
		aButton.addActionListener(new ExceptionActionListener(this, "turnRcxLeft"));
		aButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		commandPanel.add(aButton);
		
		// Remove the last component of the toolbar.
		remove(getComponentCount() - 1);
	}

	public void showSettingsDialog() {
		settingsEditor.show();
	}
	
	public void turnRcxRight() throws Exception {
        // Arguments true, true: prepend the #define constants and run the program right after
        // downloading it.
        LegoDownload.download(true, true, LegoDownload.loadPredefinedProgram("SET_DIRECTION_RIGHT"));
	}
	
	public void turnRcxLeft() throws Exception {
        LegoDownload.download(true, true, LegoDownload.loadPredefinedProgram("SET_DIRECTION_LEFT"));
	}

	
}
