/*
 * A modal dialog for creating or editing one state of a state machine: the user types a name, and
 * builds an ordered sensor list by taking sensors from the actor's library. Sensors are added by
 * double-click or drag, reordered by dragging within the list, and removed by dropping them on a
 * trash label. show(StateMachine) or show(State) loads the fields and blocks until the dialog is
 * hidden; the caller then reads getValue and, on OK, the name, description and getSelectedSensors.
 * The inner views share the dialog's selectedSensors list and the dragOrigin/dragEnd fields, and
 * each change to the list rebuilds the selected view through resetSelectedSensorView.
 */
package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog to edit a state: allows the selection of the sensors and the setting
 * of the state name and description.
 */

public class StateDialog extends JDialog {
    private static final long serialVersionUID = 2815806945218073056L;

    /**
     * Column count for both the name field and the description area; the area's row count is this
     * height plus 2, so 4 rows.
     */
    protected static final int DESCRIPTION_WIDTH = 25;

    protected static final int DESCRIPTION_HEIGHT = 2;

    protected JLabel nameLabel;

    protected JTextField stateName;

    protected JTextArea stateDescription;

    /**
     * Supplies the library sensors through createSensors.
     */
    protected ActorTypeInterface actor;

    /**
     * Set on each show call; addState looks up existing names in it.
     */
    protected StateMachine stateMachine;

    /**
     * The state being edited, or null when creating a new one; addState uses it to allow a state
     * to keep its own name.
     */
    protected State state;

    /**
     * Sensors selected for the state
     */
    protected ArrayList<SensorTypeInterface> selectedSensors;

    /**
     * Renders selectedSensors; rebuilt from that list after every change, so the list is the only
     * source of truth.
     */
    protected SelectedSensorsView selectedSensorView;

    /**
     * View to show the library of all the different sensors
     */
    protected LibraryView libraryView;

    protected JScrollPane selectedScrollPane;

    protected JScrollPane libraryScrollPane;

    /**
     * Drop target for removing sensors; re-pointed at the rebuilt selected view on each reset.
     */
    protected TrashButton sensorViewTrash;

    /**
     * Panel that routes mouse input for drag and drop; views and labels register with it, so it
     * must exist before any DragableLabel is built.
     */
    protected DndPanel mainPanel;

    /**
     * Drag'n drop origin (start) position
     */
    protected SensorTypeInterface dragOrigin;

    /**
     * Drag'n drop end position
     */
    protected SensorTypeInterface dragEnd;

    /**
     * The library contents from the actor; LibraryView reads it directly when building rows.
     */
    protected SensorTypeInterface[] sensors;

    /**
     * JOptionPane.CANCEL_OPTION unless the OK action completes validation, in which case
     * OK_OPTION.
     */
    protected int returnValue;

    protected JPanel sensorPanel;

    /**
     * createSensors must run before createGUI because the library view builds its rows from the
     * sensors array.
     */
    public StateDialog(Frame theFrame, String title, ActorTypeInterface actor) {
        super(theFrame, title, true);
        this.actor = actor;
        selectedSensors = new ArrayList<SensorTypeInterface>();
        // different length of the entry fields for name and description
        stateName = new JTextField(StateDialog.DESCRIPTION_WIDTH);
        stateDescription = new JTextArea(StateDialog.DESCRIPTION_HEIGHT + 2,
                StateDialog.DESCRIPTION_WIDTH);
        createSensors();
        createGUI();
        pack();
        // Closing the window through its frame counts as cancel, the same as the cancel button and
        // Escape.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                StateDialog.this.returnValue = JOptionPane.CANCEL_OPTION;
                StateDialog.this.setVisible(false);
            }

            public void windowOpened(WindowEvent e) {
            }
        });
        GuiFactory.getInstance().addUiSwitchListener(this);

    }

    /**
     * Adapter method to allocate the different sensors to the selectable sensors.
     * 
     * Create the sensors available for selection.
     */
    protected void createSensors() {
        sensors = actor.getSensors();
    }

    /**
     * Rebuilds both views, reloading the library from the actor first.
     */
    public void resetView() {
        resetLibraryView();
        resetSelectedSensorView();
    }

    public void resetLibraryView() {
        createSensors();
        libraryView.resetSensors();
        libraryScrollPane.setViewportView(libraryView);
        libraryScrollPane.validate();
        mainPanel.addThisMouseInputListener(libraryView);
    }

    /**
     * Rebuilds the selected view from selectedSensors while keeping the user's scroll position.
     * The view is taken out of the main panel's listener registration while its rows are replaced
     * and registered again afterwards. The trash label is pointed at the view again.
     */
    public void resetSelectedSensorView() {
        int val = selectedScrollPane.getVerticalScrollBar().getValue();
        mainPanel.removeThisMouseInputListener(selectedSensorView);
        selectedSensorView.resetSensors();
        selectedScrollPane.setViewportView(selectedSensorView);
        selectedScrollPane.validate();
        selectedScrollPane.getVerticalScrollBar().setValue(val);
        sensorViewTrash.setParent(selectedSensorView);
        mainPanel.addThisMouseInputListener(selectedSensorView);
    }

    /**
     * Build order matters: the main panel, and with it the views and trash label, is created here,
     * so the reset methods work only after this has run.
     */
    protected void createGUI() {
        Container contentPane = getContentPane();
        JButton okButton = GuiFactory.getInstance().createImageIconButton("icons/ok");
        JButton cancelButton = GuiFactory.getInstance().createImageIconButton("icons/cancel");

        // set the LayoutManager for the content pane
        contentPane.setLayout(new BorderLayout());

        // place the main panels in the content pane
        contentPane.add(createNamePanel(), BorderLayout.NORTH);
        contentPane.add(createMainPanel(), BorderLayout.CENTER);
        contentPane.add(createButtonPanel(okButton, cancelButton), BorderLayout.SOUTH);
        // Escape cancels the dialog, Enter confirms it
        KeyAdapter keyboard = new KeyAdapter() {

            // keyTyped delivers characters, and VK_ESCAPE and VK_ENTER equal the escape and
            // newline characters. Enter runs the full OK path, validation included, through
            // doClick. The same listener is attached to the dialog and both text components so
            // either key works wherever focus is.
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                    StateDialog.this.returnValue = JOptionPane.CANCEL_OPTION;
                    StateDialog.this.setVisible(false);
                } else if (e.getKeyChar() == KeyEvent.VK_ENTER) {
                    okButton.doClick();
                }
            }
        };
        addKeyListener(keyboard);
        stateName.addKeyListener(keyboard);
        stateDescription.addKeyListener(keyboard);
    }

    /**
     * main panel (select panel) creation
     */
    protected DndPanel createMainPanel() {
        // mainPanel is assigned before the views are created because each DragableLabel registers
        // itself with it in its constructor.
        mainPanel = new DndPanel();
        // One row, two columns: the selected sensors on the left and the library on the right.
        mainPanel.setLayout(new GridLayout(1, 2, 5, 5));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 8));

        // configure the panel with the selected sensors
        JPanel sensorPanel = new JPanel();
        sensorPanel.setLayout(new BoxLayout(sensorPanel, BoxLayout.Y_AXIS));
        sensorPanel.setBorder(BorderFactory.createCompoundBorder(GuiFactory.getInstance()
                .createTitledBorder("language/$language/actorfsm/editor/sensordialog/usedsensortitle"),
                BorderFactory.createEmptyBorder(2, 5, 5, 5)));
        selectedSensorView = new SelectedSensorsView(this);
        selectedScrollPane = new javax.swing.JScrollPane(selectedSensorView);
        selectedScrollPane.setPreferredSize(new java.awt.Dimension(150, 150));
        sensorPanel.add(selectedScrollPane);
        JPanel editPanel = new JPanel();
        editPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));
        editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.X_AXIS));
        sensorViewTrash = new TrashButton(selectedSensorView);
        editPanel.add(Box.createHorizontalGlue());
        editPanel.add(sensorViewTrash);
        sensorPanel.add(editPanel);

        // configure the panel with all available sensors
        JPanel libraryPanel = new JPanel();
        libraryPanel.setLayout(new BoxLayout(libraryPanel, BoxLayout.Y_AXIS));
        libraryPanel.setBorder(BorderFactory.createCompoundBorder(GuiFactory.getInstance()
                .createTitledBorder("language/$language/actorfsm/editor/sensordialog/librarytitle"),
                BorderFactory.createEmptyBorder(2, 5, 5, 5)));
        libraryView = new LibraryView(this);
        libraryScrollPane = new JScrollPane(libraryView);
        libraryPanel.add(libraryScrollPane);

        mainPanel.add(sensorPanel);
        mainPanel.add(libraryPanel);
        // Registers the panel's children built so far for drag and drop handling.
        mainPanel.addThisMouseInputListenerToChildren();

        return mainPanel;
    }

    /**
     * Create the panel with the state name entry.
     */
    protected JPanel createNamePanel() {
        JPanel namePanel = new JPanel();
        namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
        namePanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));

        nameLabel = GuiFactory.getInstance().createLabel("language/$language/actorfsm/editor/sensordialog/namelabel");
        namePanel.add(nameLabel);
        namePanel.add(Box.createHorizontalStrut(10));
        stateName.setBackground(Color.white);
        namePanel.add(stateName);

        return namePanel;
    }

    /**
     * Create the two buttons for the operations OK and CANCEL.
     */
    protected JPanel createButtonPanel(JButton okButton, JButton cancelButton) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(20, 15, 20, 15));

        buttonPanel.add(Box.createHorizontalGlue());

        // Makes Enter trigger OK through the root pane as well as through the key listener.
        this.getRootPane().setDefaultButton(okButton);
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(15));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());

        // Any exception thrown by addState is passed to the ExceptionActionListener. The dialog
        // then stays visible because setVisible(false) is never reached.
        okButton.addActionListener(new ExceptionActionListener() {

            public void action(ActionEvent e) throws Exception {
                addState();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                returnValue = JOptionPane.CANCEL_OPTION;
                StateDialog.this.setVisible(false);
            }
        });
        return buttonPanel;
    }

    /**
     * Validate the entered name and close the dialog with OK.
     */
    protected void addState() throws Exception {
        if (stateName.getText().equals("")) {
            stateName.requestFocus();
            throw new Exception(Configuration.getInstance().getString(
                    "language/$language/actorfsm/editor/sensordialog/nonameerrormsg"));
        }
        State existsState = stateMachine.getState(stateName.getText());
        if (existsState != null && existsState != state) {
            stateName.requestFocus();
            throw new Exception(Configuration.getInstance().getString(
                    "language/$language/actorfsm/editor/sensordialog/dupnameerrormsg"));
        }
        // Hook run after validation and before OK is recorded; it does nothing in this class.
        createSelectedSensors();
        returnValue = JOptionPane.OK_OPTION;
        setVisible(false);
    }

    protected void createSelectedSensors() {}

    /**
     * Prepares the dialog for a new state: clears the fields and selection, sets state to null so
     * any name clash is rejected, defaults the result to cancel, then blocks in the modal show.
     */
    public void show(StateMachine stateMachine) {
        setTitle(Configuration.getInstance().getString("language/$language/actorfsm/editor/sensordialog/titlenew"));
        this.stateMachine = stateMachine;

        state = null;
        returnValue = JOptionPane.CANCEL_OPTION;
        stateName.setText("");
        stateDescription.setText("");
        selectedSensors.clear();
        selectedSensorView.reset();
        stateName.requestFocus();
        show();
    }

    /**
     * Prepares the dialog for editing: loads name, description and the state's sensors into
     * selectedSensors, in the same order. The state itself is not modified here; the caller
     * applies the results read after the dialog closes.
     */
    public void show(State state) {
        setTitle(Configuration.getInstance().getString("language/$language/actorfsm/editor/sensordialog/titleedit"));
        this.stateMachine = state.getStateMachine();
        this.state = state;

        returnValue = JOptionPane.CANCEL_OPTION;
        stateName.setText(state.getName());
        stateDescription.setText(state.getDescription());
        selectedSensors.clear();
        for (int i = 0; i < state.getSensors().length; i++) {
            selectedSensors.add(state.getSensors()[i]);
        }
        selectedSensorView.reset();
        show();
    }

    public int getValue() {
        return returnValue;
    }

    /**
     * Returns a fresh array in the current list order, e.g. after dragging C onto A in [A, B, C]
     * it returns [C, A, B].
     */
    public SensorTypeInterface[] getSelectedSensors() {
        SensorTypeInterface[] sensors = new SensorTypeInterface[selectedSensors.size()];
        selectedSensors.toArray(sensors);
        return sensors;
    }

    public String getStateName() {
        return stateName.getText();
    }

    public String getDescription() {
        return stateDescription.getText();
    }

    /**
     * Library view to show the different sensors.
     */
    protected class LibraryView extends JPanel implements SensorContainerInterface {

        private static final long serialVersionUID = -323874717405659162L;

        /**
         * Spacer size for each row; its height is replaced in createGUI.
         */
        protected Dimension d = new Dimension(5, 36);

        protected StateDialog parent;

        protected boolean dragging = false;

        /**
         * Double-clicking a library label adds its sensor to the selection; addSensor ignores
         * sensors already selected.
         */
        private MouseListener doubleClickListener = new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    StateDialog.this.selectedSensorView.addSensor(((DragableLabel) e.getSource()).getSensor());
                }
            }
        };

        public LibraryView(StateDialog parent) {
            this.parent = parent;
            createGUI();
        }

        private void createGUI() {
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            // All rows take their height from the first sensor's icon plus 8 pixels, so the actor
            // must supply at least one sensor or this indexing fails.
            d = new Dimension(5, StateDialog.this.sensors[0].getIcon().getIconHeight() + 8);

            for (int i = 0; i < sensors.length; i++) {
                DragableLabel label = new DragableLabel(sensors[i], this);
                label.addMouseListener(doubleClickListener);
                JPanel row = new JPanel();
                row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
                row.add(Box.createRigidArea(d));
                row.add(label);
                row.add(Box.createHorizontalGlue());
                this.add(row);
            }
        }

        /**
         * Called after createSensors has refreshed the sensors array, so the rows match the
         * actor's current sensors.
         */
        public void resetSensors() {
            this.removeAll();
            createGUI();
        }

        public void setDraggingState(boolean dragging) {
            this.dragging = dragging;
        }

        public boolean getDraggingState() {
            return dragging;
        }

        /**
         * Library entries are never removed, so trashing is ignored here.
         */
        public void sensorTrashed(SensorTypeInterface sensor) {}

        /**
         * Refuses every drop, so drags that end on the library change nothing.
         */
        public boolean acceptsDrop(MouseEvent event, Object obj) {
            return false;
        }

        public void dropTransferObject(MouseEvent event, Object obj) {}

    }

    protected class SelectedSensorsView extends JPanel implements LightweightDragDrop, SensorContainerInterface {

        private static final long serialVersionUID = 7615786592911030669L;

        private Dimension d = new Dimension(5, 36);

        private StateDialog parent;

        private boolean dragging = false;

        public SelectedSensorsView(StateDialog parent) {
            this.parent = parent;
            createGUI();
        }

        private void createGUI() {
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            // Each row's height comes from that sensor's own icon plus 8, unlike the library's
            // single height.
            for (int i = 0; i < selectedSensors.size(); i++) {
                JPanel row = new JPanel();
                SensorTypeInterface sensor = selectedSensors.get(i);
                d = new Dimension(5, sensor.getIcon().getIconHeight() + 8);
                row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
                row.add(Box.createRigidArea(d));
                row.add(new DragableLabel(sensor, this));
                row.add(Box.createHorizontalGlue());
                this.add(row);
            }
        }

        public void resetSensors() {
            this.removeAll();
            createGUI();
        }

        public void reset() {
            parent.resetSelectedSensorView();
        }

        public void setDraggingState(boolean dragging) {
            this.dragging = dragging;
        }

        public boolean getDraggingState() {
            return dragging;
        }

        public void sensorTrashed(SensorTypeInterface sensor) {
            // Removing a sensor that is not in the list leaves the list unchanged, but the view is
            // still rebuilt.
            selectedSensors.remove(sensor);
            reset();
        }

        public void addSensor(SensorTypeInterface sensor) {
            if (!selectedSensors.contains(sensor)) {
                selectedSensors.add(sensor);
                reset();
            }
        }

        /**
         * Returns null, so the panel background is never a drag source; drags begin on its labels.
         */
        public Object acceptsDrag(MouseEvent e) {
            return null;
        }

        public boolean acceptsDrop(MouseEvent e, Object obj) {
            return true;
        }

        public BufferedImage getDragImage(Object obj) {
            return null;
        }

        public void draggingFinished(MouseEvent e, Object obj, boolean status) {}

        /**
         * Handles both reordering and adding. When the drop lands on a label, dragEnd is that
         * label's sensor and the dragged sensor is moved in front of it. For example, [A, B, C]
         * with C dropped on A: C is removed, A's index is 0, and the result is [C, A, B]. A
         * library sensor D dropped on A gives [D, A, B, C]. A drop on empty space leaves dragEnd
         * null and only appends the sensor if it is absent.
         */
        public void dropTransferObject(MouseEvent e, Object obj) {
            if (dragOrigin != null && dragEnd != null && dragOrigin != dragEnd) {
                if (selectedSensors.contains(dragOrigin)) {
                    selectedSensors.remove(dragOrigin);
                }
                selectedSensors.add(selectedSensors.indexOf(dragEnd), dragOrigin);
                reset();
            }
            if (!selectedSensors.contains((SensorTypeInterface) obj)) {
                selectedSensors.add((SensorTypeInterface) obj);
                reset();
            }
        }
    }

    /**
     * A sensor entry usable as drag source and drop target. It records the dragged sensor in
     * dragOrigin and the sensor under the drop in dragEnd for SelectedSensorsView.
     */
    protected class DragableLabel extends JLabel implements LightweightDragDrop {

        private static final long serialVersionUID = -7910349728318395724L;

        SensorTypeInterface sensor;

        BufferedImage dragImage;

        SensorContainerInterface sensorContainer;

        public DragableLabel(SensorTypeInterface sensor, SensorContainerInterface sensorContainer) {
            // The sensor's description is the default text; when a descPath attribute is present,
            // the configured string at that path replaces it.
            super(sensor.getDescription(), sensor.getIcon(), JLabel.CENTER);
            if (sensor.getAttribute("descPath") != null) {
                String path = (String) sensor.getAttribute("descPath");
                setText(Configuration.getInstance().getString(path));
            }
            this.sensor = sensor;
            this.sensorContainer = sensorContainer;
            StateDialog.this.mainPanel.addThisMouseInputListener(this);
        }

        public Object acceptsDrag(MouseEvent e) {
            // The drag image is drawn once at the label's size at its first drag and reused
            // afterwards.
            if (dragImage == null) {
                dragImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
                paint(dragImage.getGraphics());
            }
            // Marks the owning container as the drag source; the trash label uses this to accept
            // only drags started in the selected view.
            sensorContainer.setDraggingState(true);
            StateDialog.this.dragOrigin = sensor;
            return sensor;
        }

        public boolean acceptsDrop(MouseEvent e, Object obj) {
            return sensorContainer.acceptsDrop(e, obj);
        }

        public BufferedImage getDragImage(Object obj) {
            return dragImage;
        }

        /**
         * Clears the drag source markers when the drag ends.
         */
        public void draggingFinished(MouseEvent e, Object obj, boolean status) {
            sensorContainer.setDraggingState(false);
            StateDialog.this.dragOrigin = null;
        }

        public void dropTransferObject(MouseEvent e, Object obj) {
            // dragEnd is set only for the duration of the delegated drop, so the container can
            // tell a drop on a label from a drop on empty space.
            StateDialog.this.dragEnd = sensor;

            this.sensorContainer.dropTransferObject(e, obj);
            StateDialog.this.dragEnd = null;
        }

        public SensorTypeInterface getSensor() {
            return sensor;
        }

    }

    /**
     * Drop target for deleting a selected sensor. It acts only for drags that started in its
     * parent container, so a library sensor dropped here is refused.
     */
    protected class TrashButton extends JLabel implements LightweightDragDrop {

        private static final long serialVersionUID = -3208945690869238535L;

        private SensorContainerInterface parent;

        public TrashButton(SensorContainerInterface parent) {
            super(GuiFactory.getInstance().createImageIcon("icons/trashcan"));
            this.parent = parent;
        }

        public void setParent(SensorContainerInterface parent) {
            this.parent = parent;
        }

        public Object acceptsDrag(MouseEvent event) {
            return null;
        }

        /**
         * Accepts the drop only while the parent view reports an active drag of one of its own
         * labels.
         */
        public boolean acceptsDrop(MouseEvent event, Object obj) {
            return parent.getDraggingState();
        }

        public void dropTransferObject(MouseEvent event, Object obj) {
            SensorTypeInterface sensor = (SensorTypeInterface) obj;
            // The dragging state is checked again at drop time before the parent is told to remove
            // the sensor.
            if (parent.getDraggingState()) {
                parent.sensorTrashed(sensor);
            }
        }

        public void draggingFinished(MouseEvent event, Object obj, boolean successful) {}

        public BufferedImage getDragImage(Object dragObject) {
            return null;
        }

    }

    /**
     * Interface for all different views for the sensor views.
     * 
     * Only responsible for the adapter and trash methods.
     */
    protected static interface SensorContainerInterface {

        public void setDraggingState(boolean dragging);

        public boolean getDraggingState();

        public void sensorTrashed(SensorTypeInterface sensor);

        public boolean acceptsDrop(MouseEvent event, Object obj);

        public void dropTransferObject(MouseEvent event, Object obj);
    }
}
