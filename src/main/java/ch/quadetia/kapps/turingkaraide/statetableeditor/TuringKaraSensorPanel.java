/*
 * Shows one small icon label per sensor, either for a whole state or for a single transition. The
 * transition form reads each sensor's input from the transition and is editable: a click toggles
 * that input between 0 and 1 and redraws the label. The state form shows every sensor at full
 * strength and ignores clicks. Both public constructors delegate to the protected one, which
 * builds the labels in sensor order so that sensorLabels[i] belongs to sensors[i].
 */
package ch.quadetia.kapps.turingkaraide.statetableeditor;

import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.JGridPanel;
import ch.quadetia.util.gui.dndpanel.TrashableInterface;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class TuringKaraSensorPanel extends JGridPanel {

    protected static final int MAX_SENSORS_PER_ROW = 4;
    protected static final Border SENSOR_BORDER = new LineBorder(Color.lightGray, 1);

    protected SensorLabel[] sensorLabels;
    protected boolean editable;
    /**
     * Stays null for a panel built from a State. The click handler reads it only after checking
     * editable, so that case never touches it.
     */
    protected Transition transition; // only set if editable
    protected SensorTypeInterface[] sensors;
    
    protected static class SensorLabel extends JLabel implements TrashableInterface {

        private ImageIcon unselectedIcon;
        private MouseAdapter mouseListener;
        final TuringKaraSensorPanel panel;

        SensorTypeInterface sensor;
        boolean sensorUsed;

        public SensorLabel(TuringKaraSensorPanel panel, final SensorTypeInterface sensor) {
            this.panel = panel;
            this.mouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // a panel without a transition cannot be edited
                    if (!panel.editable) {
                        return;
                    }
                    // toggle between 0 (unused) and 1 (used)
                    panel.transition.setSensorInput(sensor, sensorUsed ? 0 : 1);
                    setSensorVisibility(!sensorUsed);
                }
            };

            this.sensor = sensor;
            this.sensorUsed = false;

            // Two pixels wider and taller than the icon, so the one-pixel line border fits on each
            // side.
            Dimension size = new Dimension(sensor.getIcon().getIconWidth() + 2, sensor.getIcon().getIconHeight() + 2);
            setPreferredSize(size);
            setMaximumSize(size);
            setSize(size);
            setOpaque(false);

            setBorder(SENSOR_BORDER);
            addMouseListener(mouseListener);

            // Draws the sensor icon at 25% opacity into a transparent buffer. This faded copy
            // marks a sensor that the transition does not use.
            BufferedImage bufferedImage = new BufferedImage(sensor.getIcon().getIconWidth(), sensor.getIcon().getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g2 = (Graphics2D) bufferedImage.getGraphics();
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
            g2.drawImage(sensor.getIcon().getImage(), 0, 0, null);
            g2.dispose();
            unselectedIcon = new ImageIcon(bufferedImage);

            setSensorVisibility(false);
        }

        public void setSensorVisibility(boolean showIcon) {
            sensorUsed = showIcon;
            if (sensorUsed) {
                setIcon(sensor.getIcon());
            } else {                
                setIcon(unselectedIcon);
            }
        }

    }

    public TuringKaraSensorPanel(Transition transition) {
        // The transition field is still null while the delegated constructor builds the labels.
        // That does no harm, because the field is only read on a click.
        this(transition.getFrom().getSensors(), true);
        this.transition = transition;

        for (int i=0; i<sensors.length; i++) {
            int sensorInputValue = transition.getSensorInput(sensors[i]);
            // Only an input of 1 shows the full icon. Any other value, including a 2 that this
            // check reports, is drawn faded.
            Debug.check(sensorInputValue != 2, "TuringKaraSensorPanel.constructor: FALSE not allowed");
            sensorLabels[i].setSensorVisibility(sensorInputValue == 1);
        }
    }

    public TuringKaraSensorPanel(State state) {
        this(state.getSensors(), false);
        for (int i=0; i<sensors.length; i++) {
            sensorLabels[i].setSensorVisibility(true);
        }
    }

    protected TuringKaraSensorPanel(final SensorTypeInterface[] sensors, boolean editable) {
        // Passes the per-row limit of four and the number of sensors to the grid panel.
        super(true, MAX_SENSORS_PER_ROW, sensors.length);

        this.editable = editable;
        this.sensors = sensors;

        setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 2));

        sensorLabels = new SensorLabel[sensors.length];
        for (int i=0; i<sensors.length; i++) {
            sensorLabels[i] = new SensorLabel(this, sensors[i]);
            add(sensorLabels[i]);
        }
    }

}
