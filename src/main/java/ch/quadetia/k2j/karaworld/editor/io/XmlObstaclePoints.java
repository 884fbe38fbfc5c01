/*
 * Maps an XmlObstaclePoints element, which takes no attributes, to an object holding an ordered
 * list of XmlPoint children. marshal writes the start tag, each child through the Marshaller, and
 * the end tag. unmarshal rejects any attribute, reads consecutive XmlPoint elements into a fresh
 * list and then expects the end tag. The static overloads route a stream or scanner through the
 * dispatcher from XmlKara.newDispatcher(). A private predicate restricts the list to XmlPoint
 * objects, and equals and hashCode depend on the list alone.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.InvalidContentObjectException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.ValidatableObject;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlObstaclePoints extends MarshallableObject implements Element  {

    /**
     * pred_XmlPoint is declared below and is still null when this initializer runs, so a separate
     * predicate instance is passed here.
     */
    private List _XmlPoint = PredicatedLists.createInvalidating(this, new XmlPointPredicate(), new ArrayList());
    private PredicatedLists.Predicate pred_XmlPoint = new XmlPointPredicate();

    /**
     * Returns the live list itself, so callers add or remove points through it. It is null after
     * deleteXmlPoint.
     */
    public List getXmlPoint() {
        return _XmlPoint;
    }

    /**
     * Nulls the list and calls invalidate(). marshal then writes an empty element, which reads
     * back as an empty list rather than null, so the reread object is not equal to this one.
     */
    public void deleteXmlPoint() {
        _XmlPoint = null;
        invalidate();
    }

    /**
     * Replaces the list with a new guarded empty one. A list fetched earlier stays detached from
     * this object.
     */
    public void emptyXmlPoint() {
        _XmlPoint = PredicatedLists.createInvalidating(this, pred_XmlPoint, new ArrayList());
    }

    public void validateThis()
        throws LocalValidationException {
    }

    /**
     * Each point is validated in list order, and a null list skips the loop.
     */
    public void validate(javax.xml.bind.Validator _v)
        throws StructureValidationException {
        Iterator $i;
        if (_XmlPoint != null) {
            $i = _XmlPoint.iterator();
            while ($i.hasNext()) {
                ValidatableObject $o;
                $o = (ValidatableObject)$i.next();
                _v.validate($o);
            }
        }
    }

    public void marshal(javax.xml.bind.Marshaller $m)
        throws IOException {
        XMLWriter $o;
        $o = $m.writer();
        $o.start("XmlObstaclePoints");

        // Null and empty lists both produce a start tag followed directly by the end tag.
        if (_XmlPoint != null && _XmlPoint.size() > 0) {
            Iterator $i;
            $i = _XmlPoint.iterator();
            while ($i.hasNext()) {
                MarshallableObject $v;
                $v = (MarshallableObject)$i.next();
                $m.marshal($v);
            }
        }
        $o.end("XmlObstaclePoints");
    }

    public void unmarshal(javax.xml.bind.Unmarshaller $u)
        throws UnmarshalException {
        XMLScanner $t;

        $t = $u.scanner();
        $u.validator();
        $t.takeStart("XmlObstaclePoints");
        // The element allows no attributes, so the first one found is reported by name and reading
        // stops.
        if ($t.atAttribute()) {
            String $s;

            $s = $t.takeAttributeName();
            throw new InvalidAttributeException($s);
        }
        List $c;
        // Points are gathered in a local list and assigned to _XmlPoint only once the loop
        // finishes, so a failing child leaves the previous list in place.
        $c = PredicatedLists.create(this, pred_XmlPoint, new ArrayList());

        for (;;) {
            XmlPoint $v;

            // Ends at the first element not named XmlPoint, and whatever follows is left to
            // takeEnd.
            if ($t.atStart("XmlPoint")) {
                $v = (XmlPoint)$u.unmarshal();
                $c.add($v);
            }
            else
                break;}
        _XmlPoint = PredicatedLists.createInvalidating(this, pred_XmlPoint, $c);
        $t.takeEnd("XmlObstaclePoints");
    }

    public static XmlObstaclePoints unmarshal(java.io.InputStream $i)
        throws UnmarshalException {
        return unmarshal(XMLScanner.open($i));
    }

    public static XmlObstaclePoints unmarshal(XMLScanner $t)
        throws UnmarshalException {
        return unmarshal($t, newDispatcher());


    }

    public static XmlObstaclePoints unmarshal(XMLScanner $t, Dispatcher $d)
        throws UnmarshalException {
        // The Class is found by name once and cached in the static field below.
        return (XmlObstaclePoints)$d.unmarshal($t, xmlObstaclePointsClass == null ? (xmlObstaclePointsClass = classForName("ch.quadetia.k2j.karaworld.editor.io.XmlObstaclePoints")) : xmlObstaclePointsClass);
    }

    static Class xmlObstaclePointsClass;

    public boolean equals(Object o) {
        // identity
        if (this == o)
            return true;

        // type check and cast
        if (!(o instanceof XmlObstaclePoints))
            return false;
        final XmlObstaclePoints that = (XmlObstaclePoints) o;

        // Two null lists count as equal, and a null list never equals a non-null one.
        if (_XmlPoint != null) {
            if (that._XmlPoint == null)
                return false;
            if (!_XmlPoint.equals(that._XmlPoint))
                return false;
        } else if (that._XmlPoint != null)
            return false;
        return true;
    }

    public int hashCode() {
        int result;
        result = 0;
        // Reduces to the list's hash code, or 0 when the list is null.
        result = 127 * result + (_XmlPoint != null ? _XmlPoint.hashCode() : 0);
        return result;
    }

    public String toString() {
        // With a null list the result is just <<XmlObstaclePoints>>.
        StringBuffer output = new StringBuffer("<<XmlObstaclePoints");
        if (!(_XmlPoint == null)) {
            output.append(" XmlPoint=");
            output.append(_XmlPoint.toString());
        }
        output.append(">>");
        return output.toString();
    }

    public static Dispatcher newDispatcher() {
        return XmlKara.newDispatcher();
    }

    /**
     * A missing class surfaces as NoClassDefFoundError instead of a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Rejects every object that is not an XmlPoint, null included, by throwing
     * InvalidContentObjectException with the expected class.
     */
    private static class XmlPointPredicate
        implements PredicatedLists.Predicate {

        public void check(Object o) {
            if (!(o instanceof XmlPoint)) {
                throw new InvalidContentObjectException(o, xmlPointClass == null ? (xmlPointClass = classForName("ch.quadetia.k2j.karaworld.editor.io.XmlPoint")) : xmlPointClass);
            }
        }

        static Class xmlPointClass;

        static Class classForName(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }
}
