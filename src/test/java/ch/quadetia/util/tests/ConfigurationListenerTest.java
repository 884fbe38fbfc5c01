/*
 * Registers a top-level listener and a listener for one key on Configuration. It then changes two
 * settings and checks which listeners fire and in what order. Before each test, setUp rebuilds the
 * resource factory and Configuration from configurationtest.xml.
 */
package ch.quadetia.util.tests;

import static org.junit.Assert.assertEquals;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Listeners registered for a key, as GuiFactory does, and top level listeners.
 */
public class ConfigurationListenerTest {

	/**
	 * Records the name of each listener in the order it fires.
	 */
	private List calls = new ArrayList();

	private PropertyChangeListener listener(final String name) {
		return new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				calls.add(name);
			}
		};
	}

	@Before
	public void setUp() {
		ResourceAccessFactory.createFactory(
			new XmlResourceAccess("configurationtest.xml", ConfigurationTest.class));
		Configuration.createInstance("icons/");
	}

	@Test
	public void keyListenerHearsItsConfigurablesAndTopLevelComesLast() {
		Configuration configuration = Configuration.getInstance();
		configuration.addPropertyChangeListener(listener("frame"), true);
		// The key contains $scheme, so its value depends on the current "scheme" setting.
		configuration.addPropertyChangeListeners("scheme/$scheme/description",
			listener("text"), false);

		configuration.setCurrentValue("size", "small");
		configuration.setCurrentValue("scheme", "scheme2");

		// Changing size wakes only the top-level listener, while changing scheme wakes the key
		// listener first and the top-level one last.
		assertEquals("[frame, text, frame]", calls.toString());
		assertEquals("scheme2", configuration.getString("scheme/$scheme/description"));
	}
}
