/*
 * Binds an XML element named "XmlSensor" that has one required "name" attribute and no content to
 * a Java object, in both directions. unmarshal reads the start tag, takes only the name attribute,
 * and expects the end tag right after it; marshal writes the same shape back. The static unmarshal
 * overloads chain from an InputStream to a scanner to a Dispatcher, which is taken from
 * XmlCommand. validateThis requires a non-null name, and setName(null) calls invalidate().
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlSensor extends MarshallableObject implements Element {

    private String _Name;


    public String getName() {
        return _Name;
    }


    public void setName(String _Name) {
        this._Name = _Name;
        // A null name would now fail validateThis, so the object is invalidated.
        if (_Name == null) invalidate();
    }


    public void validateThis()
            throws LocalValidationException {
        if (_Name == null)
            throw new MissingAttributeException("name");
    }


    public void validate(Validator v)
            throws StructureValidationException {
    }


    public void marshal(Marshaller m)
            throws IOException {

        XMLWriter w = m.writer();
        w.start("XmlSensor");
        // Precondition: the name is non-null, as validateThis requires; otherwise toString()
        // throws a NullPointerException.
        w.attribute("name", _Name.toString());
        w.end("XmlSensor");
    }


    public void unmarshal(Unmarshaller u)
            throws UnmarshalException {

        XMLScanner xs = u.scanner();

        Validator v = u.validator();

        xs.takeStart("XmlSensor");
        while (xs.atAttribute()) {
            String an = xs.takeAttributeName();
            if (an.equals("name")) {
                // This also fires if the object already held a name before unmarshalling began.
                if (_Name != null) {
                    throw new DuplicateAttributeException(an);
                }
                _Name = xs.takeAttributeValue();
                continue;
            }
            // Any attribute other than name ends the read with InvalidAttributeException.
            throw new InvalidAttributeException(an);
        }

        // No child content is accepted; the element must close straight after its attributes.
        xs.takeEnd("XmlSensor");
    }


    public static XmlSensor unmarshal(InputStream in)
            throws UnmarshalException {
        return unmarshal(XMLScanner.open(in));
    }


    public static XmlSensor unmarshal(XMLScanner xs)
            throws UnmarshalException {
        return unmarshal(xs, newDispatcher());
    }


    public static XmlSensor unmarshal(XMLScanner xs, Dispatcher d)
            throws UnmarshalException {
        // The cast assumes the dispatcher returns an XmlSensor when asked for this class.
        return (XmlSensor) d.unmarshal(xs, XmlSensor.class);
    }


    public boolean equals(Object ob) {

        if (this == ob)
            return true;

        if (!(ob instanceof XmlSensor))
            return false;

        XmlSensor tob = (XmlSensor) ob;

        // Two null names count as equal; a null and a non-null name do not.
        if (_Name != null) {
            if (tob._Name == null)
                return false;
            if (!_Name.equals(tob._Name))
                return false;
        } else if (tob._Name != null)
            return false;

        return true;
    }


    public int hashCode() {
        int h = 0;

        // With one field, h is 127*0 plus the name's hash, or 0 when the name is null.
        h = 127 * h + (_Name != null ? _Name.hashCode() : 0);

        return h;
    }


    public String toString() {
        // For example, the name "s1" gives "<<XmlSensor name=s1>>", and no name gives
        // "<<XmlSensor>>".
        StringBuffer sb = new StringBuffer("<<");
        sb.append("XmlSensor");
        if (_Name != null) {
            sb.append(" name=");
            sb.append(_Name.toString());
        }
        sb.append(">>");
        return sb.toString();
    }


    public static Dispatcher newDispatcher() {
        // Reuses XmlCommand's dispatcher rather than building one here.
        return XmlCommand.newDispatcher();
    }
}
