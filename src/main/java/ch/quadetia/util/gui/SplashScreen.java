/*
 * A single splash window that is centred over a parent frame and shows a supplied component.
 * createInstance shares one instance through static state and hands it out only while it is not
 * already showing. The window closes through closeSplash, which is called directly, by the
 * one-shot timer started by delayedClose, or by a mouse press when autoClose is set. Closing
 * resets the static state, so the next createInstance call builds a fresh window.
 */
package ch.quadetia.util.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.Timer;

public class SplashScreen extends JWindow implements ActionListener {

    private Timer timer;
    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    private JComponent component;
    private boolean autoClose;

    /**
     * bIsShowing stays true from the moment createInstance first returns the instance until
     * closeSplash runs.
     */
    private static boolean bIsShowing = false;
    private static SplashScreen singleInstance = null;
    
    private class SplashMouseAdapter extends MouseAdapter {

        private SplashScreen window;

        public SplashMouseAdapter(SplashScreen jw) {
            window = jw;
        }

        public void mousePressed(MouseEvent e) {
            window.closeSplash();
        }
    }

    /**
     * Constructing the window also displays it, because initSplash calls show.
     */
    private SplashScreen(final JFrame parent,
                         final JComponent component,
                         final boolean autoClose) {
        super(parent);
        timer = null;
        this.component = component;
        initSplash(parent, component, autoClose);
    }

    /**
     * Stopping the timer keeps it from firing again after a manual close, and clearing the statics
     * lets the next createInstance call create a new window.
     */
    public void closeSplash() {
        timer.stop();
        dispose();
        bIsShowing = false;
        singleInstance = null;
    }

    public void delayedClose() {
        timer.start();
    }

    public void actionPerformed(final ActionEvent e) {
        closeSplash();
    }

    private void initSplash(final JFrame parent, 
                            final JComponent component, 
                            final boolean autoClose) {
        // The timer fires once, 8000 ms after delayedClose starts it, and then calls
        // actionPerformed.
        timer = new Timer(8000, this);
        
        timer.setRepeats(false);
        
        component.setBorder(BorderFactory.createRaisedBevelBorder());
        getContentPane().add(component, BorderLayout.CENTER);
        centerWindow(parent);
        show();
        // With autoClose set, a mouse press anywhere on the window closes it.
        if (autoClose) {
            addMouseListener(new SplashMouseAdapter(this));
        }
    }

    private void centerWindow(final JFrame parent) {
        
        final Point parentLocation = parent.getLocation();
        final Dimension parentSize = parent.getSize();
        final Dimension componentSize = component.getPreferredSize();

        final int lh = componentSize.height;
        final int lw = componentSize.width;

        // The window is placed using the component's preferred size: a parent at (100,100) sized
        // 800x600 with a 400x300 component gives (300,250).
        setLocation(
            parentLocation.x + parentSize.width / 2 - lw / 2, 
            parentLocation.y + parentSize.height / 2 - lh / 2);

        pack();
    }

    public static SplashScreen createInstance(final JFrame parent,
                                              final JComponent component,
                                              final boolean autoClose) {
        // Once an instance exists, the component and autoClose arguments of later calls are
        // ignored until it is closed.
        if (singleInstance == null) {
            singleInstance = new SplashScreen(parent, component, autoClose);
        }
        // While the window is showing, a repeat call only re-centres it and brings it to the
        // front, then returns null, so callers must handle a null result.
        if (bIsShowing) {
            singleInstance.centerWindow(parent);
            singleInstance.toFront();
            return null;
        }
        else {
            bIsShowing = true;
            return singleInstance;
        }

    }
}
