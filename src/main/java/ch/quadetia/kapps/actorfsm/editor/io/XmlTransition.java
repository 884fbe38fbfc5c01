/*
 * Represents one XmlTransition element: required from and to attribute strings, then exactly one
 * XmlSensorValues child followed by exactly one XmlCommands child. unmarshal reads the attributes
 * in any order and then the two children in that fixed order through the Unmarshaller; marshal
 * writes them back in the same order. validateThis checks that all four values are present, and
 * validate passes both children on to the Validator. equals, hashCode and toString cover the same
 * four fields.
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
import javax.xml.bind.MissingContentException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 *  Class XmlTransition.
 */

public class XmlTransition
    extends MarshallableObject
    implements Element {

    //-------------------------------------------------------------------------
    //- Attributes
    //-------------------------------------------------------------------------

    private String _From;
    private String _To;


    //-------------------------------------------------------------------------
    //- Elements
    //-------------------------------------------------------------------------


    private XmlSensorValues _XmlSensorValues;
    private XmlCommands _XmlCommands;


    //-------------------------------------------------------------------------
    //- Accessors
    //-------------------------------------------------------------------------

    public String getFrom() {
        return _From;
    }

    /**
     * Setting null calls invalidate(), because validateThis rejects a missing from. The other
     * three setters follow the same rule for their own fields, and non-null values are stored
     * without that call.
     */
    public void setFrom(String _From) {
        this._From = _From;
        if(_From == null)
            invalidate();
    }

    public String getTo() {
        return _To;
    }

    public void setTo(String _To) {
        this._To = _To;
        if(_To == null)
            invalidate();
    }

    public XmlSensorValues getXmlSensorValues() {
        return _XmlSensorValues;
    }

    public void setXmlSensorValues(XmlSensorValues _XmlSensorValues) {
        this._XmlSensorValues = _XmlSensorValues;
        if(_XmlSensorValues == null)
            invalidate();
    }

    public XmlCommands getXmlCommands() {
        return _XmlCommands;
    }

    public void setXmlCommands(XmlCommands _XmlCommands) {
        this._XmlCommands = _XmlCommands;
        if(_XmlCommands == null)
            invalidate();
    }


    //-------------------------------------------------------------------------
    //- Validation
    //-------------------------------------------------------------------------

    public void validateThis()
        throws LocalValidationException
    {
        // Checks run in field order, so when several values are missing only the first one, from,
        // is reported.
        if (_From == null) {
            throw new MissingAttributeException("from");
        }
        if (_To == null) {
            throw new MissingAttributeException("to");
        }
        if (_XmlSensorValues == null) {
            throw new MissingContentException("XmlSensorValues");
        }
        if (_XmlCommands == null) {
            throw new MissingContentException("XmlCommands");
        }
    }

    public void validate(Validator v)
        throws StructureValidationException
    {
        // Both children are handed over without a null check of their own; validateThis is what
        // rejects null children.
        v.validate(_XmlSensorValues);
        v.validate(_XmlCommands);
    }


    //-------------------------------------------------------------------------
    //- Marshalling
    //-------------------------------------------------------------------------

    public void marshal(Marshaller m)
        throws IOException
    {
        XMLWriter w = m.writer();
        w.start("XmlTransition");

        // from and to must be non-null here, else toString throws NullPointerException;
        // validateThis covers both.
        w.attribute("from", _From.toString());
        w.attribute("to", _To.toString());

        // Sensor values are written before commands, matching the order unmarshal reads them.
        m.marshal(_XmlSensorValues);
        m.marshal(_XmlCommands);
        w.end("XmlTransition");
    }


    //-------------------------------------------------------------------------
    //- Unmarshalling
    //-------------------------------------------------------------------------

    public void unmarshal(Unmarshaller u)
        throws UnmarshalException
    {
        XMLScanner xs = u.scanner();
        Validator v = u.validator();

        xs.takeStart("XmlTransition");

        // Attributes may come in either order. Repeating from or to raises
        // DuplicateAttributeException, and any other name raises InvalidAttributeException. The
        // duplicate checks count on both fields being null when unmarshalling starts.
        while(xs.atAttribute()) {
            String attributeName = xs.takeAttributeName();
            if (attributeName.equals("from")) {
                if (_From != null)
                    throw new DuplicateAttributeException(attributeName);
                _From = xs.takeAttributeValue();
            }
            else if (attributeName.equals("to")) {
                if (_To != null)
                    throw new DuplicateAttributeException(attributeName);
                _To = xs.takeAttributeValue();
            }
            else {
                throw new InvalidAttributeException(attributeName);
            }
        }
        // Exactly one child of each kind is read, in a fixed order. The casts throw
        // ClassCastException if the next element unmarshals to another type, for example when
        // XmlCommands comes before XmlSensorValues.
        _XmlSensorValues = (XmlSensorValues)u.unmarshal();
        _XmlCommands = (XmlCommands)u.unmarshal();
        xs.takeEnd("XmlTransition");
    }

    /**
     * Convenience chain: the InputStream is opened as an XMLScanner, a Dispatcher comes from
     * newDispatcher, and that Dispatcher unmarshals the element as this class.
     */
    public static XmlTransition unmarshal(InputStream in)
        throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    }

    public static XmlTransition unmarshal(XMLScanner xs)
        throws UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }

    public static XmlTransition unmarshal(XMLScanner xs,
                                       Dispatcher d)
        throws UnmarshalException
    {
        // The Class object is cached in xmlTransitionClass on first use, so classForName runs only
        // while the cache is still null.
        return (XmlTransition)
            d.unmarshal(xs,
            xmlTransitionClass == null ? (xmlTransitionClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlTransition")) : xmlTransitionClass);
    }


    //-------------------------------------------------------------------------
    //- Overrides of java.lang.Object
    //-------------------------------------------------------------------------

    public boolean equals(Object ob) {
        // Compares from, to and both children field by field. Two nulls count as equal; a null
        // against a non-null does not.
        if (this == ob) return true;
        if (!(ob instanceof XmlTransition)) return false;
        XmlTransition tob = (XmlTransition)ob;

        if (_From != null) {
            if (tob._From == null) return false;
            if (!_From.equals(tob._From)) return false;
        }
        else if (tob._From != null)
            return false;

        if (_To != null) {
            if (tob._To == null) return false;
            if (!_To.equals(tob._To)) return false;
        }
        else if (tob._To != null)
            return false;

        if (_XmlSensorValues != null) {
            if (tob._XmlSensorValues == null) return false;
            if (!_XmlSensorValues.equals(tob._XmlSensorValues)) return false;
        }
        else if (tob._XmlSensorValues != null)
            return false;

        if (_XmlCommands != null) {
            if (tob._XmlCommands == null) return false;
            if (!_XmlCommands.equals(tob._XmlCommands)) return false;
        }
        else if (tob._XmlCommands != null)
            return false;

        return true;
    }

    public int hashCode() {
        int h = 0;
        // Folds the four field hashes with factor 127, a null field counting as 0. For from "A"
        // (hash 65), to "B" (hash 66) and null children, the result is 65, then 8321, then
        // 1056767, then 134209409.
        h = 127 * h + (_From != null ? _From.hashCode() : 0);
        h = 127 * h + (_To != null ? _To.hashCode() : 0);
        h = 127 * h + (_XmlSensorValues != null ? _XmlSensorValues.hashCode() : 0);
        h = 127 * h + (_XmlCommands != null ? _XmlCommands.hashCode() : 0);
        return h;
    }

    public String toString() {
        // For from "A", to "B" and no children, the result is "<<XmlTransition from=A to=B>>";
        // null fields are omitted.
        StringBuffer sb = new StringBuffer("<<XmlTransition");

        if (_From != null) {
            sb.append(" from=");
            sb.append(_From.toString());
        }
        if (_To != null) {
            sb.append(" to=");
            sb.append(_To.toString());
        }
        if (_XmlSensorValues != null) {
            sb.append(" XmlSensorValues=");
            sb.append(_XmlSensorValues.toString());
        }
        if (_XmlCommands != null) {
            sb.append(" XmlCommands=");
            sb.append(_XmlCommands.toString());
        }
        sb.append(">>");

        return sb.toString();
    }

    /**
     * Delegates to XmlCommand, so transitions are dispatched with the same setup as the other
     * elements that call it.
     */
    public static Dispatcher newDispatcher() {
        return XmlCommand.newDispatcher();
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError carrying the same message, so
     * callers need no checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Class cache, filled on the first call to the static unmarshal with a Dispatcher.
     */
    static Class xmlTransitionClass;

}
