/*
 * Shows a row of sensor icons for one state, either as a read-only header or as the editable
 * sensor condition of one transition. A used sensor shows its full icon and an unused one shows a
 * faded copy. On a transition panel, clicking a label flips its state and writes the matching
 * input value straight into the transition: 1 for used, 0 for unused. Each label keeps a reference
 * to its panel so it can reach the transition.
 */
package ch.quadetia.k2j.turingkaraide.statetableeditor;

import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.util.Debug;
import ch.quadetia.util.gui.JGridPanel;
import ch.quadetia.util.gui.dndpanel.TrashableInterface;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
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
    protected static final Border SENSOR_BORDER =
            new LineBorder(Color.lightGray, 1);

    protected SensorLabel[] sensorLabels;

    protected boolean editable;
    protected Transition transition;
    protected SensorTypeInterface[] sensors;

    //----------------------------------------------------------------------
    public TuringKaraSensorPanel(Transition t) {
        // Input value 1 shows a sensor as used and 0 as unused. Value 2 fails the check, because
        // this panel only toggles between the first two values.
        this(t.getFrom().getSensors(), true);
        transition = t;
        for (int i=0; i < sensors.length; i++) {      
            final int input = t.getSensorInput(sensors[i]);
            Debug.check(input != 2,
                        "TuringKaraSensorPanel.constructor: FALSE not allowed");
            sensorLabels[i].setSensorVisibility(input == 1);
        }
    }

    //----------------------------------------------------------------------
    public TuringKaraSensorPanel(State s) {
        // Header panels have no transition, so their labels do nothing on click, and every sensor
        // is shown as used.
        this(s.getSensors(), false);
        for (int i=0; i < sensors.length; i++) {
            sensorLabels[i].setSensorVisibility(true);
        }
    }

    //----------------------------------------------------------------------
    protected TuringKaraSensorPanel(SensorTypeInterface[] sensors, boolean editable) {
        // The grid receives the per-row limit and the sensor count. Labels are added in sensor
        // order, so sensorLabels[i] matches sensors[i].
        super(true, MAX_SENSORS_PER_ROW, sensors.length);
        this.editable = editable;
        this.sensors = sensors;

        setBorder(BorderFactory.createEmptyBorder(1,0,1,2));

        sensorLabels = new SensorLabel[sensors.length];
        for(int i = 0; i < sensors.length; i++) {
            sensorLabels[i] = new SensorLabel(this, sensors[i]);
            add(sensorLabels[i]);
        }
    }

    //----------------------------------------------------------------------
  protected static class SensorLabel extends JLabel implements TrashableInterface {
    SensorTypeInterface sensor;
    boolean sensorUsed;
    private ImageIcon unselectedIcon;

    final TuringKaraSensorPanel panel;

    public SensorLabel(final TuringKaraSensorPanel panel, SensorTypeInterface sensor) {
      super();

      this.panel = panel;
      this.sensor = sensor;
      this.sensorUsed = false;
      // Two pixels are added to each dimension to leave room for the one-pixel border on each
      // side.
      final Dimension d = new Dimension(sensor.getIcon().getIconWidth()+2,
                                        sensor.getIcon().getIconHeight()+2);
      this.setPreferredSize(d);
      this.setMaximumSize(d);
      this.setSize(d);
      this.setOpaque(false);
      this.setBorder(SENSOR_BORDER);
      // mouseListener is an instance field initializer, which runs before this constructor body,
      // so it is already set at this point.
      this.addMouseListener(mouseListener);
      // create image of the unselected sensor by making it transparent
      final BufferedImage bi = new BufferedImage(sensor.getIcon().getIconWidth(), 
                                                 sensor.getIcon().getIconHeight(), 
                                                 BufferedImage.TYPE_4BYTE_ABGR);
      final Graphics2D g2d = (Graphics2D)bi.getGraphics();
      // Drawing the icon at 25 percent opacity into an image with an alpha channel produces the
      // faded icon for unused sensors.
      final AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f);
      g2d.setComposite(composite);
      g2d.drawImage(sensor.getIcon().getImage(), 0, 0, null);
      g2d.dispose();
      unselectedIcon = new ImageIcon(bi);
      setSensorVisibility(false);
    }

    //----------------------------------------------------------------------
      public void setSensorVisibility(boolean visible) {
        sensorUsed = visible;
        if (visible) {
          setIcon(sensor.getIcon());
        } else {
          setIcon(unselectedIcon);
        }
      }

    //----------------------------------------------------------------------
      private MouseAdapter mouseListener = new MouseAdapter() {
          private final int clickDistance = 3;
          private Point start;
          
          // The trailing underscore keeps this method from overriding mouseClicked. It is called
          // from mouseReleased instead.
          public void mouseClicked_(MouseEvent e) {
              if (panel.transition != null) {
                  panel.transition.setSensorInput(sensor, sensorUsed
                          ? 0 : 1);
                  setSensorVisibility(!sensorUsed);
              }
          }

          public void mousePressed(MouseEvent e) {
              start = e.getPoint();
          }

          public void mouseReleased(MouseEvent e) {
              // A press and release less than three pixels apart counts as a click, so slight
              // jitter still toggles the sensor, while a longer drag does not.
              if (start.distance(e.getPoint()) < clickDistance) {
                  mouseClicked_(e);
              }
          }
      };
  }
}
