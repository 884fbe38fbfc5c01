/*
 * Holds the ordered list of XmlSensor children of an <XmlSensors> element and reads or writes them
 * as XML with the javax.xml.bind marshalling framework. Static unmarshal entry points open a
 * scanner and use the dispatcher shared through XmlCommand, while the instance unmarshal consumes
 * the <XmlSensors> tags and gathers every XmlSensor child into a fresh predicate-guarded list.
 * marshal mirrors this, writing the wrapper and delegating each child to the marshaller. The
 * single list field may be empty or null, and equals, hashCode and toString all distinguish those
 * two states.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.MarshallableObject;
import javax.xml.bind.PredicatedLists;

/**
 * Everything between <XmlSensors>
 *
 */
public class XmlSensors extends MarshallableObject
    implements javax.xml.bind.Element {

    public XmlSensors() {
    }

    public List getXmlSensor() {
        return xmlSensor;
    }

    /**
     * Nulling the list makes getXmlSensor return null; the marshalled form is identical to an
     * empty list, but equals reports the two objects as unequal.
     */
    public void deleteXmlSensor() {
        xmlSensor = null;
        invalidate();
    }

    public void emptyXmlSensor() {
        // Swaps in a fresh empty guarded list; the old list instance is left untouched.
        this.xmlSensor = PredicatedLists.createInvalidating(this, xmlSensorPredicate, new ArrayList());
    }

    public void validateThis() throws javax.xml.bind.LocalValidationException {
    }

    public void validate(javax.xml.bind.Validator v)
        throws javax.xml.bind.StructureValidationException
    {
        if (xmlSensor == null)
            return;
        java.util.Iterator i = xmlSensor.iterator();
        while (i.hasNext()) {
            // Each child must be a ValidatableObject, or the cast throws ClassCastException.
            v.validate((javax.xml.bind.ValidatableObject) i.next());
        }
    }

    public void marshal(javax.xml.bind.Marshaller m)
        throws java.io.IOException
    {
        javax.xml.marshal.XMLWriter w = m.writer();
        w.start("XmlSensors");
        // A null list and an empty list both produce only the start and end tags.
        if (xmlSensor != null && xmlSensor.size()>0) {
            java.util.Iterator i = xmlSensor.iterator();
            while(i.hasNext())
                m.marshal((javax.xml.bind.MarshallableObject) i.next());
        }
        w.end("XmlSensors");
    }

    public void unmarshal(javax.xml.bind.Unmarshaller u)
        throws javax.xml.bind.UnmarshalException
    {
        javax.xml.marshal.XMLScanner xs = u.scanner();
        u.validator();
        // The opening tag must carry no attributes; the first one found is reported by name in
        // InvalidAttributeException.
        xs.takeStart("XmlSensors");
        if (xs.atAttribute()) {
            String an = xs.takeAttributeName();
            throw new javax.xml.bind.InvalidAttributeException(an);
        }
        List l = PredicatedLists.create(this, xmlSensorPredicate, new ArrayList());

        // Collects the run of adjacent XmlSensor start tags; u.unmarshal reads each child in full
        // before the next check.
        while(xs.atStart("XmlSensor"))
            l.add((ch.quadetia.kapps.actorfsm.editor.io.XmlSensor) u.unmarshal());
        this.xmlSensor = PredicatedLists.createInvalidating(this, xmlSensorPredicate, l);
        xs.takeEnd("XmlSensors");
    }

    public static XmlSensors unmarshal(java.io.InputStream in)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(javax.xml.marshal.XMLScanner.open(in));
    }

    public static XmlSensors unmarshal(javax.xml.marshal.XMLScanner xs)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }

    public static XmlSensors unmarshal(javax.xml.marshal.XMLScanner xs, javax.xml.bind.Dispatcher d)
        throws javax.xml.bind.UnmarshalException
    {
        // The target class is loaded lazily and kept in xmlSensorsClass, so later calls skip the
        // lookup.
        return (XmlSensors)d.unmarshal(xs, (xmlSensorsClass == null) ? (xmlSensorsClass = loadClass ("ch.quadetia.kapps.actorfsm.editor.io.XmlSensors")) : xmlSensorsClass);
    }

    public boolean equals(Object ob) {
        if (this == ob)
            return true;
        if (!(ob instanceof XmlSensors))
            return false;
        XmlSensors tob = (XmlSensors) ob;

        if (xmlSensor != null) {
            if (tob.xmlSensor == null)
                return false;
            if (!xmlSensor.equals(tob.xmlSensor))
                return false;
        } else if (tob.xmlSensor != null)
            return false;
        return true;
    }

    public int hashCode() {
        int h = 0;
        // With h at 0 the multiplier has no effect: a null list hashes to 0, otherwise the list's
        // own hash is returned.
        h = 127 * h + ((xmlSensor != null)? xmlSensor.hashCode() : 0);
        return h;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<XmlSensors");
        if (xmlSensor != null) {
            sb.append(" XmlSensor=");
            sb.append(xmlSensor.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    public static javax.xml.bind.Dispatcher newDispatcher() {
        return ch.quadetia.kapps.actorfsm.editor.io.XmlCommand.newDispatcher();
    }

    /**
     * Built with its own predicate since xmlSensorPredicate is declared later and, under textual
     * field initialization order, is still null here.
     */
    private List xmlSensor = PredicatedLists.createInvalidating(this, new XmlSensorPredicate(), new ArrayList());

    private javax.xml.bind.PredicatedLists.Predicate xmlSensorPredicate = new XmlSensorPredicate();

    private static class XmlSensorPredicate
        implements PredicatedLists.Predicate
    {
        public void check(Object ob) {
            if (!(ob instanceof ch.quadetia.kapps.actorfsm.editor.io.XmlSensor))
                throw new javax.xml.bind.InvalidContentObjectException(ob, (xmlSensorClass == null) ? (xmlSensorClass = loadClass ("ch.quadetia.kapps.actorfsm.editor.io.XmlSensor")) : xmlSensorClass);
        }
    }

    interface Marker {}

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError so the callers in
     * field initializers and predicates need no throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class xmlSensorClass;
    static Class xmlSensorsClass;
}
