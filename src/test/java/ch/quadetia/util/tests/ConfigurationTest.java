/*
 * JUnit 3 tests for the Configuration singleton, each run against a fresh instance loaded from
 * configurationtest.xml. They check the order of the configurables and their possible values, the
 * default values and setCurrentValue, and rejection of a value outside the allowed list. They also
 * check path lookups that substitute a configurable's current value, and when property change
 * listeners are called.
 */
package ch.quadetia.util.tests;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * test for Configuration
 */
public class ConfigurationTest
extends TestCase {

    /**
     * Set by the anonymous listener in testListener; the test clears it before each step it
     * checks.
     */
    boolean changed = false;

    public ConfigurationTest(String name) {
	super(name);
    }

    protected void setUp() throws Exception {
	// setUp rebuilds the factory and the Configuration instance before every test, so values set
	// in one test do not carry into the next. testConfigurables relies on this to see the defaults
	// scheme1 and big.
	changed = false;
	// create ResourceAccessFactory
	ResourceAccessFactory.createFactory(
	    new XmlResourceAccess("configurationtest.xml", 
                ConfigurationTest.class));
	// create Configuration
	Configuration.createInstance("icons/");
    }

    /**
     * test the reading of the configurables, their values
     * and setting their values
     */
    public void testConfigurables() {
	List v = Configuration.getInstance().getConfigurables();
	// Lists are compared by index, so the configurables and their values must come back in exactly
	// this order.
	Assert.assertEquals(v.get(0), "scheme");
	Assert.assertEquals(v.get(1), "size");
	v = Configuration.getInstance().getPossibleValues("scheme");
	Assert.assertEquals(v.get(0), "scheme1");
	Assert.assertEquals(v.get(1), "scheme2");
	v = Configuration.getInstance().getPossibleValues("size");
	Assert.assertEquals(v.get(0), "small");
	Assert.assertEquals(v.get(1), "big");
	Assert.assertEquals(Configuration.getInstance().getCurrentValue("scheme"), 
		     "scheme1");
	Assert.assertEquals(Configuration.getInstance().getCurrentValue("size"), 
		     "big");
	Configuration.getInstance().setCurrentValue("scheme", "scheme2");
	Configuration.getInstance().setCurrentValue("size", "small");
	Assert.assertEquals(Configuration.getInstance().getCurrentValue("scheme"), 
		     "scheme2");
	Assert.assertEquals(Configuration.getInstance().getCurrentValue("size"), 
		     "small");
    }

    /**
     * test setting an impossible value
     */
    public void testImpossible() {
        try {
	    // "nothing" is not among the possible sizes small and big, so this call must throw.
	    // Returning from the catch passes the test; falling through reaches fail.
	    Configuration.getInstance().setCurrentValue("size", "nothing");   
	}
	// should be called
	catch (IllegalArgumentException e) {
	    return;
	}
	Assert.fail("Expected IllegalArgumentException");
    }

    /**
     * read values that depend on other configurables
     */
    public void testVariable() {
	
	Configuration.getInstance().setCurrentValue("scheme", "scheme1");
	// The $scheme segment is replaced by the current value of scheme, so the same path yields
	// scheme1 here and scheme2 after the switch below.
	String s = Configuration.getInstance().getString("scheme/$scheme/description");
	Assert.assertEquals(s, "scheme1");
	Configuration.getInstance().setCurrentValue("scheme", "scheme2");
	s = Configuration.getInstance().getString("scheme/$scheme/description");
	Assert.assertEquals(s, "scheme2");
	
	s = Configuration.getInstance().getString("metadata/size/imagesize/small");
	Assert.assertEquals(s, "16");

	// getInt reads the same entry as the getString call above and must yield 16 as a number.
	int i = Configuration.getInstance().getInt("metadata/size/imagesize/small");
	Assert.assertTrue(i == 16);
    }

    /**
     * test the listener stuff
     */
    public void testListener() {

	PropertyChangeListener listener = 
	    new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent evt) {
		changed = true;
	    }
	};

	// change value back and forth with a listener
	Configuration.getInstance().setCurrentValue("size", "small");
	Configuration.getInstance().addPropertyChangeListener(listener, false);
	Configuration.getInstance().setCurrentValue("size", "big");
	Assert.assertTrue(changed);

	Configuration.getInstance().removePropertyChangeListener(listener, false);
	changed = false;
	// The listener has been removed, so this switch to scheme2 does not set changed. It prepares a
	// change back to scheme1 for the listener that is added next for scheme only.
	Configuration.getInstance().setCurrentValue("scheme", "scheme2");
	Configuration.getInstance().addPropertyChangeListener("scheme", listener, false);
	Configuration.getInstance().setCurrentValue("scheme", "scheme1");
	Assert.assertTrue(changed);

	changed = false;
	// Both of these calls must leave changed false. Scheme is set to the value it already has, and
	// the listener is not registered for size.
	Configuration.getInstance().setCurrentValue("scheme", "scheme1");
	Configuration.getInstance().setCurrentValue("size", "small");
	Assert.assertTrue(!changed);
    }
}
