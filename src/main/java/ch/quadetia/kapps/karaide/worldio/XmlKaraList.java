/*
 * Holds a list element's three optional string attributes and its XmlKara children, and converts
 * it to and from XML through the javax.xml.bind marshalling framework. Reading starts in the
 * static unmarshal overloads, which open a scanner and a dispatcher. It then moves to the instance
 * unmarshal, which takes the start tag, the attributes and then each XmlKara child in order.
 * Writing runs the other way in marshal, which emits only the attributes that are set and then
 * each child through the marshaller. validate passes each child to the validator, and equals,
 * hashCode and toString treat a null field as absent.
 */
package ch.quadetia.kapps.karaide.worldio;

import java.util.Iterator;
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

public class XmlKaraList extends MarshallableObject implements Element {

	/**
	 * Raw attribute text as read or set; nothing here parses or checks it, and null means the
	 * attribute is left out of the XML.
	 */
	private java.lang.String _StartingOrder;

	private java.lang.String _Priorities;

	private java.lang.String _ParkingOrder;

	/**
	 * Child elements, wrapped with an XmlKaraPredicate whose check throws
	 * InvalidContentObjectException for any object that is not an XmlKara. The field becomes null
	 * after deleteXmlKara, and the methods that read it test for that.
	 */
	private java.util.List _XmlKara = PredicatedLists.createInvalidating(this, new XmlKaraPredicate(),
			new java.util.ArrayList());

	/**
	 * Used by emptyXmlKara and unmarshal when they build replacement lists; the initial list above
	 * gets its own predicate instance.
	 */
	private PredicatedLists.Predicate pred_XmlKara = new XmlKaraPredicate();

	public XmlKaraList() {
		super();
	}

	public java.lang.String getStartingOrder() {
		return _StartingOrder;
	}

	public void setStartingOrder(java.lang.String StartingOrder) {
		this._StartingOrder = StartingOrder;
		if (StartingOrder == null)
			this.invalidate();
	}

	public java.lang.String getPriorities() {
		return _Priorities;
	}

	public void setPriorities(java.lang.String Priorities) {
		this._Priorities = Priorities;
		if (Priorities == null)
			this.invalidate();
	}

	public java.lang.String getParkingOrder() {
		return _ParkingOrder;
	}

	public void setParkingOrder(java.lang.String ParkingOrder) {
		this._ParkingOrder = ParkingOrder;
		if (ParkingOrder == null)
			this.invalidate();
	}

	/**
	 * Returns the live list, so callers add or remove children through it; it is null after
	 * deleteXmlKara until emptyXmlKara or unmarshal replaces it.
	 */
	public java.util.List getXmlKara() {
		return _XmlKara;
	}

	public void deleteXmlKara() {
		this._XmlKara = null;
		this.invalidate();
	}

	/**
	 * Replaces the list with a new empty wrapped one, which is the way back from the null left by
	 * deleteXmlKara.
	 */
	public void emptyXmlKara() {
		this._XmlKara = PredicatedLists.createInvalidating(this, this.pred_XmlKara, new java.util.ArrayList());
	}

	public void validateThis() throws javax.xml.bind.LocalValidationException {
	}

	public void validate(Validator v)
			throws StructureValidationException {
		// A null list is skipped; each child is cast to ValidatableObject and handed to the
		// validator.
		if (_XmlKara != null)
			for (Iterator i = _XmlKara.iterator(); i.hasNext();)
				v.validate((ValidatableObject) i.next());
	}

	public void marshal(Marshaller m) throws java.io.IOException {
		XMLWriter w = m.writer();
		w.start("XmlKaraList");
		// Attributes are written straight after the start tag and before any child element.
		if (_StartingOrder != null)
			w.attribute("startingOrder", _StartingOrder.toString());
		if (_Priorities != null)
			w.attribute("priorities", _Priorities.toString());
		if (_ParkingOrder != null)
			w.attribute("parkingOrder", _ParkingOrder.toString());
		// A null list and an empty list both write no children, so they give the same empty
		// element.
		if (_XmlKara != null && _XmlKara.size() > 0)
			for (Iterator i = _XmlKara.iterator(); i.hasNext();)
				m.marshal((MarshallableObject) i.next());
		w.end("XmlKaraList");
	}

	public void unmarshal(Unmarshaller u) throws javax.xml.bind.UnmarshalException {
		XMLScanner xs = u.scanner();
		@SuppressWarnings("unused")
		Validator v = u.validator();
		// The scanner must be positioned at an XmlKaraList start tag.
		xs.takeStart("XmlKaraList");
		while (xs.atAttribute()) {
			String an = xs.takeAttributeName();
			if (an.equals("startingOrder")) {
				// The duplicate checks rely on the field still being null, as on a freshly
				// constructed instance; an unknown attribute name throws
				// InvalidAttributeException.
				if (_StartingOrder != null)
					throw new javax.xml.bind.DuplicateAttributeException(an);
				this._StartingOrder = xs.takeAttributeValue();
			} else if (an.equals("priorities")) {
				if (_Priorities != null)
					throw new javax.xml.bind.DuplicateAttributeException(an);
				this._Priorities = xs.takeAttributeValue();
			} else if (an.equals("parkingOrder")) {
				if (_ParkingOrder != null)
					throw new javax.xml.bind.DuplicateAttributeException(an);
				this._ParkingOrder = xs.takeAttributeValue();
			} else
				throw new javax.xml.bind.InvalidAttributeException(an);
		}
		// Children are read for as long as the next start tag is XmlKara, each through the
		// unmarshaller. The collected list then replaces the field, so any earlier children are
		// discarded.
		List l = PredicatedLists.create(this, pred_XmlKara, new java.util.ArrayList());
		while (xs.atStart("XmlKara"))
			l.add((XmlKara) u.unmarshal());
		this._XmlKara = PredicatedLists.createInvalidating(this, pred_XmlKara, l);
		xs.takeEnd("XmlKaraList");
	}

	public static ch.quadetia.kapps.karaide.worldio.XmlKaraList unmarshal(java.io.InputStream in)
			throws javax.xml.bind.UnmarshalException {
		return unmarshal(XMLScanner.open(in));
	}

	public static ch.quadetia.kapps.karaide.worldio.XmlKaraList unmarshal(XMLScanner xs)
			throws javax.xml.bind.UnmarshalException {
		return unmarshal(xs, newDispatcher());
	}

	public static ch.quadetia.kapps.karaide.worldio.XmlKaraList unmarshal(XMLScanner xs, Dispatcher d)
			throws javax.xml.bind.UnmarshalException {
		// The class object is looked up by name on first use and cached in the static field; the
		// dispatcher then reads an instance of it from the scanner.
		return (XmlKaraList) d.unmarshal(xs, classXmlKaraList == null
				? (classXmlKaraList = classLiteral("ch.quadetia.kapps.karaide.worldio.XmlKaraList")) : classXmlKaraList);
	}

	/**
	 * Compares the three attributes with String.equals and the child list with its own equals; two
	 * nulls count as equal, and null against non-null as unequal.
	 */
	public boolean equals(Object ob) {
		if (this == ob)
			return true;
		if (!(ob instanceof XmlKaraList))
			return false;
		XmlKaraList tob = (XmlKaraList) ob;
		if (_StartingOrder != null) {
			if (tob._StartingOrder == null)
				return false;
			if (!_StartingOrder.equals(tob._StartingOrder))
				return false;
		} else if (tob._StartingOrder != null)
			return false;
		if (_Priorities != null) {
			if (tob._Priorities == null)
				return false;
			if (!_Priorities.equals(tob._Priorities))
				return false;
		} else if (tob._Priorities != null)
			return false;
		if (_ParkingOrder != null) {
			if (tob._ParkingOrder == null)
				return false;
			if (!_ParkingOrder.equals(tob._ParkingOrder))
				return false;
		} else if (tob._ParkingOrder != null)
			return false;
		if (_XmlKara != null) {
			if (tob._XmlKara == null)
				return false;
			if (!_XmlKara.equals(tob._XmlKara))
				return false;
		} else if (tob._XmlKara != null)
			return false;
		return true;
	}

	public int hashCode() {
		// Each null field adds 0. For example, with the list null and only startingOrder set to a
		// string whose hash is 5, h goes 5, 635, 80645, 10241915.
		int h = 0;
		h = 127 * h + (_StartingOrder != null ? _StartingOrder.hashCode() : 0);
		h = 127 * h + (_Priorities != null ? _Priorities.hashCode() : 0);
		h = 127 * h + (_ParkingOrder != null ? _ParkingOrder.hashCode() : 0);
		h = 127 * h + (_XmlKara != null ? _XmlKara.hashCode() : 0);
		return h;
	}

	public java.lang.String toString() {
		// Null fields are left out. With only startingOrder set to a and the default list, the
		// text is <<XmlKaraList startingOrder=a XmlKara= followed by the list's own toString and
		// then >>.
		StringBuffer sb = new StringBuffer("<<XmlKaraList");
		if (_StartingOrder != null) {
			sb.append(" startingOrder=");
			sb.append(_StartingOrder.toString());
		}
		if (_Priorities != null) {
			sb.append(" priorities=");
			sb.append(_Priorities.toString());
		}
		if (_ParkingOrder != null) {
			sb.append(" parkingOrder=");
			sb.append(_ParkingOrder.toString());
		}
		if (_XmlKara != null) {
			sb.append(" XmlKara=");
			sb.append(_XmlKara.toString());
		}
		sb.append(">>");
		return sb.toString();
	}

	/**
	 * Reuses the dispatcher built by XmlKara instead of creating one of its own.
	 */
	public static Dispatcher newDispatcher() {
		return XmlKara.newDispatcher();
	}

	static Class classXmlKara;

	static Class classXmlKaraList;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * ClassNotFoundException handling.
	 */
	static Class classLiteral(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static class XmlKaraPredicate implements PredicatedLists.Predicate {
	
		/**
		 * Any object that is not an XmlKara, null included, fails with
		 * InvalidContentObjectException naming the XmlKara class, which is loaded by name and
		 * cached on first use.
		 */
		public void check(Object ob) {
			if (!(ob instanceof XmlKara))
				throw new InvalidContentObjectException(ob, classXmlKara == null
						? (classXmlKara = classLiteral("ch.quadetia.kapps.karaide.worldio.XmlKara")) : classXmlKara);
		}

	}

	interface Marker {
	}

}
