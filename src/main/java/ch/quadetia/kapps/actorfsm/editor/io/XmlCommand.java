/*
 * Maps one XmlCommand XML element, which carries a single required name attribute, to a Java
 * object through the javax.xml.bind MarshallableObject API. marshal writes the start tag, the
 * attribute and the end tag, and the instance unmarshal reads the same shape back. The static
 * unmarshal overloads go through a Dispatcher from newDispatcher. That dispatcher maps every
 * element name in this package to its class, and XmlCommands and XmlSensorValue reuse it. The
 * Class objects are looked up lazily by classForName and cached in static fields.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

public class XmlCommand extends javax.xml.bind.MarshallableObject implements javax.xml.bind.Element
{

    /**
     * Stays null until setName or unmarshal fills it, and validateThis rejects null. marshal calls
     * toString on it, so it must be non-null before marshalling.
     */
    private java.lang.String _Name;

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
        // invalidate is called only when the new name is null, which is the one value that fails
        // validateThis.
        if (_Name == null) invalidate();
    }

    /**
     * Checks that the object is valid.
     **/
    public void validateThis()
        throws javax.xml.bind.LocalValidationException
    {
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

        w.start("XmlCommand");
        // Reading the name back with _Name.toString() throws NullPointerException here if the name
        // was never set.
        w.attribute("name", _Name.toString());

        w.end("XmlCommand");
    }

    /**
     * Constructs this object's state from an unmarshaller's input source.
     */
    public void unmarshal(javax.xml.bind.Unmarshaller u)
        throws javax.xml.bind.UnmarshalException
    {

        javax.xml.marshal.XMLScanner xs = u.scanner();
        u.validator();

        xs.takeStart("XmlCommand");

        // Each attribute is handled once by name. A second name attribute, or a name attribute on
        // an object that already has a name, throws DuplicateAttributeException, and any other
        // attribute name throws InvalidAttributeException.
        while (xs.atAttribute()) {
            java.lang.String an = xs.takeAttributeName();
            if (an.equals("name")) {
                if (_Name != null)
                   throw new javax.xml.bind.DuplicateAttributeException(an);
                _Name = xs.takeAttributeValue();
                continue;
            }
            throw new javax.xml.bind.InvalidAttributeException(an);
        }

        // No child content is read, so the end tag must come straight after the attributes.
        xs.takeEnd("XmlCommand");
    }

    /**
     * Unmarshals an instance of this object class from an input stream.
     */
    public static XmlCommand unmarshal(java.io.InputStream in) 
        throws javax.xml.bind.UnmarshalException
    {

        return unmarshal(javax.xml.marshal.XMLScanner.open(in));
    }

    /**
     * Unmarshals an instance of this object class from an XML scanner.
     */
    public static XmlCommand unmarshal(javax.xml.marshal.XMLScanner xs) 
        throws javax.xml.bind.UnmarshalException
    {
        // Builds a fresh dispatcher on each call.
        return unmarshal(xs, newDispatcher());
    }

    /**
     * Unmarshals an instance of this object class from an XML scanner with a dispatcher.
     */
    public static XmlCommand unmarshal(javax.xml.marshal.XMLScanner xs, javax.xml.bind.Dispatcher d)
        throws javax.xml.bind.UnmarshalException
    {
        // Looks up the Class on first use and caches it. The cast holds because newDispatcher
        // registers XmlCommand to this class.
        return (XmlCommand) d.unmarshal(xs, (xmlCommandClass == null)?(xmlCommandClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlCommand")):xmlCommandClass);
    }

    /**
     * Compares two elements for deep equality
     */
    public boolean equals(java.lang.Object ob) {

        if (this == ob) {
            return true;
        }
        if (!(ob instanceof XmlCommand)) {
            return false;
        }
        XmlCommand tob = (XmlCommand)ob;

        // Two null names count as equal. A null name never equals a non-null one.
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

        // h starts at 0, so the 127 factor adds nothing and the result is just the name's hash. A
        // null name gives 0, which matches equals treating two null names as equal.
        h = 127 * h + ((_Name != null)?_Name.hashCode():0);

        return h;
    }

    /**
     * Generates a string representation.
     */
    public java.lang.String toString() {

        // With name "go" the result is "<<XmlCommand name=go>>". With a null name it is
        // "<<XmlCommand>>".
        StringBuffer sb = new StringBuffer("<<");
        sb.append("XmlCommand");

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

        javax.xml.bind.Dispatcher d = new javax.xml.bind.Dispatcher();

        // Each of the eleven element names is registered to the class of the same simple name in
        // this package, and each class is resolved lazily through its cache field.
        d.register("XmlCommand", (xmlCommandClass == null)?(xmlCommandClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlCommand")):xmlCommandClass);
        d.register("XmlCommands", (xmlCommandsClass == null)?(xmlCommandsClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlCommands")):xmlCommandsClass);
        d.register("XmlSensor", (xmlSensorClass == null)?(xmlSensorClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlSensor")):xmlSensorClass);
        d.register("XmlSensorDefinition", (xmlSensorDefinitionClass == null)?(xmlSensorDefinitionClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlSensorDefinition")):xmlSensorDefinitionClass);
        d.register("XmlSensorValue", (xmlSensorValueClass == null)?(xmlSensorValueClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlSensorValue")):xmlSensorValueClass);
        d.register("XmlSensorValues", (xmlSensorValuesClass == null)?(xmlSensorValuesClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlSensorValues")):xmlSensorValuesClass);
        d.register("XmlSensors", (xmlSensorsClass == null)?(xmlSensorsClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlSensors")):xmlSensorsClass);
        d.register("XmlState", (xmlStateClass == null)?(xmlStateClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlState")):xmlStateClass);
        d.register("XmlStateMachine", (xmlStateMachineClass == null)?(xmlStateMachineClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlStateMachine")):xmlStateMachineClass);
        d.register("XmlStateMachines", (xmlStateMachinesClass == null)?(xmlStateMachinesClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlStateMachines")):xmlStateMachinesClass);
        d.register("XmlTransition", (xmlTransitionClass == null)?(xmlTransitionClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlTransition")):xmlTransitionClass);
        // Called last, after all eleven names are registered.
        d.freezeElementNameMap();

        return d;
    }


    /**
     * These caches are filled by the ternaries on first use. If two threads race, both may call
     * forName, but both store the same Class.
     */
    static java.lang.Class xmlCommandClass;
    static java.lang.Class xmlCommandsClass;
    static java.lang.Class xmlSensorClass;
    static java.lang.Class xmlSensorDefinitionClass;
    static java.lang.Class xmlSensorValueClass;
    static java.lang.Class xmlSensorValuesClass;
    static java.lang.Class xmlSensorsClass;
    static java.lang.Class xmlStateClass;
    static java.lang.Class xmlStateMachineClass;
    static java.lang.Class xmlStateMachinesClass;
    static java.lang.Class xmlTransitionClass;


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. This lets the ternary
     * expressions call it without a throws clause.
     */
    static java.lang.Class classForName(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
