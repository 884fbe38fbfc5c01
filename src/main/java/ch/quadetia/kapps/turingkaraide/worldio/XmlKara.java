package ch.quadetia.kapps.turingkaraide.worldio;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

/** 
	Represents an Element
*/
public class XmlKara extends MarshallableObject implements Element {

	/**
	 * Each has_ flag tells an unset value apart from a set 0; the int alone cannot.
	 */
	private int _X;
	private boolean has_X;
	private int _Y;
	private boolean has_Y;
	private int _Direction;
	private boolean has_Direction;
	private String _Name;

	//-----------/
	//- Methods -/
	//-----------/

	/**
	Returns the value of field 'x'.

	@return the value of field 'x'.
	* @throws NoValueException if this field is set to optional
	*/
	public int getX() throws NoValueException {
		// An unset x throws NoValueException rather than returning 0.
		if (has_X)
			return _X;
		else
			throw new NoValueException("x");
	}

	/**
	Sets the value of field 'x'.

	@param _X the value of field 'x'.
	*/
	public void setX(int _X) {
		this._X = _X;
		this.has_X = true;
		invalidate();
	}

	/**
	Method hasX
	* @return true if at least one X has been added
	*/
	public boolean hasX() {
		return has_X;
	}

	/**
	Method deleteX
	*/
	public void deleteX() {
		// Only clears the flag; the old number stays in _X.
		this.has_X = false;
		invalidate();
	}

	/**
	Returns the value of field 'y'.

	@return the value of field 'y'.
	* @throws NoValueException if this field is set to optional
	*/
	public int getY() throws NoValueException {
		if (has_Y)
			return _Y;
		else
			throw new NoValueException("y");
	}

	/**
	Sets the value of field 'y'.

	@param _Y the value of field 'y'.
	*/
	public void setY(int _Y) {
		this._Y = _Y;
		this.has_Y = true;
		invalidate();
	}

	/**
	Method hasY
	* @return true if at least one Y has been added
	*/
	public boolean hasY() {
		return has_Y;
	}

	/**
	Method deleteY
	*/
	public void deleteY() {
		this.has_Y = false;
		invalidate();
	}

	/**
	Returns the value of field 'direction'.

	@return the value of field 'direction'.
	* @throws NoValueException if this field is set to optional
	*/
	public int getDirection() throws NoValueException {
		if (has_Direction)
			return _Direction;
		else
			throw new NoValueException("direction");
	}

	/**
	Sets the value of field 'direction'.

	@param _Direction the value of field 'direction'.
	*/
	public void setDirection(int _Direction) {
		this._Direction = _Direction;
		this.has_Direction = true;
		invalidate();
	}

	/**
	Method hasDirection
	* @return true if at least one Direction has been added
	*/
	public boolean hasDirection() {
		return has_Direction;
	}

	/**
	Method deleteDirection
	*/
	public void deleteDirection() {
		this.has_Direction = false;
		invalidate();
	}

	/**
	Returns the value of field 'name'.

	@return the value of field 'name'.
	*/
	public String getName() {
		return _Name;
	}

	/**
	Sets the value of field 'name'.

	@param _Name the value of field 'name'.
	*/
	public void setName(String _Name) {
		this._Name = _Name;
		// Only a null name invalidates; setting a non-null name does not.
		if (_Name == null)
			invalidate();
	}

	/**
	* Check the validity of this element
	* @throws LocalValidationException if this element is invalid
	*/
	public void validateThis() throws LocalValidationException {
		// All four attributes are required: x, y, direction and name.
		if (!has_X)
			throw new MissingAttributeException("x");
		if (!has_Y)
			throw new MissingAttributeException("y");
		if (!has_Direction)
			throw new MissingAttributeException("direction");
		if (_Name == null)
			throw new MissingAttributeException("name");
	}

	/**
	Validation code
	*/
	public void validate(Validator v) throws StructureValidationException {
	}

	/**
	Method marshal marshalAttributes
	*/
	public void marshal(Marshaller m) throws IOException {
		// Relies on a valid element: getX, getY and getDirection throw NoValueException when
		// unset, and a null name makes _Name.toString() throw.
		XMLWriter w = m.writer();
		w.start("XmlKara");
		{
			w.attribute("x", Integer.toString(getX()));
		}
		{
			w.attribute("y", Integer.toString(getY()));
		}
		{
			w.attribute(
				"direction",
				Integer.toString(getDirection()));
		}
		{
			w.attribute("name", _Name.toString());
		}
		w.end("XmlKara");
	}

	/**
	Method unmarshal takeAttributes
	*/
	public void unmarshal(Unmarshaller u) throws UnmarshalException {
		XMLScanner xs = u.scanner();
		u.validator();
		xs.takeStart("XmlKara");
		// Attributes are accepted in any order, each at most once. A repeat throws
		// DuplicateAttributeException, an unknown name throws InvalidAttributeException.
		while (xs.atAttribute()) {
			String an = xs.takeAttributeName();
			if (an.equals("x")) {
				if (has_X)
					throw new DuplicateAttributeException(an);
				try {
					// Any parse failure, e.g. x="a", is wrapped in a ConversionException naming
					// the attribute.
					_X = Integer.parseInt(xs.takeAttributeValue());
				} catch (Exception x) {
					throw new ConversionException(an, x);
				}
				this.has_X = true;
			} else if (an.equals("y")) {
				if (has_Y)
					throw new DuplicateAttributeException(an);
				try {
					_Y = Integer.parseInt(xs.takeAttributeValue());
				} catch (Exception x) {
					throw new ConversionException(an, x);
				}
				this.has_Y = true;
			} else if (an.equals("direction")) {
				if (has_Direction)
					throw new DuplicateAttributeException(an);
				try {
					_Direction = Integer.parseInt(xs.takeAttributeValue());
				} catch (Exception x) {
					throw new ConversionException(an, x);
				}
				this.has_Direction = true;
			} else if (an.equals("name")) {
				// A duplicate name is detected by _Name already being non-null.
				if (_Name != null)
					throw new DuplicateAttributeException(an);
				_Name = xs.takeAttributeValue();
			} else
				throw new InvalidAttributeException(an);
		}
		xs.takeEnd("XmlKara");
	}

	/**
	Method unmarshal
	* @param in The InputStream to unmarshal from.
	* @return the unmarshalled XmlKara
	* @throws UnmarshalException If an error occurs during unmarshalling.
	*/
	public static XmlKara unmarshal(InputStream in)
		throws UnmarshalException {
		return unmarshal(XMLScanner.open(in));
	}

	/**
	Method unmarshal
	* @param xs The XMLScanner to unmarshal from.
	* @return the unmarshalled XmlKara
	* @throws UnmarshalException If an error occurs during unmarshalling.
	*/
	public static XmlKara unmarshal(XMLScanner xs)
		throws UnmarshalException {
		return unmarshal(xs, newDispatcher());
	}

	/**
	Method unmarshal
	* @param xs The XMLScanner to unmarshal from.
	* @param d The Dispatcher.
	* @return the unmarshalled XmlKara
	* @throws UnmarshalException If an error occurs during unmarshalling.
	*/
	public static XmlKara unmarshal(XMLScanner xs, Dispatcher d)
		throws UnmarshalException {
		// The Class object is looked up on first use and cached in xmlKaraClass.
		return (XmlKara) d.unmarshal(
			xs,
			(xmlKaraClass == null ? (xmlKaraClass = classForName("ch.quadetia.kapps.turingkaraide.worldio.XmlKara")) : xmlKaraClass));
	}

	/**
	Method equals
	* @param ob The object to compare.
	* @return true if the objects are equivalent.
	*/
	public boolean equals(Object ob) {
		if (this == ob)
			return true;
		if (!(ob instanceof XmlKara))
			return false;
		XmlKara tob = (XmlKara) ob;
		// Two fields match only if both are unset, or both are set with the same value.
		if (this.has_X) {
			if (!tob.has_X)
				return false;
			if (_X != tob._X)
				return false;
		} else
			if (tob.has_X)
			return false;
		if (this.has_Y) {
			if (!tob.has_Y)
				return false;
			if (_Y != tob._Y)
				return false;
		} else
			if (tob.has_Y)
			return false;
		if (this.has_Direction) {
			if (!tob.has_Direction)
				return false;
			if (_Direction != tob._Direction)
				return false;
		} else
			if (tob.has_Direction)
			return false;
		if (_Name != null) {
			if (tob._Name == null)
				return false;
			if (!_Name.equals(tob._Name))
				return false;
		} else
			if (tob._Name != null)
			return false;
		return true;
	}

	/**
	Method hashCode
	*/
	public int hashCode() {
		// An unset int field counts as 0, whatever its raw value. E.g. x=1, y=2, direction=0, name null:
		// 1, 33, 1023, then 127*1023 = 129921.
		int h = 0;
		h = 31 * h + (has_X ? _X : 0);
		h = 31 * h + (has_Y ? _Y : 0);
		h = 31 * h + (has_Direction ? _Direction : 0);
		h = 127 * h + (_Name == null ? 0 : _Name.hashCode());
		return h;
	}

	/**
	Method toString
	*/
	public String toString() {
		// Only set fields are printed, e.g. "<<XmlKara x=1 y=2>>".
		StringBuffer sb = new StringBuffer("<<XmlKara");
		if (has_X) {
			sb.append(" x=");
			sb.append(Integer.toString(_X));
		}
		if (has_Y) {
			sb.append(" y=");
			sb.append(Integer.toString(_Y));
		}
		if (has_Direction) {
			sb.append(" direction=");
			sb.append(Integer.toString(_Direction));
		}
		if (_Name != null) {
			sb.append(" name=");
			sb.append(_Name.toString());
		}
		sb.append(">>");
		return sb.toString();
	}

	/**
	* Get a Dispatcher to dispatch within this class family on begin info.
	* @return the dispatcher
	*/
	public static Dispatcher newDispatcher() {
		// Registers all three element names so nested XmlWorld, XmlKara and XmlWorldObject
		// elements can be dispatched by name.
		Dispatcher d = new Dispatcher();
		d.register(
			"XmlKara",
			(xmlKaraClass == null
				? (xmlKaraClass = classForName("ch.quadetia.kapps.turingkaraide.worldio.XmlKara"))
				: xmlKaraClass));
		d.register(
			"XmlWorld",
			(xmlWorldClass == null
				? (xmlWorldClass = classForName("ch.quadetia.kapps.turingkaraide.worldio.XmlWorld"))
				: xmlWorldClass));
		d.register(
			"XmlWorldObject",
			(xmlWorldObjectClass == null
				? (xmlWorldObjectClass = classForName("ch.quadetia.kapps.turingkaraide.worldio.XmlWorldObject"))
				: xmlWorldObjectClass));
		// Freezing comes after all registrations, so the name map is complete first.
		d.freezeElementNameMap();
		return d;
	}

	/**
	* Load a class, or die trying...
	* @param name The name of the class requested
	*/
	static Class classForName(String name) {
		// A missing class becomes NoClassDefFoundError, an unchecked Error, so callers need no
		// catch.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Lazily filled caches for classForName, shared by unmarshal and newDispatcher.
	 */
	static Class xmlWorldObjectClass;
	static Class xmlKaraClass;
	static Class xmlWorldClass;
}
