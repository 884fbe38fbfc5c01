package ch.quadetia.kapps.karaide.worldio;

import javax.xml.bind.Dispatcher;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 * Binding for the XmlWallPoints element: no attributes, and zero or more XmlPoint children kept in
 * document order.
 */
public class XmlWallPoints extends javax.xml.bind.MarshallableObject 
implements javax.xml.bind.Element {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private java.util.List _XmlPoint;
    private javax.xml.bind.PredicatedLists.Predicate pred_XmlPoint;

    //----------------/
    //- Constructors -/
    //----------------/

    public XmlWallPoints() {
        super();
        // The list accepts only XmlPoint objects; the predicate throws
        // InvalidContentObjectException for anything else added.
        this._XmlPoint= javax.xml.bind.PredicatedLists.createInvalidating(this, new XmlPointPredicate(), new java.util.ArrayList());
        this.pred_XmlPoint= new XmlPointPredicate();
    } //-- ch.quadetia.kapps.karaide.worldio.XmlWallPoints()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteXmlPoint
     */
    public void deleteXmlPoint()
    {
        // After this, getXmlPoint returns null; marshal and validate treat the null list as an
        // empty one.
        this._XmlPoint = null;
        invalidate();
    } //-- void deleteXmlPoint() 

    /**
     * Method emptyXmlPoint
     */
    public void emptyXmlPoint()
    {
        this._XmlPoint = javax.xml.bind.PredicatedLists.createInvalidating(this, this.pred_XmlPoint, new java.util.ArrayList());
    } //-- void emptyXmlPoint() 

    /**
     * Method getXmlPoint
     */
    public java.util.List getXmlPoint()
    {
        // Returns the stored list itself, so changes made through it are checked by the predicate.
        return this._XmlPoint;
    } //-- java.util.List getXmlPoint() 

    /**
     * Method marshal
     *
     * @param m
     */
    public void marshal(javax.xml.bind.Marshaller m)
        throws java.io.IOException
    {
        XMLWriter w=m.writer();
        w.start("XmlWallPoints");
        java.util.Iterator i;
        if (this._XmlPoint != null && this._XmlPoint.size() > 0) {
            // Each child writes its own XmlPoint element through the marshaller, in list order.
            for (i= this._XmlPoint.iterator(); i.hasNext(); m.marshal((javax.xml.bind.MarshallableObject)i.next()));
        }
        w.end("XmlWallPoints");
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
    public static ch.quadetia.kapps.karaide.worldio.XmlWallPoints unmarshal(java.io.InputStream in)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    } //-- ch.quadetia.kapps.karaide.worldio.XmlWallPoints unmarshal(java.io.InputStream) 

    /**
     * Method unmarshal
     *
     * @param xs
     * @return the unmarshaled object
     */
    public static ch.quadetia.kapps.karaide.worldio.XmlWallPoints unmarshal(XMLScanner xs)
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    } //-- ch.quadetia.kapps.karaide.worldio.XmlWallPoints unmarshal(XMLScanner) 

    /**
     * Method unmarshal
     *
     * @param xs
     * @param d
     * @return the unmarshaled object
     */
    public static ch.quadetia.kapps.karaide.worldio.XmlWallPoints unmarshal(XMLScanner xs, Dispatcher d)
        throws javax.xml.bind.UnmarshalException
    {
        return (ch.quadetia.kapps.karaide.worldio.XmlWallPoints)d.unmarshal(xs, xmlWallPointsClass == null ? (xmlWallPointsClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlWallPoints")) : xmlWallPointsClass); 
    } //-- ch.quadetia.kapps.karaide.worldio.XmlWallPoints unmarshal(XMLScanner, Dispatcher) 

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
        xs.takeStart("XmlWallPoints");
        // Any attribute is rejected; only the first name is read before throwing.
        if (xs.atAttribute()) {
            String an=xs.takeAttributeName();
            throw new javax.xml.bind.InvalidAttributeException(an);
        }
        // Children are gathered in a list made with create while parsing, then wrapped with
        // createInvalidating like the list the constructor builds.
        java.util.List l= javax.xml.bind.PredicatedLists.create(this, this.pred_XmlPoint, new java.util.ArrayList());
        // Collection stops at the first element that is not XmlPoint; anything other than the end
        // tag then fails in takeEnd.
        while (xs.atStart("XmlPoint")) {
            l.add((ch.quadetia.kapps.karaide.worldio.XmlPoint)u.unmarshal());
        }
        this._XmlPoint= javax.xml.bind.PredicatedLists.createInvalidating(this, this.pred_XmlPoint, l);
        xs.takeEnd("XmlWallPoints");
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
        if (this._XmlPoint != null)
            for (i= this._XmlPoint.iterator(); i.hasNext(); v.validate((javax.xml.bind.ValidatableObject) i.next()));
        
    } //-- void validate(javax.xml.bind.Validator) 

    /**
     * Method validateThis
     */
    public void validateThis()
        throws javax.xml.bind.LocalValidationException
    {
    } //-- void validateThis() 


    /**
     * Shared with the nested predicate, which resolves XmlPoint lazily through the same cache.
     */
    static Class xmlPointClass;
    static Class xmlWallPointsClass;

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
    	if (!(obj instanceof XmlWallPoints)) return false;
    	XmlWallPoints tob = (XmlWallPoints)obj;
    	// A null list, left by deleteXmlPoint, is not equal to an empty one.
    	if (this._XmlPoint != null) {
    		if (tob._XmlPoint == null) return false;
    		if (!this._XmlPoint.equals(tob._XmlPoint)) return false;
    	} else if (tob._XmlPoint != null) {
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
    	// With a single term this is just the list's hash, or 0 after deleteXmlPoint.
    	h = 127 * h + (this._XmlPoint != null ? this._XmlPoint.hashCode() : 0);
    	return h;
    } //-- int hashCode() 

    /**
     * Method toString for debugging purposes
     *
     * @return java.lang.String
     */
    public java.lang.String toString() {
    	StringBuffer sb = new StringBuffer("<<XmlWallPoints");
    	if (this._XmlPoint != null) {
    		sb.append(" XmlPoint=");
    		sb.append(this._XmlPoint.toString());
    	}
    	sb.append(">>");
    	return sb.toString();
    } //-- java.lang.String toString() 
    
    /**
     * Guards every list of this class so only XmlPoint elements can be stored.
     */
    private static class XmlPointPredicate 
        implements javax.xml.bind.PredicatedLists.Predicate {
        public void check(Object ob) {
            if (!(ob instanceof ch.quadetia.kapps.karaide.worldio.XmlPoint)) {
                throw new javax.xml.bind.InvalidContentObjectException(ob, xmlPointClass == null ? (xmlPointClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlPoint")) : xmlPointClass);
            }
        } //-- void check(Object) 
        
    } //-- ch.quadetia.kapps.karaide.worldio.XmlWallPoints.XmlPointPredicate
    

}
