/*
 * Keeps an ordered list of XmlMonitor objects and converts it to and from an XmlMonitorList
 * element with no attributes and one child element per entry. The list is built by PredicatedLists
 * with a predicate that throws InvalidContentObjectException for any object that is not an
 * XmlMonitor. deleteXmlMonitor can set the field to null, and validate, marshal, equals, hashCode
 * and toString each treat null as a state separate from an empty list. Validation and marshalling
 * pass every entry, in list order, to the validator or the marshaller.
 */
package ch.quadetia.kapps.karaide.worldio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.InvalidContentObjectException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidatableObject;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlMonitorList
    extends MarshallableObject
    implements Element
{
    private List _XmlMonitor
         = PredicatedLists.createInvalidating(this,
                                        new XmlMonitorPredicate(),
                                        new ArrayList());
    private PredicatedLists.Predicate pred_XmlMonitor = new XmlMonitorPredicate();

    /**
     * Returns the field itself, so callers edit the stored list directly; after deleteXmlMonitor
     * this returns null.
     */
    public List getXmlMonitor() {
        return _XmlMonitor;
    }

    public void deleteXmlMonitor() {
        _XmlMonitor = null;
        invalidate();
    }

    /**
     * Replaces a null or filled list with a new empty one that uses the same predicate.
     */
    public void emptyXmlMonitor() {
        _XmlMonitor = PredicatedLists.createInvalidating(this, pred_XmlMonitor, new ArrayList());
    }

    public void validateThis()
        throws LocalValidationException
    { }

    /**
     * No local checks apply; each entry is handed to the validator, and a null list is skipped.
     */
    public void validate(Validator v)
        throws StructureValidationException
    {
        if (_XmlMonitor != null) {
            Iterator i = _XmlMonitor.iterator();
            while (i.hasNext()) {
                v.validate((ValidatableObject)i.next());
            }
        }
    }

    public void marshal(Marshaller m)
        throws IOException
    {
        XMLWriter w = m.writer();
        w.start("XmlMonitorList");
        // A null or empty list produces only the start and end tags.
        if (_XmlMonitor != null && _XmlMonitor.size() > 0) {
            Iterator i = _XmlMonitor.iterator();
            while (i.hasNext()) {
                    m.marshal((MarshallableObject)i.next());
            }
        }
        w.end("XmlMonitorList");
    }

    public void unmarshal(Unmarshaller u)
        throws UnmarshalException
    {
        XMLScanner xs = u.scanner();
        Validator v = u.validator();
        xs.takeStart("XmlMonitorList");
        // Only the first attribute name is read, because any attribute at all aborts with
        // InvalidAttributeException.
        if (xs.atAttribute()) {
            String an = xs.takeAttributeName();
            throw new InvalidAttributeException(an);
        }
        // Entries are gathered in a separate list, and the field is replaced only after the loop
        // finishes, so a failure partway through leaves the old list in place.
        List l = PredicatedLists.create(this, pred_XmlMonitor, new ArrayList());
        // Stops at the first child that is not an XmlMonitor start tag; takeEnd then requires the
        // closing tag at that point.
        while (xs.atStart("XmlMonitor")) {
            l.add((XmlMonitor)u.unmarshal());
        }
        _XmlMonitor = PredicatedLists.createInvalidating(this, pred_XmlMonitor, l);
        xs.takeEnd("XmlMonitorList");
    }

    public static XmlMonitorList unmarshal(InputStream in)
        throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    }

    public static XmlMonitorList unmarshal(XMLScanner xs)
        throws UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }

    public static XmlMonitorList unmarshal(XMLScanner xs, Dispatcher d)
        throws UnmarshalException
    {
        // Resolves this class by name on first use, caches it in xmlMonitorListClass, and casts
        // the dispatcher's result.
        return (XmlMonitorList)d.unmarshal(xs, (xmlMonitorListClass == null) ? (xmlMonitorListClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlMonitorList")) : xmlMonitorListClass);
    }

    public boolean equals(Object ob) {
        if (this == ob)
            return true;
        if (!(ob instanceof XmlMonitorList))
            return false;
        XmlMonitorList tob = (XmlMonitorList)ob;
        if (_XmlMonitor != null) {
            if (tob._XmlMonitor == null)
                return false;
            if (!_XmlMonitor.equals(tob._XmlMonitor))
                return false;
        } else if (tob._XmlMonitor != null)
            return false;
        return true;
    }

    public int hashCode() {
        int h = 0;
        // With a single field the 127 multiplier has no effect: the result is the list's own hash,
        // or 0 when the list is null.
        h = 127 * h + ((_XmlMonitor != null) ? _XmlMonitor.hashCode() : 0);
        return h;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<XmlMonitorList");
        if (_XmlMonitor != null) {
            sb.append(" XmlMonitor=");
            sb.append(_XmlMonitor.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    public static Dispatcher newDispatcher() {
        return XmlKara.newDispatcher();
    }

    static Class xmlMonitorClass;
    static Class xmlMonitorListClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }


    interface Placeholder { }

    /**
     * Used for the initial list and for every replacement list; the XmlMonitor Class named in the
     * exception is resolved on the first rejection and cached in this file's xmlMonitorClass.
     */
    private static class XmlMonitorPredicate
        implements PredicatedLists.Predicate
    {
        public void check(Object ob) {
            if (!(ob instanceof XmlMonitor))
                throw new InvalidContentObjectException(ob, (xmlMonitorClass == null) ? (xmlMonitorClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlMonitor")) : xmlMonitorClass);
        }
    }

}
