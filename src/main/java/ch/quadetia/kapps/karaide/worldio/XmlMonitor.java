/*
 * Holds a pair of integer coordinates, x and y, each with its own presence flag, and converts them
 * to and from an XmlMonitor element that carries them as attributes. Setters store a value and
 * raise its flag, delete methods lower it, and every change calls the inherited invalidate().
 * Local validation requires both flags, and marshal reads through the getters, so an object with
 * either coordinate unset cannot be written. Reading goes from an InputStream through an
 * XMLScanner to a dispatcher, which fills the fields through the instance unmarshal.
 */
package ch.quadetia.kapps.karaide.worldio;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlMonitor
    extends MarshallableObject
    implements Element
{
    /**
     * After a delete the int fields keep their old values; only the has_ flags decide whether a
     * value counts, in the getters, equals, hashCode and toString.
     */
    private int _X;
    private boolean has_X;
    private int _Y;
    private boolean has_Y;

    /**
     * Throws NoValueException naming "x" instead of returning the default 0 when x was never set
     * or was deleted.
     */
    public int getX() {
        if (has_X) return _X;
        throw new NoValueException("x");
    }

    public void setX(int _X) {
        this._X = _X;
        this.has_X = true;
        invalidate();
    }

    public boolean hasX() {
        return has_X;
    }

    public void deleteX() {
        this.has_X = false;
        invalidate();
    }

    public int getY() {
        if (has_Y) return _Y;
        throw new NoValueException("y");
    }

    public void setY(int _Y) {
        this._Y = _Y;
        this.has_Y = true;
        invalidate();
    }

    public boolean hasY() {
        return has_Y;
    }

    public void deleteY() {
        this.has_Y = false;
        invalidate();
    }

    public void validateThis()
        throws LocalValidationException
    {
        if (!has_X)
            throw new MissingAttributeException("x");
        if (!has_Y)
            throw new MissingAttributeException("y");
    }

    public void validate(Validator v)
        throws StructureValidationException
    { }

    /**
     * Both values are read through getX and getY, so an unset coordinate throws NoValueException
     * after the start tag has already been written.
     */
    public void marshal(Marshaller m)
        throws IOException
    {
        XMLWriter w = m.writer();
        w.start("XmlMonitor");
        w.attribute("x", java.lang.Integer.toString(getX()));
        w.attribute("y", java.lang.Integer.toString(getY()));
        w.end("XmlMonitor");
    }

    /**
     * Accepts the two attributes in either order; for example, y="-3" x="7" sets _Y to -3 and then
     * _X to 7. The flags are not cleared first, so this must run on an object with neither value
     * set, or the first attribute already held throws DuplicateAttributeException.
     */
    public void unmarshal(Unmarshaller u)
        throws UnmarshalException
    {
        XMLScanner xs = u.scanner();
        Validator v = u.validator();
        xs.takeStart("XmlMonitor");
        while (xs.atAttribute()) {
            String an = xs.takeAttributeName();
            if (an.equals("x")) {
                if (has_X)
                    throw new DuplicateAttributeException(an);
                try {
                    // A non-numeric or out-of-range value such as "abc" or "3000000000" makes
                    // parseInt throw, and the failure is wrapped in a ConversionException that
                    // carries the attribute name.
                    _X = java.lang.Integer.parseInt(xs.takeAttributeValue());
                } catch (Exception x) {
                    throw new ConversionException(an, x);
                }
                has_X = true;
            } else if (an.equals("y")) {
                if (has_Y)
                    throw new DuplicateAttributeException(an);
                try {
                    _Y = java.lang.Integer.parseInt(xs.takeAttributeValue());
                } catch (Exception x) {
                    throw new ConversionException(an, x);
                }
                has_Y = true;
            } else
                throw new InvalidAttributeException(an);
        }
        xs.takeEnd("XmlMonitor");
    }

    public static XmlMonitor unmarshal(InputStream in)
        throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    }

    public static XmlMonitor unmarshal(XMLScanner xs)
        throws UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }

    public static XmlMonitor unmarshal(XMLScanner xs, Dispatcher d)
        throws UnmarshalException
    {
        // The Class object is looked up by name once and kept in xmlMonitorClass; the dispatcher's
        // result is cast to this type.
        return (XmlMonitor)d.unmarshal(xs, (xmlMonitorClass == null) ? (xmlMonitorClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlMonitor")) : xmlMonitorClass);
    }

    public boolean equals(Object ob) {
        if (this == ob)
            return true;
        if (!(ob instanceof XmlMonitor))
            return false;
        XmlMonitor tob = (XmlMonitor)ob;
        if (has_X) {
            if (!tob.has_X)
                return false;
            if (_X != tob._X)
                return false;
        } else if (tob.has_X)
            return false;
        if (has_Y) {
            if (!tob.has_Y)
                return false;
            if (_Y != tob._Y)
                return false;
        } else if (tob.has_Y)
            return false;
        return true;
    }

    public int hashCode() {
        int h = 0;
        // Unset coordinates add 0. For example, x=2 and y=3 gives 31*2+3 = 65, while x=0 with y
        // unset gives 0, the same as an empty object.
        h = 31 * h + (has_X ? _X : 0);
        h = 31 * h + (has_Y ? _Y : 0);
        return h;
    }

    /**
     * Prints only the coordinates that are set, e.g. "<<XmlMonitor x=2 y=3>>", or "<<XmlMonitor>>"
     * when neither is set.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("<<XmlMonitor");
        if (has_X) {
            sb.append(" x=");
            sb.append(java.lang.Integer.toString(_X));
        }
        if (has_Y) {
            sb.append(" y=");
            sb.append(java.lang.Integer.toString(_Y));
        }
        sb.append(">>");
        return sb.toString();
    }

    public static Dispatcher newDispatcher() {
        return XmlKara.newDispatcher();
    }

    static Class xmlMonitorClass;
    /**
     * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so callers of the
     * static unmarshal methods need not declare it.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

}
