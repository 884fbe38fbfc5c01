/*
 * Shows a two-by-two grid of parking slots, one per Kara, where Karas can be dropped and dragged
 * out again. Each ParkingPanel holds at most one Kara and reports every change to its owning
 * panel. The owning panel then rebuilds a comma-separated slot list and passes it to the
 * CoraSchedulerView. Drags between panels are coordinated through the view's dragObjectFrom and
 * dragObjectTo strings: the drop target fills its slot first, then the source slot clears itself
 * in draggingFinished.
 */
package ch.quadetia.kapps.coraide;

import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.kapps.world.editor.WorldView;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;
import ch.quadetia.util.gui.rieditor.DynamicLineBorder;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CoraSchedulerViewKaraParkPanel extends JPanel {
	private ImageIcon[] karapark;
	private CoraSchedulerView dad;
	/**
	 * Holds the ParkingPanel instances in slot order. Index i is tied to Kara.getKaras()[i] only
	 * through its background icon, not through which Kara is parked there.
	 */
	protected ArrayList parkingPanels=new ArrayList();
	
	protected CoraSchedulerViewKaraParkPanel(CoraSchedulerView dad) {
		this.dad = dad;
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		Kara[] karas = Kara.getKaras();
		karapark=new ImageIcon[karas.length];

		// Every slot starts empty and shows park icon i as its background, so
		// SCHEDULER_KARA_PARK_ICONS needs at least as many entries as there are Karas.
		for (int i=0; i<karas.length;i++) {
			karapark[i] = Configuration.getInstance().getImageIcon(Konstants.SCHEDULER_KARA_PARK_ICONS[i]);
			ParkingPanel parkingPanel=new ParkingPanel(this, dad, null, karapark[i]);
			parkingPanels.add(parkingPanel);
		}
		
		// The grid reads slots 0 to 3, so at least four Karas are required. Each row ends with a 1
		// by 28 strip that carries the right grid line.
		JPanel parking_horizontal_0 = new JPanel();
		parking_horizontal_0.setLayout(new BoxLayout(parking_horizontal_0,BoxLayout.X_AXIS));
		parking_horizontal_0.add((ParkingPanel) parkingPanels.get(0));
		parking_horizontal_0.add((ParkingPanel) parkingPanels.get(1));
		JPanel rightLine_0 = new JPanel();
		rightLine_0.setBorder(new DynamicLineBorder(WorldView.WORLD_GRID_COLOR,1,0,1));
		rightLine_0.setLayout(new BoxLayout(rightLine_0,BoxLayout.X_AXIS));
		rightLine_0.add(Box.createRigidArea(new Dimension(1,28)));
		parking_horizontal_0.add(rightLine_0);
		
		JPanel parking_horizontal_1 = new JPanel();
		parking_horizontal_1.setLayout(new BoxLayout(parking_horizontal_1,BoxLayout.X_AXIS));
		parking_horizontal_1.add((ParkingPanel) parkingPanels.get(2));
		parking_horizontal_1.add((ParkingPanel) parkingPanels.get(3));
		JPanel rightLine_1 = new JPanel();
		rightLine_1.setBorder(new DynamicLineBorder(WorldView.WORLD_GRID_COLOR,1,0,1));
		rightLine_1.setLayout(new BoxLayout(rightLine_1,BoxLayout.X_AXIS));
		rightLine_1.add(Box.createRigidArea(new Dimension(1,28)));
		parking_horizontal_1.add(rightLine_1);
		
		this.add(parking_horizontal_0);
		this.add(parking_horizontal_1);
		JPanel bottomLine = new JPanel();
		bottomLine.setBorder(new DynamicLineBorder(WorldView.WORLD_GRID_COLOR,1,0,2));
		bottomLine.setLayout(new BoxLayout(bottomLine,BoxLayout.Y_AXIS));
		// The width 28*2+1 = 57 spans two 28-pixel slots plus the 1-pixel right line.
		bottomLine.add(Box.createRigidArea(new Dimension(28*2+1,1)));
		this.add(bottomLine);
	}
	
	/**
	 * Puts the Kara into the first empty slot only; foundEmptySlot makes later empty slots be
	 * skipped. If every slot is occupied, nothing changes.
	 */
	public void putToParking(String kara) {
		boolean foundEmptySlot = false ;
		for (int i=0; i<Kara.getKaras().length;i++){	// alle kara durchgehen
			if(((ParkingPanel) parkingPanels.get(i)).getKara()==null&&!foundEmptySlot) {
				((ParkingPanel) parkingPanels.get(i)).changeKara(kara);
				foundEmptySlot = true;
			}
		}
	}
	/**
	 * Overwrites the slot at whereToPlace whatever it held. The index must lie within the slot
	 * list.
	 */
	public void putToParking(String kara, int whereToPlace) {
		((ParkingPanel) parkingPanels.get(whereToPlace)).changeKara(kara);
	}

	/**
	 * Each changeKara call reports to the view, so clearing four slots sends four reports.
	 */
	public void clearParking() {
		for (int i=0; i<parkingPanels.size();i++){	// alle kara durchgehen
			((ParkingPanel) parkingPanels.get(i)).changeKara("");
		}
	}

	public void removeFromParking(String kara) {
		for(int i=0;i<Kara.getKaras().length;i++) {
			// Compares by reference with the instance Kara.getKara returns and clears every slot
			// that holds it.
			if(((ParkingPanel) parkingPanels.get(i)).getKara()==Kara.getKara(kara)) {
				((ParkingPanel) parkingPanels.get(i)).changeKara("");
			}
		}
	}
	
	/**
	 * Empty slots give "-", and every entry, the last included, ends with a comma. For example,
	 * with four slots where only slot 1 holds a Kara with identity X, the view receives
	 * "-,X,-,-,".
	 */
	private void karaParkingChanged() {
		String parkingOrder = "" ;
		for (int i=0; i<parkingPanels.size();i++){	// alle kara durchgehen
			Kara tempKara = ((ParkingPanel) parkingPanels.get(i)).getKara() ;
			String karaID = "-" ;
			if(tempKara !=null)karaID = tempKara.getIdentity() ;
			parkingOrder+=karaID.concat(",") ;
		}
		dad.karaParkingChanged(parkingOrder);
	}
	// NOTE INNER CLASS
	private static class ParkingPanel extends JPanel implements LightweightDragDrop {

		/**
		 * null marks an empty slot; acceptsDrop and putToParking test for it.
		 */
		private Kara kara;
		private CoraSchedulerView dad;
		private ImageIcon icon;
		private WorldObjectInterface dragObject;
		private JLabel actorLabel;
		private ImageIcon parkingImageIcon;
		private final CoraSchedulerViewKaraParkPanel karaParkPanel;

		public ParkingPanel (final CoraSchedulerViewKaraParkPanel karaParkPanel, CoraSchedulerView dad, Kara kara, ImageIcon imageIcon){
			this.karaParkPanel = karaParkPanel;
			this.dad = dad;
			this.kara = kara;
			parkingImageIcon = imageIcon ;
			// Always the same object as kara, so a drag hands over the parked Kara itself.
			this.dragObject = kara;

			this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
			this.add(Box.createRigidArea(new Dimension(28,28)));

		}
		
		protected void changeKara(String kara) {
			this.kara = Kara.getKara(kara);	
			this.dragObject = this.kara;
			// Every change, clearing included, is reported to the owner so the view sees the new
			// order.
			this.karaParkPanel.karaParkingChanged();
			repaint();
		}
			
		protected Kara getKara() {
			return this.kara;
		}
		
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(WorldView.WORLD_GRID_COLOR);
			g.drawLine(0,0,28,0);
			g.drawLine(0,0,0,28);
			// The park icon is drawn at 25 percent opacity into an offscreen buffer. It shows as a
			// faint background under the first image of any parked Kara.
			BufferedImage bufferedImage = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR); 
			Graphics2D g2 = (Graphics2D)bufferedImage.getGraphics(); 
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			g2.drawImage(parkingImageIcon.getImage(), 0,0, null);
			g2.dispose();
			g.drawImage(bufferedImage, 0, 0, this);
			if(kara!=null) {
				g.drawImage(GuiFactory.getInstance().createImageIcon(kara.getKaraImageKeys()[0]).getImage(), 0, 0, null);
			}
		}
		/**
		 * Needs kara to be set; acceptsDrag only hands out a drag object from an occupied slot.
		 */
		public BufferedImage getDragImage(Object dragObject) {
			BufferedImage bufferedImage = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR); 
			Graphics2D g2 = (Graphics2D)bufferedImage.getGraphics(); 
			g2.drawImage(GuiFactory.getInstance().createImageIcon(kara.getKaraImageKeys()[0]).getImage(), 0,0, null);
		    g2.dispose();
		    return bufferedImage;
		}

		
		public Object acceptsDrag(MouseEvent e) {
			this.getComponentAt(e.getX(), e.getY());
			// When the view refuses dragging, a message is shown and null is returned, so no drag
			// starts. An empty slot also returns null, but without a message.
			if(!dad.acceptDragging) {
				ExceptionActionListener.reportException(dad.getComponent(), Configuration.getInstance().getString("language/$language/cora/dontmodify"), Configuration.getInstance().getString("language/$language/cora/dontmodifytitle"));
				}
			if(dad.acceptDragging && kara!=null) {
				dad.dragObjectFrom = "Kara Parking Panel" ;
				dad.requestFocus();
				return dragObject;
			}
			return null;
		}

		public void dropTransferObject(MouseEvent e,Object transferObject) {
			Kara[] karas = Kara.getKaras();
			for (int i=0; i<karas.length;i++){	// alle karas durchgehen
				// Matches by reference against the known Karas, so any other object is ignored.
				if(transferObject==karas[i]) {		// und schauen ob das Kara gedroppt wurde
					changeKara(karas[i].getIdentity());
					dad.dragObjectTo = "Kara Parking Panel" ;
				}
			}
		}

		
		/**
		 * Runs on the source slot. After a drop that landed on the priority panel or on a parking
		 * panel, this slot gives up its Kara, which turns the drag into a move. Both markers are
		 * reset whether or not the drop happened.
		 */
		public void draggingFinished(MouseEvent event, Object transferredObject, boolean dropped) {
			if(dropped) {
				if (dad.dragObjectTo.equals(("Kara Priority Panel"))) {
					if(dropped) {changeKara("");}
				}
				if (dad.dragObjectTo.equals(("Kara Parking Panel"))) {
					if(dropped) {changeKara("");}
				}
			}
			dad.dragObjectFrom = "" ;
			dad.dragObjectTo = "" ;
		}
	
			
		public boolean acceptsDrop(MouseEvent e, Object dropObject) {
			boolean karafound = false;
			Kara[] karas = Kara.getKaras();
			for (int i=0; i<karas.length;i++){	// alle karas durchgehen
				if(dropObject==karas[i]) {		// und schauen ob das Kara gedroppt wurde
					karafound = true;
				}
			}
			// Accepts only a known Kara onto an empty slot, so an occupied slot is never
			// overwritten and a Kara cannot be dropped back onto its own slot.
			if(karafound && kara == null) return true;
			else return false;
		}
		
	} // end innerClass ParkingPanel

}
