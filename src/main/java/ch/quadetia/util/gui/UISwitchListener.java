package ch.quadetia.util.gui;

import ch.quadetia.util.Debug;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.SwingUtilities;

/**
* Updates LAF automatically.
*
* Must be added to all components having a distinct UIDelegate instance
*/
public class UISwitchListener 
	implements PropertyChangeListener {


	/**
	* The component is only weakly referenced, so that this listener does not
	* keep it from being garbage-collected.
	*/
	private WeakReference componentToSwitch;


	public UISwitchListener(Component c) {
		Debug.check(c != null, "UISwitchListener.constructor: c == null");
		componentToSwitch = new WeakReference(c);
	}


	public void propertyChange(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		// Only look-and-feel changes matter; other properties from the same source are ignored.
		if (name.equals("lookAndFeel")) {
			Component component = (Component) componentToSwitch.get();
			// Null once the component has been garbage-collected; the listener then does nothing.
			if (component != null) {
				// Updates the whole subtree, then revalidates and repaints because new UI
				// delegates can change sizes.
				SwingUtilities.updateComponentTreeUI(component);
				component.invalidate();
				component.validate();
				component.repaint();
			}
		}
	}


}
