/*
 * Holds the ordered list of XmlSensorValue children of an <XmlSensorValues> element and converts
 * it to and from XML through the javax.xml.bind marshalling framework. Reading goes from an
 * InputStream to a scanner, then to the dispatcher from XmlCommand, which produces the instance
 * whose own unmarshal reads the wrapper tags and children. Writing goes through marshal, which
 * emits the wrapper tags and hands each child back to the marshaller. The list field is the only
 * instance state: it starts empty and guarded by a predicate that accepts only XmlSensorValue, and
 * it can be replaced by a fresh empty list or set to null.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.MarshallableObject;
import javax.xml.bind.PredicatedLists;

/**
 * Everything between <XmlSensorValues>
 *
 */
public class XmlSensorValues extends MarshallableObject
    implements javax.xml.bind.Element {

    public XmlSensorValues() {
    }

    public List getXmlSensorValue() {
        return xmlSensorValue;
    }

    /**
     * After this the getter returns null, so callers must check for it; marshal then writes the
     * same empty element as for an empty list, yet equals treats null and empty as different.
     */
    public void deleteXmlSensorValue() {
        xmlSensorValue = null;
        invalidate();
    }

    public void emptyXmlSensorValue() {
        // Only the field is replaced; the previous list object is not cleared here, so code still
        // holding it keeps its elements.
        this.xmlSensorValue = PredicatedLists.createInvalidating(this, xmlSensorValuePredicate, new ArrayList());
    }

    /**
     * The element has no attributes or local constraints, so nothing is checked here; the children
     * are checked in validate.
     */
    public void validateThis() throws javax.xml.bind.LocalValidationException {
    }

    public void validate(javax.xml.bind.Validator v)
        throws javax.xml.bind.StructureValidationException
    {
        if (xmlSensorValue == null)
            return;
        java.util.Iterator i = xmlSensorValue.iterator();
        while (i.hasNext()) {
            v.validate((javax.xml.bind.ValidatableObject) i.next());
        }
    }

    public void marshal(javax.xml.bind.Marshaller m)
        throws java.io.IOException
    {
        javax.xml.marshal.XMLWriter w = m.writer();
        w.start("XmlSensorValues");
        if (xmlSensorValue != null && xmlSensorValue.size()>0) {
            java.util.Iterator i = xmlSensorValue.iterator();
            while(i.hasNext())
                m.marshal((javax.xml.bind.MarshallableObject) i.next());
        }
        w.end("XmlSensorValues");
    }

    public void unmarshal(javax.xml.bind.Unmarshaller u)
        throws javax.xml.bind.UnmarshalException
    {
        javax.xml.marshal.XMLScanner xs = u.scanner();
        u.validator();
        // An attribute on the opening tag stops reading with InvalidAttributeException naming the
        // first attribute found.
        xs.takeStart("XmlSensorValues");
        if (xs.atAttribute()) {
            String an = xs.takeAttributeName();
            throw new javax.xml.bind.InvalidAttributeException(an);
        }
        List l = PredicatedLists.create(this, xmlSensorValuePredicate, new ArrayList());

        // Reads consecutive XmlSensorValue children in document order, stopping at the first
        // position that is not such a start tag.
        while(xs.atStart("XmlSensorValue"))
            l.add((ch.quadetia.kapps.actorfsm.editor.io.XmlSensorValue) u.unmarshal());
        this.xmlSensorValue = PredicatedLists.createInvalidating(this, xmlSensorValuePredicate, l);
        xs.takeEnd("XmlSensorValues");
    }

    public static XmlSensorValues unmarshal(java.io.InputStream in)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(javax.xml.marshal.XMLScanner.open(in));
    }

    public static XmlSensorValues unmarshal(javax.xml.marshal.XMLScanner xs)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }

    public static XmlSensorValues unmarshal(javax.xml.marshal.XMLScanner xs, javax.xml.bind.Dispatcher d)
        throws javax.xml.bind.UnmarshalException
    {
        // The Class object is resolved once and cached in a static field; if the class is absent,
        // loadClass throws NoClassDefFoundError.
        return (XmlSensorValues)d.unmarshal(xs, (xmlSensorValuesClass == null) ? (xmlSensorValuesClass = loadClass ("ch.quadetia.kapps.actorfsm.editor.io.XmlSensorValues")) : xmlSensorValuesClass);
    }

    public boolean equals(Object ob) {
        if (this == ob)
            return true;
        if (!(ob instanceof XmlSensorValues))
            return false;
        XmlSensorValues tob = (XmlSensorValues) ob;

        if (xmlSensorValue != null) {
            if (tob.xmlSensorValue == null)
                return false;
            if (!xmlSensorValue.equals(tob.xmlSensorValue))
                return false;
        } else if (tob.xmlSensorValue != null)
            return false;
        return true;
    }

    public int hashCode() {
        int h = 0;
        // Because h starts at 0, the result is just the list's hash, or 0 for a null list,
        // matching equals, which compares the lists themselves.
        h = 127 * h + ((xmlSensorValue != null)? xmlSensorValue.hashCode() : 0);
        return h;
    }

    public String toString() {
        // Example: a deleted list prints "<<XmlSensorValues>>"; otherwise the list's own text
        // follows " XmlSensorValue=" before ">>".
        StringBuffer sb = new StringBuffer("<<XmlSensorValues");
        if (xmlSensorValue != null) {
            sb.append(" XmlSensorValue=");
            sb.append(xmlSensorValue.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    public static javax.xml.bind.Dispatcher newDispatcher() {
        return ch.quadetia.kapps.actorfsm.editor.io.XmlCommand.newDispatcher();
    }

    /**
     * A new predicate is built here because instance fields initialize in textual order and
     * xmlSensorValuePredicate, declared below, is still null at this point.
     */
    private List xmlSensorValue = PredicatedLists.createInvalidating(this, new XmlSensorValuePredicate(), new ArrayList());

    private javax.xml.bind.PredicatedLists.Predicate xmlSensorValuePredicate = new XmlSensorValuePredicate();

    private static class XmlSensorValuePredicate
        implements PredicatedLists.Predicate
    {
        public void check(Object ob) {
            // Anything other than an XmlSensorValue is rejected with InvalidContentObjectException
            // carrying the object and the expected class.
            if (!(ob instanceof ch.quadetia.kapps.actorfsm.editor.io.XmlSensorValue))
                throw new javax.xml.bind.InvalidContentObjectException(ob, (xmlSensorValueClass == null) ? (xmlSensorValueClass = loadClass ("ch.quadetia.kapps.actorfsm.editor.io.XmlSensorValue")) : xmlSensorValueClass);
        }
    }

    interface Marker {}

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class xmlSensorValueClass;
    static Class xmlSensorValuesClass;
}
