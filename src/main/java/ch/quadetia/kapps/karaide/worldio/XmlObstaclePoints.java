/*
 * Wraps an ordered list of XmlPoint objects and maps it to and from an XmlObstaclePoints element
 * that has no attributes, with one child per point. PredicatedLists builds the list with a
 * predicate that throws InvalidContentObjectException for non-XmlPoint objects. The field can be
 * null after deleteXmlPoint; every method that reads it checks for null first, and equals treats
 * null as different from an empty list. Reading collects the children in a new list before
 * swapping it into the field, while writing and validation walk the list in order.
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

public class XmlObstaclePoints
    extends MarshallableObject
    implements Element
{
    private List _XmlPoint
         = PredicatedLists.createInvalidating(this,
                                        new XmlPointPredicate(),
                                        new ArrayList());
    private PredicatedLists.Predicate pred_XmlPoint = new XmlPointPredicate();

    /**
     * Hands out the stored list, not a copy, so changes made by the caller appear in the next
     * marshal; it returns null after deleteXmlPoint.
     */
    public List getXmlPoint() {
        return _XmlPoint;
    }

    public void deleteXmlPoint() {
        _XmlPoint = null;
        invalidate();
    }

    /**
     * Gives a new empty list built with the same predicate, whether the field was null or filled.
     */
    public void emptyXmlPoint() {
        _XmlPoint = PredicatedLists.createInvalidating(this, pred_XmlPoint, new ArrayList());
    }

    public void validateThis()
        throws LocalValidationException
    { }

    /**
     * Nothing is checked on this object itself; each point goes to the validator, and a null list
     * is skipped.
     */
    public void validate(Validator v)
        throws StructureValidationException
    {
        if (_XmlPoint != null) {
            Iterator i = _XmlPoint.iterator();
            while (i.hasNext()) {
                v.validate((ValidatableObject)i.next());
            }
        }
    }

    public void marshal(Marshaller m)
        throws IOException
    {
        XMLWriter w = m.writer();
        w.start("XmlObstaclePoints");
        // When the list is null or empty, the element is written with no children.
        if (_XmlPoint != null && _XmlPoint.size() > 0) {
            Iterator i = _XmlPoint.iterator();
            while (i.hasNext()) {
                    m.marshal((MarshallableObject)i.next());
            }
        }
        w.end("XmlObstaclePoints");
    }

    public void unmarshal(Unmarshaller u)
        throws UnmarshalException
    {
        XMLScanner xs = u.scanner();
        Validator v = u.validator();
        xs.takeStart("XmlObstaclePoints");
        // Any attribute is rejected; only the first name is read before InvalidAttributeException
        // is thrown.
        if (xs.atAttribute()) {
            String an = xs.takeAttributeName();
            throw new InvalidAttributeException(an);
        }
        // The old list stays in the field until every child has been read, so a failing child
        // leaves it untouched.
        List l = PredicatedLists.create(this, pred_XmlPoint, new ArrayList());
        // The first child that is not an XmlPoint start tag ends the loop, and takeEnd then
        // requires the closing tag there.
        while (xs.atStart("XmlPoint")) {
            l.add((XmlPoint)u.unmarshal());
        }
        _XmlPoint = PredicatedLists.createInvalidating(this, pred_XmlPoint, l);
        xs.takeEnd("XmlObstaclePoints");
    }

    public static XmlObstaclePoints unmarshal(InputStream in)
        throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    }

    public static XmlObstaclePoints unmarshal(XMLScanner xs)
        throws UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }

    public static XmlObstaclePoints unmarshal(XMLScanner xs, Dispatcher d)
        throws UnmarshalException
    {
        // The Class object is looked up by name once and stored in xmlObstaclePointsClass before
        // the dispatcher is called.
        return (XmlObstaclePoints)d.unmarshal(xs, (xmlObstaclePointsClass == null) ? (xmlObstaclePointsClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlObstaclePoints")) : xmlObstaclePointsClass);
    }

    public boolean equals(Object ob) {
        if (this == ob)
            return true;
        if (!(ob instanceof XmlObstaclePoints))
            return false;
        XmlObstaclePoints tob = (XmlObstaclePoints)ob;
        if (_XmlPoint != null) {
            if (tob._XmlPoint == null)
                return false;
            if (!_XmlPoint.equals(tob._XmlPoint))
                return false;
        } else if (tob._XmlPoint != null)
            return false;
        return true;
    }

    public int hashCode() {
        int h = 0;
        // Multiplying the initial 0 by 127 leaves only the list's hash, or 0 for a null list.
        h = 127 * h + ((_XmlPoint != null) ? _XmlPoint.hashCode() : 0);
        return h;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("<<XmlObstaclePoints");
        if (_XmlPoint != null) {
            sb.append(" XmlPoint=");
            sb.append(_XmlPoint.toString());
        }
        sb.append(">>");
        return sb.toString();
    }

    public static Dispatcher newDispatcher() {
        return XmlKara.newDispatcher();
    }

    static Class xmlPointClass;
    static Class xmlObstaclePointsClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }


    interface Placeholder { }

    /**
     * Checks each object offered to the list; the XmlPoint Class named in the exception is
     * resolved once and cached in xmlPointClass.
     */
    private static class XmlPointPredicate
        implements PredicatedLists.Predicate
    {
        public void check(Object ob) {
            if (!(ob instanceof XmlPoint))
                throw new InvalidContentObjectException(ob, (xmlPointClass == null) ? (xmlPointClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlPoint")) : xmlPointClass);
        }
    }

}
