package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.editor.WorldEditor;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This is a panel which contains a toolbar for moving Kara.
 * The command names are taken from <code>KaraActorKonfig</code>.
 *
 * @see ch.quadetia.kapps.karaide.KaraActorKonfig
 */
public class KaraActorCommandsToolbar extends JPanel {

    // how many buttons of tools per column?
    protected int MAX_COMMANDS_PER_COLUMN = 6;

    protected WorldEditor worldEditor;
    protected String karaIdentity;

    protected JPanel commandPanel;

    protected static final Object[] NO_ARGUMENTS = new Object[] {};
    protected static final Class[] NO_PARAMS = new Class[] {};


    public KaraActorCommandsToolbar() {
    }

    /**
     * Creates a new <code>KaraActorCommandsToolbar</code> for the specified <code>worldEditor</code>.
     * The panel creates its GUI and selects the first registered Kara.
     */
    public KaraActorCommandsToolbar(WorldEditor worldEditor) {
        Debug.check(worldEditor != null, "KaraCommandsToolbar.constructor: worldEditor == null");
        this.worldEditor = worldEditor;
        // The GUI is built before karaIdentity is set; the buttons read the identity only when
        // clicked.
        createGUI();
        // At least one Kara prototype must be registered by now, or indexing the empty array
        // throws.
        this.karaIdentity = Kara.getKaras()[0].getIdentity();
    }


    /**
     * Creates the panel's GUI.
     * Uses the <code>KaraActorKonfig</code> to get the command names.
     */
    protected void createGUI() {

        String[] commands = KaraActorKonfig.getCommands();
        this.setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/worldeditor/karacontroller/bordertitle"));

        commandPanel = new JPanel();
        commandPanel.setLayout(new BoxLayout(commandPanel, BoxLayout.Y_AXIS));
        commandPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        for (int i = 0; i < commands.length; i++) {
            commandPanel.add(createButton(commands[i]));
        }
        this.add(commandPanel);
        this.add(Box.createVerticalGlue());
    }

    /** Creates a button for a command. */
    protected JButton createButton(String command) {
        // Same key pattern as CommandType, so toolbar buttons and command types share icons.
        String iconName = "schemes/$scheme//commands/"+command;
        JButton button = new JButton(GuiFactory.getInstance().createImageIcon(iconName));
        createButtonUi(button);
        button.addActionListener (new CommandActionListener(command));
        button.setAlignmentX (Component.CENTER_ALIGNMENT);
        return button;
    }

    /** Adds a UI to the button. See GuiFactory for real method. */
    protected void createButtonUi(JButton button) {
        GuiFactory.getInstance().createButtonUI(button);
    }

    protected class CommandActionListener extends ExceptionActionListener {
        private String commandName;

        public CommandActionListener(String commandName) {
            this.commandName = commandName;
        }
        public void action(ActionEvent evt) throws Exception {
             // Checked at click time because karaIdentity is a field that can be null.
             if (karaIdentity == null) {
                throw new KaraException("language/$language/kawomodel/karaexception/nokaraselected");
            }
            World world = worldEditor.getWorld();
            // This is the registered prototype; it only supplies the identity for finding the Kara
            // actually placed in the world.
            Kara kara = Kara.getKara(karaIdentity);
            if (Kara.findKaraInWorld(world, kara.getIdentity()) == null) {
                String karaDescription = Configuration.getInstance().getString("schemes/$scheme/"+kara.getIdentity()+"/description/$language");
                throw new KaraException("language/$language/kawomodel/karaexception/karanotinworld", new String[]{karaDescription});
            }
            // The command runs on the Kara in the world, matched case-insensitively, not on the
            // prototype.
            kara = Kara.findKaraInWorld(world, kara.getIdentity());
            // invoke the command reflectively on the Kara in the world
            try {
                Class karaActorClass = KaraActorKonfig.getInstance().getKaraActorClass();
                // The method needs a public no-argument signature named exactly like the command.
                Method karaCommand = karaActorClass.getMethod(commandName, NO_PARAMS);
                karaCommand.invoke(kara, NO_ARGUMENTS);
            } catch (IllegalAccessException e) {
                // ignored
            }
            catch (NoSuchMethodException e) {
                throw new RuntimeException("could not create command object");
            }
         }
    }
}
