package ch.quadetia.kapps.actorfsm.editor.io;

/**
 * Binds the XmlCommands element: no attributes and zero or more XmlCommand children, kept in
 * document order.
 */
public class XmlCommands extends javax.xml.bind.MarshallableObject implements javax.xml.bind.Element
{

    /**
     * The list accepts only XmlCommand objects. Adding anything else throws
     * InvalidContentObjectException from the predicate, and edits through the list invalidate this
     * object.
     */
    private java.util.List _XmlCommand = javax.xml.bind.PredicatedLists.createInvalidating(this, new XmlCommands.XmlCommandPredicate(), new java.util.ArrayList());
    private javax.xml.bind.PredicatedLists.Predicate pred_XmlCommand = new XmlCommands.XmlCommandPredicate();

    /**
     * Returns the value of the 'XmlCommand' element
     */
    public java.util.List getXmlCommand() {
        return _XmlCommand;
    }

    /**
     * Deletes the value of the 'XmlCommand' element
     */
    public void deleteXmlCommand() {
        // After this the list is null. equals, hashCode and toString handle that; validate and
        // marshal treat the null list as an empty one.
        _XmlCommand = null;
        invalidate();
    }

    /**
     * Replaces the 'XmlCommand' list with an empty one.
     */
    public void emptyXmlCommand() {
        // Unlike deleteXmlCommand, this method does not call invalidate itself.
        _XmlCommand = javax.xml.bind.PredicatedLists.createInvalidating(this, pred_XmlCommand, new java.util.ArrayList());
    }

    /**
     * Checks that the object is valid.
     **/
    public void validateThis()
        throws javax.xml.bind.LocalValidationException
    {
    }

    /**
     * Checks that the object is valid.
     */
    public void validate(javax.xml.bind.Validator v)
        throws javax.xml.bind.StructureValidationException
    {
        // Children are validated in order, and the first failure ends the loop.
        if (_XmlCommand != null) {
            java.util.Iterator i = _XmlCommand.iterator();
            while (i.hasNext()) {
                v.validate((javax.xml.bind.ValidatableObject) i.next());
            }
        }
    }

    /**
     * Marshals this element to a marshaller's output destination.
     */
    public void marshal(javax.xml.bind.Marshaller m)
        throws java.io.IOException
    {

        javax.xml.marshal.XMLWriter w = m.writer();

        w.start("XmlCommands");

        // An empty list still writes an empty start and end pair.
        if (_XmlCommand != null && _XmlCommand.size() > 0) {
            java.util.Iterator i = _XmlCommand.iterator();
            while (i.hasNext()) {
                m.marshal((javax.xml.bind.MarshallableObject) i.next());
            }
        }

        w.end("XmlCommands");
    }

    /**
     * Constructs this object's state from an unmarshaller's input source.
     */
    public void unmarshal(javax.xml.bind.Unmarshaller u)
        throws javax.xml.bind.UnmarshalException
    {

        javax.xml.marshal.XMLScanner xs = u.scanner();
        u.validator();
        java.util.List cl;

        xs.takeStart("XmlCommands");

        // Any attribute at all is an error, and only the first name is reported.
        if (xs.atAttribute()) {
            java.lang.String an = xs.takeAttributeName();
            throw new javax.xml.bind.InvalidAttributeException(an);
        }

        cl = new java.util.ArrayList();
        // Children are gathered in a non-invalidating list while reading and rewrapped afterwards,
        // so filling the list here does not go through the invalidating wrapper.
        cl = javax.xml.bind.PredicatedLists.create(this, pred_XmlCommand, cl);
        // Reading stops at the first element that is not an XmlCommand start tag. What follows
        // must be the closing tag.
        while (xs.atStart("XmlCommand")) {
            XmlCommand co = (XmlCommand) u.unmarshal();
            cl.add(co);
        }
        // The previous list is replaced, so any children held before unmarshalling are lost.
        _XmlCommand = javax.xml.bind.PredicatedLists.createInvalidating(this, pred_XmlCommand, cl);

        xs.takeEnd("XmlCommands");
    }

    /**
     * Unmarshals an instance of this object class from an input stream.
     */
    public static XmlCommands unmarshal(java.io.InputStream in) 
        throws javax.xml.bind.UnmarshalException
    {

        return unmarshal(javax.xml.marshal.XMLScanner.open(in));
    }

    /**
     * Unmarshals an instance of this object class from an XML scanner.
     */
    public static XmlCommands unmarshal(javax.xml.marshal.XMLScanner xs) 
        throws javax.xml.bind.UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }

    /**
     * Unmarshals an instance of this object class from an XML scanner with a dispatcher.
     */
    public static XmlCommands unmarshal(javax.xml.marshal.XMLScanner xs, javax.xml.bind.Dispatcher d)
        throws javax.xml.bind.UnmarshalException
    {
        return (XmlCommands) d.unmarshal(xs, (xmlCommandsClass == null)?(xmlCommandsClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlCommands")):xmlCommandsClass);
    }

    /**
     * Compares two elements for deep equality
     */
    public boolean equals(java.lang.Object ob) {

        if (this == ob) {
            return true;
        }
        if (!(ob instanceof XmlCommands)) {
            return false;
        }
        XmlCommands tob = (XmlCommands)ob;

        if (_XmlCommand != null) {
            if (tob._XmlCommand == null) return false;
            if (!_XmlCommand.equals(tob._XmlCommand)) return false;
        }
        else {
            if (tob._XmlCommand != null) return false;
        }
        return true;
    }

    /**
     * Generates a hash code.
     */
    public int hashCode() {

        int h = 0;

        // The result equals the list's hash, or 0 once the list has been deleted.
        h = 127 * h + ((_XmlCommand != null)?_XmlCommand.hashCode():0);

        return h;
    }

    /**
     * Generates a string representation.
     */
    public java.lang.String toString() {

        StringBuffer sb = new StringBuffer("<<");
        sb.append("XmlCommands");

        if (_XmlCommand != null) {
            sb.append(" XmlCommand=");
            sb.append(_XmlCommand.toString());
        }

        sb.append(">>");
        return sb.toString();
    }

    /**
     * Creates an Dispatcher object.
     */
    public static javax.xml.bind.Dispatcher newDispatcher() {
        // Reuses XmlCommand's dispatcher, which already registers every element name of the
        // package.
        return XmlCommand.newDispatcher();
    }


    static java.lang.Class classForName(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }


    static java.lang.Class xmlCommandClass;
    static java.lang.Class xmlCommandsClass;

    private static class XmlCommandPredicate implements javax.xml.bind.PredicatedLists.Predicate {
        public void check(Object ob) {
            if (!(ob instanceof XmlCommand)) {
                // Rejects any non-XmlCommand entry at insertion time, so the casts in validate and
                // marshal see only XmlCommand objects.
                throw new javax.xml.bind.InvalidContentObjectException(ob, (xmlCommandClass == null)?(xmlCommandClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlCommand")):xmlCommandClass);
            }
        }
    }
}
