package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.InterpreterListenerAdapter;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.DndPanel;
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

/**
 * Given a {@link MultiKaraScheduler}, creates the scheduler view graphics
 * which will show the actual state of the scheduler. Reflects the priority
 * panel with the pictures of the different actors (Karas),
 * and shows how the priorities change when dragging the snap bar in the 
 * priority panel. Also handles the Kara parking panel and takes over the
 * action on it by dropping in or dropping out Karas.
 *
 * @see MultiKaraScheduler
 */
public class MultiKaraSchedulerView extends JPanel {

	/**
	 * Border color in the active state of the view.
	 */
	public static final Color ACTIVE_BORDER = new Color(102, 102, 153);
	/**
	 * Border color in the inactive state of the view.
	 */
	public static final Color INACTIVE_BORDER = new Color(180, 200, 180);
	/**
	 * Background color for actors which are paused at the moment.
	 */
	public static final Color SLEEP_BACKGROUND_COLOR = new Color(208, 208, 208);
	/**
	 * How many priority slots the view will display, which is also the maximum
	 * sum of all actor priorities.
	 */
	public static final int NUMBER_OF_PRIORITY_SLOTS = 16;
	/**
	 * Width of the space right of the priority slots, leaving room for the
	 * last snapper marker.
	 */
	public static final int SPACE_RIGHT_SIDE_FOR_MARKER = 3;
	/**
	 * The priority panel is the area where the actors are being displayed. Each
	 * {@link PriorityPanel} has a width based on the priority of its actor. The
	 * height of the complete panel is constant, based on the size of the actor icons
	 * that are displayed in the panel.
	 */
	public static final int PRIORITY_PANEL_HEIGHT = 33;
	/**
	 * Height of the empty space at the top of the view.
	 */
	public static final int PRIORITY_PANEL_TOP_SPACE = 10;
	/**
	 * The priorities of the actors can be changed manually by dragging the priority
	 * snapper. The snap area has a specific height, given by this constant.
	 */
	public static final int SNAP_PANEL_HEIGHT = 10;
	/**
	 * String for differencing between the drag sources. Specifies that the actor
	 * that will be dragged is coming from the kara parking panel, and not from
	 * a priority panel.
	 */
	public static final String KARA_PARK_PANEL = "Kara Parking Panel";
	/**
	 * String for differencing between the drag sources. Specifies that the actor
	 * that will be dragged is coming from a priority panel, and not from
	 * the kara parking panel.
	 */
	public static final String KARA_PRIORITY_PANEL = "Kara Priority Panel";

	/** Drag source of the drag operation at the moment. */
	protected String dragObjectFrom = "";
	/** Destination of the drag operation at the moment. */
	protected String dragObjectTo = "";
	/** Arraylist of all priority panels of every actor on the scene. */
	protected ArrayList priorityPanels = new ArrayList();
	/**
	 * This special {@link PriorityPanel} has no actor and fills the priority
	 * slots that are not given away, so that actors can be dropped on that place.
	 */
	protected PriorityPanel emptyPriorityPanel = null;
	/**
	 * Swing object containing all the panels building the main part of the view,
	 * meaning the priority panel.
	 */
	protected JPanel main = new JPanel();
	/**
	 * This panel displays the current state of the priorities in the view. Also it
	 * takes over the action on manually adjusting the priorities of the Karas, 
	 * by dragging the snap bar.
	 */
	protected MultiKaraSchedulerViewPrioritySnapPanel snapperPanel =
		new MultiKaraSchedulerViewPrioritySnapPanel();
	
	/**
	 * This {@link DndPanel} displays the karas that are currently parked in the
	 * scheduler.
	 */
	protected MultiKaraSchedulerViewKaraParkPanel karaParkPanel = null;
	
	protected PriorityPanel activePanel = null;
	/**
	 * Specifies if the panels can be dragged. They can be dragged between the priority
	 * slots, to the parking or from it.
	 */
	protected boolean acceptDragging = true;
	
	private MultiKaraScheduler sched;
	/**
	 * Maps a Kara identity to its PriorityPanel; scheduler events look panels up by that identity.
	 */
	private Hashtable prioPanelHashtable;
	
	private SchedulerListener schedulerListener = new SchedulerListener.Adapter() {
		public void processPutToSleep(Object id) {
			((PriorityPanel)prioPanelHashtable.get((String)id)).setPutToSleep();
		}
		public void processWakeUp(Object id) {
			((PriorityPanel)prioPanelHashtable.get((String)id)).setWakeUp();
		}
		public void processTerminated(Object id) {
			// put to parking
			sched.setStepperPriority((String)id, 0);
			karaParkPanel.putToParking((String)id);
		}
		public void processActivated(Object id) {
			((PriorityPanel)prioPanelHashtable.get((String)id)).setActivated();
		}
		public void processDeactivated(Object id) {
			((PriorityPanel)prioPanelHashtable.get((String)id)).setDeactivated();
		}
		public void processPriorityChanged(Object id, int newPriority) {
			((PriorityPanel)prioPanelHashtable.get((String)id)).setPriority(newPriority);
			resetMainPanel();
		}
		public void processClientPropertySet(Object key, Object value) {
			// The value is a comma-separated list of identities. Each is moved to the end in turn,
			// so the final visible order follows the list.
			if(((String)key).equals("startingorder")) {
				Configuration cfg = Configuration.getInstance();
				List l = cfg.split((String)value, ",");
				for(int i=0; i<l.size(); i++)
					sched.putActorToLastVisiblePosition((String)l.get(i));
			}
			if(((String)key).equals("clearkaraparking"))
				karaParkPanel.clearParking();
			if(((String)key).equals("puttokaraparking"))
				karaParkPanel.putToParking((String)value);
			// The value is "identity,index". A missing index or a non-number fails with an
			// exception.
			if(((String)key).equals("puttospecifiedkaraparking")) {
				Configuration cfg = Configuration.getInstance();
				List l = cfg.split((String)value, ",");
				karaParkPanel.putToParking(
					(String)l.get(0), 
					(new Integer((String)l.get(1))).intValue()
				);
			}
			// Stores each Kara's current priority so that resetPriorityAfterStopped can give it
			// back.
			if(((String)key).equals("savepriorities")) {
				Kara karas[] = Kara.getKaras();
				for(int i=0; i<karas.length; i++) {
					((PriorityPanel)prioPanelHashtable.get(karas[i].getIdentity()))
							.savePriorities();
				} 
			}
			if(((String)key).equals("resetprioritypanel")) {
				Kara karas[] = Kara.getKaras();
				for(int i=0; i<karas.length; i++) {
					((PriorityPanel)prioPanelHashtable.get(karas[i].getIdentity())).
						resetPriorityAfterStopped();
				}
			}
		}
	};
	private InterpreterListener interpreterListener = new InterpreterListenerAdapter() {
		public void gotReady(RunnableInterface r) {
			disallowDragging();
		}
		public void stopped(RunnableInterface r) {
			// priorityPanels is filled in Kara.getKaras() order by the constructor, so index i
			// refers to the same Kara in both.
			Kara karas[] = Kara.getKaras();
			for(int i=0; i<karas.length; i++) {
				((PriorityPanel)priorityPanels.get(i)).resetPriorityAfterStopped();
				((PriorityPanel)priorityPanels.get(i)).setNormal();
			}
			allowDragging();
			activePanel = null;
		}
		public void errorStop(RunnableInterface r) {
			// An error stop resets the view exactly like a normal stop.
			stopped(r);
		}
		public void playing(RunnableInterface r) {}
		public void pausing(RunnableInterface r) {}
		public void stepped(RunnableInterface r) {}
	};
	
	/**
	 * Builds a priority panel for every Kara, the empty priority panel for the
	 * remaining slots, and sets up the view.
	 */
	public MultiKaraSchedulerView() {
		// Build all the priority panels.
		Kara karas[] = Kara.getKaras();
		prioPanelHashtable = new Hashtable();
		// Every Kara starts at priority 2 and the empty panel gets the rest. With 4 Karas that is
		// 16 - 8 = 8 free slots.
		int free_priorities = NUMBER_OF_PRIORITY_SLOTS;
		for(int i=0; i<karas.length; i++) {
			PriorityPanel p = new PriorityPanel(this, karas[i], 2);
			GuiFactory.getInstance().addUiSwitchListener(p);
			free_priorities -= p.getPriority();
			priorityPanels.add(p);
			prioPanelHashtable.put(karas[i].getIdentity(), p);
		}
		// the last, empty priority panel.
		emptyPriorityPanel = new PriorityPanel(this, null, free_priorities);
		
		// setupPanel runs before setScheduler, so sched is still null during the first
		// resetMainPanel.
		setupPanel();
	}
	/**
	 * Used as the parent component for the error dialog in acceptsDrag.
	 */
	protected Component getComponent() {
		return this;
	}
	
	/**
	 * Sets the scheduler for the view,
	 * should be directly called after calling the constructor. This scheduler is
	 * used to update the view every time it changes its state as a listener.
	 *
	 * @param sched      The scheduler for the view to visualize on screen
	 * @see MultiKaraScheduler
	 */
	public void setScheduler(MultiKaraScheduler sched) {
		this.sched = sched;
		this.sched.addListener(this.schedulerListener);
		this.sched.clearVisibleOrder();
	}
	
	/**
	 * Gets the interpreterlistener which should be added by the owners of this
	 * scheduler view, for stopping and resetting the view properly when the
	 * programs on the actors are run.
	 *
	 * @return the interpreterlistener for the program.
	 */
	public InterpreterListener getInterpreterListener() {
		return this.interpreterListener;
	}
	
	/**
	 * acceptDragging is checked in acceptsDrag. Dragging stays off from gotReady until stopped or
	 * errorStop.
	 */
	private void disallowDragging() {
		acceptDragging = false;
	}
	private void allowDragging() {
		acceptDragging = true;
	}

	private void resetMainPanel() {
		DndPanel.findDndPanel(this);
		main.removeAll();
		main.setLayout(new BoxLayout(main, BoxLayout.X_AXIS));

		JPanel spacer = new JPanel();
		spacer.setBorder( new DynamicLineBorder(
					ACTIVE_BORDER,
					1, 0, 1
					));
		spacer.setLayout(new BoxLayout(spacer, BoxLayout.X_AXIS));
		spacer.add( Box.createRigidArea(new Dimension(1, PRIORITY_PANEL_HEIGHT)) );
		main.add(spacer);
		int free_priorities = NUMBER_OF_PRIORITY_SLOTS;
		for(int i=0; i<priorityPanels.size(); i++) {
			PriorityPanel ppanel = ((PriorityPanel)priorityPanels.get(i));
			// Without a scheduler the panels are laid out in Kara.getKaras() order; otherwise they
			// follow the visible order.
			if(sched != null)
				ppanel = ((PriorityPanel)priorityPanels.get( sched.getIndexOfVisiblePosition(i)) );
			free_priorities -= ppanel.getPriority();
			// Actors with priority 0 are parked and get no place in the row.
			if(ppanel.getPriority()>0)
				main.add(ppanel);
		}
		emptyPriorityPanel.setPriority(free_priorities);
		main.add(emptyPriorityPanel);
		// With no slot in use, the row's border is drawn in the inactive colour.
		if(free_priorities == NUMBER_OF_PRIORITY_SLOTS)
			spacer.setBorder( new DynamicLineBorder(
						INACTIVE_BORDER,
						1, 0, 1
						));
		// The row was rebuilt, so the layout must be recomputed. The snap bar is repainted because
		// snapper positions follow the priorities.
		this.revalidate();
		snapperPanel.repaint();
	}
	
	protected void setupPanel() {
		this.setLayout(new FlowLayout(FlowLayout.CENTER, 5,5));
		
		JPanel pa = new JPanel(); // schedulerMainPanel pane
		pa.setLayout(new BoxLayout(pa,BoxLayout.X_AXIS));
		
		JPanel pb = new JPanel(); // schedulerAdjustPanel pane
		pb.setLayout(new BoxLayout(pb,BoxLayout.Y_AXIS));
		
		JPanel dummy = new JPanel(); // top spacer
		dummy.setLayout(new BoxLayout(dummy, BoxLayout.X_AXIS));
		dummy.add(Box.createRigidArea( new Dimension(1, PRIORITY_PANEL_TOP_SPACE) ));
		pb.add(dummy);
		
		JPanel pc = new JPanel(); // schedulerItemsPanel pane
		pc.setLayout(new BoxLayout(pc, BoxLayout.X_AXIS));
				
		resetMainPanel();
		
		pc.add(main);
		
		dummy = new JPanel(); // right spacer
		dummy.setLayout(new BoxLayout(dummy, BoxLayout.X_AXIS));
		dummy.add(Box.createRigidArea( new Dimension(SPACE_RIGHT_SIDE_FOR_MARKER, PRIORITY_PANEL_HEIGHT) ));
		pc.add(dummy);
		
		pb.add(pc); // schedulerItemsPanel to schedulerAdjustPanel
		pb.add(snapperPanel); // snapperPanel to schedulerAdjustPanel
		
		pa.add(pb); // schedulerAdjustPanel to schedulerMainPanel
		
		pb = new JPanel(); // Dummy
		pb.setLayout(new BoxLayout(pb, BoxLayout.X_AXIS));
		pb.add(Box.createRigidArea( new Dimension(10, 1) ));
		pa.add(pb);
		
		// karaParkPanel pane
		karaParkPanel = new MultiKaraSchedulerViewKaraParkPanel(this);
		pa.add(karaParkPanel);
		
		this.add(pa);
	}
	
	/**
	 * Hands the parking order string to the scheduler for saving.
	 */
	protected void karaParkingChanged(String parking_order) {
		sched.setParkingOrderForSaving(parking_order);
	}


	/**
	 * Displays the priority of one {@link Kara}, or the unused priority slots in
	 * case of the empty panel. Several priority panels are fitted inside the
	 * scheduler view. Supports dragging the actors between priority panels and
	 * from or to the parking panel via the {@link DndPanel} framework.
	 * A priority panel changes its background colour on "wake up", "put to sleep",
	 * activation and deactivation of its actor.
	 * The priority panel can save the priority of its actor and restore it
	 * after the program has stopped.
	 * 
	 * @see MultiKaraScheduler
	 */
	private class PriorityPanel extends JPanel implements LightweightDragDrop {

		/**
		 * Owning {@link Kara} or <code>null</code> if it's the empty panel of the view.
		 */
		private Kara kara;
		/**
		 * Priority to display of the owning {@link Kara} or the number of unused
		 * slots for the empty panel.
		 */
		private int priority;
		/**
		 * Saved priority which is restored after the program has stopped,
		 * or 0 if nothing is saved.
		 */
		private int priorityBeforeTerminating = 0;
		/**
		 * View which contains this panel.
		 */
		private MultiKaraSchedulerView dad;
		/**
		 * {@link ImageIcon} of the actor.
		 */
		private ImageIcon icon;
		/**
		 * Object returned when a drag of this panel starts.
		 */
		private WorldObjectInterface dragObject;
		/**
		 * Swing object to which the {@link ImageIcon} is set, and to which
		 * the icons are being applied if the view is changed.
		 */
		private JLabel actorLabel;
		
		/**
		 * Given the view which contains this panel, the actor which is owning it,
		 * and the priority to display, builds the priority panel.
		 *
		 * @param dad         the view the priority panel is being added to.
		 * @param actor       which is the owner of that panel, if any.
		 * @param priority    it has.
		 */
		public PriorityPanel(MultiKaraSchedulerView dad, Kara actor, int priority) {
			this.dad = dad;
			this.kara = actor;
			this.priority = priority;

			dragObject = actor;
			
			if(kara != null) {
				icon = GuiFactory.getInstance().createImageIcon(kara.getKaraImageKeys()[0]);
				// Power hack because of a problem with that Icons/Images
				shiftLeftIcon();
				
				actorLabel = new JLabel(this.icon);
				
				Dimension d = new Dimension(
					28,
					PRIORITY_PANEL_HEIGHT
					);
				actorLabel.setSize(d);
				actorLabel.setMinimumSize(d);
				actorLabel.setMaximumSize(d);
				this.setBorder( new DynamicLineBorder(
						ACTIVE_BORDER,
						1, 0, 14
						));
			}
			else {
				this.setBorder( new DynamicLineBorder(
						INACTIVE_BORDER,
						1, 0, 14
						));
			}
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

			// Needs actorLabel, which exists only for panels with a Kara.
			updatePriorityPanel();
		}
		private void updatePriorityPanel() {
			removeAll();
			if(kara != null) {
				// Each slot is 28 pixels wide. The 28-pixel label is padded on both sides by 28 *
				// (p - 1) / 2. Since 28 * (p - 1) is always even, the division is exact and the
				// total is 28 * p. For p = 3 this gives 28 + 28 + 28 = 84 pixels. Priorities 1 and
				// 0 show the bare label.
				if(priority > 1)
					this.add(Box.createRigidArea(new Dimension(
									28*(priority-1)/2,
									PRIORITY_PANEL_HEIGHT
								)) );
				this.add(actorLabel);
				if(priority > 1)
					this.add(Box.createRigidArea(new Dimension(
									28*(priority-1)/2,
									PRIORITY_PANEL_HEIGHT
								)) );
			}
			else {
				// The empty panel is exactly priority * 28 wide, and has zero width when every
				// slot is used.
				this.add(Box.createRigidArea( new Dimension(priority*28, PRIORITY_PANEL_HEIGHT)) );
			}
		}

		/**
		 * Sets the given priority to display on the priority panel.
		 *
		 * @param p           to set.
		 */
		public synchronized void setPriority(int p) {
			this.priority = p;
			updatePriorityPanel();
		}
		
		/**
		 * Restores the normal actor icon.
		 */
		public void setNormal() {
			// Valid only on panels with a Kara; the empty panel has no actorLabel.
			actorLabel.setIcon(icon);
		}
		
		/**
		 * Restores the saved priority, if any, and takes the actor out of the
		 * parking. A saved priority of 0 means that nothing has been saved.
		 */
		public void resetPriorityAfterStopped() {
			// 0 means nothing was saved. The value is cleared after restoring, so a second call
			// (stopped and "resetprioritypanel" both lead here) does nothing. The actor leaves the
			// parking before it gets its slots back.
			if(priorityBeforeTerminating > 0) {
				dad.karaParkPanel.removeFromParking(this.kara.getIdentity());
				MultiKaraSchedulerView.this.sched.setStepperPriority(
					this.kara.getIdentity(), priorityBeforeTerminating
					);
				priorityBeforeTerminating = 0;
			}
		}
		
		/**
		 * Saves the current priority, so it can be restored by
		 * {@link #resetPriorityAfterStopped()}.
		 */
		public void savePriorities() {
			priorityBeforeTerminating = this.priority;
		}
		
		/**
		 * Sets a gray background to the panel and changes the icons by increasing
		 * transparency, to show that an actor is sleeping.
		 */
		public void setPutToSleep() {
			// build new icon, saved as buffered image in "bi"
			BufferedImage bi = new BufferedImage(28, 28, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D)bi.getGraphics();
			g2.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER,
						0.25f
						));
			g2.drawImage(icon.getImage(), 0, 0, null);
			g2.dispose();
			// set it as icon
			actorLabel.setIcon(new ImageIcon(bi));
			setBackground(SLEEP_BACKGROUND_COLOR); // light gray
			
		}
		
		/**
		 * Sets a blank background to the panel and restores the icon,
		 * to show that an actor is awake again.
		 */
		public void setWakeUp() {
			actorLabel.setIcon(icon);
			setBackground(null);
		}
		
		/**
		 * Priority that the panel shall display.
		 *
		 * @return the priority.
		 */
		public int getPriority() {
			return priority;
		}
		
		/**
		 * Kara that this panel is for.
		 *
		 * @return the Kara.
		 */
		public Kara getKara() {
			return kara;
		}
		
		/**
		 * The identity of this panel, it means that it's the identity of
		 * the actor which owns the panel.
		 *
		 * @return the identity.
		 */
		public String getIdentity() {
			// Valid only on panels with a Kara; the empty panel has a null kara.
			return kara.getIdentity();
		}

		/**
		 * Sets the background color of the panel to yellow, meaning -
		 * the actor is active.
		 */
		public void setActivated() {
			this.setBackground(Color.yellow);
		}
		
		/**
		 * Sets the background color of the panel to the original background
		 * color, meaning - the actor is no longer active.
		 */
		public void setDeactivated() {
			this.setBackground(null);
		}
		
		/** Power Hack for swing: shifts the icon image one pixel up and left. */
		private void shiftLeftIcon() {
			BufferedImage bi = new BufferedImage(28, 28, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D)bi.getGraphics();
			g2.drawImage(icon.getImage(), -1, -1, null);
			g2.dispose();
			icon.setImage(bi);
		}



		// Drag and drop


		/**
		 * Returns a buffered image of the actor icon, which is shown while
		 * dragging.
		 *
		 * @return {@link BufferedImage}
		 */
		public BufferedImage getDragImage(Object dragObject) {
			BufferedImage bi = new BufferedImage(28, 28, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D)bi.getGraphics();
			g2.drawImage(icon.getImage(), 0, 0, null);
			g2.dispose();
			return bi;
		}
		
		/**
		 * Returns the kara of this panel if the event is on the actor label and
		 * dragging is allowed; reports an error if dragging is not allowed.
		 *
		 * @param e   Event that starts the drag.
		 * @return    the dragged kara or <code>null</code>
		 */
		public Object acceptsDrag(MouseEvent e) {
			Component comp = getComponentAt(e.getX(), e.getY());
			// The error is reported on any press while a program runs, even outside the actor
			// label.
			if(!dad.acceptDragging) {
				ExceptionActionListener.reportException(
					dad.getComponent(),
					Configuration.getInstance().getString("language/$language/multikara/dontmodify"),
					Configuration.getInstance().getString("language/$language/multikara/dontmodifytitle")
				);
			}
			// A drag starts only on the actor label, not on its padding, and never from the empty
			// panel.
			if(dad.acceptDragging && comp instanceof JLabel && kara != null) {
				dad.requestFocus();
				dad.dragObjectFrom = KARA_PRIORITY_PANEL;
				return dragObject;
			}
			return null;
		}
		
		/**
		 * Acts according to the drag source and the panel the object was dropped on.
		 * Makes it possible to change the position of the actors in
		 * the scheduler per dragndrop.
		 *
		 * @param e             Event of the drop.
		 * @param o             Object which has been dragged (a {@link Kara}).
		 */	
		public void dropTransferObject(MouseEvent e, Object o) {
			Kara karas[] = Kara.getKaras();
			if(dad.dragObjectFrom.equals(KARA_PRIORITY_PANEL)) {
				int pos = 0;
				for(;pos < karas.length; pos++) {
					// Finds the visible position of this panel's Kara, and the dropped Kara is
					// moved into it. On the empty panel nothing matches, because equals(null) is
					// false, so pos ends at karas.length.
					if(karas[sched.getIndexOfVisiblePosition(pos)].equals(kara))
						break;
				}
				sched.putActorToVisiblePosition(((Kara)o).getIdentity(), pos);
				dad.dragObjectTo = KARA_PRIORITY_PANEL;
				resetMainPanel();
			}
			// An actor taken from the parking enters with priority 1. On the empty panel it goes
			// to the last visible position; on a Kara panel it takes that Kara's position.
			if(	dad.dragObjectFrom.equals(KARA_PARK_PANEL) ) {
				if(kara == null) {
					// dropped on the empty panel
					for(int i=0; i<karas.length; i++) {
						if(o == karas[i]) {
							sched.putActorToLastVisiblePosition(karas[i].getIdentity());
							sched.setStepperPriority(karas[i].getIdentity(), 1);
							// dragObjectTo records that the drop landed in the priority row, so
							// draggingFinished does not set the priority to 0.
							dad.dragObjectTo = KARA_PRIORITY_PANEL;
						}
					}	
				}
				else {
					int pos = 0;
					for(;pos < karas.length; pos++) {
						if(karas[sched.getIndexOfVisiblePosition(pos)].equals(kara))
							break;
					}
					sched.putActorToVisiblePosition(((Kara)o).getIdentity(), pos);
					sched.setStepperPriority(((Kara)o).getIdentity(), 1);
					dad.dragObjectTo = KARA_PRIORITY_PANEL;
					resetMainPanel();
				}
			}
		}
		
		public void draggingFinished(MouseEvent e, Object o, boolean moved) {
			// If the panel ended up in the parking, its priority goes to 0 and its slots go back
			// to the empty panel.
			if(moved && dad.dragObjectTo.equals(KARA_PARK_PANEL) ) {
				sched.setStepperPriority(kara.getIdentity(), 0);
			}
			// Both markers are always cleared, so the next drag starts without a stale source or
			// target.
			dad.dragObjectFrom = "";
			dad.dragObjectTo = "";
		}
		/**
		 * Decides by the drag source and the karas priorities if
		 * the drop of the kara is accepted.
		 *
		 * @param e     Event of the drop.
		 * @param o     Object which is dragged.
		 * @return <code>true</code> or <code>false</code>
		 */
		public boolean acceptsDrop(MouseEvent e, Object o) {
			if(dad.dragObjectFrom.equals(KARA_PARK_PANEL) ) {
				// the empty, last boxes accept always kara's from the Kara Parking
				if(kara == null) {
					return true;
				}
				
				// A Kara panel accepts an actor from the parking only while at least one slot is
				// free for its priority of 1. A total of 15 is accepted, making 16.
				Kara karas[] = Kara.getKaras();
				int sum = 0;
				for(int i=0; i<karas.length; i++) {
					sum += sched.getStepperPriority(karas[i].getIdentity());
				}
				if(sum < NUMBER_OF_PRIORITY_SLOTS) {
					return true;
				}
			}
			// Moving between priority panels only reorders actors and keeps the total unchanged,
			// so it is always accepted.
			if(dad.dragObjectFrom.equals(KARA_PRIORITY_PANEL)) {
				return true;
			}
			return false;
		}
	}


	/**
	 * The snapper panel serves to change the priorities
	 * in the scheduler. In the view, there is a snapper for each kara which can
	 * be dragged to change its priority. There are 16 priority slots available.
	 *
	 * @see MultiKaraScheduler
	 */
	private class MultiKaraSchedulerViewPrioritySnapPanel extends JPanel {
	
		/**
		 * The drag range indicates how many pixels to the left or to the right of a
		 * snapper the mouse may be pressed to grab it.
		 */
		public final int SNAPPER_DRAGGABLE_RANGE = 10;
		/**
		 * The position (y) where the icons of the snap panel are painted.
		 */
		public final int SNAPPER_ICON_POSITION_TOP = 2;
		
		/*
		 * Contains the x position of the mouse at which the selected snapper starts
		 * to be dragged, used to calculate the delta of the move.
		 */
		private int snapper_drag_startpos = 0;
		/**
		 * Contains the identity of the actor (a {@link Kara}) whose snapper is being
		 * dragged at the moment.
		 */
		private String snapper_drag_karaname = "";
		/**
		 * Priority of the actor whose snapper is being dragged, at the
		 * beginning of the drag.
		 */
		private int snapper_drag_value = 0;
		/**
		 * Indicates in case of <code>true</code> that a snapper is being dragged at
		 * the moment.
		 */
		private boolean snapper_dragging = false;
		/**
		 * Sum of all priorities at the beginning of the drag, used to ensure that
		 * the priorities won't exceed the number of priority slots.
		 */
		private int snapper_priorities_sum = 0;
		
		/** Contains all the ImageIcons which symbolise the dragging point for each
		 * actor in the view.
		 */
		private ArrayList snapperIcons;
		
		/**
		 * Reacts to press, release and drag events in the snap panel, to change
		 * the priority of a given actor.
		 */
		private MouseInputAdapter snapperChangeListener = new MouseInputAdapter() {
			/**
			 * Checks if a snapper was pressed and initializes the moving process by
			 * storing the needed values.
			 *
			 * @param e   {@link MouseEvent} occured in the area of the snap panel.
			 */
			public void mousePressed(MouseEvent e) {
				// check if is pressed on same point as snapper
				int prio = 0;
				int priosum = 0;
				Kara karas[] = Kara.getKaras();
				// Walks the actors in visible order and keeps a running sum, so each snapper sits
				// at the right edge of its actor's block: x = priosum * 28. With priorities 2 and
				// 3, the snappers sit at 56 and 140, and a press at x 130..150 grabs the second
				// one. Adjacent snappers are at least 28 pixels apart, so the ±10 grab zones never
				// overlap.
				for(int i=0; i<karas.length; i++) {
					prio = MultiKaraSchedulerView.this.sched.getStepperPriority(
						karas[MultiKaraSchedulerView.this.sched.getIndexOfVisiblePosition(i)].getIdentity()
						);
					priosum += prio;
					// Actors with priority 0 have no snapper and cannot be grabbed. The vertical
					// hit test uses that actor's own snapper icon height.
					if(prio > 0 && e.getY() >= SNAPPER_ICON_POSITION_TOP &&
						 e.getY() < SNAPPER_ICON_POSITION_TOP+((ImageIcon)snapperIcons.get(MultiKaraSchedulerView.this.sched.getIndexOfVisiblePosition(i))).getIconHeight() &&
						 e.getX() >= priosum*28-SNAPPER_DRAGGABLE_RANGE &&
						 e.getX() <= priosum*28+SNAPPER_DRAGGABLE_RANGE) {
						// Snapper was selected
						snapper_dragging = true; // indicate drag operation
						snapper_drag_startpos = e.getX();
						snapper_drag_value = prio;
						snapper_drag_karaname = karas[MultiKaraSchedulerView.this.sched.
								getIndexOfVisiblePosition(i)].getIdentity();
					}
				}
				// Stored on every press, even when no snapper was hit; mouseDragged needs it to
				// cap the total at NUMBER_OF_PRIORITY_SLOTS.
				snapper_priorities_sum = priosum;
			}
			/**
			 * Registers when the dragging has been finished.
			 *
			 * @param e         {@link MouseEvent} cause of the occurance.
			 */
			public void mouseReleased(MouseEvent e) {
				if(snapper_dragging) {
					snapper_dragging = false;
				}
			}
			/**
			 * Computes the new priority of the dragged snapper from the drag delta
			 * and sets it in the scheduler.
			 */
			public void mouseDragged(MouseEvent e) {
				int delta = 0;
				int prio = MultiKaraSchedulerView.this.sched.getStepperPriority(
						snapper_drag_karaname);
				// If the actor's priority is 0 (parked, or no snapper grabbed), the drag is ended.
				if(prio==0)
					mouseReleased(e);
				int snapper_curr = prio;
				int snapper_prev = snapper_curr;
				if(snapper_dragging) {
					// The pixel delta is rounded to whole slots of 28 pixels. A drag of 41 pixels
					// gives round(1.46) = 1 slot; a drag of 13 pixels gives 0.
					delta = (int)Math.round((double)(e.getX() - snapper_drag_startpos)/
								28.0);
					// The new priority never drops below 1. Taking an actor out completely is done
					// only by dragging it to the parking.
					snapper_curr = Math.max(snapper_drag_value + delta, 1);
					// This check uses the total from the moment of the press. With a total of 14,
					// a start value of 3 and a delta of +4, the result would be 18, so the value
					// is clamped to 3 + (16 - 14) = 5. Since the total never exceeds 16, the
					// clamped value stays at or above the start value.
					if(snapper_priorities_sum + delta > MultiKaraSchedulerView.NUMBER_OF_PRIORITY_SLOTS) {
						// limit is reached, no space left
						snapper_curr =
							snapper_drag_value+(NUMBER_OF_PRIORITY_SLOTS - snapper_priorities_sum);
					}
				
					// The scheduler is told only when the slot count actually changes, so mouse
					// moves within one slot fire no priority events.
					if(snapper_curr != snapper_prev) {
						MultiKaraSchedulerView.this.sched.setStepperPriority(
							snapper_drag_karaname, snapper_curr);
					}
				}
			}
		};
	
	
		/**
		 * Creates the priority snap panel for the
		 * {@link MultiKaraSchedulerView}.
		 */
		protected MultiKaraSchedulerViewPrioritySnapPanel() {
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
			// 452 is 1 + 16 * 28 + 3: the 1-pixel spacer, sixteen 28-pixel slots and
			// SPACE_RIGHT_SIDE_FOR_MARKER. This keeps the snap bar as wide as the priority row
			// above it.
			this.add( Box.createRigidArea( new Dimension(452,SNAP_PANEL_HEIGHT) ) );
			
			snapperIcons = new ArrayList();
			Kara karas[] = Kara.getKaras();
			for(int i=0; i<karas.length; i++) {
				// Snapper icons are stored in Kara.getKaras() order, so
				// SCHEDULER_PRIORITY_SNAPPER_ICONS needs at least one entry per Kara. Reads index
				// them through getIndexOfVisiblePosition.
				snapperIcons.add(
					Configuration.getInstance().getImageIcon(
						Konstants.SCHEDULER_PRIORITY_SNAPPER_ICONS[i]
						)
				);
			}
			this.addMouseListener(snapperChangeListener);
			this.addMouseMotionListener(snapperChangeListener);
		}
		
		/**
		 * Paints the slot marks and the snapper icons to the panel above the
		 * priority panels. A snapper icon is drawn at the right end of the
		 * priority of each actor; actors having 0 priority get none.
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(ACTIVE_BORDER);
			// Uses <= so that 16 slots get 17 boundary marks, at x = 0, 28, ..., 448.
			for(int i=0; i<=MultiKaraSchedulerView.NUMBER_OF_PRIORITY_SLOTS; i++) {
				g.drawLine(i*28, 4, i*28, 7);
			}
			
			Kara karas[] = Kara.getKaras();
			int prioritysum = 0;
			int prio = 0;
			for(int i=0; i<karas.length; i++) {
				prio = MultiKaraSchedulerView.this.sched.getStepperPriority(
					karas[MultiKaraSchedulerView.this.sched.getIndexOfVisiblePosition(i)].getIdentity()
					);
				prioritysum += prio;
				
				if(prio > 0) {
					// Each icon is centred horizontally on the right edge of its actor's block,
					// matching the grab position used in mousePressed.
					g.drawImage(((ImageIcon)snapperIcons.get(MultiKaraSchedulerView.this.sched.
								getIndexOfVisiblePosition(i))).getImage(),
								prioritysum*28-((ImageIcon)snapperIcons.get(
								MultiKaraSchedulerView.this.sched.getIndexOfVisiblePosition(i))).
								getIconWidth()/2,
								SNAPPER_ICON_POSITION_TOP, null);
				}
			}
		}
	}
}
