/*
 * Builds one frame of labelled text fields and copies values between them and a
 * LegoSettingsEditor. The constructor creates a field per setting and stores it in the fields
 * table under the setting's name. show reads each setting's string value into its field before
 * displaying the frame, and applySettings, wired to the OK button, hands each field's text back to
 * setValue. Both walk GROUPS in the same order, so that table links the three methods.
 */
package ch.quadetia.kapps.legokaraide;

import ch.quadetia.kapps.Konstants;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The settings window: a text field for each setting, in groups. Showing it loads the current
 * values; OK sets them in the settings editor and hides it, or reports a value out of bounds.
 */
public class LegoSettingsEditorGui extends JFrame {
	/**
	 * Each row is a group: the key part of its title, then its settings.
	 */
	protected static final String[][] GROUPS = {
		{"robomovements", "MOVE_TIME", "TURN_TIME_LEFT", "TURN_TIME_RIGHT"},
		{"rcxmovements", "RCX_TURN_TIME_LEFT_GO", "RCX_TURN_TIME_LEFT_BACK", "RCX_TURN_TIME_RIGHT_GO", "RCX_TURN_TIME_RIGHT_BACK", "RCX_CHECK_WAIT_TIME"},
		{"lightsensors", "LIGHT_SENSITY_RCX", "LIGHT_SENSITY_RCX_MOVE", "LIGHT_SENSITY_GROUND"},
		{"nqc", "NQC_PATH", "NQC_COM_PORT"}
	};

	protected LegoSettingsEditor settingsEditor;

	/** Setting name to its JTextField. */
	protected Hashtable fields = new Hashtable();

	public LegoSettingsEditorGui(LegoSettingsEditor settingsEditor) {
		this.settingsEditor = settingsEditor;
		GuiFactory.getInstance().addSetTitleListener(this, Konstants.LEGOKARA_SETTINGS_EDITOR_FRAMETITLE);
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		for (int i = 0; i < GROUPS.length; i++) {
			// Zero rows with two columns lets the grid grow by one row per setting, putting each
			// label beside its field.
			JPanel group = new JPanel(new GridLayout(0, 2, 5, 2));
			group.setBorder(GuiFactory.getInstance().createTitledBorder(Konstants.LEGOKARA_SETTINGS_EDITOR_TITLES + GROUPS[i][0]));
			// Index 0 of each GROUPS row is the group's title key, so the settings start at index
			// 1.
			for (int j = 1; j < GROUPS[i].length; j++) {
				JLabel label = GuiFactory.getInstance().createLabel(Konstants.LEGOKARA_SETTINGS_EDITOR_TITLES + GROUPS[i][j]);
				GuiFactory.getInstance().addSetToolTipTextListener(label, Konstants.LEGOKARA_SETTINGS_EDITOR_DESCRIPTIONS + GROUPS[i][j]);
				JTextField field = new JTextField(20);
				fields.put(GROUPS[i][j], field);
				group.add(label);
				group.add(field);
			}
			content.add(group);
		}
		JButton okButton = GuiFactory.getInstance().createImageIconButton("icons/ok");
		okButton.addActionListener(new ExceptionActionListener(this, "applySettings"));
		okButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(okButton);
		setContentPane(content);
		pack();
	}

	public void show() {
		for (int i = 0; i < GROUPS.length; i++)
			for (int j = 1; j < GROUPS[i].length; j++)
				((JTextField) fields.get(GROUPS[i][j])).setText(settingsEditor.getStringValue(GROUPS[i][j]));
		super.show();
	}

	public void applySettings() throws Exception {
		// setValue throws on the first rejected value. Settings handled before it in GROUPS order
		// are already stored, later ones are not, and the window stays open because setVisible is
		// never reached.
		for (int i = 0; i < GROUPS.length; i++)
			for (int j = 1; j < GROUPS[i].length; j++)
				settingsEditor.setValue(GROUPS[i][j], ((JTextField) fields.get(GROUPS[i][j])).getText());
		setVisible(false);
	}
}
