/*
 * Holds a single element with two required integer attributes, x and y, and converts it to and
 * from XML through the javax.xml.bind marshalling framework. Each value is paired with a has flag,
 * so an unset coordinate is told apart from 0. The getters throw NoValueException while the flag
 * is false, and validateThis reports MissingAttributeException for a missing attribute. unmarshal
 * parses the attribute text into the fields and sets the flags, and marshal writes both back.
 */
package ch.quadetia.kapps.karaide.worldio;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.Element;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.NoValueException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlMeetingroom extends MarshallableObject implements Element {

	/**
	 * Meaningful only while has_X is true; deleteX clears the flag but leaves the old number here.
	 */
	private int _X;

	private boolean has_X;

	private int _Y;

	private boolean has_Y;

	public XmlMeetingroom() {
		super();
	}

	public int getX() {
		if (this.has_X)
			return _X;
		throw new NoValueException("x");
	}

	/**
	 * Setting any value, 0 included, marks x as present.
	 */
	public void setX(int X) {
		this._X = X;
		this.has_X = true;
		this.invalidate();
	}

	public boolean hasX() {
		return this.has_X;
	}

	public void deleteX() {
		this.has_X = false;
		this.invalidate();
	}

	public int getY() {
		if (this.has_Y)
			return _Y;
		throw new NoValueException("y");
	}

	public void setY(int Y) {
		this._Y = Y;
		this.has_Y = true;
		this.invalidate();
	}

	public boolean hasY() {
		return this.has_Y;
	}

	public void deleteY() {
		this.has_Y = false;
		this.invalidate();
	}

	/**
	 * Checks x before y, so when both are missing the exception names x.
	 */
	public void validateThis() throws javax.xml.bind.LocalValidationException {
		if (!this.has_X)
			throw new javax.xml.bind.MissingAttributeException("x");
		if (!this.has_Y)
			throw new javax.xml.bind.MissingAttributeException("y");
	}

	/**
	 * The element has no child elements, so there is nothing to pass to the validator.
	 */
	public void validate(Validator v)
			throws StructureValidationException {
	}

	public void marshal(Marshaller m) throws java.io.IOException {
		XMLWriter w = m.writer();
		w.start("XmlMeetingroom");
		// Goes through the getters, so writing with x or y unset throws NoValueException instead
		// of emitting a value.
		w.attribute("x", Integer.toString(this.getX()));
		w.attribute("y", Integer.toString(this.getY()));
		w.end("XmlMeetingroom");
	}

	public void unmarshal(Unmarshaller u) throws javax.xml.bind.UnmarshalException {
		XMLScanner xs = u.scanner();
		@SuppressWarnings("unused")
		Validator v = u.validator();
		xs.takeStart("XmlMeetingroom");
		// The duplicate checks rely on the has flags still being false, as on a freshly
		// constructed instance.
		while (xs.atAttribute()) {
			String an = xs.takeAttributeName();
			if (an.equals("x")) {
				if (this.has_X)
					throw new javax.xml.bind.DuplicateAttributeException(an);
				// Any parse failure, for example the text 1.5 or an empty value, becomes a
				// ConversionException carrying the attribute name. The has flag is set only after
				// a successful parse.
				try {
					this._X = Integer.parseInt(xs.takeAttributeValue());
				} catch (Exception x) {
					throw new javax.xml.bind.ConversionException(an, x);
				}
				this.has_X = true;
			} else if (an.equals("y")) {
				if (this.has_Y)
					throw new javax.xml.bind.DuplicateAttributeException(an);
				try {
					this._Y = Integer.parseInt(xs.takeAttributeValue());
				} catch (Exception x) {
					throw new javax.xml.bind.ConversionException(an, x);
				}
				this.has_Y = true;
			} else
				throw new javax.xml.bind.InvalidAttributeException(an);
		}
		// Absence is not checked here; a missing x or y surfaces only through validateThis, the
		// getters or marshal.
		xs.takeEnd("XmlMeetingroom");
	}

	public static ch.quadetia.kapps.karaide.worldio.XmlMeetingroom unmarshal(java.io.InputStream in)
			throws javax.xml.bind.UnmarshalException {
		return unmarshal(XMLScanner.open(in));
	}

	public static ch.quadetia.kapps.karaide.worldio.XmlMeetingroom unmarshal(XMLScanner xs)
			throws javax.xml.bind.UnmarshalException {
		return unmarshal(xs, newDispatcher());
	}

	public static ch.quadetia.kapps.karaide.worldio.XmlMeetingroom unmarshal(XMLScanner xs, Dispatcher d)
			throws javax.xml.bind.UnmarshalException {
		return (XmlMeetingroom) d.unmarshal(xs, classXmlMeetingroom == null
				? (classXmlMeetingroom = classLiteral("ch.quadetia.kapps.karaide.worldio.XmlMeetingroom")) : classXmlMeetingroom);
	}

	public boolean equals(Object ob) {
		if (this == ob)
			return true;
		if (!(ob instanceof XmlMeetingroom))
			return false;
		XmlMeetingroom tob = (XmlMeetingroom) ob;
		// An unset coordinate equals only another unset one, whatever number its field still
		// holds.
		if (this.has_X) {
			if (!tob.has_X)
				return false;
			if (_X != tob._X)
				return false;
		} else if (tob.has_X)
			return false;
		if (this.has_Y) {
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
		// Unset coordinates count as 0. For x 2 and y 3, h goes to 2 and then to 31*2+3 = 65.
		h = 31 * h + (this.has_X ? _X : 0);
		h = 31 * h + (this.has_Y ? _Y : 0);
		return h;
	}

	public java.lang.String toString() {
		StringBuffer sb = new StringBuffer("<<XmlMeetingroom");
		if (this.has_X) {
			sb.append(" x=");
			sb.append(Integer.toString(_X));
		}
		if (this.has_Y) {
			sb.append(" y=");
			sb.append(Integer.toString(_Y));
		}
		sb.append(">>");
		return sb.toString();
	}

	/**
	 * Reuses the dispatcher built by XmlKara.
	 */
	public static Dispatcher newDispatcher() {
		return XmlKara.newDispatcher();
	}

	static Class classXmlMeetingroom;

	static Class classLiteral(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
