/*
 * Maps an XmlKaraList element to an object holding an optional startingOrder attribute and an
 * ordered list of XmlKara children. marshal writes the start tag, then the attribute when it is
 * set, then each child through the Marshaller, then the end tag. unmarshal reads them back in the
 * same order: first attributes, then consecutive XmlKara elements, then the end tag. The static
 * unmarshal overloads open a scanner on a stream, take a Dispatcher from XmlKara.newDispatcher()
 * and pass it this class. The child list is guarded by a private predicate, and equals, hashCode
 * and toString all use the same two fields.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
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

public class XmlKaraList extends MarshallableObject implements Element  {

    private String _StartingOrder;
    /**
     * Field initializers run in text order, so pred_XmlKara is still null at this point, and a
     * separate XmlKaraPredicate is created here instead. The list starts empty, not null, and
     * stays that way until deleteXmlKara is called.
     */
    private List _XmlKara = PredicatedLists.createInvalidating(this, new XmlKaraPredicate(), new ArrayList());
    private PredicatedLists.Predicate pred_XmlKara = new XmlKaraPredicate();

    public String getStartingOrder() {
        return _StartingOrder;
    }

    /**
     * Only a null value triggers invalidate(); a non-null value is stored without it. A null value
     * also makes marshal leave the attribute out.
     */
    public void setStartingOrder(String _StartingOrder) {
        this._StartingOrder = _StartingOrder;
        if (_StartingOrder == null) {
            invalidate();
        }
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object, and the predicate
     * rejects any element that is not an XmlKara. After deleteXmlKara this returns null until
     * emptyXmlKara or unmarshal sets a new list.
     */
    public List getXmlKara() {
        return _XmlKara;
    }

    /**
     * A null list differs from an empty one in equals, hashCode and toString, but marshal writes
     * both the same way, as an element with no children.
     */
    public void deleteXmlKara() {
        _XmlKara = null;
        invalidate();
    }

    /**
     * Any list fetched earlier through getXmlKara is no longer attached to this object after this
     * call.
     */
    public void emptyXmlKara() {
        _XmlKara = PredicatedLists.createInvalidating(this, pred_XmlKara, new ArrayList());
    }

    public void validateThis()
        throws LocalValidationException {
    }

    /**
     * Hands each child to the validator in list order and skips a deleted (null) list; an element
     * that is not a ValidatableObject would fail the cast.
     */
    public void validate(javax.xml.bind.Validator _v)
        throws StructureValidationException {
        Iterator $i;
        if (_XmlKara != null) {
            $i = _XmlKara.iterator();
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
        $o.start("XmlKaraList");
        if (_StartingOrder != null) {
            $o.attribute("startingOrder", _StartingOrder.toString());
        }

        // Children are written in list order between the start and end tags, so reading the output
        // back keeps that order.
        if (_XmlKara != null && _XmlKara.size() > 0) {
            Iterator $i;
            $i = _XmlKara.iterator();
            while ($i.hasNext()) {
                MarshallableObject $v;
                $v = (MarshallableObject)$i.next();
                $m.marshal($v);
            }
        }
        $o.end("XmlKaraList");
    }

    public void unmarshal(javax.xml.bind.Unmarshaller $u)
        throws UnmarshalException {
        XMLScanner $t;

        $t = $u.scanner();
        $u.validator();
        $t.takeStart("XmlKaraList");
        for (;;) {

            if ($t.atAttribute()) {
                String $n;
                String $s;

                $s = $t.takeAttributeName();
                // The duplicate check relies on _StartingOrder being null when reading starts. On
                // a fresh instance it fires on a second startingOrder, but on an instance that
                // already has a value it fires on the first one. Any other attribute name is
                // rejected.
                if ($s.equals("startingOrder")){
                    if (_StartingOrder != null)
                        throw new DuplicateAttributeException($s);
                    $n = $t.takeAttributeValue();
                    _StartingOrder = $n;
                }
                else
                    throw new InvalidAttributeException($s);
            }
            else
                break;
        }
        List $c;
        // Children go into a separate list that replaces _XmlKara only after the loop. If a child
        // fails to read, the old list stays, although startingOrder may already have been
        // overwritten.
        $c = PredicatedLists.create(this, pred_XmlKara, new ArrayList());

        for (;;) {
            XmlKara $v;

            // Stops at the first element not named XmlKara and leaves what follows to takeEnd.
            // With no XmlKara children, the result is an empty list, never null.
            if ($t.atStart("XmlKara")) {
                $v = (XmlKara)$u.unmarshal();
                $c.add($v);
            }
            else
                break;}
        _XmlKara = PredicatedLists.createInvalidating(this, pred_XmlKara, $c);
        $t.takeEnd("XmlKaraList");
    }

    public static XmlKaraList unmarshal(java.io.InputStream $i)
        throws UnmarshalException {
        return unmarshal(XMLScanner.open($i));
    }

    public static XmlKaraList unmarshal(XMLScanner $t)
        throws UnmarshalException {
        return unmarshal($t, newDispatcher());


    }

    public static XmlKaraList unmarshal(XMLScanner $t, Dispatcher $d)
        throws UnmarshalException {
        // The Class object is looked up by name on the first call and cached in xmlKaraListClass.
        return (XmlKaraList)$d.unmarshal($t, xmlKaraListClass == null ? (xmlKaraListClass = classForName("ch.quadetia.k2j.karaworld.editor.io.XmlKaraList")) : xmlKaraListClass);
    }

    static Class xmlKaraListClass;

    public boolean equals(Object o) {
        // identity
        if (this == o)
            return true;

        // type check and cast
        if (!(o instanceof XmlKaraList))
            return false;
        final XmlKaraList that = (XmlKaraList) o;

        // Each field is compared null-safely: two nulls match, while one null and one set value do
        // not.
        if (_StartingOrder != null) {
            if (that._StartingOrder == null)
                return false;
            if (!_StartingOrder.equals(that._StartingOrder))
                return false;
        } else if (that._StartingOrder != null)
            return false;

        if (_XmlKara != null) {
            if (that._XmlKara == null)
                return false;
            if (!_XmlKara.equals(that._XmlKara))
                return false;
        } else if (that._XmlKara != null)
            return false;
        return true;
    }

    public int hashCode() {
        int result;
        result = 0;
        // With a seed of 0 this reduces to 127 * hash(startingOrder) + hash(list), and the int
        // arithmetic wraps on overflow. For example, both fields null give 0. It uses the same
        // fields as equals, so equal objects hash alike.
        result = 127 * result + (_StartingOrder != null ? _StartingOrder.hashCode() : 0);
        result = 127 * result + (_XmlKara != null ? _XmlKara.hashCode() : 0);
        return result;
    }

    public String toString() {
        // For example, startingOrder "A" with a deleted list gives <<XmlKaraList
        // startingOrder=A>>. Each null field leaves its part out.
        StringBuffer output = new StringBuffer("<<XmlKaraList");
        if (!(_StartingOrder == null)) {
            output.append(" startingOrder=");
            output.append(_StartingOrder.toString());
        }
        if (!(_XmlKara == null)) {
            output.append(" XmlKara=");
            output.append(_XmlKara.toString());
        }
        output.append(">>");
        return output.toString();
    }

    public static Dispatcher newDispatcher() {
        // Delegates to XmlKara, the same factory the other element classes here use.
        return XmlKara.newDispatcher();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * check throws InvalidContentObjectException with the rejected object and the XmlKara class.
     * Null fails the instanceof test, so null children are rejected too.
     */
    private static class XmlKaraPredicate
        implements PredicatedLists.Predicate {

        public void check(Object o) {
            if (!(o instanceof XmlKara)) {
                throw new InvalidContentObjectException(o, xmlKaraClass == null ? (xmlKaraClass = classForName("ch.quadetia.k2j.karaworld.editor.io.XmlKara")) : xmlKaraClass);
            }
        }

        /**
         * Resolved on the first rejection and cached after that.
         */
        static Class xmlKaraClass;

        static Class classForName(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }
}
