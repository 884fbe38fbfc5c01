/*
 * Command toolbar of the Turing Kara world editor. It builds a vertical panel with one button for
 * each configured Kara command whose name does not contain move. Glue added after the panel takes
 * up the remaining space below it.
 */
package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.kapps.karaide.KaraActorCommandsToolbar;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.world.editor.WorldEditor;
import ch.quadetia.util.GuiFactory;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class TuringKaraCommandsToolbar extends KaraActorCommandsToolbar {

	public TuringKaraCommandsToolbar(WorldEditor worldEditor) {
		super(worldEditor);
	}

	protected void createGUI() {
		setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/worldeditor/karacontroller/bordertitle"));

		String[] commands = KaraActorKonfig.getCommands();
		commandPanel = new JPanel();
		commandPanel.setLayout(new BoxLayout(commandPanel, BoxLayout.Y_AXIS));
		commandPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		for (int i = 0; i < commands.length; i++) {
			// Commands whose name contains move get no button.
			if (commands[i].indexOf("move") < 0)
				commandPanel.add(createButton(commands[i]));
		}
		add(commandPanel); 
		add(Box.createVerticalGlue());
	}

	protected void createButtonUi(JButton button) {
		// Command buttons get zero insets and the false option through GuiFactory.
		GuiFactory.getInstance().createButtonUI(button, 0, 0, 0, 0, false);
	}
}
