package ch.quadetia.k2j.multikaraide;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.SchedulerListener;
import ch.quadetia.k2j.karaide.Kara;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.DndPanel;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;
import ch.quadetia.util.gui.rieditor.DynamicLineBorder;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements the view of the multi-kara Scheduler.
 */
public class MultiKaraSchedulerView extends JPanel {
	/**
	 * Drag source, always an original panel; endPanel is the drop target. Both are cleared after a
	 * move.
	 */
	protected PriorityPanel startPanel;
	protected PriorityPanel endPanel;
	/**
	 * Original panels in display order. A priority-1 kara appears here once, and its twin is shown
	 * next to it.
	 */
	protected ArrayList priorityPanels = new ArrayList();
	/**
	 * Panel highlighted by the last activation; reset to null when a run stops.
	 */
	protected PriorityPanel activePanel = null;
	protected boolean acceptClicks = true;
	
	private String startingOrder = "";
	
	MultiKaraScheduler scheduler;
	
	// maps kara identities to corresponding PriorityPanels
	private Hashtable priorityPanelHashtable;
	
	//---------------------------
	// Listeners
	//---------------------------

	private SchedulerListener schedulerListener = new SchedulerListener.Adapter() {
		/* unimplemented: */
		public void processPutToSleep(Object identity) {}
		public void processWakeUp(Object identity) {}
		
		/* implemented: */
		public void processTerminated(Object identity) {
			((PriorityPanel) priorityPanelHashtable.get((String) identity)).setStopped();
		}
		
		// The identity must belong to a kara from Kara.getKaras(), otherwise the lookup yields
		// null.
		public void processActivated(Object identity) {
			((PriorityPanel) priorityPanelHashtable.get((String) identity)).activate();
		}
		
		public void processDeactivated(Object identity) {
			((PriorityPanel) priorityPanelHashtable.get((String) identity)).deactivate();
		}
		
		// The layout is rebuilt from the stored starting order, not from the priority argument.
		public void processPriorityChanged(Object identity, int priority) {
			setStartingOrder(
					(String) scheduler.getClientProperty(MultiKaraScheduler.STARTING_ORDER_CLIENT_PROPERTY)
			);
		}
		
		public void processClientPropertySet(Object key, Object value) {
			if (((String) key).equals(MultiKaraScheduler.STARTING_ORDER_CLIENT_PROPERTY)) {
				setStartingOrder((String) value);
			}
		}
	};
	
	private MouseListener priorityChangeListener = new PriorityChangeListener(this);

	
	private InterpreterListener interpreterListener = new InterpreterListener.Adapter() {
		// Drags and priority clicks are blocked while the program runs.
		public void gotReady(RunnableInterface ri) {
			disallowClicks();
		}
		
		// Clearing activePanel keeps the first activation of the next run from being treated as a
		// repeat.
		public void stopped(RunnableInterface ri) {
			allowClicks();
			activePanel = null;
		}
		
		public void errorStop(RunnableInterface ri) { stopped(ri); }
	};

	/**
	 * Creates a new MultiKaraSchedulerView.
	 */
	public MultiKaraSchedulerView() {
		// create and register a PriorityPanel for every Kara
		Kara[] karas = Kara.getKaras();
		priorityPanelHashtable = new Hashtable();
		for (int i=0; i<karas.length; i++) {
			PriorityPanel panel = new PriorityPanel(this, karas[i], 0);
			priorityPanels.add(panel);
			priorityPanelHashtable.put(karas[i].getIdentity(),panel);
		}
		
		createGui();
	}
	
	/**
	 * Rebuilds priorityPanels from the order string. Karas absent from it drop out of the layout.
	 * A repeated identity sets priority 1 and keeps only its first position.
	 */
	private void setStartingOrder(final String startingOrder) {
		priorityPanels = new ArrayList();
		this.startingOrder = startingOrder;
		
		Configuration.getInstance();
		List l = Configuration.split(startingOrder, MultiKaraScheduler.STARTING_ORDER_SEPARATOR);
		for (int i=0; i<l.size(); i++) {
			final String identity = (String)l.get(i);
			final PriorityPanel panel = ((PriorityPanel) priorityPanelHashtable.get(identity));
			if (priorityPanels.contains(panel)) {
				// add twin
				panel.setPriority(1);
			} else {
				// add original
				panel.setPriority(0);
				priorityPanels.add(panel);
			}
		}
		
		createGui();
	}
	
	/**
	 * Sets the scheduler that controls this <code>MultiKaraSchedulerView</code>.
	 * @param scheduler the new scheduler
	 */
	public void setScheduler(MultiKaraScheduler scheduler) {
		this.scheduler = scheduler;
		
		// Registered before the property is read, so later order changes reach this view.
		scheduler.addListener(schedulerListener);
		
		setStartingOrder((String) 
				scheduler.getClientProperty(MultiKaraScheduler.STARTING_ORDER_CLIENT_PROPERTY)
		);
	}
	
	/**
	 * Transfers the layout of its priority panels into a starting order string.
	 * @return the starting order string resulting from the layout of its PriorityPanels
	 */
	private String getStartingOrder() {
		String order = "";
		
		for (int i=0; i<priorityPanels.size(); i++) {
			PriorityPanel pp = (PriorityPanel) priorityPanels.get(i);
			// A panel with priority p is written p+1 times. A at priority 1 followed by B at 0
			// gives A, A, B joined by STARTING_ORDER_SEPARATOR.
			for (int j=0; j<=pp.getPriority(); j++) {
				order = order+pp.getIdentity()+MultiKaraScheduler.STARTING_ORDER_SEPARATOR;
			}
		}
		
		// Drops the trailing separator; this assumes a one-character separator and at least one
		// listed panel.
		return order.substring(0,order.length()-1);
	}
	
	/**
	 * Returns the interpreter listener that enables and disables clicks on the actors.
	 * @return the interpreter listener
	 */
	public InterpreterListener getInterpreterListener() { return interpreterListener; }
	
	private void disallowClicks() {
		acceptClicks = false;
		
		// show hourglass cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	private void allowClicks() {
		acceptClicks = true;
		
		// remove hourglass cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Moves the dragged panel to the drop target's slot and publishes the new order.
	 */
	private void rearangeActors() {
		if ((startPanel != null) && (endPanel != null)) {
			final int posOfStart = priorityPanels.indexOf(startPanel);
			final int posOfEnd = priorityPanels.indexOf(endPanel);
			
			priorityPanels.remove(posOfStart);
			// posOfEnd is taken before the removal, so a forward move lands after the target and a
			// backward move lands before it. In [A, B, C], A onto C gives [B, C, A], and C onto A
			// gives [C, A, B].
			priorityPanels.add(posOfEnd, startPanel);
			
			startPanel=null;
			endPanel=null;
			
			// Only the string is written here; the view is redrawn by setStartingOrder, which
			// processClientPropertySet calls for this key.
			scheduler.setClientProperty(
					MultiKaraScheduler.STARTING_ORDER_CLIENT_PROPERTY, getStartingOrder()
			);
		}
	}
	
	private JPanel createTimeLine() {
		JPanel timeLine = new JPanel();
		timeLine.setBorder(new DynamicLineBorder(new Color(230, 230, 230), 2, 1, 0, 13));
		timeLine.setLayout(new BoxLayout(timeLine, BoxLayout.X_AXIS));
		timeLine.add(Box.createRigidArea(new Dimension(50,10)));
		
		return timeLine;
	}
	
	private JPanel createSlotPanel(final PriorityPanel pp) {
		JPanel slotPanel = new JPanel();
		slotPanel.setLayout(new BorderLayout());
		slotPanel.add(pp, BorderLayout.CENTER);
		slotPanel.add(createTimeLine(), BorderLayout.SOUTH);
		
		return slotPanel;
	}
	
	/**
	 * Rebuilds all slots from priorityPanels after every order change.
	 */
	private void createGui() {
		// Null while this view is not inside a DndPanel; no drag listeners are attached then.
		DndPanel dropPanel = DndPanel.findDndPanel(this);
		
		JPanel actorPanel = new JPanel();
		actorPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		
		for (int i=0; i<priorityPanels.size(); i++) {
			PriorityPanel pp = (PriorityPanel) priorityPanels.get(i);
			
			// Plain substring test of the identity against the order string.
			if (startingOrder.indexOf(pp.getKara().getIdentity()) >= 0) {
				if (dropPanel != null) {
					// Removing first keeps repeated rebuilds from registering a panel twice.
					// Listeners come back only while clicks are accepted.
					dropPanel.removeThisMouseInputListener(pp);
					dropPanel.removeThisMouseInputListener(pp.getTwin());
					
					if (acceptClicks) {
						dropPanel.addThisMouseInputListener(pp);
						dropPanel.addThisMouseInputListener(pp.getTwin());
					}
				}
				
				pp.setNormal();
				pp.getTwin().setNormal();
				
				actorPanel.add(createSlotPanel(pp));
				
				// The twin gets its own slot right after the original, and only at priority 1.
				if (pp.getPriority() == 1) {
					actorPanel.add(createSlotPanel(pp.getTwin()));
				}
			}
		}
		
		removeAll();
		
		setLayout(new FlowLayout(FlowLayout.CENTER,5,0));
		add(new JLabel("0"));
		add(actorPanel);
		add(new JLabel("1"));

		revalidate();
		repaint();
	}
	

	/**
	 * Shows one kara in the schedule. Each original owns a copy, its twin. The copy forwards
	 * priority, kara, identity and drag-and-drop calls to the original, so that state lives in the
	 * original only.
	 */
	static class PriorityPanel extends JPanel implements LightweightDragDrop {
		private Kara kara;
		private int priority;
		
		private PriorityPanel twinPanel;
		
		private ImageIcon icon;
		private boolean isCopy;
		private JLabel actorLabel; 
		final private MultiKaraSchedulerView view;

		//---------------------
		// constructors
		//---------------------

		/**
		 * Creates a PriorityPanel for the kara <code>k</code> with
		 * priority <code>p</code> belonging to the view <code>view</code>.
		 * @param view the view of this <code>PriorityPanel</code>
		 * @param k the kara of this <code>PriorityPanel</code>
		 * @param p the priority of this <code>PriorityPanel</code>
		 */
		public PriorityPanel(final MultiKaraSchedulerView view, final Kara k, final int p) {
			this(view, null, k, p);
		}

		/**
		 * Creates a PriorityPanel for the kara <code>k</code> with
		 * priority <code>p</code> belonging to the view <code>view</code>.
		 * @param view the view of this <code>PriorityPanel</code>
		 * @param twinPanel a PriorityPanel associated with this one
		 * @param k the kara of this <code>PriorityPanel</code>
		 * @param p the priority of this <code>PriorityPanel</code>
		 */
		public PriorityPanel(final MultiKaraSchedulerView view, final PriorityPanel twinPanel, final Kara k, final int p) {
			this.view = view;
			isCopy = false;
			kara = k;
			priority = p;
			
			if (twinPanel != null) {
				// A copy receives its original here, so creating a twin never recurses further.
				this.twinPanel = twinPanel;
				isCopy = true;
			} else {
				// create twinPanel
				this.twinPanel = new PriorityPanel(view, this, k, p);
			}

			createIcon();

			actorLabel = new JLabel(icon);
			
			setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
			add(actorLabel);
			
			addMouseListener(view.priorityChangeListener);

			GuiFactory.getInstance().addUiSwitchListener(this);
		}

		//----------------------
		// accessors
		//----------------------

		/**
		 * Sets the priority of this <code>PriorityPanel</code>.
		 * @param priority new priority for this <code>PriorityPanel</code>
		 */
		public synchronized void setPriority(int priority) {
			if (isCopy) {
				twinPanel.setPriority(priority);
			} else {
				this.priority = priority;
			}
		}

		/**
		 * Indicates that the PriorityPanel belongs to a <code>Kara</code>
		 * that terminated execution.
		 */
		public void setStopped() {
			// Only the original forwards, so the pair is updated once without looping.
			if (!(isCopy)) {
				twinPanel.setStopped();
			}
			// Redraws the icon at 25% opacity onto a transparent 28x28 image to mark the kara as
			// finished.
			BufferedImage grayIcon = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g2 = (Graphics2D) grayIcon.getGraphics();

			final float alpha = 0.25F;
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g2.setComposite(ac);
			g2.drawImage(icon.getImage(), 0, 0, null);
			g2.dispose();
			actorLabel.setIcon(new ImageIcon(grayIcon));
		}

		/**
		 * Sets the <code>PriorityPanel</code>'s icon back to normal.
		 */
		public void setNormal() {
			if (!(isCopy)) {
				twinPanel.setNormal();
			}
			actorLabel.setIcon(icon);
		}

		/**
		 * Tells wether the <code>PriorityPanel</code> is a copy or not.
		 * @return <code>true</code> if this <code>PriorityPanel</code>
		 * is the twin copy of another one
		 */
		public boolean isCopy() { return isCopy; }

		/**
		 * Returns the twin panel of this <code>PriorityPanel</code>.
		 * @return the associated twin <code>PriorityPanel</code> of this one
		 */
		public PriorityPanel getTwin() { return twinPanel; }

		/**
		 * Returns the priority of this <code>PriorityPanel</code>.
		 * @return the priority of this <code>PriorityPanel</code>
		 */
		public int getPriority() {
			if (isCopy) {
				return twinPanel.getPriority();
			}
			return priority; 
		}

		/**
		 * Returns the kara of this <code>PriorityPanel</code>.
		 * @return the kara of this <code>PriorityPanel</code>
		 */
		public Kara getKara() {
			if (isCopy) {
				return twinPanel.getKara();
			}
			return kara;
		}

		/**
		 * Returns the identity of the kara of this <code>PriorityPanel</code>.
		 * (identity is the name of the kara)
		 * @return the identity of this <code>PriorityPanel</code>'s kara
		 */
		public String getIdentity() {
			if (isCopy) {
				return twinPanel.getIdentity();
			}
			return kara.getIdentity();
		}
		
		// highlights the kara when its method is activated
		public void activate() {
			// A second activation while this panel is already active goes to the twin, which then
			// becomes activePanel. A priority-1 kara thus lights its second slot only.
			if (view.activePanel == this) {
				this.twinPanel.activate();
			} else {
				view.activePanel = this;
				setBackground(Color.yellow);
			}
		}
		
		// section whitens out the old activation colour
		public void deactivate() {
			// When the twin holds the activation, the clearing is passed to it.
			if (view.activePanel == twinPanel) {
				this.twinPanel.deactivate();
			} else {
				setBackground(null);
			}
		}

		/**
		 * Changes the priority from high to low and vice versa.
		 */
		public synchronized void changePriority() {
			if (isCopy) {
				twinPanel.changePriority();
			} else {
				// Toggles between 0 and 1.
				priority = 1 - priority;
			}
		}

		//---------------------------
		// management
		//---------------------------

		private void createIcon() {
			icon = GuiFactory.getInstance().createImageIcon(
					kara.getKaraImageKeys()[3]);
		}
		
		public String toString() { return kara.getIdentity()+" "+isCopy; }
		
		//---------------------------
		// LightweightDragDrop methods
		//---------------------------

		public BufferedImage getDragImage(Object o) {
			BufferedImage bufferedImage = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g2 = (Graphics2D) bufferedImage.getGraphics();

			g2.drawImage(icon.getImage(), 0, 0, null);
			g2.dispose();

			return(bufferedImage);
		}

		public Object acceptsDrag(MouseEvent event) {
			if (isCopy) {
				return(twinPanel.acceptsDrag(event));
			}

			Component component = (Component) getComponentAt(event.getX(), event.getY());

			// A drag starts only from a press on the icon label, and only while clicks are
			// accepted. The kara is the transfer object.
			if ((view.acceptClicks) && (component instanceof JLabel)) {
				// remember the panel that the drag is coming from
				view.startPanel = this;

				requestFocus();
				return(kara);
			}

			return(null);
		}

		public void dropTransferObject(MouseEvent event, Object tranferObject) {
			if (isCopy) {
				twinPanel.dropTransferObject(event, tranferObject);
			} else {
				view.endPanel = this;
				view.rearangeActors();
			}
		}

		public boolean acceptsDrop(MouseEvent event, Object transferObject) {
			if (isCopy) {
				return(twinPanel.acceptsDrop(event, transferObject));
			}

			// Needs a drag in progress and a different kara. A twin dropped on its own original
			// resolves to the same panel and is refused.
			return((view.startPanel != null) && (view.startPanel != this));
		}

		/**
		 * Clears the source even when nothing was dropped.
		 */
		public void draggingFinished(MouseEvent event, Object transferObject, boolean dropped) {
			view.startPanel = null;
		}
	}
}
