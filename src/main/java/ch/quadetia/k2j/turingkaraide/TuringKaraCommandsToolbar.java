/*
 * Builds the Turing Kara command panel in the world editor: one button per configured command,
 * stacked vertically under a titled border, with glue below that keeps the buttons at the top.
 */
package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.k2j.karaide.KaraActorCommandsToolbar;
import ch.quadetia.k2j.karaide.KaraActorKonfig;
import ch.quadetia.k2j.karaworld.editor.WorldEditor;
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
    setBorder(GuiFactory.getInstance().createTitledBorder(
        "language/$language/worldeditor/karacontroller/bordertitle"));
    String[] commands = KaraActorKonfig.getCommands();
    commandPanel = new JPanel();
    commandPanel.setLayout(new BoxLayout(commandPanel, BoxLayout.Y_AXIS));
    commandPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    // Commands whose name contains "move" are left out, so for example "moveUp" gets no button
    // while "putOne" does; indexOf returns -1 when the text is absent.
    for (int i = 0; i < commands.length; i++) {
      // don't add move commands to the toolbar
      if (commands[i].indexOf("move") < 0) {
        commandPanel.add(createButton(commands[i]));
      }
    }
    add(commandPanel);
    add(Box.createVerticalGlue());
  }

  /**
   * Replaces the inherited button styling with this GuiFactory call.
   */
  protected void createButtonUi(JButton actionButton) {
    GuiFactory.getInstance().createButtonUI(actionButton, 0, 0, 0, 0, false);
  }
}
