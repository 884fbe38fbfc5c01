package ch.quadetia.k2j.multikaraide;

import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.karaide.Kara;
import ch.quadetia.k2j.karaide.KaraActorCommandsToolbar;
import ch.quadetia.k2j.karaide.KaraWorldEditorFacade;
import ch.quadetia.k2j.karaide.worldobjects.LEAF;
import ch.quadetia.k2j.karaworld.editor.ClockPanel;
import ch.quadetia.k2j.karaworld.editor.WorldEditor;
import ch.quadetia.k2j.multikaraide.worldio.MultiKaraWorldBuilder;
import ch.quadetia.k2j.multikaraide.worldio.MultiKaraWorldOutputter;
import ch.quadetia.k2j.multikaraide.worldobjects.STREET;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * World editor facade for MultiKara. It creates:<br>
 * <ul>
 * <li>The Kara prototypes, world objects and street objects.
 * <li>The scheduler view, which shows the programs with their priorities.
 * <li>The world editor and its toolbars.
 * </ul>
 */
public class MultiKaraWorldEditorFacade extends KaraWorldEditorFacade {
    /**
     * Stays null until createWorldEditor runs, so getNorthPanel and getSchedulerView are only
     * usable after initialize.
     */
    private MultiKaraSchedulerView schedulerView;

    /**
     * Interface for handling events of the scheduler.
     */
    protected SchedulerListener schedulerListener = new SchedulerListener.Adapter() {
        // Any priority change marks the world as modified. The null check covers events that
        // arrive before initialize has created the IO toolbar.
        public void processPriorityChanged(Object lastProcess, int newPriority) {
            if (worldEditorIOToolbar != null) {
                worldEditorIOToolbar.setModified(true);
            }
        }

        // Only the starting-order property marks the world modified; other client properties are
        // ignored. A property name that is not a String throws ClassCastException here.
        public void processClientPropertySet(Object propertyName, Object value) {
                if (worldEditorIOToolbar != null
                        && ((String) propertyName).equals(MultiKaraScheduler.STARTING_ORDER_CLIENT_PROPERTY)) {
                    worldEditorIOToolbar.setModified(true);
                }
        }

    };

    /**
     * The mouse-listener looks for a Kara occurrence in the worldview.<br>
     * If there was a Kara found, the toolbar is set to control this Kara.
     */
    private MouseListener mouseActivationListener = new MouseAdapter() {
        // Press position, or null when no press is pending, so a release without a matching press
        // is ignored.
        private Point start;
        // max distance between press and release to be handled as a click
        private int clickDistance = 3;

        // Kara.getKaras()[0] only serves as the type to look up, and whatever Kara is found is
        // cast to MultiKara. With no Kara registered, index 0 throws.
        public void mouseClicked(MouseEvent e) {
            Point p = e.getPoint();
            Point pos = worldEditor.getWorldView().getFieldPos(p.x, p.y);
            if (pos != null
                    && worldEditor.getWorld().isObjectOfTypeAt(
                            Kara.getKaras()[0], pos.x, pos.y)) {
                MultiKara multiKara = (MultiKara) (worldEditor.getWorld()
                        .getObjectOfTypeAt(Kara.getKaras()[0], pos.x, pos.y));
                ((MultiKaraActorCommandsToolbar) karaCommandToolbar)
                        .setActorToControl(multiKara.getIdentity());
            }
        }

        public void mousePressed(MouseEvent e) {
            start = e.getPoint();
        }

        // Counts a press and release less than 3 pixels apart as a click, even when the toolkit
        // reports no click for it.
        public void mouseReleased(MouseEvent e) {
            // handle "click" when released and distance < clickDistance
            if (start != null && start.distance(e.getPoint()) < clickDistance) {
                mouseClicked(e);
            }
            // reset the press position
            start = null;
        }
    };
    /**
     * PropertyChangeListener: If a Kara is removed or put by the user, this listener passes it on to the Kara toolbar.
     */
    private PropertyChangeListener actorActivationListener = new PropertyChangeListener() {

        // For "kara removed" the new value is the identity String. Any other event activates a
        // Kara only if its new value is a MultiKara.
        public void propertyChange(PropertyChangeEvent e) {
            String property = e.getPropertyName();
            if (property.equals("kara removed")) {
                ((MultiKaraActorCommandsToolbar) karaCommandToolbar)
                        .resetActorToControl((String) e.getNewValue());
            } else if (e.getNewValue() instanceof MultiKara) {
                ((MultiKaraActorCommandsToolbar) karaCommandToolbar)
                        .setActorToControl(((MultiKara) e.getNewValue())
                                .getIdentity());
            }
        }
    };

    /**
     * @return the new ClockPanel.
     */
    protected ClockPanel getClockPanel() {
        return new ClockPanel();
    }

    /**
     * Used to paint the panel north in the main panel
     *
     * @return northPanel with clockPanel and schedulerView
     */
    public JComponent getNorthPanel() {
        // Each call creates a new ClockPanel and adds another world listener. Panels from earlier
        // calls stay registered.
        ClockPanel clockPanel = getClockPanel();
        worldEditor.getWorld().addWorldListener(clockPanel.getWorldListener());

        clockPanel.setBorder(GuiFactory.getInstance()
                .createTitledBorder(
                        "language/$language/worldeditor/worldsetuppanel/clocktitle"));

        // Created in createWorldEditor, so this throws if initialize has not run yet.
        schedulerView
                .setBorder(GuiFactory
                        .getInstance()
                        .createTitledBorder(
                                "language/$language/worldeditor/worldsetuppanel/title"));

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        northPanel.add(schedulerView, BorderLayout.CENTER);
        northPanel.add(clockPanel, BorderLayout.EAST);

        return northPanel;
    }

    /**
     * @return the SchedulerView for this panel.
     */
    public MultiKaraSchedulerView getSchedulerView() {
        return schedulerView;
    }

    /**
     * @return the number of InitSteps for this object.
     * <br>
     *         (8 = number of steps in the method initialize)
     */
    public int getNumberOfInitSteps() {
        // Must equal the number of progressBar increments in initialize. Change both together.
        return 8;
    }

    /**
     * Returns the SchedulerListeners of this facade.
     *
     * @return a list of SchedulerListeners.
     */
    public SchedulerListener[] getSchedulerListeners() {
        return new SchedulerListener[] { schedulerListener };
    }

    /**
     * Runs all init steps of this facade.
     *
     * @param progressBar
     * @param message
     * @param step - The number the super.method has stopped.
     * @return the step reached after the last init step.
     */
    public int initialize(JProgressBar progressBar, JLabel message, int step) {

        // Kara prototypes and world objects are created before the editor, and the toolbars after
        // it, since they are built from the editor.
        message
                .setText("creating karas ...");
        createKaraPrototypes();
        progressBar.setValue(++step);

        message
                .setText("creating world objects ...");
        super.createWorldObjects();
        progressBar.setValue(++step);

        message
                .setText("creating street objects ...");
        createWorldStreetObjects();
        progressBar.setValue(++step);

        message
                .setText("creating world editor ...");
        worldEditor = createWorldEditor();
        // Both property names go to the same listener, which tells them apart by name.
        worldEditor.getWorldView().addPropertyChangeListener("kara put", actorActivationListener);
        worldEditor.getWorldView().addPropertyChangeListener("kara removed", actorActivationListener);
        worldEditor.getWorldView().addMouseListener(mouseActivationListener);
        progressBar.setValue(++step);

        message
                .setText("creating world editor io toolbar  ...");
        worldEditorIOToolbar = createWorldEditorIOToolbar(worldEditor);
        progressBar.setValue(++step);

        message
                .setText("creating kara toolbar  ...");
        karaCommandToolbar = createkaraCommandToolbar(worldEditor);
        progressBar.setValue(++step);

        message
                .setText("creating world toolbar ...");
        worldEditorToolbar = createworldEditorToolbar(worldEditor);
        progressBar.setValue(++step);

        message
                .setText("creating zoom toolbar  ...");
        westPanel = createWestPanel(worldEditor);
        progressBar.setValue(++step);

        return step;

    }

    /**
     * Creates the StreetObjects. Only used in this class.
     */
    protected void createWorldStreetObjects() {
        // Only 1, 2, 4 and 8 are added as world objects, but every value from 1 to 15 gets an
        // image. 0 gets none.
        Konfig.addWorldObject(STREET.getInstance(1));
        Konfig.addWorldObject(STREET.getInstance(2));
        Konfig.addWorldObject(STREET.getInstance(4));
        Konfig.addWorldObject(STREET.getInstance(8));
        for (int i = 1; i < 16; i++) {
            Konfig.addWorldImage(STREET.getInstance(i), Configuration.getInstance()
                    .getImageIcon("schemes/$scheme/street/streeticon" + i));
        }
    }

    /**
     * Creates all available Karas by calling the Configuration - instance.
     */
    protected void createKaraPrototypes() {
        // 1-based number for MultiKara and LEAF, so the j-th identity (0-based) gets j + 1. For
        // example, the first listed Kara uses LEAF 1.
        int i = 1;
        List karas = Configuration.split(Configuration.getInstance().getString(
                "karamodel/$karamodel/karaidentities"), ",");
        for (int j = 0; j < karas.size(); j++) {
            String id = (String) karas.get(j);
            MultiKara multiKara = new MultiKara(id, i);
            Kara.addKaraPrototype(multiKara);
            // Use the painted icon of this Kara as leaf-icon.
            ImageIcon leafImage = Configuration.getInstance().getImageIcon(
                    "schemes/$scheme/" + id + "/paintedicon");
            // Registered under the same key as the icon loaded just above.
            GuiFactory.getInstance().addSetImageListener(leafImage,
                    "schemes/$scheme/" + id + "/paintedicon");
            Konfig.addWorldImage(LEAF.getInstance(i), leafImage);

            ImageIcon[] karaimages = multiKara.getKaraImageIcons();
            for (int k = 0; k < karaimages.length; k++) {
                Konfig.addWorldImage(multiKara, karaimages[k]);
            }

            multiKara.setGUIID(multiKara.getGUIID()
                    - multiKara.getDirection() - 3);
            i++;
        }
    }

    /**
     * Creates the scheduler view for MultiKara.
     *
     * @return The <code>MultiKaraSchedulerView</code>.
     */
    protected MultiKaraSchedulerView createSchedulerView() {
        return new MultiKaraSchedulerView();
    }

    /**
     * Creates the scheduler view and a worldEditor that uses the MultiKara
     * world builder and outputter.
     *
     * @return The WorldEditor.
     * @see MultiKaraWorldOutputter
     */
    protected WorldEditor createWorldEditor() {
        // Side effect: this is where schedulerView is created. getNorthPanel and getSchedulerView
        // depend on it.
        schedulerView = createSchedulerView();
        return new WorldEditor(MultiKaraWorldBuilder.getInstance(),
                MultiKaraWorldOutputter.getInstance());
    }

    /**
     * Creates the MultiKara commands toolbar.
     *
     * @param worldEditor
     * @return a MultiKaraActorCommandsToolbar for the given world editor.
     */
    protected KaraActorCommandsToolbar createkaraCommandToolbar(WorldEditor worldEditor) {
        return new MultiKaraActorCommandsToolbar(worldEditor);
    }

}
