/*
 * A Swing panel of parking places where the Karas of the multi-Kara scheduler can be put aside and
 * dragged in and out. Each ParkingPanel holds at most one Kara, and every change through
 * changeKara sends the whole parking state back to the owning view as one comma-separated string.
 * Drag and drop works through the view's acceptDragging flag and its dragObjectFrom and
 * dragObjectTo markers: the source and target places set these markers during a drag, and they are
 * reset when the drag ends.
 */
package ch.quadetia.kapps.multikaraide;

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

class MultiKaraSchedulerViewKaraParkPanel extends JPanel {
	/**
	 * One ParkingPanel per Kara, in the order of Kara.getKaras(). The list is raw, so every read
	 * is cast.
	 */
	protected ArrayList parkingPanels = new ArrayList();
	private ImageIcon[] parkIcons;
    private MultiKaraSchedulerView dad;

    /**
     * Creates a new parking panel with one parking place per Kara.
     *  
     */
    protected MultiKaraSchedulerViewKaraParkPanel(MultiKaraSchedulerView dad) {
        this.dad = dad;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        Kara[] karas = Kara.getKaras();
        
        parkIcons = new ImageIcon[karas.length];
    	
        for (int i = 0; i < karas.length; i++) {
        	// The icon for place i comes from SCHEDULER_KARA_PARK_ICONS[i], so that array needs at
        	// least one entry per Kara.
        	parkIcons[i] = Configuration.getInstance().getImageIcon(Konstants.SCHEDULER_KARA_PARK_ICONS[i]); 

        	// Every place starts empty, with a null Kara.
        	ParkingPanel p = new ParkingPanel(this, dad, null, parkIcons[i]); 
        	parkingPanels.add(p);
        }
        
        // The first row holds places 0 and 1, followed by a 1x28 bordered strip that closes the
        // row on the right. The second row does the same for places 2 and 3. Only these four
        // places are laid out.
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.add((ParkingPanel) parkingPanels.get(0));
        p.add((ParkingPanel) parkingPanels.get(1));
        JPanel c = new JPanel();
        c.setBorder(new DynamicLineBorder(WorldView.WORLD_GRID_COLOR, 1, 0, 1));
        c.setLayout(new BoxLayout(c, BoxLayout.X_AXIS));
        c.add(Box.createRigidArea(new Dimension(1, 28)));
        p.add(c);

        JPanel p1 = new JPanel();
        p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
        p1.add((ParkingPanel) parkingPanels.get(2));
        p1.add((ParkingPanel) parkingPanels.get(3));
        JPanel c1 = new JPanel();
        c1.setBorder(new DynamicLineBorder(WorldView.WORLD_GRID_COLOR, 1, 0, 1));
        c1.setLayout(new BoxLayout(c1, BoxLayout.X_AXIS));
        c1.add(Box.createRigidArea(new Dimension(1, 28)));
        p1.add(c1);

        add(p);
        add(p1);
        
        JPanel cc = new JPanel();
        // A 57-pixel bottom strip spans two 28-pixel places plus the 1-pixel closing strip.
        cc.setBorder(new DynamicLineBorder(WorldView.WORLD_GRID_COLOR, 1, 0, 2));
        cc.setLayout(new BoxLayout(cc, BoxLayout.Y_AXIS));
        cc.add(Box.createRigidArea(new Dimension(57, 1)));
        add(cc);
    }

    public void putToParking(String karaname) {
    	// If no place is empty, the Kara is not parked. Example: with places 0 and 1 occupied and
    	// place 2 empty, the Kara goes to place 2, and foundFreeSpot keeps place 3 untouched.
    	boolean foundFreeSpot = false;
    	//place new kara in parking lot on first free place
        for (int i = 0; i < Kara.getKaras().length; i++) {
        	if (((ParkingPanel) parkingPanels.get(i)).getKara() == null &&
                    !foundFreeSpot) {
        		((ParkingPanel) parkingPanels.get(i)).changeKara(karaname);
        		foundFreeSpot = true;
        	}
        }
    }

    /**
     * Overwrites whatever the place holds, without checking that it is free. Position must be a
     * valid list index.
     */
    public void putToParking(String karaname, int position) {
		((ParkingPanel) parkingPanels.get(position)).changeKara(karaname);
    }
    
    public void clearParking() {
    	// Each changeKara call notifies the view, so clearing four places sends four updates.
    	for (int i = 0; i < parkingPanels.size(); i++) {
    		((ParkingPanel) parkingPanels.get(i)).changeKara("");
    	}
    }

    public void removeFromParking(String karaname) {
    	//empty every parking place holding this kara
        for (int i = 0; i < Kara.getKaras().length; i++) {
        	// Compares by reference with the instance that Kara.getKara returns, so every place
        	// holding that Kara is emptied.
        	if (((ParkingPanel) parkingPanels.get(i)).getKara() == Kara.getKara(karaname)) {
        		((ParkingPanel) parkingPanels.get(i)).changeKara("");
        	}
        }
    }
    
    /**
     * Encodes the places in list order as identity or "-", each followed by a comma. Example: four
     * places with Karas only in places 0 and 3 give id0,-,-,id3, with a trailing comma.
     */
    private void karaParkingChanged() {
    	String parkingKaras = "";
    	for (int i = 0; i < parkingPanels.size(); i++) {
    		Kara k = ((ParkingPanel) parkingPanels.get(i)).getKara();
    		String id = "-";
    		if (k != null) id = k.getIdentity();
    		parkingKaras = parkingKaras + id + ",";
    	}
    	dad.karaParkingChanged(parkingKaras);
    }
    
    private static class ParkingPanel extends JPanel implements LightweightDragDrop {
        private ImageIcon icon;
        /**
         * Mirrors kara and is what acceptsDrag hands to the drag machinery.
         */
        private WorldObjectInterface dragObject;
        private JLabel actorLabel; // displays an image of a Kara
        private Kara kara;
        private MultiKaraSchedulerView dad;
        private ImageIcon parkingImageIcon;
        private final MultiKaraSchedulerViewKaraParkPanel karaParkPanel;

        public ParkingPanel(final MultiKaraSchedulerViewKaraParkPanel karaParkPanel, MultiKaraSchedulerView dad, Kara kara, ImageIcon parkingImageIcon) {
            this.karaParkPanel = karaParkPanel;
            this.dad = dad;
            this.kara = kara;
            this.parkingImageIcon = parkingImageIcon;
            dragObject = kara;

            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            // The 28x28 rigid area sizes the place to match the 28-pixel images painted into it.
            this.add(Box.createRigidArea(new Dimension(28, 28)));
        }

        protected void changeKara(String karaname) {
            kara = Kara.getKara(karaname);
            dragObject = kara;
	    	karaParkPanel.karaParkingChanged();
            repaint();
        }

	protected Kara getKara() {
	    return kara;
	}
	
        /**
         * Draws the top and left grid lines, then the faded park icon, then the Kara's first image
         * on top.
         */
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            g.setColor(WorldView.WORLD_GRID_COLOR);
            g.drawLine(0, 0, 28, 0);
            g.drawLine(0, 0, 0, 28);

            // An off-screen ABGR buffer lets the 25% alpha composite fade only the park icon, not
            // the Kara drawn afterwards.
            BufferedImage ptimage = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D gptimage = (Graphics2D) ptimage.getGraphics();

            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .25f);
            gptimage.setComposite(ac);

            gptimage.drawImage(parkingImageIcon.getImage(), 0, 0, null);
            gptimage.dispose();

            g.drawImage(ptimage, 0, 0, this);

            if (kara != null) {
                g.drawImage(GuiFactory.getInstance().createImageIcon(kara.getKaraImageKeys()[0]).getImage(), 0, 0, null);
            }
		}

        /**
         * Uses this place's own kara rather than the argument.
         */
        public BufferedImage getDragImage(Object dragObject) {
            BufferedImage karaimage = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D karagraphics = (Graphics2D) karaimage.getGraphics();

            karagraphics.drawImage(GuiFactory.getInstance().createImageIcon(kara.getKaraImageKeys()[0]).getImage(), 0, 0, null);
            karagraphics.dispose();
            return karaimage;
        }

        /**
         * When the view forbids dragging, shows a message and returns null. Otherwise a drag
         * starts only from an occupied place, and the view's source marker is set to the parking
         * panel.
         */
        public Object acceptsDrag(MouseEvent e) {
            getComponentAt(e.getX(), e.getY());

		     if (!dad.acceptDragging) {
                 ExceptionActionListener.reportException(dad.getComponent(),
                     Configuration.getInstance().getString("language/$language/multikara/dontmodify"),
                     Configuration.getInstance().getString("language/$language/multikara/dontmodifytitle"));
		     }
            
            if ((dad.acceptDragging) && (kara != null)) {
                dad.dragObjectFrom = "Kara Parking Panel";
                dad.requestFocus();
                return dragObject;
            }
            return null;
        }

        /**
         * Parks the dropped object only if it is one of the Kara instances. It then records the
         * target so the source knows it may clear itself.
         */
        public void dropTransferObject(MouseEvent e, Object dragObject) {
            Kara[] karas = Kara.getKaras();
            for (int i = 0; i < karas.length; i++) {
                if ((dragObject == karas[i])) {
                    changeKara(karas[i].getIdentity());
                    dad.dragObjectTo = "Kara Parking Panel";
                }
            }
        }

        /**
         * The source place empties itself only when the drop succeeded and the view's target
         * marker names the priority or parking panel. The markers are then cleared for the next
         * drag.
         */
        public void draggingFinished(MouseEvent e, Object dragObject, boolean success) {
            if ((success) && ((dad.dragObjectTo.equals("Kara Priority Panel")) || (dad.dragObjectTo.equals("Kara Parking Panel")))) {
                changeKara("");
            }
            dad.dragObjectFrom = "";
            dad.dragObjectTo = "";
        }

        /**
         * A drop is allowed only for one of the Kara instances and only onto an empty place, so no
         * place ever holds two Karas.
         */
        public boolean acceptsDrop(MouseEvent e, Object dragObject) {
              boolean isKaraObject = false;
              Kara[] karas = Kara.getKaras();
              for (int i = 0; i < karas.length; i++) {
                  if ((dragObject == karas[i]))
                      isKaraObject = true;
              }
              return isKaraObject && (kara == null);
        }
    }
}
