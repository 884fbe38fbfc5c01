/*
 * Maps an XmlStreetList element, which has no attributes, to an object holding an ordered list of
 * XmlStreet children. marshal writes the start tag, then each street through the Marshaller in
 * list order, then the end tag. unmarshal rejects any attribute, reads consecutive XmlStreet
 * elements into a new list, installs it and consumes the end tag. The static unmarshal overloads
 * use the dispatcher from XmlKara.newDispatcher() with this class. A private predicate limits the
 * list to XmlStreet objects, and equals and hashCode use the list only.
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

public class XmlStreetList extends MarshallableObject implements Element  {

    /**
     * pred_XmlStreet is assigned on the next line, after this initializer runs, so this line
     * creates its own predicate.
     */
    private List _XmlStreet = PredicatedLists.createInvalidating(this, new XmlStreetPredicate(), new ArrayList());
    private PredicatedLists.Predicate pred_XmlStreet = new XmlStreetPredicate();

    /**
     * Returns the live list, so edits through it change this object. It is null once
     * deleteXmlStreet has run.
     */
    public List getXmlStreet() {
        return _XmlStreet;
    }

    /**
     * A null list marshals the same as an empty one, and unmarshal always installs a list, so a
     * written and reread copy of this object holds an empty list instead of null.
     */
    public void deleteXmlStreet() {
        _XmlStreet = null;
        invalidate();
    }

    /**
     * Swaps in a new empty guarded list, which leaves older references from getXmlStreet detached.
     */
    public void emptyXmlStreet() {
        _XmlStreet = PredicatedLists.createInvalidating(this, pred_XmlStreet, new ArrayList());
    }

    public void validateThis()
        throws LocalValidationException {
    }

    /**
     * Validates every street in list order and does nothing when the list is null.
     */
    public void validate(javax.xml.bind.Validator _v)
        throws StructureValidationException {
        Iterator $i;
        if (_XmlStreet != null) {
            $i = _XmlStreet.iterator();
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
        $o.start("XmlStreetList");

        // Streets appear in list order between the tags, and no children are written when the list
        // is null or empty.
        if (_XmlStreet != null && _XmlStreet.size() > 0) {
            Iterator $i;
            $i = _XmlStreet.iterator();
            while ($i.hasNext()) {
                MarshallableObject $v;
                $v = (MarshallableObject)$i.next();
                $m.marshal($v);
            }
        }
        $o.end("XmlStreetList");
    }

    public void unmarshal(javax.xml.bind.Unmarshaller $u)
        throws UnmarshalException {
        XMLScanner $t;

        $t = $u.scanner();
        $u.validator();
        $t.takeStart("XmlStreetList");
        // No attribute is allowed, so the first one found throws InvalidAttributeException naming
        // it.
        if ($t.atAttribute()) {
            String $s;

            $s = $t.takeAttributeName();
            throw new InvalidAttributeException($s);
        }
        List $c;
        // Streets are read into this local list first, and _XmlStreet changes only if every child
        // reads without error.
        $c = PredicatedLists.create(this, pred_XmlStreet, new ArrayList());

        for (;;) {
            XmlStreet $v;

            // The loop ends at the first element not named XmlStreet, and zero streets give an
            // empty list.
            if ($t.atStart("XmlStreet")) {
                $v = (XmlStreet)$u.unmarshal();
                $c.add($v);
            }
            else
                break;}
        _XmlStreet = PredicatedLists.createInvalidating(this, pred_XmlStreet, $c);
        $t.takeEnd("XmlStreetList");
    }

    public static XmlStreetList unmarshal(java.io.InputStream $i)
        throws UnmarshalException {
        return unmarshal(XMLScanner.open($i));
    }

    public static XmlStreetList unmarshal(XMLScanner $t)
        throws UnmarshalException {
        return unmarshal($t, newDispatcher());


    }

    public static XmlStreetList unmarshal(XMLScanner $t, Dispatcher $d)
        throws UnmarshalException {
        // The Class is looked up once by name and cached in xmlStreetListClass.
        return (XmlStreetList)$d.unmarshal($t, xmlStreetListClass == null ? (xmlStreetListClass = classForName("ch.quadetia.k2j.karaworld.editor.io.XmlStreetList")) : xmlStreetListClass);
    }

    static Class xmlStreetListClass;

    public boolean equals(Object o) {
        // identity
        if (this == o)
            return true;

        // type check and cast
        if (!(o instanceof XmlStreetList))
            return false;
        final XmlStreetList that = (XmlStreetList) o;

        // Null-safe: equal only when both lists are null or both are non-null and equal.
        if (_XmlStreet != null) {
            if (that._XmlStreet == null)
                return false;
            if (!_XmlStreet.equals(that._XmlStreet))
                return false;
        } else if (that._XmlStreet != null)
            return false;
        return true;
    }

    public int hashCode() {
        int result;
        result = 0;
        // Equals the list's hash code, or 0 when the list is null, so equal objects hash alike.
        result = 127 * result + (_XmlStreet != null ? _XmlStreet.hashCode() : 0);
        return result;
    }

    public String toString() {
        // With a null list the text is just <<XmlStreetList>>.
        StringBuffer output = new StringBuffer("<<XmlStreetList");
        if (!(_XmlStreet == null)) {
            output.append(" XmlStreet=");
            output.append(_XmlStreet.toString());
        }
        output.append(">>");
        return output.toString();
    }

    public static Dispatcher newDispatcher() {
        return XmlKara.newDispatcher();
    }

    /**
     * A missing class is reported as NoClassDefFoundError rather than a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * check throws InvalidContentObjectException for any object that is not an XmlStreet,
     * including null, and names the expected class.
     */
    private static class XmlStreetPredicate
        implements PredicatedLists.Predicate {

        public void check(Object o) {
            if (!(o instanceof XmlStreet)) {
                throw new InvalidContentObjectException(o, xmlStreetClass == null ? (xmlStreetClass = classForName("ch.quadetia.k2j.karaworld.editor.io.XmlStreet")) : xmlStreetClass);
            }
        }

        static Class xmlStreetClass;

        static Class classForName(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }
}
