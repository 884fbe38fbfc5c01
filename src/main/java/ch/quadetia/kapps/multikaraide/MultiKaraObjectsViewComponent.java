/*
 * Builds the palette from which new world objects are dragged into the world. The rows are stacked
 * vertically: the empty field, two painted leaves, the neutral Kara with tree and mushroom, and
 * then every street object. Each object is wrapped in a DragableLabel that hands the object to the
 * lightweight drag-and-drop framework when a drag starts and draws the icon as the drag image. The
 * tree, mushroom and street rows read their icons from each object's "imageicon" client property,
 * so those objects must already carry it. The empty field and both leaves have that property set
 * here.
 */
package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.Konfig;
import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.EMPTY;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.karaide.worldobjects.MUSHROOM;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * MultiKaraObjectsViewComponent 
 * is the Panel where new objects can be selected for dragging. (e.g. a tree, a mushroom)
 */
public class MultiKaraObjectsViewComponent extends JPanel {

    public MultiKaraObjectsViewComponent() {
        // init properties
        Dimension d = new Dimension(3, 34);

        // Rows appear top to bottom in the order they are added. The trailing vertical glue takes
        // any extra height, which keeps the rows packed at the top.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(GuiFactory.getInstance().createTitledBorder(
                "language/$language/worldeditor/worldcontroller/bordertitle"));

        add(getEmptyFieldPanel(d));
        add(getPaintedObjectsPanel(d));
        add(getWorldObjectsPanel(d));
        add(getStreetObjectsPanel(d));
        add(Box.createVerticalGlue());
    }

    /**
     * Builds a single-label row for EMPTY, with a spacer on each side and glue on the right that
     * keeps the label left-aligned.
     */
    private JPanel getEmptyFieldPanel(Dimension d) {

        ImageIcon emptyIcon = new ImageIcon(MultiKaraSensorFactory
                .getInstance().getEmptyFieldImage());
        // Stores the icon on the shared EMPTY instance so that other code reading "imageicon"
        // finds it. The label itself uses the local icon.
        EMPTY.getInstance().setClientProperty("imageicon", emptyIcon);
        DragableLabel label = new DragableLabel(emptyIcon, EMPTY.getInstance());
        label.setToolTipText(Configuration.getInstance().getString(
                "language/$language/kawomodel/objectdescriptions/emptyfield"));
        // The tooltip is set once now and also registered under the same configuration key with
        // GuiFactory.
        GuiFactory.getInstance().addSetToolTipTextListener(
                label,
                "language/$language/kawomodel/objectdescriptions/emptyfield");

        JPanel emptyFieldPanel = new JPanel();
        emptyFieldPanel.setLayout(new BoxLayout(emptyFieldPanel,
                BoxLayout.X_AXIS));
        emptyFieldPanel.add(Box.createRigidArea(d));
        emptyFieldPanel.add(label);
        emptyFieldPanel.add(Box.createRigidArea(d));
        emptyFieldPanel.add(Box.createHorizontalGlue());

        return emptyFieldPanel;
    }

    /**
     * Adds a spacer and a label only for objects whose type is 16. If Konfig has no such object,
     * the row holds only glue.
     */
    private JPanel getStreetObjectsPanel(Dimension d) {
        JPanel streetObjectPanel = new JPanel();
        streetObjectPanel.setLayout(new BoxLayout(streetObjectPanel,BoxLayout.X_AXIS));
        
        // get the streets (type 16) from the Konfig
        WorldObjectInterface[] worldObjects = Konfig.getWorldObjects();
        for (int i = 0; i < worldObjects.length; i++) {
            if (worldObjects[i].getType() == 16) {
                // The icon is the object's stored "imageicon" property cast to ImageIcon. The
                // label's drag image is drawn from this same icon.
                JLabel label = new DragableLabel((ImageIcon) worldObjects[i]
                        .getClientProperty("imageicon"), worldObjects[i]);
                label.setToolTipText(Configuration.getInstance().getString(
                        "language/$language/kawomodel/objectdescriptions/street"));
                GuiFactory
                        .getInstance()
                        .addSetToolTipTextListener(label,
                                                   "language/$language/kawomodel/objectdescriptions/street");                
                streetObjectPanel.add(Box.createRigidArea(d));
                streetObjectPanel.add(label);
                
            }
        }
        streetObjectPanel.add(Box.createHorizontalGlue());
        return streetObjectPanel;
    }

    private JPanel getWorldObjectsPanel(Dimension d) {
        JPanel worldObjectPanel = new JPanel();
        worldObjectPanel.setLayout(new BoxLayout(worldObjectPanel,BoxLayout.X_AXIS));
        worldObjectPanel.add(Box.createRigidArea(d));
        
        // The Kara that is dragged is the sensor factory's neutral Kara. Its icon comes from the
        // scheme resource, not from a client property.
        Kara kara = MultiKaraSensorFactory.getInstance().getNeutralKara();
        JLabel label = new DragableLabel(GuiFactory.getInstance()
                .createImageIcon("schemes/$scheme/neutralbug"), kara   );
        label.setToolTipText(Configuration.getInstance().getString(
                "language/$language/kawomodel/objectdescriptions/kara"));
        GuiFactory.getInstance().addSetToolTipTextListener(
                label,
                "language/$language/kawomodel/objectdescriptions/kara");
        worldObjectPanel.add(label);
        worldObjectPanel.add(Box.createRigidArea(d));

        label = new DragableLabel((ImageIcon) TREE.getInstance()
                .getClientProperty("imageicon"), TREE.getInstance());
        // The tooltip key is chosen by indexing WORLDOBJECT_DESCRIPTIONS with the object's type,
        // so the type must be a valid index into that array.
        label.setToolTipText(Configuration.getInstance().getString(
                Konstants.WORLDOBJECT_DESCRIPTIONS[TREE.getInstance().getType()]));
        GuiFactory
                .getInstance()
                .addSetToolTipTextListener(label,
                                           Konstants.WORLDOBJECT_DESCRIPTIONS[TREE
                                                   .getInstance().getType()]);
        worldObjectPanel.add(label);
        worldObjectPanel.add(Box.createRigidArea(d));

        label = new DragableLabel((ImageIcon) MUSHROOM.getInstance()
                .getClientProperty("imageicon"), MUSHROOM.getInstance());
        label.setToolTipText(Configuration.getInstance().getString(
                Konstants.WORLDOBJECT_DESCRIPTIONS[MUSHROOM.getInstance().getType()]));
        GuiFactory.getInstance().addSetToolTipTextListener(
                label,
                Konstants.WORLDOBJECT_DESCRIPTIONS[MUSHROOM.getInstance().getType()]);
        worldObjectPanel.add(label);
        
        worldObjectPanel.add(Box.createHorizontalGlue());        
        return worldObjectPanel;
    }

    private JPanel getPaintedObjectsPanel(Dimension d) {
        JPanel paintedObjectPanel = new JPanel();
        paintedObjectPanel.setLayout(new BoxLayout(paintedObjectPanel,BoxLayout.X_AXIS));
        paintedObjectPanel.add(Box.createRigidArea(d));
        
        // The label gets its own icon from the scheme. A second icon is created for
        // LEAF.getInstance(0)'s client property, so the two icons are separate objects.
        JLabel label = new DragableLabel(GuiFactory.getInstance()
                .createImageIcon("schemes/$scheme/neutralleaf"), LEAF
                .getInstance(0));
        LEAF.getInstance(0).setClientProperty(
                "imageicon",
                GuiFactory.getInstance().createImageIcon(
                        "schemes/$scheme/neutralleaf"));
        label.setToolTipText(Configuration.getInstance().getString(
                "language/$language/kawomodel/objectdescriptions/anyleaf"));
        GuiFactory.getInstance().addSetToolTipTextListener(
                label,
                "language/$language/kawomodel/objectdescriptions/anyleaf");
        paintedObjectPanel.add(label);
        paintedObjectPanel.add(Box.createRigidArea(d));

        label = new DragableLabel(GuiFactory.getInstance().createImageIcon(
                "schemes/$scheme/ownleaf"), LEAF.getInstance(5));
        // Same pattern as the first leaf, here for LEAF.getInstance(5) with the "ownleaf" icon and
        // tooltip.
        LEAF.getInstance(5).setClientProperty(
                "imageicon",
                GuiFactory.getInstance().createImageIcon(
                        "schemes/$scheme/ownleaf"));
        label.setToolTipText(Configuration.getInstance().getString(
                "language/$language/kawomodel/objectdescriptions/ownleaf"));
        GuiFactory.getInstance().addSetToolTipTextListener(
                label,
                "language/$language/kawomodel/objectdescriptions/ownleaf");
        paintedObjectPanel.add(label);
        
        paintedObjectPanel.add(Box.createHorizontalGlue());
        return paintedObjectPanel;
    }

    /**
     * Label which allows dragging of its world object.
     *  
     */
    private class DragableLabel extends JLabel implements LightweightDragDrop {

        /**
         * the world object handed out when a drag starts
         */
        private WorldObjectInterface dragObject;

        /**
         * The icon passed to the constructor, used only to draw the drag image.
         */
        private ImageIcon dragIcon;

        public DragableLabel(ImageIcon icon, WorldObjectInterface worldObject) {
            super(icon);
            this.dragObject = worldObject;
            this.dragIcon = icon;
        }

        /**
         * Draws the icon at the top-left of a new 29x29 image, which starts fully transparent.
         * Larger icons are clipped and smaller ones leave transparent margins.
         */
        public BufferedImage getDragImage(Object object) {
            // fixed 29x29 drag image
            BufferedImage dragImage = new BufferedImage(29, 29,
                    BufferedImage.TYPE_4BYTE_ABGR);
            dragImage.getGraphics().drawImage(dragIcon.getImage(), 0, 0, null);
            return dragImage;
        }

        /**
         * Nothing happens after a drag; the palette keeps its labels.
         */
        public void draggingFinished(MouseEvent evt, Object obj, boolean status) {

        }

        /**
         * Every drag offers the same object, whatever the mouse event.
         */
        public Object acceptsDrag(MouseEvent evt) {
            return dragObject;
        }

        public void dropTransferObject(MouseEvent evt, Object obj) {

        }

        /**
         * The palette refuses every drop, and dropTransferObject is left empty.
         */
        public boolean acceptsDrop(MouseEvent evt, Object obj) {
            return false;
        }

 
    }

}
