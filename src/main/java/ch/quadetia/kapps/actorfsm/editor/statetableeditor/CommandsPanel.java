/*
 * Shows every command of one actor type as a grid of draggable items above a trash label, and acts
 * only as a drag source: acceptsDrag hands out the item under the pointer, getDragImage renders
 * it, and acceptsDrop refuses every drop.
 */
package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.JGridPanel;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

// panel which contains all available commands in smaller view
class CommandsPanel extends JPanel implements LightweightDragDrop {

    /**
     * Threshold above which commands are spread over fewer columns than there are commands.
     */
    protected static final int MAX_COMMANDS_PER_COLUMN = 6;

    public CommandsPanel(ActorTypeInterface actorType) {
      Debug.check(actorType != null, "CommandsPanel: actorType == null");

      // add spacer at top
      setBorder(BorderFactory.createEmptyBorder(68, 8, 0, 8));

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      CommandTypeInterface[] cis = actorType.getCommands();
      // calculate number of columns to show commands in
      int columns = cis.length;
      // Up to six commands get one column each; beyond that the count is halved and rounded down,
      // so 7 commands give 3 columns and 13 give 6.
      if (cis.length > MAX_COMMANDS_PER_COLUMN) {
          columns = cis.length / 2;
    }

      JGridPanel gridPanel = new JGridPanel(false, columns, cis.length);

      for (int i = 0; i < cis.length; i++) {
        CommandItemUi commandItemUi = new CommandItemUi(new CommandItem(cis[i], null));
        commandItemUi.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 2));
        gridPanel.add(commandItemUi);
      }

      add(gridPanel);
      add(Box.createVerticalGlue());
    SteTrashLabel trashLabel = new SteTrashLabel();
    trashLabel.setAlignmentX(CENTER_ALIGNMENT);
      add(trashLabel);
      add(Box.createVerticalStrut(4));

      // Width is the grid's preferred width plus the 8-pixel left and right border set above.
      setPreferredSize(new Dimension(gridPanel.getPreferredSize().width + 16, 50));
    }

    public BufferedImage getDragImage(Object transferObject) {
      return DndPanel.createBufferedImage((JComponent)transferObject);
    }

    /**
     * Only a point whose deepest component is a CommandItemUi starts a drag; a point on empty
     * space or on a child inside an item returns null.
     */
    public Object acceptsDrag(MouseEvent event) {
      Component comp = findComponentAt(event.getPoint());
      if (comp instanceof CommandItemUi) {
        return comp;
      }
      return null;
    }

    public boolean acceptsDrop(MouseEvent event, Object flavor) {
      return false;
    }

    public void dropTransferObject(MouseEvent event, Object transferObject) {
      Debug.check(true, "CommandsPanel.dropTransferObject: is never called");
    }

    public void draggingFinished(MouseEvent event, Object transferObject, boolean success){
    }
}
