package ch.quadetia.kapps.actorfsm.editor.statetableeditor;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.rieditor.DefaultRowUi;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * The row ui for a transition in the state table editor.
 */
public class TransitionRowUi extends DefaultRowUi {

	/**
	 * The length of the delete commands column in the table ui.
	 */
	public final static int DELETE_BUTTON_WIDTH = 14;
	
	/**
	 * The border around the delete buttons in the table ui.
	 */
	protected static final EmptyBorder DELETE_BUTTON_BORDER
			= new EmptyBorder(0, 2, 2, 3);

	/**
	 * The names of the states in the table.
	 */
	protected Vector nextStateNames;

	/**
	 * A combo box for selecting the next state of the transition.
	 */
	protected JComboBox nextStateName; 
	
	/**
	 * The transition in the row. 
	 */
	protected Transition transition;

	/**
	 * Client property for the sensor labels holding a reference to the
	 * bearing sensor interface.
	 */
	protected static final String SENSOR_PROPERTY = "sensor property";

	/**
	 * The index of the highlighted command, -1 if only the row is
	 * highlighted, or -2 if nothing is highlighted.
	 */
	protected int highlightedCommand;

	/**
	 * The labels for the sensors.
	 */
	private JLabel[] labels;

	/**
	 * Flag indicating that updateNextStateName is running.
	 */
	protected boolean updatingNextStateName;
	
	/**
	 * Listener for mouse events on the sensor values.
	 */
	protected MouseAdapter sensorListener
			= new MouseAdapter() {
					// Each release moves the sensor to its next value in the transition and shows
					// the matching icon. The transition is read from the row, not from the field.
					public void mouseReleased(MouseEvent e) {
						JLabel label = (JLabel) e.getSource();
						Transition transition = ((TransitionRow) getRow())
								.getTransition();
						SensorTypeInterface sensor = (SensorTypeInterface)
								label.getClientProperty(SENSOR_PROPERTY);
						label.setIcon(VALUE_ICONS[
								transition.nextSensorInput(sensor)]);
					}
				};

	/**
	 * Listener for the actionPerformed events of the delete button.
	 */
	protected ActionListener deleteListener
			= new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// Removes this whole row from its row item model.
						getRow().getRowItemModel().removeRow(getRow());
					}
				};
				
	/**
	 * The icons for the different values for sensors in the transition row.
	 */
	protected final static ImageIcon[] VALUE_ICONS = {
		GuiFactory.getInstance().createImageIcon(
				"icons/statetable/dontcare"),
		GuiFactory.getInstance().createImageIcon(
				"icons/statetable/one"),
		GuiFactory.getInstance().createImageIcon(
				"icons/statetable/zero")};

	/**
	 * Creates a new transition row ui for the specified row.
	 *
	 * @param row the row this row ui is for
	 * @param nextStateNames the names of all state in the table
	 */
	public TransitionRowUi(TransitionRow row, Vector nextStateNames) {
		// The names vector is kept as given, not copied, and is later handed to the combo box and
		// its model.
		super(row);
		
		Debug.check(nextStateNames != null,
				"TransitionRowUi.constructor: nextStateNames == null");
		this.nextStateNames = nextStateNames;
		// -2 means nothing is highlighted.
		this.highlightedCommand = -2;
	}

	/**
	 * Refreshes the entries of the next state combo box and selects the
	 * transitions "to" state.
	 */
	public void updateNextStateName() {
		// Replacing the model and selecting an item both fire action events. The flag makes the
		// combo box listener ignore them, so only a user's choice changes the transition.
		updatingNextStateName = true;
		// Needs createFooterComponents and createHeaderComponents to have run first, because
		// nextStateName and transition are created there.
		nextStateName.setModel(new DefaultComboBoxModel(nextStateNames));
		nextStateName.setSelectedItem(transition.getTo().getName());
		updatingNextStateName = false;
	}

	/**
	 * Updates the values of the sensor components in the row.
	 */
	public void updateSensorValues() {
		// Needs createHeaderComponents to have run first, because it creates labels and tags each
		// one with its sensor.
		for (int i = 0; i < labels.length; i++) {
			SensorTypeInterface sensor = (SensorTypeInterface) 
					labels[i].getClientProperty(SENSOR_PROPERTY);
			int value = transition.getSensorInput(sensor);
			// Sensor values index VALUE_ICONS directly, so they must stay within 0..2 in the order
			// don't care, one, zero.
			labels[i].setIcon(VALUE_ICONS[value]);
		}
	}

	/**
	 * Highlights the row and command with the specified index. If
	 * index is -1, only the row is marked as highlighted.
	 *
	 * @param index the index of the command to highlight
	 */
	public void highlight(int index) {
		// Asking again for the current index does nothing.
		if (highlightedCommand == index) {
			// ignore
			return;
		}
		// Any earlier command highlight is cleared first, so at most one command is ever
		// highlighted.
		checkDehighlightCommand();

		// A highlighted command always implies a highlighted row.
		if (index >= 0) {
			// highlight command
			JComponent comp = (JComponent) getItemUi(index);
			comp.setOpaque(true);
			comp.setBackground(StateTableEditor.COMMAND_HIGHLIGHT_COLOR);
			
			// highlight row
			setOpaque(true);
			setBackground(StateTableEditor.TRANSITION_HIGHLIGHT_COLOR);
		} else if (index == -1) {
			// only highlight row
			setOpaque(true);
			setBackground(StateTableEditor.TRANSITION_HIGHLIGHT_COLOR);
		} else {
			// index < -1
			Debug.check(false, "TransitionRowUi.highlight: "
					+ "invalid index " + index);
		}
		// Also reached for an index below -1, after Debug.check reports it.
		highlightedCommand = index;
	}

	/**
	 * Removes the highlight from the command that is highlighted. If
	 * none of the commands is highlighted, does nothing.
	 */
	private void checkDehighlightCommand() {
		// Only indices 0 and up refer to a command component. -1 (row only) has nothing to undo
		// here.
		if (highlightedCommand >= 0) {
			JComponent comp = (JComponent) getItemUi(highlightedCommand);
			comp.setOpaque(false);
			comp.setBackground(getParent().getBackground());
		}
		// The state drops to -2 even if the row stays highlighted, so a later highlight(-1) is not
		// skipped as a repeat.
		highlightedCommand = -2;
	}

	/**
	 * Removes the highlight from the row and the command that is highlighted.
	 * If none of the row or commands is highlighted, does nothing.
	 */
	public void dehighlight() {
		checkDehighlightCommand();
		
		// dehighlight this row
		setOpaque(false);
		// The original background is taken from the parent, so the row must already be in a
		// container.
		setBackground(getParent().getBackground());
	}

	/**
	 * Creates the button covering the delete command column.
	 *
	 * @return the button covering the delete command column
	 */
	protected JComponent createDeleteButton() {
		JButton deleteButton = new JButton(Configuration.getInstance().
				getImageIcon("icons/rowdelete"));
		deleteButton.addActionListener(deleteListener);
		deleteButton.setBorder(DELETE_BUTTON_BORDER);
		deleteButton.setContentAreaFilled(false);
		// Bottom alignment lines the button up with the sensor icons in the header box.
		deleteButton.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		return deleteButton;
	}

	/** 
	 * Creates the components covering the row header. Multiple components 
	 * are allowed.
	 *
	 * @return the array of components covering the row header
	 */
	protected Component[] createHeaderComponents() {
		int i;
		// The transition field is set here and read later by createFooterComponents, so the header
		// must be built before the footer.
		transition = ((TransitionRow) getRow()).getTransition();
		SensorTypeInterface sensors[] = transition.getFrom().getSensors();
		labels = new JLabel[sensors.length];
		// Layout: slot 0 is the delete button, then three slots per sensor (left spacer, value
		// label, right spacer), which gives 1 + 3 * n entries.
		Component comps[] = new Component[1 + sensors.length * 3];
		comps[0] = createDeleteButton();
		for (i = 0; i < labels.length; i++) {
			labels[i] = new JLabel(VALUE_ICONS[transition.getSensorInput(
					sensors[i])]);
			labels[i].addMouseListener(sensorListener);
			labels[i].putClientProperty(SENSOR_PROPERTY, sensors[i]);

			// surround the icon with fitting amounts of white space
			int iconWidth = sensors[i].getIcon().getIconWidth();
			// The spacers together equal the sensor icon width plus 2, which centres the value
			// icon under the sensor icon. Example: sensor icon 20, value icon 13, difference 7:
			// left = 3 + 1 = 4 and right = 4 + 1 = 5, so 4 + 13 + 5 = 22.
			int dontCareWidth = VALUE_ICONS[0].getIconWidth();
			int leftWidth = (iconWidth - dontCareWidth) / 2 + 1; 
					// add plus 1 for better proportions
			int rightWidth =  leftWidth + (iconWidth - dontCareWidth) % 2;
					// compensate rounding problems
			Dimension leftSize = new Dimension(leftWidth, 0);
			Dimension rightSize = new Dimension(rightWidth, 0);
			comps[1 + 3 * i + 0] = Box.createRigidArea(leftSize);
			comps[1 + 3 * i + 1] = labels[i];
			comps[1 + 3 * i + 2] = Box.createRigidArea(rightSize);
		}
		return comps;
	}
	
	/** 
	 * Creates the components covering the row footer. Multiple components 
	 * are allowed.
	 *
	 * @return the array of components covering the row footer
	 */
	protected Component[] createFooterComponents() {
		nextStateName = new JComboBox(nextStateNames);
		nextStateName.setSelectedItem(transition.getTo().getName());
		// Min, preferred and max sizes are the same, so every row's combo box has the same width.
		nextStateName.setMinimumSize(StateTableEditor.MAX_NEXT_STATE_SIZE); 
		nextStateName.setPreferredSize(StateTableEditor.MAX_NEXT_STATE_SIZE); 
		nextStateName.setMaximumSize(StateTableEditor.MAX_NEXT_STATE_SIZE);
		nextStateName.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!updatingNextStateName) {
						String newStateName = (String) 
								nextStateName.getSelectedItem();
						// A null selection (for example an empty model) leaves the transition
						// unchanged.
						if (newStateName != null) {
							// The chosen name is looked up in the state machine of the
							// transition's from-state.
							transition.setTo(transition.getFrom().
								getStateMachine().getState(newStateName));
						}
					}
				}
			});
		return new Component[] {nextStateName};
	}

}
