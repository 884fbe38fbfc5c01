/*
 * Holds an element whose only content is a list of XmlMeetingroom children, with no attributes,
 * and converts it to and from XML through the javax.xml.bind marshalling framework. The static
 * unmarshal overloads open a scanner and a dispatcher and hand over to the instance unmarshal.
 * That method rejects any attribute and reads children until the next start tag is not
 * XmlMeetingroom. marshal writes each child through the marshaller, validate passes each child to
 * the validator, and equals, hashCode and toString treat a null list as absent.
 */
package ch.quadetia.kapps.karaide.worldio;

import java.util.List;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidContentObjectException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidatableObject;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlMeetingroomList extends MarshallableObject implements Element {

	/**
	 * Wrapped with an XmlMeetingroomPredicate whose check throws InvalidContentObjectException for
	 * anything that is not an XmlMeetingroom. The field becomes null after deleteXmlMeetingroom.
	 */
	private java.util.List _XmlMeetingroom = PredicatedLists.createInvalidating(this, new XmlMeetingroomPredicate(),
			new java.util.ArrayList());

	private PredicatedLists.Predicate pred_XmlMeetingroom = new XmlMeetingroomPredicate();

	public XmlMeetingroomList() {
		super();
	}

	/**
	 * Returns the live list, through which callers add or remove children; it is null after
	 * deleteXmlMeetingroom until emptyXmlMeetingroom or unmarshal replaces it.
	 */
	public java.util.List getXmlMeetingroom() {
		return _XmlMeetingroom;
	}

	public void deleteXmlMeetingroom() {
		this._XmlMeetingroom = null;
		this.invalidate();
	}

	/**
	 * The way back from the null left by deleteXmlMeetingroom; the new empty list is wrapped with
	 * the shared predicate.
	 */
	public void emptyXmlMeetingroom() {
		this._XmlMeetingroom = PredicatedLists.createInvalidating(this, this.pred_XmlMeetingroom, new java.util.ArrayList());
	}

	public void validateThis() throws javax.xml.bind.LocalValidationException {
	}

	public void validate(Validator v)
			throws StructureValidationException {
		// A null list is skipped; each child is cast to ValidatableObject and handed to the
		// validator.
		if (_XmlMeetingroom != null)
			for (java.util.Iterator i = _XmlMeetingroom.iterator(); i.hasNext();)
				v.validate((ValidatableObject) i.next());
	}

	public void marshal(Marshaller m) throws java.io.IOException {
		XMLWriter w = m.writer();
		w.start("XmlMeetingroomList");
		// A null list and an empty list both produce an element with no children.
		if (_XmlMeetingroom != null && _XmlMeetingroom.size() > 0)
			for (java.util.Iterator i = _XmlMeetingroom.iterator(); i.hasNext();)
				m.marshal((MarshallableObject) i.next());
		w.end("XmlMeetingroomList");
	}

	public void unmarshal(Unmarshaller u) throws javax.xml.bind.UnmarshalException {
		XMLScanner xs = u.scanner();
		@SuppressWarnings("unused")
		Validator v = u.validator();
		xs.takeStart("XmlMeetingroomList");
		// The element takes no attributes, so the first one found throws InvalidAttributeException
		// with its name.
		if (xs.atAttribute()) {
			String an = xs.takeAttributeName();
			throw new javax.xml.bind.InvalidAttributeException(an);
		}
		// Each child is read through the unmarshaller while the next start tag is XmlMeetingroom.
		// The collected list then replaces the field wholesale, dropping whatever it held before.
		List l = PredicatedLists.create(this, pred_XmlMeetingroom, new java.util.ArrayList());
		while (xs.atStart("XmlMeetingroom"))
			l.add((XmlMeetingroom) u.unmarshal());
		this._XmlMeetingroom = PredicatedLists.createInvalidating(this, pred_XmlMeetingroom, l);
		xs.takeEnd("XmlMeetingroomList");
	}

	public static ch.quadetia.kapps.karaide.worldio.XmlMeetingroomList unmarshal(java.io.InputStream in)
			throws javax.xml.bind.UnmarshalException {
		return unmarshal(XMLScanner.open(in));
	}

	public static ch.quadetia.kapps.karaide.worldio.XmlMeetingroomList unmarshal(XMLScanner xs)
			throws javax.xml.bind.UnmarshalException {
		return unmarshal(xs, newDispatcher());
	}

	public static ch.quadetia.kapps.karaide.worldio.XmlMeetingroomList unmarshal(XMLScanner xs, Dispatcher d)
			throws javax.xml.bind.UnmarshalException {
		// The class object is loaded by name on first use and cached in the static field; the
		// dispatcher then reads an instance of it.
		return (XmlMeetingroomList) d.unmarshal(xs, classXmlMeetingroomList == null
				? (classXmlMeetingroomList = classLiteral("ch.quadetia.kapps.karaide.worldio.XmlMeetingroomList")) : classXmlMeetingroomList);
	}

	public boolean equals(Object ob) {
		if (this == ob)
			return true;
		if (!(ob instanceof XmlMeetingroomList))
			return false;
		XmlMeetingroomList tob = (XmlMeetingroomList) ob;
		if (_XmlMeetingroom != null) {
			if (tob._XmlMeetingroom == null)
				return false;
			if (!_XmlMeetingroom.equals(tob._XmlMeetingroom))
				return false;
		} else if (tob._XmlMeetingroom != null)
			return false;
		return true;
	}

	public int hashCode() {
		int h = 0;
		// With a single field, h ends up equal to the list's hash code, or 0 for a null list.
		h = 127 * h + (_XmlMeetingroom != null ? _XmlMeetingroom.hashCode() : 0);
		return h;
	}

	public java.lang.String toString() {
		StringBuffer sb = new StringBuffer("<<XmlMeetingroomList");
		if (_XmlMeetingroom != null) {
			sb.append(" XmlMeetingroom=");
			sb.append(_XmlMeetingroom.toString());
		}
		sb.append(">>");
		return sb.toString();
	}

	public static Dispatcher newDispatcher() {
		return XmlKara.newDispatcher();
	}

	static Class classXmlMeetingroom;

	static Class classXmlMeetingroomList;

	/**
	 * Converts a missing class into the unchecked NoClassDefFoundError.
	 */
	static Class classLiteral(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static class XmlMeetingroomPredicate implements PredicatedLists.Predicate {
	
		/**
		 * Null fails as well, because instanceof is false for null. The expected class is loaded
		 * by name and cached on first use.
		 */
		public void check(Object ob) {
			if (!(ob instanceof XmlMeetingroom))
				throw new InvalidContentObjectException(ob, classXmlMeetingroom == null
						? (classXmlMeetingroom = classLiteral("ch.quadetia.kapps.karaide.worldio.XmlMeetingroom")) : classXmlMeetingroom);
		}

	}

	interface Marker {
	}

}
