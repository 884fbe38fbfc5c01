package ch.quadetia.kapps.actorfsm.editor.io;

/**
 * Binds XmlSensorValue, which has a required int 'value' attribute and a required 'name'
 * attribute.
 */
public class XmlSensorValue extends javax.xml.bind.MarshallableObject implements javax.xml.bind.Element
{

    private int _Value;
    /**
     * An int cannot be null, so this flag records whether 'value' was set. A value of 0 is a legal
     * value.
     */
    private boolean has_Value = false;
    private java.lang.String _Name;

    /**
     * Returns the value of the 'value' attribute
     */
    public int getValue() {
        if (has_Value) {
            return _Value;
        }
        // Reading an unset value throws instead of returning a default.
        throw new javax.xml.bind.NoValueException("value");
    }

    /**
     * Sets the value of the 'value' attribute
     */
    public void setValue(int _Value) {
        this._Value = _Value;
        has_Value = true;
        // Every set of the value invalidates the object, unlike setName.
        invalidate();
    }

    /**
     * Checks if the 'value' attribute has been set.
     */
    public boolean hasValue() {
        return has_Value;
    }

    /**
     * Deletes the value of the 'value' attribute
     */
    public void deleteValue() {
        // The old number stays in _Value but is no longer reported by getValue, equals or
        // toString.
        has_Value = false;
        invalidate();
    }

    /**
     * Returns the value of the 'name' attribute
     */
    public java.lang.String getName() {
        return _Name;
    }

    /**
     * Sets the value of the 'name' attribute
     */
    public void setName(java.lang.String _Name) {
        this._Name = _Name;
        // Only a null name marks the object invalid.
        if (_Name == null) invalidate();
    }

    /**
     * Checks that the object is valid.
     **/
    public void validateThis()
        throws javax.xml.bind.LocalValidationException
    {
        // 'value' is checked first, so an object missing both attributes reports 'value'.
        if (!has_Value) {
            throw new javax.xml.bind.MissingAttributeException("value");
        }
        if (_Name == null) {
            throw new javax.xml.bind.MissingAttributeException("name");
        }
    }

    /**
     * Checks that the object is valid.
     */
    public void validate(javax.xml.bind.Validator v)
        throws javax.xml.bind.StructureValidationException
    {
    }

    /**
     * Marshals this element to a marshaller's output destination.
     */
    public void marshal(javax.xml.bind.Marshaller m)
        throws java.io.IOException
    {

        javax.xml.marshal.XMLWriter w = m.writer();

        w.start("XmlSensorValue");
        // Both attributes must be set. getValue throws NoValueException when the value is missing,
        // and a null name throws NullPointerException.
        w.attribute("value", Integer.toString(getValue()));
        w.attribute("name", _Name.toString());

        w.end("XmlSensorValue");
    }

    /**
     * Constructs this object's state from an unmarshaller's input source.
     */
    public void unmarshal(javax.xml.bind.Unmarshaller u)
        throws javax.xml.bind.UnmarshalException
    {

        javax.xml.marshal.XMLScanner xs = u.scanner();
        u.validator();

        xs.takeStart("XmlSensorValue");

        while (xs.atAttribute()) {
            java.lang.String an = xs.takeAttributeName();
            if (an.equals("value")) {
                // As with name, an object that already holds a value cannot be unmarshalled into.
                if (has_Value) {
                   throw new javax.xml.bind.DuplicateAttributeException(an);
                }
                try {
                    // Non-numeric or out-of-range text, such as "abc" or "3000000000", becomes a
                    // ConversionException naming the attribute, and has_Value stays false.
                    _Value = Integer.parseInt(xs.takeAttributeValue());
                } 
                catch (java.lang.Exception e) {
                    throw new javax.xml.bind.ConversionException(an, e);
                }
                has_Value = true;
                continue;
            }
            else if (an.equals("name")) {
                if (_Name != null)
                   throw new javax.xml.bind.DuplicateAttributeException(an);
                _Name = xs.takeAttributeValue();
                continue;
            }
            // Any attribute other than 'value' and 'name' rejects the element.
            throw new javax.xml.bind.InvalidAttributeException(an);
        }

        xs.takeEnd("XmlSensorValue");
    }

    /**
     * Unmarshals an instance of this object class from an input stream.
     */
    public static XmlSensorValue unmarshal(java.io.InputStream in) 
        throws javax.xml.bind.UnmarshalException
    {

        return unmarshal(javax.xml.marshal.XMLScanner.open(in));
    }

    /**
     * Unmarshals an instance of this object class from an XML scanner.
     */
    public static XmlSensorValue unmarshal(javax.xml.marshal.XMLScanner xs) 
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }

    /**
     * Unmarshals an instance of this object class from an XML scanner with a dispatcher.
     */
    public static XmlSensorValue unmarshal(javax.xml.marshal.XMLScanner xs, javax.xml.bind.Dispatcher d)
        throws javax.xml.bind.UnmarshalException
    {
        return (XmlSensorValue) d.unmarshal(xs, (xmlSensorValueClass == null)?(xmlSensorValueClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlSensorValue")):xmlSensorValueClass);
    }

    /**
     * Compares two elements for deep equality
     */
    public boolean equals(java.lang.Object ob) {

        if (this == ob) {
            return true;
        }
        if (!(ob instanceof XmlSensorValue)) {
            return false;
        }
        XmlSensorValue tob = (XmlSensorValue)ob;

        // The stored numbers are compared only when both sides have a value set.
        if (has_Value) {
            if (!tob.has_Value) return false;
            if (_Value != tob._Value) return false;
        }
        else {
            if (tob.has_Value) return false;
        }
        if (_Name != null) {
            if (tob._Name == null) return false;
            if (!_Name.equals(tob._Name)) return false;
        }
        else {
            if (tob._Name != null) return false;
        }
        return true;
    }

    /**
     * Generates a hash code.
     */
    public int hashCode() {

        int h = 0;

        // Example: value 5 with a null name gives 31*0+5 = 5, then 127*5+0 = 635.
        h = 31 * h + (has_Value ? _Value : 0);
        h = 127 * h + ((_Name != null)?_Name.hashCode():0);

        return h;
    }

    /**
     * Generates a string representation.
     */
    public java.lang.String toString() {

        StringBuffer sb = new StringBuffer("<<");
        sb.append("XmlSensorValue");

        if (has_Value) {
            sb.append(" value=");
            sb.append(Integer.toString(_Value));
        }

        if (_Name != null) {
            sb.append(" name=");
            sb.append(_Name.toString());
        }

        sb.append(">>");
        return sb.toString();
    }

    /**
     * Creates an Dispatcher object.
     */
    public static javax.xml.bind.Dispatcher newDispatcher() {
        // Shares the package-wide dispatcher built by XmlCommand.
        return XmlCommand.newDispatcher();
    }


    /**
     * Starts null and is filled on first use by the unmarshal lookup above.
     */
    static java.lang.Class xmlSensorValueClass;


    static java.lang.Class classForName(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
