package ch.quadetia.kapps.coraide;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;
import ch.quadetia.util.gui.rieditor.DynamicLineBorder;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.ACTIVE_BORDER;
import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.INACTIVE_BORDER;
import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.KARA_PARK_PANEL;
import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.KARA_PRIORITY_PANEL;
import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.NUMBER_OF_PRIORITY_SLOTS;
import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.PRIORITY_PANEL_HEIGHT;
import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.PRIORITY_PANEL_TOP_SPACE;
import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.SLEEP_BACKGROUND_COLOR;
import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.SNAP_PANEL_HEIGHT;
import static ch.quadetia.kapps.multikaraide.MultiKaraSchedulerView.SPACE_RIGHT_SIDE_FOR_MARKER;

/**
 * The scheduler view of Cora: a row of priority panels, one per Kara and as wide as its priority
 * (16 slots of 28 pixels in all), a snap bar below it to change the priorities, and the Kara park
 * for the Karas taken out of the run (priority 0). Karas are dragged between the row and the
 * park while no program runs. CoraScheduler does not keep the order in which the Karas are shown:
 * this view keeps it and hands it to the scheduler for saving.
 *
 * @see CoraScheduler
 */
public class CoraSchedulerView extends JPanel {

	/** Drag source and drop target of the current drag: KARA_PARK_PANEL or KARA_PRIORITY_PANEL. */
	protected String dragObjectFrom = "";
	protected String dragObjectTo = "";
	/** False from gotReady until the run stops: the Karas may not be dragged then. */
	protected boolean acceptDragging = true;
	/** Identities of all Karas in the order shown, parked ones included. */
	protected ArrayList visibleOrder = new ArrayList();
	/** Maps a Kara identity to its PriorityPanel. */
	protected Hashtable priorityPanels = new Hashtable();
	/** Fills the slots no Kara holds, so that Karas can be dropped there. */
	protected PriorityPanel emptyPriorityPanel;
	protected JPanel main = new JPanel();
	protected CoraSchedulerViewPrioritySnapPanel snapperPanel;
	protected CoraSchedulerViewKaraParkPanel karaParkPanel;

	private CoraScheduler sched;

	private SchedulerListener schedulerListener = new SchedulerListener.Adapter() {
		public void processPutToSleep(Object id) {
			getPriorityPanel(id).setPutToSleep();
		}
		public void processWakeUp(Object id) {
			getPriorityPanel(id).setWakeUp();
		}
		public void processTerminated(Object id) {
			// A terminated Kara is parked until the run is over; resetPriorities brings it back.
			getPriorityPanel(id).priorityBeforeTerminating = getPriorityPanel(id).priority;
			sched.setStepperPriority(id, 0);
			karaParkPanel.putToParking((String) id);
		}
		public void processActivated(Object id) {
			getPriorityPanel(id).setBackground(Color.yellow);
		}
		public void processDeactivated(Object id) {
			getPriorityPanel(id).setBackground(null);
		}
		public void processPriorityChanged(Object id, int priority) {
			getPriorityPanel(id).setPriority(priority);
			resetMainPanel();
		}
		public void processClientPropertySet(Object key, Object value) {
			if (CoraScheduler.STARTING_ORDER_CLIENT_PROPERTY.equals(key))
				setVisibleOrder(Configuration.split((String) value, CoraScheduler.STARTING_ORDER_SEPARATOR));
			if (CoraScheduler.CLEAR_KARA_PARKING_CLIENT_PROPERTY.equals(key))
				karaParkPanel.clearParking();
			if (CoraScheduler.PUT_TO_KARA_PARKING_CLIENT_PROPERTY.equals(key))
				karaParkPanel.putToParking((String) value);
			// The value is "identity,index".
			if (CoraScheduler.PUT_TO_SPECIFIED_KARA_PARKING_CLIENT_PROPERTY.equals(key)) {
				List l = Configuration.split((String) value, ",");
				karaParkPanel.putToParking((String) l.get(0), Integer.parseInt((String) l.get(1)));
			}
			if (CoraScheduler.RESET_PRIORITY_PANEL_CLIENT_PROPERTY.equals(key))
				resetPriorities();
		}
	};

	private InterpreterListener interpreterListener = new InterpreterListener.Adapter() {
		public void gotReady(RunnableInterface r) {
			acceptDragging = false;
		}
		public void stopped(RunnableInterface r) {
			resetPriorities();
			acceptDragging = true;
		}
		public void errorStop(RunnableInterface r) {
			stopped(r);
		}
	};

	/**
	 * Every Kara starts with priority 2, as CoraScheduler.resetPriorities gives it.
	 */
	public CoraSchedulerView() {
		Kara karas[] = Kara.getKaras();
		for (int i = 0; i < karas.length; i++) {
			priorityPanels.put(karas[i].getIdentity(), new PriorityPanel(karas[i], 2));
			visibleOrder.add(karas[i].getIdentity());
		}
		emptyPriorityPanel = new PriorityPanel(null, 0);
		snapperPanel = new CoraSchedulerViewPrioritySnapPanel();
		karaParkPanel = new CoraSchedulerViewKaraParkPanel(this);

		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JPanel row = new JPanel();
		row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
		row.add(main);
		row.add(Box.createRigidArea(new Dimension(SPACE_RIGHT_SIDE_FOR_MARKER, PRIORITY_PANEL_HEIGHT)));
		JPanel adjustPanel = new JPanel();
		adjustPanel.setLayout(new BoxLayout(adjustPanel, BoxLayout.Y_AXIS));
		adjustPanel.add(Box.createRigidArea(new Dimension(1, PRIORITY_PANEL_TOP_SPACE)));
		adjustPanel.add(row);
		adjustPanel.add(snapperPanel);
		JPanel schedulerPanel = new JPanel();
		schedulerPanel.setLayout(new BoxLayout(schedulerPanel, BoxLayout.X_AXIS));
		schedulerPanel.add(adjustPanel);
		schedulerPanel.add(Box.createRigidArea(new Dimension(10, 1)));
		schedulerPanel.add(karaParkPanel);
		add(schedulerPanel);
		resetMainPanel();
	}

	/**
	 * Should be called right after the constructor; the view then follows the scheduler's events.
	 */
	public void setScheduler(CoraScheduler sched) {
		this.sched = sched;
		sched.addListener(schedulerListener);
	}

	/**
	 * The owner adds this listener to the interpreter, so that dragging is locked during a run
	 * and the Karas parked by their termination come back when it stops.
	 */
	public InterpreterListener getInterpreterListener() {
		return interpreterListener;
	}

	/**
	 * The parent of the error dialog shown when a Kara is dragged during a run.
	 */
	protected Component getComponent() {
		return this;
	}

	/**
	 * Called by the park with one entry per place, e.g. "Lara,-,-,-,".
	 */
	protected void karaParkingChanged(String parkingOrder) {
		sched.setParkingOrderForSaving(parkingOrder);
	}

	private PriorityPanel getPriorityPanel(Object identity) {
		return (PriorityPanel) priorityPanels.get(identity);
	}

	/**
	 * The listed Karas come first, in the order of the list; the others keep their order behind.
	 */
	protected void setVisibleOrder(List identities) {
		for (int i = identities.size() - 1; i >= 0; i--) {
			if (visibleOrder.remove(identities.get(i)))
				visibleOrder.add(0, identities.get(i));
		}
		sched.setStartingOrderForSaving(visibleOrder);
		resetMainPanel();
	}

	/**
	 * Shows the Kara identity in the place of the Kara before, or last if before is null.
	 */
	protected void moveInVisibleOrder(String identity, Kara before) {
		if (before != null && before.getIdentity().equals(identity))
			return;
		visibleOrder.remove(identity);
		visibleOrder.add(before == null ? visibleOrder.size() : visibleOrder.indexOf(before.getIdentity()), identity);
		sched.setStartingOrderForSaving(visibleOrder);
		resetMainPanel();
	}

	/**
	 * Gives the Karas parked by their termination their priorities back and shows all awake.
	 */
	protected void resetPriorities() {
		Kara karas[] = Kara.getKaras();
		for (int i = 0; i < karas.length; i++) {
			PriorityPanel panel = getPriorityPanel(karas[i].getIdentity());
			if (panel.priorityBeforeTerminating > 0) {
				karaParkPanel.removeFromParking(karas[i].getIdentity());
				sched.setStepperPriority(karas[i].getIdentity(), panel.priorityBeforeTerminating);
				panel.priorityBeforeTerminating = 0;
			}
			panel.setWakeUp();
		}
	}

	/**
	 * Lays the row out again: the Karas with a priority above 0 in the visible order, then the
	 * empty panel with the free slots.
	 */
	protected void resetMainPanel() {
		main.removeAll();
		main.setLayout(new BoxLayout(main, BoxLayout.X_AXIS));
		JPanel spacer = new JPanel();
		spacer.setLayout(new BoxLayout(spacer, BoxLayout.X_AXIS));
		spacer.add(Box.createRigidArea(new Dimension(1, PRIORITY_PANEL_HEIGHT)));
		main.add(spacer);
		int freePriorities = NUMBER_OF_PRIORITY_SLOTS;
		for (int i = 0; i < visibleOrder.size(); i++) {
			PriorityPanel panel = getPriorityPanel(visibleOrder.get(i));
			freePriorities -= panel.priority;
			if (panel.priority > 0)
				main.add(panel);
		}
		emptyPriorityPanel.setPriority(freePriorities);
		main.add(emptyPriorityPanel);
		spacer.setBorder(new DynamicLineBorder(freePriorities == NUMBER_OF_PRIORITY_SLOTS ? INACTIVE_BORDER : ACTIVE_BORDER, 1, 0, 1));
		revalidate();
		repaint();
	}

	/**
	 * The slots of one Kara, or the free slots if kara is null. A Kara's panel is dragged to
	 * another place of the row or to the park; a Kara from the park is dropped on the row with
	 * priority 1.
	 */
	protected class PriorityPanel extends JPanel implements LightweightDragDrop {
		private Kara kara;
		private int priority;
		/** Priority given back after the run, or 0. */
		private int priorityBeforeTerminating = 0;
		private ImageIcon icon;
		private JLabel actorLabel;

		PriorityPanel(Kara kara, int priority) {
			this.kara = kara;
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			if (kara != null) {
				icon = GuiFactory.getInstance().createImageIcon(kara.getKaraImageKeys()[0]);
				actorLabel = new JLabel(icon);
				Dimension d = new Dimension(28, PRIORITY_PANEL_HEIGHT);
				actorLabel.setMinimumSize(d);
				actorLabel.setMaximumSize(d);
			}
			setBorder(new DynamicLineBorder(kara != null ? ACTIVE_BORDER : INACTIVE_BORDER, 1, 0, 14));
			setPriority(priority);
		}

		/**
		 * The panel is 28 pixels per slot; a Kara's icon sits in its middle.
		 */
		void setPriority(int priority) {
			this.priority = priority;
			removeAll();
			if (kara == null) {
				add(Box.createRigidArea(new Dimension(priority * 28, PRIORITY_PANEL_HEIGHT)));
			} else {
				if (priority > 1)
					add(Box.createRigidArea(new Dimension(28 * (priority - 1) / 2, PRIORITY_PANEL_HEIGHT)));
				add(actorLabel);
				if (priority > 1)
					add(Box.createRigidArea(new Dimension(28 * (priority - 1) / 2, PRIORITY_PANEL_HEIGHT)));
			}
			revalidate();
		}

		/**
		 * A sleeping Kara is shown faded on gray.
		 */
		void setPutToSleep() {
			BufferedImage bi = new BufferedImage(28, 28, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D) bi.getGraphics();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			g2.drawImage(icon.getImage(), 0, 0, null);
			g2.dispose();
			actorLabel.setIcon(new ImageIcon(bi));
			setBackground(SLEEP_BACKGROUND_COLOR);
		}

		void setWakeUp() {
			actorLabel.setIcon(icon);
			setBackground(null);
		}

		public BufferedImage getDragImage(Object dragObject) {
			BufferedImage bi = new BufferedImage(28, 28, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D) bi.getGraphics();
			g2.drawImage(icon.getImage(), 0, 0, null);
			g2.dispose();
			return bi;
		}

		/**
		 * A drag starts on the Kara's icon only, and only while no program runs.
		 */
		public Object acceptsDrag(MouseEvent e) {
			Component comp = getComponentAt(e.getX(), e.getY());
			if (!acceptDragging) {
				ExceptionActionListener.reportException(CoraSchedulerView.this,
					Configuration.getInstance().getString("language/$language/cora/dontmodify"),
					Configuration.getInstance().getString("language/$language/cora/dontmodifytitle"));
			}
			if (acceptDragging && comp instanceof JLabel && kara != null) {
				CoraSchedulerView.this.requestFocus();
				dragObjectFrom = KARA_PRIORITY_PANEL;
				return kara;
			}
			return null;
		}

		/**
		 * Karas from the park are taken only while a slot is free.
		 */
		public boolean acceptsDrop(MouseEvent e, Object o) {
			if (dragObjectFrom.equals(KARA_PARK_PANEL)) {
				Kara karas[] = Kara.getKaras();
				int sum = 0;
				for (int i = 0; i < karas.length; i++)
					sum += sched.getStepperPriority(karas[i].getIdentity());
				return sum < NUMBER_OF_PRIORITY_SLOTS;
			}
			return dragObjectFrom.equals(KARA_PRIORITY_PANEL);
		}

		public void dropTransferObject(MouseEvent e, Object o) {
			String identity = ((Kara) o).getIdentity();
			moveInVisibleOrder(identity, kara);
			if (dragObjectFrom.equals(KARA_PARK_PANEL))
				sched.setStepperPriority(identity, 1);
			dragObjectTo = KARA_PRIORITY_PANEL;
		}

		/**
		 * A Kara dropped on the park gets priority 0, which frees its slots.
		 */
		public void draggingFinished(MouseEvent e, Object o, boolean moved) {
			if (moved && dragObjectTo.equals(KARA_PARK_PANEL))
				sched.setStepperPriority(kara.getIdentity(), 0);
			dragObjectFrom = "";
			dragObjectTo = "";
		}
	}

	/**
	 * Below the row, a snapper marks the right end of each Kara's slots. Dragging it changes the
	 * Kara's priority by whole slots, at least 1 and with no more than 16 slots in all.
	 */
	protected class CoraSchedulerViewPrioritySnapPanel extends JPanel {
		private static final int SNAPPER_DRAGGABLE_RANGE = 10;
		private static final int SNAPPER_ICON_POSITION_TOP = 2;
		/** Maps a Kara identity to its snapper icon. */
		private Hashtable snapperIcons = new Hashtable();
		private String draggedKara = null;
		private int dragStartX;
		private int dragStartPriority;
		private int dragStartSum;

		private MouseInputAdapter snapperChangeListener = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				int sum = 0;
				for (int i = 0; i < visibleOrder.size(); i++) {
					int priority = getPriorityPanel(visibleOrder.get(i)).priority;
					sum += priority;
					ImageIcon snapper = (ImageIcon) snapperIcons.get(visibleOrder.get(i));
					if (priority > 0 && e.getY() >= SNAPPER_ICON_POSITION_TOP
						&& e.getY() < SNAPPER_ICON_POSITION_TOP + snapper.getIconHeight()
						&& Math.abs(e.getX() - sum * 28) <= SNAPPER_DRAGGABLE_RANGE) {
						draggedKara = (String) visibleOrder.get(i);
						dragStartX = e.getX();
						dragStartPriority = priority;
					}
				}
				dragStartSum = sum;
			}
			public void mouseReleased(MouseEvent e) {
				draggedKara = null;
			}
			public void mouseDragged(MouseEvent e) {
				if (draggedKara == null)
					return;
				int delta = (int) Math.round((e.getX() - dragStartX) / 28.0);
				int priority = Math.min(Math.max(dragStartPriority + delta, 1), dragStartPriority + NUMBER_OF_PRIORITY_SLOTS - dragStartSum);
				if (priority != getPriorityPanel(draggedKara).priority)
					sched.setStepperPriority(draggedKara, priority);
			}
		};

		CoraSchedulerViewPrioritySnapPanel() {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			add(Box.createRigidArea(new Dimension(1 + NUMBER_OF_PRIORITY_SLOTS * 28 + SPACE_RIGHT_SIDE_FOR_MARKER, SNAP_PANEL_HEIGHT)));
			Kara karas[] = Kara.getKaras();
			for (int i = 0; i < karas.length; i++)
				snapperIcons.put(karas[i].getIdentity(), Configuration.getInstance().getImageIcon(Konstants.SCHEDULER_PRIORITY_SNAPPER_ICONS[i]));
			addMouseListener(snapperChangeListener);
			addMouseMotionListener(snapperChangeListener);
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(ACTIVE_BORDER);
			for (int i = 0; i <= NUMBER_OF_PRIORITY_SLOTS; i++)
				g.drawLine(i * 28, 4, i * 28, 7);
			int sum = 0;
			for (int i = 0; i < visibleOrder.size(); i++) {
				int priority = getPriorityPanel(visibleOrder.get(i)).priority;
				sum += priority;
				ImageIcon snapper = (ImageIcon) snapperIcons.get(visibleOrder.get(i));
				if (priority > 0)
					g.drawImage(snapper.getImage(), sum * 28 - snapper.getIconWidth() / 2, SNAPPER_ICON_POSITION_TOP, null);
			}
		}
	}
}
