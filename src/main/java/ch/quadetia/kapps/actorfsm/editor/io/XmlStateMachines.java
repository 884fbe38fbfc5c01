/*
 * Holds the root XmlStateMachines element of the editor's XML format. That element has a required
 * version attribute, then a list of XmlStateMachine children, then a list of XmlSensorDefinition
 * children. unmarshal reads this layout from an XMLScanner and hands each child element to the
 * Unmarshaller. marshal writes the same layout back through the Marshaller's XMLWriter.
 * validateThis checks the attribute, and validate passes every child to the Validator. Both child
 * lists are wrapped by PredicatedLists with a type predicate whose check throws
 * InvalidContentObjectException for any object of another class.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.InvalidContentObjectException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.MarshallableRootElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.RootElement;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidatableObject;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/**
 *  Class XmlStateMachines.
 */

public class XmlStateMachines
    extends MarshallableRootElement
    implements RootElement {

    //-------------------------------------------------------------------------
    //- Attributes
    //-------------------------------------------------------------------------

    private String _Version;


    //-------------------------------------------------------------------------
    //- Elements
    //-------------------------------------------------------------------------


    private List _XmlStateMachine =
        PredicatedLists.createInvalidating(
            this, new XmlStateMachinePredicate(), new ArrayList());

    /**
     * Shared by emptyXmlStateMachine and unmarshal when they rebuild the list; the initial list
     * above carries its own predicate instance of the same class.
     */
    private PredicatedLists.Predicate pred_XmlStateMachine = 
        new XmlStateMachinePredicate();

    private List _XmlSensorDefinition =
        PredicatedLists.createInvalidating(
            this, new XmlSensorDefinitionPredicate(), new ArrayList());

    /**
     * Plays the same role for the sensor definition list, used by emptyXmlSensorDefinition and
     * unmarshal.
     */
    private PredicatedLists.Predicate pred_XmlSensorDefinition = 
        new XmlSensorDefinitionPredicate();


    //-------------------------------------------------------------------------
    //- Accessors
    //-------------------------------------------------------------------------

    public String getVersion() {
        return _Version;
    }

    /**
     * Storing null calls invalidate(), since validateThis rejects a missing version; non-null
     * values are stored without that call.
     */
    public void setVersion(String _Version) {
        this._Version = _Version;
        if(_Version == null)
            invalidate();
    }

    public List getXmlStateMachine() {
        return _XmlStateMachine;
    }

    /**
     * Leaves the field null rather than empty, so getXmlStateMachine then returns null and callers
     * must check. marshal writes no XmlStateMachine children, validate skips the list, and equals
     * treats it as distinct from an empty list.
     */
    public void deleteXmlStateMachine() {
        _XmlStateMachine = null;
        invalidate();
    }

    /**
     * Unlike deleteXmlStateMachine, this installs a fresh empty wrapped list, so
     * getXmlStateMachine is non-null afterwards.
     */
    public void emptyXmlStateMachine() {
        _XmlStateMachine =
             PredicatedLists.createInvalidating(
                 this, pred_XmlStateMachine, new ArrayList());
    }

    public List getXmlSensorDefinition() {
        return _XmlSensorDefinition;
    }

    public void deleteXmlSensorDefinition() {
        _XmlSensorDefinition = null;
        invalidate();
    }

    public void emptyXmlSensorDefinition() {
        _XmlSensorDefinition =
             PredicatedLists.createInvalidating(
                 this, pred_XmlSensorDefinition, new ArrayList());
    }


    //-------------------------------------------------------------------------
    //- Validation
    //-------------------------------------------------------------------------

    public void validateThis()
        throws LocalValidationException
    {
        // Only the attribute is checked here; a null or empty child list is allowed, and the
        // children themselves are checked in validate.
        if (_Version == null) {
            throw new MissingAttributeException("version");
        }
    }

    public void validate(Validator v)
        throws StructureValidationException
    {
        // Each child is passed to the Validator in list order; a null list is skipped rather than
        // treated as an error.
        if (_XmlStateMachine != null) {
            for (Iterator iter = _XmlStateMachine.iterator();
                 iter.hasNext();) {
                v.validate((ValidatableObject)iter.next());
            }
        }
        if (_XmlSensorDefinition != null) {
            for (Iterator iter = _XmlSensorDefinition.iterator();
                 iter.hasNext();) {
                v.validate((ValidatableObject)iter.next());
            }
        }
    }


    //-------------------------------------------------------------------------
    //- Marshalling
    //-------------------------------------------------------------------------

    public void marshal(Marshaller m)
        throws IOException
    {
        XMLWriter w = m.writer();
        w.start("XmlStateMachines");

        // Precondition: _Version must be non-null, otherwise toString throws NullPointerException;
        // validateThis is the check that catches this case.
        w.attribute("version", _Version.toString());

        // Machines are written before sensor definitions, the same order unmarshal reads them; a
        // null or empty list writes nothing.
        if (_XmlStateMachine != null && _XmlStateMachine.size() > 0) {
            for(Iterator iter = _XmlStateMachine.iterator();
                iter.hasNext();) {
                m.marshal((MarshallableObject)iter.next());
            }
        }
        if (_XmlSensorDefinition != null && _XmlSensorDefinition.size() > 0) {
            for(Iterator iter = _XmlSensorDefinition.iterator();
                iter.hasNext();) {
                m.marshal((MarshallableObject)iter.next());
            }
        }
        w.end("XmlStateMachines");
    }


    //-------------------------------------------------------------------------
    //- Unmarshalling
    //-------------------------------------------------------------------------

    public void unmarshal(Unmarshaller u)
        throws UnmarshalException
    {
        XMLScanner xs = u.scanner();
        Validator v = u.validator();

        xs.takeStart("XmlStateMachines");

        // Attributes may come in any order. A second version raises DuplicateAttributeException
        // and any other name raises InvalidAttributeException. The duplicate check counts on
        // _Version being null when unmarshalling starts.
        while(xs.atAttribute()) {
            String attributeName = xs.takeAttributeName();
            if (attributeName.equals("version")) {
                if (_Version != null)
                    throw new DuplicateAttributeException(attributeName);
                _Version = xs.takeAttributeValue();
            }
            else {
                throw new InvalidAttributeException(attributeName);
            }
        }

        // Children are gathered into a plain predicated list first; only the filled list is then
        // wrapped with createInvalidating as the field value.
        List list =
            PredicatedLists.create(
                this, pred_XmlStateMachine, new ArrayList());

        // The loop stops at the first start tag that is not XmlStateMachine, so all machines must
        // precede the sensor definitions. Zero matching children yields an empty list, not null.
        while(xs.atStart("XmlStateMachine")) {
            list.add((XmlStateMachine)u.unmarshal());
        }

        _XmlStateMachine =    
            PredicatedLists.createInvalidating(
                this, pred_XmlStateMachine, list);

        list =
            PredicatedLists.create(
                this, pred_XmlSensorDefinition, new ArrayList());

        while(xs.atStart("XmlSensorDefinition")) {
            list.add((XmlSensorDefinition)u.unmarshal());
        }

        _XmlSensorDefinition =    
            PredicatedLists.createInvalidating(
                this, pred_XmlSensorDefinition, list);

        // Called right after the sensor definition loop, so the closing tag is expected directly
        // after the last sensor definition.
        xs.takeEnd("XmlStateMachines");
    }

    /**
     * Convenience chain: the InputStream is opened as an XMLScanner, a Dispatcher comes from
     * newDispatcher, and that Dispatcher unmarshals the root as this class.
     */
    public static XmlStateMachines unmarshal(InputStream in)
        throws UnmarshalException
    {
        return unmarshal(XMLScanner.open(in));
    }

    public static XmlStateMachines unmarshal(XMLScanner xs)
        throws UnmarshalException
    {
        return unmarshal(xs, newDispatcher());
    }

    public static XmlStateMachines unmarshal(XMLScanner xs,
                                       Dispatcher d)
        throws UnmarshalException
    {
        // The Class object is cached in xmlStateMachinesClass on first use; classForName turns a
        // ClassNotFoundException into NoClassDefFoundError.
        return (XmlStateMachines)
            d.unmarshal(xs,
            xmlStateMachinesClass == null ? (xmlStateMachinesClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlStateMachines")) : xmlStateMachinesClass);
    }


    //-------------------------------------------------------------------------
    //- Overrides of java.lang.Object
    //-------------------------------------------------------------------------

    public boolean equals(Object ob) {
        // Compares version and both lists field by field. Two null fields count as equal; a null
        // against a non-null does not.
        if (this == ob) return true;
        if (!(ob instanceof XmlStateMachines)) return false;
        XmlStateMachines tob = (XmlStateMachines)ob;

        if (_Version != null) {
            if (tob._Version == null) return false;
            if (!_Version.equals(tob._Version)) return false;
        }
        else if (tob._Version != null)
            return false;

        if (_XmlStateMachine != null) {
            if (tob._XmlStateMachine == null) return false;
            if (!_XmlStateMachine.equals(tob._XmlStateMachine)) return false;
        }
        else if (tob._XmlStateMachine != null)
            return false;

        if (_XmlSensorDefinition != null) {
            if (tob._XmlSensorDefinition == null) return false;
            if (!_XmlSensorDefinition.equals(tob._XmlSensorDefinition)) return false;
        }
        else if (tob._XmlSensorDefinition != null)
            return false;

        return true;
    }

    public int hashCode() {
        int h = 0;
        // Combines the three field hashes with factor 127, a null field counting as 0. For
        // example, a version hash of 1 with two null lists gives 1, then 127, then 16129.
        h = 127 * h + (_Version != null ? _Version.hashCode() : 0);
        h = 127 * h + (_XmlStateMachine != null ? _XmlStateMachine.hashCode() : 0);
        h = 127 * h + (_XmlSensorDefinition != null ? _XmlSensorDefinition.hashCode() : 0);
        return h;
    }

    public String toString() {
        // For version "2" with both lists deleted, the result is "<<XmlStateMachines version=2>>";
        // null fields are left out entirely.
        StringBuffer sb = new StringBuffer("<<XmlStateMachines");

        if (_Version != null) {
            sb.append(" version=");
            sb.append(_Version.toString());
        }
        if (_XmlStateMachine != null) {
            sb.append(" XmlStateMachine=");
            sb.append(_XmlStateMachine.toString());
        }
        if (_XmlSensorDefinition != null) {
            sb.append(" XmlSensorDefinition=");
            sb.append(_XmlSensorDefinition.toString());
        }
        sb.append(">>");

        return sb.toString();
    }

    /**
     * Delegates to XmlCommand, so this class and XmlCommand use the same dispatcher setup.
     */
    public static Dispatcher newDispatcher() {
        return XmlCommand.newDispatcher();
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    private static class XmlStateMachinePredicate
        implements PredicatedLists.Predicate {

        /**
         * Rejects any object that is not an XmlStateMachine, including null, because instanceof is
         * false for null.
         */
        public void check(Object ob) {
            if (!(ob instanceof XmlStateMachine))
                throw new InvalidContentObjectException(ob, xmlStateMachineClass == null ? (xmlStateMachineClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlStateMachine")) : xmlStateMachineClass);
        }
    }

    /**
     * Class caches, filled lazily on first use by the predicates and the static unmarshal.
     */
    static Class xmlStateMachineClass;
    static Class xmlStateMachinesClass;

    private static class XmlSensorDefinitionPredicate
        implements PredicatedLists.Predicate {

        public void check(Object ob) {
            if (!(ob instanceof XmlSensorDefinition))
                throw new InvalidContentObjectException(ob, xmlSensorDefinitionClass == null ? (xmlSensorDefinitionClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlSensorDefinition")) : xmlSensorDefinitionClass);
        }
    }

    static Class xmlSensorDefinitionClass;

}
