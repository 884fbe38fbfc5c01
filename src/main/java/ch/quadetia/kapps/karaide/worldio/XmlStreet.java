package ch.quadetia.kapps.karaide.worldio;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Binding for the XmlStreet element: integer attributes x, y and type, all three required. Each
 * int has a has_ flag because a primitive cannot be null, so an unset field reads as absent rather
 * than as 0.
 */
public class XmlStreet extends javax.xml.bind.MarshallableObject 
implements javax.xml.bind.Element {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private int _X;

    /**
     * keeps track of state for field: _X
     */
    private boolean has_X;

    private int _Y;

    /**
     * keeps track of state for field: _Y
     */
    private boolean has_Y;

    private int _Type;

    /**
     * keeps track of state for field: _Type
     */
    private boolean has_Type;

    /**
     * Lazily filled cache for the Class object handed to the dispatcher in unmarshal(XMLScanner,
     * Dispatcher).
     */
    static Class xmlStreetClass;


      //----------------/
     //- Constructors -/
    //----------------/

    public XmlStreet() {
        super();
    } //-- ch.quadetia.kapps.karaide.worldio.XmlStreet()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteType
     */
    public void deleteType()
    {
        // Only the flag is cleared; _Type keeps its old value, but getType throws and equals and
        // toString treat the field as absent.
        this.has_Type= false;
        invalidate();
    } //-- void deleteType() 

    /**
     * Method deleteX
     */
    public void deleteX()
    {
        this.has_X= false;
        invalidate();
    } //-- void deleteX() 

    /**
     * Method deleteY
     */
    public void deleteY()
    {
        this.has_Y= false;
        invalidate();
    } //-- void deleteY() 

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'type'.
     */
    public int getType()
    {
        if (this.has_Type) {
            return this._Type;
        }
        else {
            // The exception carries the XML attribute name, not the Java field name.
            throw new javax.xml.bind.NoValueException("type");
        }
    } //-- int getType() 

    /**
     * Returns the value of field 'X'.
     * 
     * @return the value of field 'X'.
     */
    public int getX()
    {
        if (this.has_X) {
            return this._X;
        }
        else {
            throw new javax.xml.bind.NoValueException("x");
        }
    } //-- int getX() 

    /**
     * Returns the value of field 'Y'.
     * 
     * @return the value of field 'Y'.
     */
    public int getY()
    {
        if (this.has_Y) {
            return this._Y;
        }
        else {
            throw new javax.xml.bind.NoValueException("y");
        }
    } //-- int getY() 

    /**
     * Method hasType
     */
    public boolean hasType()
    {
        return this.has_Type;
    } //-- boolean hasType() 

    /**
     * Method hasX
     */
    public boolean hasX()
    {
        return this.has_X;
    } //-- boolean hasX() 

    /**
     * Method hasY
     */
    public boolean hasY()
    {
        return this.has_Y;
    } //-- boolean hasY() 

    /**
     * Method marshal
     * 
     * @param m
     */
    public void marshal(javax.xml.bind.Marshaller m)
        throws java.io.IOException
    {
        XMLWriter w = m.writer();
        w.start("XmlStreet");
        // getX and getY throw NoValueException when unset, so a street missing x or y cannot be
        // written.
        w.attribute("x", Integer.toString(getX()));
        w.attribute("y", Integer.toString(getY()));
        // Unlike XmlPoint, type is written unconditionally, so marshalling a street without type
        // throws NoValueException from getType.
        w.attribute("type", Integer.toString(getType()));
        w.end("XmlStreet");
    } //-- void marshal(javax.xml.bind.Marshaller) 

    /**
     * Returns a newly-initialized dispatcher.
     * 
     * @return the dispatcher
     */
    public static Dispatcher newDispatcher()
    {
        return XmlKara.newDispatcher();
    } //-- static Dispatcher newDispatcher() 

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(int type)
    {
        // Setting marks the field present; every mutator here ends with invalidate().
        this._Type = type;
        has_Type = true;
        invalidate();
    } //-- void setType(int) 

    /**
     * Sets the value of field 'X'.
     * 
     * @param x the value of field 'X'.
     */
    public void setX(int x)
    {
        this._X = x;
        has_X = true;
        invalidate();
    } //-- void setX(int) 

    /**
     * Sets the value of field 'Y'.
     * 
     * @param y the value of field 'Y'.
     */
    public void setY(int y)
    {
        this._Y = y;
        has_Y = true;
        invalidate();
    } //-- void setY(int) 

    /**
     * Method unmarshal
     * 
     * @param in
     * @return the unmarshaled object
     */
    public static ch.quadetia.kapps.karaide.worldio.XmlStreet unmarshal(java.io.InputStream in)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    } //-- ch.quadetia.kapps.karaide.worldio.XmlStreet unmarshal(java.io.InputStream) 

    /**
     * Method unmarshal
     * 
     * @param xs
     * @return the unmarshaled object
     */
    public static ch.quadetia.kapps.karaide.worldio.XmlStreet unmarshal(XMLScanner xs)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    } //-- ch.quadetia.kapps.karaide.worldio.XmlStreet unmarshal(XMLScanner) 

    /**
     * Method unmarshal
     * 
     * @param xs
     * @param d
     * @return the unmarshaled object
     */
    public static ch.quadetia.kapps.karaide.worldio.XmlStreet unmarshal(XMLScanner xs, Dispatcher d)
        throws javax.xml.bind.UnmarshalException
    {
        // The cache check is unsynchronized; two threads may both run classForName, but both
        // resolve the same name.
        return (ch.quadetia.kapps.karaide.worldio.XmlStreet)d.unmarshal(xs, xmlStreetClass == null ? (xmlStreetClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlStreet")) : xmlStreetClass); 
    } //-- ch.quadetia.kapps.karaide.worldio.XmlStreet unmarshal(XMLScanner, Dispatcher) 

    /**
     * Method unmarshal
     * 
     * @param u
     */
    public void unmarshal(javax.xml.bind.Unmarshaller u)
        throws javax.xml.bind.UnmarshalException
    {
        XMLScanner xs = u.scanner();
        u.validator();
        // Attributes may arrive in any order; each recognised name is handled once and the loop
        // runs until no attribute remains.
        xs.takeStart("XmlStreet");
        while (xs.atAttribute()) {
            String an= xs.takeAttributeName();
            if (an.equals("x")) {
                // A repeated attribute is rejected before its value is read.
                if (this.has_X) {
                    throw new javax.xml.bind.DuplicateAttributeException(an);
                }
                try {
                    // A non-numeric or out-of-range value, such as "2147483648" which exceeds int,
                    // becomes a ConversionException naming the attribute.
                    this._X = Integer.parseInt(xs.takeAttributeValue());
                } catch (Exception x) { throw new ConversionException(an, x); }
                this.has_X = true;
                continue;
            }
            if (an.equals("y")) {
                if (this.has_Y) {
                    throw new javax.xml.bind.DuplicateAttributeException(an);
                }
                try {
                    this._Y = Integer.parseInt(xs.takeAttributeValue());
                } catch (Exception x) { throw new ConversionException(an, x); }
                this.has_Y = true;
                continue;
            }
            if (an.equals("type")) {
                if (this.has_Type) {
                    throw new javax.xml.bind.DuplicateAttributeException(an);
                }
                try {
                    this._Type = Integer.parseInt(xs.takeAttributeValue());
                } catch (Exception x) { throw new ConversionException(an, x); }
                this.has_Type = true;
                continue;
            }
            // Any attribute other than x, y or type aborts parsing.
            throw new javax.xml.bind.InvalidAttributeException(an);
        }
        // No child content is accepted; the end tag must follow the attributes.
        xs.takeEnd("XmlStreet");
    } //-- void unmarshal(javax.xml.bind.Unmarshaller) 

    /**
     * Method validate
     * 
     * @param v
     */
    public void validate(javax.xml.bind.Validator v)
        throws javax.xml.bind.StructureValidationException
    {
    } //-- void validate(javax.xml.bind.Validator) 

    /**
     * Method validateThis
     */
    public void validateThis()
        throws javax.xml.bind.LocalValidationException
    {
        // All three attributes are required, matching marshal, which writes all three.
        if(!has_X){
            throw new javax.xml.bind.MissingAttributeException("x");
        }
        if(!has_Y){
            throw new javax.xml.bind.MissingAttributeException("y");
        }
        if(!has_Type){
            throw new javax.xml.bind.MissingAttributeException("type");
        }
    } //-- void validateThis() 


    /**
     * Wraps the checked ClassNotFoundException in an Error so the lazy class caches can call this
     * without declaring it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Method equals
     * 
     * @param obj
     * @return true if this object is the same as the obj argument,
     * false otherwise.
     */
    public boolean equals(java.lang.Object obj) {
    	if (this == obj) return true;
    	if (!(obj instanceof XmlStreet)) return false;
    	XmlStreet tob = (XmlStreet)obj;
    	// Presence is compared before value, so two streets with the same field unset are equal
    	// whatever value that field still holds.
    	if (this.has_X) {
    		if (!tob.has_X) return false;
    		if (this._X != tob._X) return false;
    	} else if (tob.has_X) {
    		return false;
    	}
    	if (this.has_Y) {
    		if (!tob.has_Y) return false;
    		if (this._Y != tob._Y) return false;
    	} else if (tob.has_Y) {
    		return false;
    	}
    	if (this.has_Type) {
    		if (!tob.has_Type) return false;
    		if (this._Type != tob._Type) return false;
    	} else if (tob.has_Type) {
    		return false;
    	}
    	return true;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Method hashCode
     * 
     * @return int
     */
    public int hashCode() {
    	// Combines the three values with multiplier 31, counting an unset field as 0. Example: x=0, y=5, type=2 gives
    	// (31*0+5)*31+2 = 157; large values wrap on int overflow.
    	int h = 0;
    	h = 31 * h + (this.has_X ? this._X : 0);
    	h = 31 * h + (this.has_Y ? this._Y : 0);
    	h = 31 * h + (this.has_Type ? this._Type : 0);
    	return h;
    } //-- int hashCode() 

    /**
     * Method toString for debugging purposes
     * 
     * @return java.lang.String
     */
    public java.lang.String toString() {
    	// Unset fields are left out, e.g. "<<XmlStreet x=0 y=5>>" when type is unset.
    	StringBuffer sb = new StringBuffer("<<XmlStreet");
    	if (this.has_X) {
    		sb.append(" x=");
    		sb.append(Integer.toString(this._X));
    	}
    	if (this.has_Y) {
    		sb.append(" y=");
    		sb.append(Integer.toString(this._Y));
    	}
    	if (this.has_Type) {
    		sb.append(" type=");
    		sb.append(Integer.toString(this._Type));
    	}
    	sb.append(">>");
    	return sb.toString();
    } //-- java.lang.String toString() 

}
