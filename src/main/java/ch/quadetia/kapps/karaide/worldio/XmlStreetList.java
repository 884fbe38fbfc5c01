package ch.quadetia.kapps.karaide.worldio;

import javax.xml.bind.Dispatcher;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Binding for the XmlStreetList element: no attributes, and zero or more XmlStreet children kept
 * in document order.
 */
public class XmlStreetList extends javax.xml.bind.MarshallableObject 
implements javax.xml.bind.Element {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private java.util.List _XmlStreet;
    private javax.xml.bind.PredicatedLists.Predicate pred_XmlStreet;

    //----------------/
    //- Constructors -/
    //----------------/

    public XmlStreetList() {
        super();
        // The list accepts only XmlStreet objects; the predicate throws
        // InvalidContentObjectException for anything else added.
        this._XmlStreet= javax.xml.bind.PredicatedLists.createInvalidating(this, new XmlStreetPredicate(), new java.util.ArrayList());
        this.pred_XmlStreet= new XmlStreetPredicate();
    } //-- ch.quadetia.kapps.karaide.worldio.XmlStreetList()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteXmlStreet
     */
    public void deleteXmlStreet()
    {
        // After this, getXmlStreet returns null; marshal and validate treat the null list as an
        // empty one.
        this._XmlStreet = null;
        invalidate();
    } //-- void deleteXmlStreet() 

    /**
     * Method emptyXmlStreet
     */
    public void emptyXmlStreet()
    {
        this._XmlStreet = javax.xml.bind.PredicatedLists.createInvalidating(this, this.pred_XmlStreet, new java.util.ArrayList());
    } //-- void emptyXmlStreet() 

    /**
     * Method getXmlStreet
     */
    public java.util.List getXmlStreet()
    {
        // Returns the stored list itself, so changes made through it are checked by the predicate.
        return this._XmlStreet;
    } //-- java.util.List getXmlStreet() 

    /**
     * Method marshal
     *
     * @param m
     */
    public void marshal(javax.xml.bind.Marshaller m)
        throws java.io.IOException
    {
        XMLWriter w=m.writer();
        w.start("XmlStreetList");
        java.util.Iterator i;
        if (this._XmlStreet != null && this._XmlStreet.size() > 0) {
            // Each child writes its own XmlStreet element through the marshaller, in list order.
            for (i= this._XmlStreet.iterator(); i.hasNext(); m.marshal((javax.xml.bind.MarshallableObject)i.next()));
        }
        w.end("XmlStreetList");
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
     * Method unmarshal
     *
     * @param in
     * @return the unmarshaled object
     */
    public static ch.quadetia.kapps.karaide.worldio.XmlStreetList unmarshal(java.io.InputStream in)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    } //-- ch.quadetia.kapps.karaide.worldio.XmlStreetList unmarshal(java.io.InputStream) 

    /**
     * Method unmarshal
     *
     * @param xs
     * @return the unmarshaled object
     */
    public static ch.quadetia.kapps.karaide.worldio.XmlStreetList unmarshal(XMLScanner xs)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    } //-- ch.quadetia.kapps.karaide.worldio.XmlStreetList unmarshal(XMLScanner) 

    /**
     * Method unmarshal
     *
     * @param xs
     * @param d
     * @return the unmarshaled object
     */
    public static ch.quadetia.kapps.karaide.worldio.XmlStreetList unmarshal(XMLScanner xs, Dispatcher d)
        throws javax.xml.bind.UnmarshalException
    {
        return (ch.quadetia.kapps.karaide.worldio.XmlStreetList)d.unmarshal(xs, xmlStreetListClass == null ? (xmlStreetListClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlStreetList")) : xmlStreetListClass); 
    } //-- ch.quadetia.kapps.karaide.worldio.XmlStreetList unmarshal(XMLScanner, Dispatcher) 

    /**
     * Method unmarshal
     *
     * @param u
     */
    public void unmarshal(javax.xml.bind.Unmarshaller u)
        throws javax.xml.bind.UnmarshalException
    {
        XMLScanner xs=u.scanner();
        u.validator();
        xs.takeStart("XmlStreetList");
        // Any attribute is rejected; only the first name is read before throwing.
        if (xs.atAttribute()) {
            String an=xs.takeAttributeName();
            throw new javax.xml.bind.InvalidAttributeException(an);
        }
        // Children are gathered in a list made with create while parsing, then wrapped with
        // createInvalidating like the list the constructor builds.
        java.util.List l= javax.xml.bind.PredicatedLists.create(this, this.pred_XmlStreet, new java.util.ArrayList());
        // Collection stops at the first element that is not XmlStreet; anything other than the end
        // tag then fails in takeEnd.
        while (xs.atStart("XmlStreet")) {
            l.add((ch.quadetia.kapps.karaide.worldio.XmlStreet)u.unmarshal());
        }
        this._XmlStreet= javax.xml.bind.PredicatedLists.createInvalidating(this, this.pred_XmlStreet, l);
        xs.takeEnd("XmlStreetList");
    } //-- void unmarshal(javax.xml.bind.Unmarshaller) 

    /**
     * Method validate
     *
     * @param v
     */
    public void validate(javax.xml.bind.Validator v)
        throws javax.xml.bind.StructureValidationException
    {
        java.util.Iterator i;
        // Each child is handed to the validator in turn; this element has no checks of its own.
        if (this._XmlStreet != null)
            for (i= this._XmlStreet.iterator(); i.hasNext(); v.validate((javax.xml.bind.ValidatableObject) i.next()));
        
    } //-- void validate(javax.xml.bind.Validator) 

    /**
     * Method validateThis
     */
    public void validateThis()
        throws javax.xml.bind.LocalValidationException
    {
    } //-- void validateThis() 


    /**
     * Shared with the nested predicate, which resolves XmlStreet lazily through the same cache.
     */
    static Class xmlStreetClass;
    static Class xmlStreetListClass;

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
    	if (!(obj instanceof XmlStreetList)) return false;
    	XmlStreetList tob = (XmlStreetList)obj;
    	// A null list, left by deleteXmlStreet, is not equal to an empty one.
    	if (this._XmlStreet != null) {
    		if (tob._XmlStreet == null) return false;
    		if (!this._XmlStreet.equals(tob._XmlStreet)) return false;
    	} else if (tob._XmlStreet != null) {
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
    	int h = 0;
    	// With a single term this is just the list's hash, or 0 after deleteXmlStreet.
    	h = 127 * h + (this._XmlStreet != null ? this._XmlStreet.hashCode() : 0);
    	return h;
    } //-- int hashCode() 

    /**
     * Method toString for debugging purposes
     *
     * @return java.lang.String
     */
    public java.lang.String toString() {
    	StringBuffer sb = new StringBuffer("<<XmlStreetList");
    	if (this._XmlStreet != null) {
    		sb.append(" XmlStreet=");
    		sb.append(this._XmlStreet.toString());
    	}
    	sb.append(">>");
    	return sb.toString();
    } //-- java.lang.String toString() 
    
    /**
     * Guards every list of this class so only XmlStreet elements can be stored.
     */
    private static class XmlStreetPredicate 
        implements javax.xml.bind.PredicatedLists.Predicate {
        public void check(Object ob) {
            if (!(ob instanceof ch.quadetia.kapps.karaide.worldio.XmlStreet)) {
                throw new javax.xml.bind.InvalidContentObjectException(ob, xmlStreetClass == null ? (xmlStreetClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlStreet")) : xmlStreetClass);
            }
        } //-- void check(Object) 
        
    } //-- ch.quadetia.kapps.karaide.worldio.XmlStreetList.XmlStreetPredicate
    

}
