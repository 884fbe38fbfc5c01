/*
 * Holds an ordered list of point elements and reads, writes, checks and compares them through the
 * javax.xml.bind runtime. The list is wrapped by PredicatedLists with a predicate that accepts
 * only XmlPoint items, and the invalidating wrapper is put back on construction, on emptying and
 * after unmarshalling. marshal writes an XmlWallPoints start tag, each point through the
 * Marshaller, then the end tag. unmarshal reads the same shape back and rejects any attribute. The
 * static unmarshal overloads open a scanner, take a dispatcher from XmlKara and let it build the
 * instance, loading the class object by name on first use.
 */
package ch.quadetia.k2j.karaworld.editor.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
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

/**
 * Class XmlWallPoints.
 */
public class XmlWallPoints extends MarshallableObject implements Element {

    // ------------------/
    // - Private Fields -/
    // ------------------/

    private List _XmlPoint = PredicatedLists.createInvalidating(this,
            new XmlPointPredicate(),
            new ArrayList());

    /**
     * A second predicate instance with the same check, used whenever the list is rebuilt in
     * emptyXmlPoint and unmarshal.
     */
    private PredicatedLists.Predicate pred_XmlPoint = new XmlPointPredicate();

    // ----------------/
    // - Constructors -/
    // ----------------/

    public XmlWallPoints() {
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * @return java.util.List
     */
    public List getXmlPoint() {
        // Returns the stored list itself rather than a copy, so callers edit it in place; it is
        // null after deleteXmlPoint.
        return _XmlPoint;
    }

    public void deleteXmlPoint() {
        // After this, validate, marshal, equals, hashCode and toString all treat the points as
        // absent.
        _XmlPoint = null;
        invalidate();
    }

    public void emptyXmlPoint() {
        // Replaces any list, including a null one, with a new empty checked list; unlike
        // deleteXmlPoint it does not call invalidate.
        _XmlPoint = PredicatedLists.createInvalidating(this, pred_XmlPoint, new ArrayList());
    }

    /**
     * There are no local checks; all checking is done per point in validate.
     */
    public void validateThis() throws LocalValidationException {
    }

    /**
     * @param out
     */
    public void validate(Validator out) throws StructureValidationException {
        int i;
        if (_XmlPoint != null) {
            for (i = 0; i < _XmlPoint.size(); i++) {
                // Each point is handed to the Validator; a null list is skipped, so a deleted list
                // validates without error.
                out.validate((ValidatableObject) _XmlPoint.get(i));
            }
        }
    }

    /**
     * @param out
     */
    public void marshal(Marshaller out) throws IOException {
        
        XMLWriter w = out.writer();
        int i;
        
        w.start("XmlWallPoints");
        
        {
            // A null or empty list yields only the start and end tags; three points yield the
            // start tag, three point elements and the end tag.
            if (_XmlPoint != null && _XmlPoint.size() > 0) {
                for (i = 0; i < _XmlPoint.size(); i++) {
                    out.marshal((MarshallableObject) _XmlPoint.get(i));
                }
            }
        }
        
        w.end("XmlWallPoints");
    }

    /**
     * @param in
     */
    public void unmarshal(Unmarshaller in) throws UnmarshalException {
        
        XMLScanner s = in.scanner();
        in.validator();
        
        s.takeStart("XmlWallPoints");
        
        // Any attribute on the start tag fails, and the exception carries the first attribute's
        // name.
        if (s.atAttribute()) {
            String unex = s.takeAttributeName();
            throw new InvalidAttributeException(unex);
        }
        
        {
            // Points are gathered in a plain checked list while reading and wrapped in an
            // invalidating one only once all are read.
            List tmp_list = PredicatedLists.create(this, pred_XmlPoint,
                    new ArrayList());
            // Reading stops at the first child not named XmlPoint, and takeEnd then requires the
            // closing XmlWallPoints tag.
            while (s.atStart("XmlPoint")) {
                tmp_list.add((XmlPoint) in.unmarshal());
            }
            _XmlPoint = PredicatedLists.createInvalidating(this, pred_XmlPoint,
                    tmp_list);
        }
        s.takeEnd("XmlWallPoints");
    }

    /**
     * @param input
     */
    public static XmlWallPoints unmarshal(InputStream input) throws UnmarshalException {
        XMLScanner s = XMLScanner.open(input);
        return unmarshal(s);
    }

    /**
     * @param s
     */
    public static XmlWallPoints unmarshal(XMLScanner s) throws UnmarshalException {
        Dispatcher m = newDispatcher();
        return unmarshal(s, m);
    }

    /**
     * @param s
     * @param m
     */
    public static XmlWallPoints unmarshal(XMLScanner s, Dispatcher m) throws UnmarshalException {
        // The class object is cached in a static field on first use; if the class cannot be found,
        // loadClass raises NoClassDefFoundError.
        return (XmlWallPoints) m.unmarshal(s, ((xmlWallPointsClass == null)
                ? (xmlWallPointsClass = loadClass("ch.quadetia.k2j.karaworld.editor.io.XmlWallPoints"))
                : xmlWallPointsClass));
    }

    /**
     * Two instances are equal when both lists are null, or when List.equals holds, meaning the
     * same points in the same order.
     */
    public boolean equals(Object obj) {
        
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XmlWallPoints)) {
            return false;
        }
        XmlWallPoints in = (XmlWallPoints) obj;
        {
            // - _XmlPoint
            if (_XmlPoint != null) {
                if (in._XmlPoint == null)
                    return false;
                else if (!_XmlPoint.equals(in._XmlPoint))
                    return false;
            } else if (in._XmlPoint != null) {
                return false;
            }
            
        }
        
        return true;
    }

    public int hashCode() {
        
        int h = 0;
        {
            // - _XmlPoint
            if (_XmlPoint != null) {
                // Because h starts at 0, the result is just the list's hash code, or 0 for a null
                // list, which keeps it consistent with equals.
                h = 127 * h + ((_XmlPoint != null) ? _XmlPoint.hashCode() : 0);
            }
            
        }
        
        return h;
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        
        // The output is, for example, "<<XmlWallPoints XmlPoint=[...]>>", or "<<XmlWallPoints>>"
        // when the list is null.
        b.append("<<XmlWallPoints");
        
        // - _XmlPoint
        if (_XmlPoint != null) {
            b.append(" XmlPoint=");
            b.append(((_XmlPoint != null) ? _XmlPoint.toString() : "null"));
        }
        
        b.append(">>");
        return b.toString();
    }

    public static Dispatcher newDispatcher() {
        // Shares the dispatcher of XmlKara, so it can build every element type that dispatcher
        // knows.
        return XmlKara.newDispatcher();
    }

    // -------------------/
    // - Private Methods -/
    // -------------------/

    /**
     * @param pClass
     */
    private static Class loadClass(String pClass) {
        try {
            return Class.forName(pClass);
        } catch (ClassNotFoundException ex) {
            // Turns the checked exception into an Error, so callers need no throws clause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // === “inner” classes ===

    private static class XmlPointPredicate implements PredicatedLists.Predicate {
        public void check(Object _item) {
            // null is not an instance of XmlPoint, so null items are rejected as well.
            if (_item instanceof XmlPoint) {
                return;
            } else {
                throw new InvalidContentObjectException(_item, ((xmlPointClass == null)
                        ? (xmlPointClass = loadClass("ch.quadetia.k2j.karaworld.editor.io.XmlPoint"))
                        : xmlPointClass));
            }
        }
        /**
         * Filled on the first rejected item and reused afterwards.
         */
        static Class xmlPointClass;
        static Class loadClass(String pClass) {
            try {
                return Class.forName(pClass);
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
    }

    // === class XmlWallPoints ===

    static Class xmlWallPointsClass;

} //-- ch.quadetia.k2j.karaworld.editor.io.XmlWallPoints
