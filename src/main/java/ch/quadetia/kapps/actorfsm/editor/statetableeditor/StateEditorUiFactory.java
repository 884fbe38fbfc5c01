/*
 * Supplies the Swing components for editing one state's transition table within the row and item
 * editor framework it extends. Each transition row becomes a TransitionRowUi given the list of
 * next-state names, each command item a CommandItemUi, and the header a TransitionHeaderRow bound
 * to the current state. It also provides localized column labels, copy and paste row menu items
 * and the add-transition button. The edited state can be swapped through setState without creating
 * a new factory.
 */
package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.rieditor.AbstractRowItemUiFactory;
import ch.quadetia.util.gui.rieditor.DefaultRowUi;
import ch.quadetia.util.gui.rieditor.ItemInterface;
import ch.quadetia.util.gui.rieditor.ItemUiInterface;
import ch.quadetia.util.gui.rieditor.RowInterface;
import ch.quadetia.util.gui.rieditor.RowUiInterface;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.border.Border;

public class StateEditorUiFactory extends AbstractRowItemUiFactory {

    /**
    * The state to be edited.
    */
    protected State state;

    /**
    * List of all the states' names (String objects) of the state
    * machine that contains the state currently being edited.
    */
    protected Vector nextStateNames;

    private static final Border NEW_TRANSITION_BUTTON_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);

    /**
    * The constructor.
    * @param state The state currently edited.
    * @param nextStateNames List of all the states' names (String objects)
    *        of the state machine that contains the state
    *        currently being edited.
    * @param clipboard The clipboard to be used for copy and paste functions.
    */
    public StateEditorUiFactory(State state, Vector nextStateNames, Clipboard clipboard) {
        super(clipboard, false, false);

        Debug.check(state != null, "StateEditorUiFactory.constructor: state == null");
        Debug.check(nextStateNames != null, "StateEditorUiFactory.constructor: nextStateNames == null");
        Debug.check(clipboard != null, "StateEditorUiFactory.constructor: clipboard == null");

        this.state = state;
        // Both are stored by reference; every row UI created later receives this same Vector.
        this.nextStateNames = nextStateNames;

        // The inherited item, row and default menus are registered as UI-switch listeners with the
        // GuiFactory singleton.
        GuiFactory.getInstance().addUiSwitchListener(this.onItemMenu);
        GuiFactory.getInstance().addUiSwitchListener(this.onRowMenu);
        GuiFactory.getInstance().addUiSwitchListener(this.defaultMenu);
    }

    /**
    * Sets the state (that is currently edited) to a new state.
    */
    public void setState(State state) {
        Debug.check(state != null, "StateEditorUiFactory.setState: state == null");
        // Only the reference changes; headers created afterwards by createHeader use the new
        // state, while createRowUi and createItemUi do not depend on it.
        this.state = state;
    }

    public ItemUiInterface createItemUi(ItemInterface item) {
        Debug.check(item instanceof CommandItem, "StateEditorUiFactory.createItemUi: !item instanceof CommandItem");
        return new CommandItemUi((CommandItem)item);
    }

    public RowUiInterface createRowUi(RowInterface row) {
        Debug.check(row instanceof TransitionRow, "StateEditorUiFactory.createRowUi: !row instanceof TransitionRow");
        DefaultRowUi r = new TransitionRowUi((TransitionRow)row, nextStateNames);
        // The row UI is built before it is returned, so callers receive it ready for display.
        r.createUi(false);
        return r;
    }

    public JComponent createHeader() {
        return new TransitionHeaderRow(state, this);
    }

    public JLabel createCommandColumnLabel() {
        JLabel l = new JLabel();
        // Text is not set directly but supplied by GuiFactory from the configuration key.
        GuiFactory.getInstance().addSetTextListener(l, "language/$language/actorfsm/commandcolumnlabel");
        return l;
    }

    public JLabel createNextStateColumnLabel() {
        JLabel l = new JLabel();
        GuiFactory.getInstance().addSetTextListener(l, "language/$language/actorfsm/nextstatelabel");
        // Minimum, preferred and maximum are pinned to the same size so layouts that honor them
        // keep this label at a fixed width.
        l.setMinimumSize(StateTableEditor.MAX_NEXT_STATE_SIZE);
        l.setPreferredSize(StateTableEditor.MAX_NEXT_STATE_SIZE);
        l.setMaximumSize(StateTableEditor.MAX_NEXT_STATE_SIZE);
        return l;
    }


    protected JMenuItem createCopyRowMenuItemUi(){
        return GuiFactory.getInstance()
            .createMenuItem("icons/copysmall", "language/$language/actorfsm/editor/statetableeditor/copyrow");
    }

    protected JMenuItem createPasteRowMenuItemUi(){
        return GuiFactory.getInstance()
            .createMenuItem("icons/pastesmall", "language/$language/actorfsm/editor/statetableeditor/pasterow");
    }

    protected JMenuItem createInsertRowMenuItemUi(){
        // Unlike copy and paste, no insert-row menu item is supplied.
        return null;
    }

    protected JButton createAddRowButton(){
        JButton b = new JButton(Configuration.getInstance().getImageIcon("icons/newtransition"));
        // The button shows only the new-transition icon with a small even border.
        b.setBorder(NEW_TRANSITION_BUTTON_BORDER);
        return b;
    }

}
