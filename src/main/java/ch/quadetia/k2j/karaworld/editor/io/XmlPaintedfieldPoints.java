/*
 * Maps an XmlPaintedfieldPoints element to an object that holds only an ordered list of XmlPoint
 * children and accepts no attributes. marshal emits the start tag, marshals each point in list
 * order, then closes the tag. unmarshal refuses any attribute, collects consecutive XmlPoint
 * elements, swaps them in as the new list and then consumes the end tag. The static entry points
 * wrap a stream in a scanner and use the dispatcher from XmlKara.newDispatcher(). A nested
 * predicate keeps non-XmlPoint objects out of the list.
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

public class XmlPaintedfieldPoints extends MarshallableObject implements Element  {

    /**
     * Initializers run top to bottom, so pred_XmlPoint is not yet set here, and a fresh predicate
     * is built for this list.
     */
    private List _XmlPoint = PredicatedLists.createInvalidating(this, new XmlPointPredicate(), new ArrayList());
    private PredicatedLists.Predicate pred_XmlPoint = new XmlPointPredicate();

    /**
     * Gives out the list object itself, not a copy. Any object added must be an XmlPoint or the
     * predicate throws.
     */
    public List getXmlPoint() {
        return _XmlPoint;
    }

    /**
     * After this, validate skips the loop and marshal writes no children. equals and hashCode now
     * treat this object as different from one with an empty list.
     */
    public void deleteXmlPoint() {
        _XmlPoint = null;
        invalidate();
    }

    /**
     * Installs a new empty guarded list, and earlier references from getXmlPoint no longer reach
     * this object.
     */
    public void emptyXmlPoint() {
        _XmlPoint = PredicatedLists.createInvalidating(this, pred_XmlPoint, new ArrayList());
    }

    public void validateThis()
        throws LocalValidationException {
    }

    /**
     * Hands each point to the validator in order, and a point that is not a ValidatableObject
     * fails the cast.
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
        $o.start("XmlPaintedfieldPoints");

        // An empty list and a null list are written identically, as an element with no children.
        if (_XmlPoint != null && _XmlPoint.size() > 0) {
            Iterator $i;
            $i = _XmlPoint.iterator();
            while ($i.hasNext()) {
                MarshallableObject $v;
                $v = (MarshallableObject)$i.next();
                $m.marshal($v);
            }
        }
        $o.end("XmlPaintedfieldPoints");
    }

    public void unmarshal(javax.xml.bind.Unmarshaller $u)
        throws UnmarshalException {
        XMLScanner $t;

        $t = $u.scanner();
        $u.validator();
        $t.takeStart("XmlPaintedfieldPoints");
        // Only one attribute is inspected: any attribute at all raises InvalidAttributeException
        // with its name.
        if ($t.atAttribute()) {
            String $s;

            $s = $t.takeAttributeName();
            throw new InvalidAttributeException($s);
        }
        List $c;
        // The new list is kept local until every point has been read, so a failure partway leaves
        // _XmlPoint unchanged.
        $c = PredicatedLists.create(this, pred_XmlPoint, new ArrayList());

        for (;;) {
            XmlPoint $v;

            // The loop ends at the first element not named XmlPoint, and zero points yield an
            // empty list.
            if ($t.atStart("XmlPoint")) {
                $v = (XmlPoint)$u.unmarshal();
                $c.add($v);
            }
            else
                break;}
        _XmlPoint = PredicatedLists.createInvalidating(this, pred_XmlPoint, $c);
        $t.takeEnd("XmlPaintedfieldPoints");
    }

    public static XmlPaintedfieldPoints unmarshal(java.io.InputStream $i)
        throws UnmarshalException {
        return unmarshal(XMLScanner.open($i));
    }

    public static XmlPaintedfieldPoints unmarshal(XMLScanner $t)
        throws UnmarshalException {
        return unmarshal($t, newDispatcher());


    }

    public static XmlPaintedfieldPoints unmarshal(XMLScanner $t, Dispatcher $d)
        throws UnmarshalException {
        // The first call resolves the class by name, and later calls reuse the cached Class.
        return (XmlPaintedfieldPoints)$d.unmarshal($t, xmlPaintedfieldPointsClass == null ? (xmlPaintedfieldPointsClass = classForName("ch.quadetia.k2j.karaworld.editor.io.XmlPaintedfieldPoints")) : xmlPaintedfieldPointsClass);
    }

    static Class xmlPaintedfieldPointsClass;

    public boolean equals(Object o) {
        // identity
        if (this == o)
            return true;

        // type check and cast
        if (!(o instanceof XmlPaintedfieldPoints))
            return false;
        final XmlPaintedfieldPoints that = (XmlPaintedfieldPoints) o;

        // The lists are compared through their own equals method after null handling.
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
        // The 127 multiplier has no effect with one field and a zero seed, so this equals the
        // list's hash, or 0 when null.
        result = 127 * result + (_XmlPoint != null ? _XmlPoint.hashCode() : 0);
        return result;
    }

    public String toString() {
        // For example, a deleted list yields <<XmlPaintedfieldPoints>>, and otherwise the list's
        // own text follows XmlPoint=.
        StringBuffer output = new StringBuffer("<<XmlPaintedfieldPoints");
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
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * check throws InvalidContentObjectException for any object that is not an XmlPoint. Since
     * null fails instanceof, null entries are refused.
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
