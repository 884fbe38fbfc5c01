/*
 * Holds one XmlState element read from or written to XML: a required x/y position, three optional
 * boolean flags, a required name, a description and a nested XmlSensors element. The primitive
 * fields are paired with has_ flags because a double or boolean has no null to mark absence.
 * Getters throw NoValueException while a flag is false, and the delete methods clear the flag.
 * unmarshal fills the fields from an XMLScanner, and marshal writes them back in the same order:
 * attributes, then the XmlDescription leaf, then the sensors element. validateThis lists what must
 * be present before marshal can succeed.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import java.io.InputStream;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.Element;
import javax.xml.bind.MarshallableObject;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlState extends MarshallableObject implements Element {

	private double _X;
	/**
	 * Set by setX and by reading an x attribute. unmarshal also uses it to detect a second x
	 * attribute.
	 */
	private boolean has_X;
	private double _Y;
	private boolean has_Y;
	private boolean _Finalstate;
	private boolean has_Finalstate;
	private boolean _Barrierstate;
	private boolean has_Barrierstate;
	private boolean _Criticalsectionstate;
	private boolean has_Criticalsectionstate;
	private String _Name;
	private String _XmlDescription;
	private XmlSensors _XmlSensors;
	/**
	 * Caches the Class that the static unmarshal(XMLScanner, Dispatcher) looks up by name; it
	 * stays null until the first call.
	 */
	static Class xmlStateClass;

	/**
	 * Throws instead of returning a default, so an unset x can't be mistaken for 0.0.
	 */
	public double getX() {
		if ( has_X ) {
			return _X;
		} else {
			throw new javax.xml.bind.NoValueException("x");
		}
	}

	public void setX( double _X ) {
		this._X = _X;
		has_X = true;
		this.invalidate();
	}

	public boolean hasX() {
		return has_X;
	}

	public void deleteX() {
		// Only the flag is cleared. _X keeps its old value, which hashCode ignores while unset.
		has_X = false;
		this.invalidate();
	}

	public double getY() {
		if ( has_Y ) {
			return _Y;
		} else {
			throw new javax.xml.bind.NoValueException("y");
		}
	}

	public void setY( double _Y ) {
		this._Y = _Y;
		has_Y = true;
		this.invalidate();
	}

	public boolean hasY() {
		return has_Y;
	}

	public void deleteY() {
		has_Y = false;
		this.invalidate();
	}

	/**
	 * The boolean getters follow the same rule: an absent flag throws rather than reading as
	 * false.
	 */
	public boolean getFinalstate() {
		if ( has_Finalstate ) {
			return _Finalstate;
		} else {
			throw new javax.xml.bind.NoValueException("finalstate");
		}
	}

	public void setFinalstate( boolean _Finalstate ) {
		this._Finalstate = _Finalstate;
		has_Finalstate = true;
		this.invalidate();
	}

	public boolean hasFinalstate() {
		return has_Finalstate;
	}

	public void deleteFinalstate() {
		has_Finalstate = false;
		this.invalidate();
	}

	public boolean getBarrierstate() {
		if ( has_Barrierstate ) {
			return _Barrierstate;
		} else {
			throw new javax.xml.bind.NoValueException("barrierstate");
		}
	}

	public void setBarrierstate( boolean _Barrierstate ) {
		this._Barrierstate = _Barrierstate;
		has_Barrierstate = true;
		this.invalidate();
	}

	public boolean hasBarrierstate() {
		return has_Barrierstate;
	}

	public void deleteBarrierstate() {
		has_Barrierstate = false;
		this.invalidate();
	}
	
	public boolean getCriticalsectionstate() {
		if ( has_Criticalsectionstate ) {
			return _Criticalsectionstate;
		} else {
			throw new javax.xml.bind.NoValueException("criticalsectionstate");
		}
	}

	public void setCriticalsectionstate( boolean _Criticalsectionstate ) {
		this._Criticalsectionstate = _Criticalsectionstate;
		has_Criticalsectionstate = true;
		this.invalidate();
	}

	public boolean hasCriticalsectionstate() {
		return has_Criticalsectionstate;
	}

	public void deleteCriticalsectionstate() {
		has_Criticalsectionstate = false;
		this.invalidate();
	}

	/**
	 * Name, description and sensors use null for absence instead of a has_ flag, so these getters
	 * return null rather than throwing.
	 */
	public String getName() {
		return _Name;
	}

	public void setName( String _Name ) {
		this._Name = _Name;
		if ( _Name == null ) {
			this.invalidate();
		}
	}

	public String getXmlDescription() {
		return _XmlDescription;
	}

	public void setXmlDescription( String _XmlDescription ) {
		this._XmlDescription = _XmlDescription;
		if ( _XmlDescription == null ) {
			this.invalidate();
		}
	}

	public XmlSensors getXmlSensors() {
		return _XmlSensors;
	}

	public void setXmlSensors( XmlSensors _XmlSensors ) {
		this._XmlSensors = _XmlSensors;
		if ( _XmlSensors == null ) {
			this.invalidate();
		}
	}

	/**
	 * Checks only this object's own required parts: x, y, name, description and sensors. The three
	 * boolean flags may be absent, and the content of the sensors is checked through validate
	 * instead.
	 */
	public void validateThis() throws javax.xml.bind.LocalValidationException {
		if ( !has_X ) {
			throw new javax.xml.bind.MissingAttributeException("x");
		}
		if ( !has_Y ) {
			throw new javax.xml.bind.MissingAttributeException("y");
		}
		if ( _Name == null ) {
			throw new javax.xml.bind.MissingAttributeException("name");
		}
		if ( _XmlDescription == null ) {
			throw new javax.xml.bind.MissingContentException("XmlDescription");
		}
		if ( _XmlSensors == null ) {
			throw new javax.xml.bind.MissingContentException("XmlSensors");
		}
	}

	/**
	 * Hands the child sensors to the validator; no other field of this class holds a validatable
	 * object.
	 */
	public void validate( javax.xml.bind.Validator v ) throws javax.xml.bind.StructureValidationException {
		v.validate(_XmlSensors);

	}

	/**
	 * Expects what validateThis requires. An unset x or y makes getX or getY throw
	 * NoValueException, and a null name or description throws NullPointerException from toString.
	 * Boolean attributes are written only when set, so a round trip keeps them absent.
	 */
	public void marshal( javax.xml.bind.Marshaller m ) throws java.io.IOException {
		XMLWriter w = m.writer();
		w.start("XmlState");
		w.attribute("x", Double.toString(getX()));
		w.attribute("y", Double.toString(getY()));
		if ( has_Finalstate ) {
			w.attribute("finalstate", printBoolean(getFinalstate()));
		}
		if ( has_Barrierstate ) {
			w.attribute("barrierstate", printBoolean(getBarrierstate()));
		}
		if ( has_Criticalsectionstate ) {
			w.attribute("criticalsectionstate", printBoolean(getCriticalsectionstate()));
		}
		w.attribute("name", _Name.toString());
		w.leaf("XmlDescription", _XmlDescription.toString());
		// The sensors write their own element, nested between the description leaf and the closing
		// tag.
		m.marshal(_XmlSensors);
		w.end("XmlState");
	}

	/**
	 * Produces exactly the two strings that readBoolean accepts.
	 */
	private static String printBoolean( boolean b ) {
		return b ? "true" : "false";
	}

	/**
	 * Reads attributes in any order, rejecting a repeated or unknown name. It then reads an
	 * optional XmlDescription element, then one nested element that must unmarshal to XmlSensors.
	 * Parse failures are wrapped in ConversionException with the attribute name, so x="abc" fails
	 * naming x. An absent x, y or name is left unset here and is only reported by validateThis.
	 */
	public void unmarshal( javax.xml.bind.Unmarshaller u ) throws javax.xml.bind.UnmarshalException {
		XMLScanner s = u.scanner();
		u.validator();
		s.takeStart("XmlState");
		String an;
		while ( s.atAttribute() ) {
			an = s.takeAttributeName();
			if ( an.equals("x") ) {
				// The has_ flag, not the value, marks a repeat, so an earlier x of 0.0 still
				// counts as seen.
				if ( has_X ) {
					throw new javax.xml.bind.DuplicateAttributeException(an);
				}
				try {
					_X = Double.parseDouble(s.takeAttributeValue());
				} catch ( Exception e ) {
					throw new javax.xml.bind.ConversionException(an, e);
				}
				has_X = true;
			} else if ( an.equals("y") ) {
				if ( has_Y ) {
					throw new javax.xml.bind.DuplicateAttributeException(an);
				}
				try {
					_Y = Double.parseDouble(s.takeAttributeValue());
				} catch ( Exception e ) {
					throw new javax.xml.bind.ConversionException(an, e);
				}
				has_Y = true;
			} else if ( an.equals("finalstate") ) {
				if ( has_Finalstate ) {
					throw new javax.xml.bind.DuplicateAttributeException(an);
				}
				try {
					_Finalstate = readBoolean(s.takeAttributeValue());
				} catch ( Exception e ) {
					throw new javax.xml.bind.ConversionException(an, e);
				}
				has_Finalstate = true;
			} else if ( an.equals("barrierstate") ) {
				if ( has_Barrierstate ) {
					throw new javax.xml.bind.DuplicateAttributeException(an);
				}
				try {
					_Barrierstate = readBoolean(s.takeAttributeValue());
				} catch ( Exception e ) {
					throw new javax.xml.bind.ConversionException(an, e);
				}
				has_Barrierstate = true;
			} else if ( an.equals("criticalsectionstate") ) {
				if ( has_Criticalsectionstate ) {
					throw new javax.xml.bind.DuplicateAttributeException(an);
				}
				try {
					_Criticalsectionstate = readBoolean(s.takeAttributeValue());
				} catch ( Exception e ) {
					throw new javax.xml.bind.ConversionException(an, e);
				}
				has_Criticalsectionstate = true;
			} else if ( an.equals("name") ) {
				// name has no flag, so a non-null value is what marks it as already read.
				if ( _Name != null ) {
					throw new javax.xml.bind.DuplicateAttributeException(an);
				}
				_Name = s.takeAttributeValue();
			} else {
				throw new javax.xml.bind.InvalidAttributeException(an);
			}
		}
		if ( s.atStart("XmlDescription") ) {
			s.takeStart("XmlDescription");
			String value;
			// An empty element such as <XmlDescription/> has no character data and yields the
			// empty string, not null, so it still satisfies validateThis.
			if ( s.atChars(0) ) {
				value = s.takeChars(0);
			} else {
				value = "";
			}
			try {
				_XmlDescription = String.valueOf(value);
			} catch ( Exception e ) {
				throw new javax.xml.bind.ConversionException("XmlDescription", e);
			}
			s.takeEnd("XmlDescription");
		}
		// Takes the next element whatever its name. Anything that does not unmarshal to XmlSensors
		// fails the cast with ClassCastException.
		_XmlSensors = (XmlSensors) u.unmarshal();
		s.takeEnd("XmlState");
	}

	/**
	 * Accepts only the exact lowercase words; "TRUE" or "1" throw ConversionException.
	 */
	private static boolean readBoolean( String value ) throws javax.xml.bind.ConversionException {
		if ( value.equals("true") ) {
			return true;
		} else if ( value.equals("false") ) {
			return false;
		} else {
			throw new javax.xml.bind.ConversionException(value);
		}
	}

	/**
	 * The static entry chain runs stream to scanner, scanner to a new dispatcher, and then the
	 * dispatcher unmarshals an instance of this class.
	 */
	public static XmlState unmarshal( InputStream in ) throws javax.xml.bind.UnmarshalException {
		return unmarshal(XMLScanner.open(in));
	}

	public static XmlState unmarshal( XMLScanner s ) throws javax.xml.bind.UnmarshalException {
		return unmarshal(s, newDispatcher());
	}

	public static XmlState unmarshal( XMLScanner s, Dispatcher m ) throws javax.xml.bind.UnmarshalException {
		// The ternary looks the class up once and stores it in xmlStateClass for later calls.
		return (XmlState) m.unmarshal(s, xmlStateClass == null ? (xmlStateClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlState")) : xmlStateClass);
	}

	/**
	 * Two objects are equal only if each field is set in both with the same value, or unset in
	 * both. A stale primitive left by a delete method is never compared.
	 */
	public boolean equals( Object ob ) {
		if ( this == ob ) {
			return true;
		}
		if ( !(ob instanceof XmlState) ) {
			return false;
		}
		XmlState that = (XmlState) ob;
		if ( this.has_X ) {
			if ( !that.has_X ) {
				return false;
			} else {
				if ( !(this._X == that._X) ) {
					return false;
				}
			}
		} else {
			if ( that.has_X ) {
				return false;
			}
		}
		if ( this.has_Y ) {
			if ( !that.has_Y ) {
				return false;
			} else {
				if ( !(this._Y == that._Y) ) {
					return false;
				}
			}
		} else {
			if ( that.has_Y ) {
				return false;
			}
		}
		if ( this.has_Finalstate ) {
			if ( !that.has_Finalstate ) {
				return false;
			} else {
				if ( !(this._Finalstate == that._Finalstate) ) {
					return false;
				}
			}
		} else {
			if ( that.has_Finalstate ) {
				return false;
			}
		}
		if ( this.has_Barrierstate ) {
			if ( !that.has_Barrierstate ) {
				return false;
			} else {
				if ( !(this._Barrierstate == that._Barrierstate) ) {
					return false;
				}
			}
		} else {
			if ( that.has_Barrierstate ) {
				return false;
			}
		}
		if ( this.has_Criticalsectionstate ) {
			if ( !that.has_Criticalsectionstate ) {
				return false;
			} else {
				if ( !(this._Criticalsectionstate == that._Criticalsectionstate) ) {
					return false;
				}
			}
		} else {
			if ( that.has_Criticalsectionstate ) {
				return false;
			}
		}
		if ( this._Name != null ) {
			if ( that._Name == null ) {
				return false;
			} else {
				if ( !this._Name.equals(that._Name) ) {
					return false;
				}
			}
		} else {
			if ( that._Name != null ) {
				return false;
			}
		}
		if ( this._XmlDescription != null ) {
			if ( that._XmlDescription == null ) {
				return false;
			} else {
				if ( !this._XmlDescription.equals(that._XmlDescription) ) {
					return false;
				}
			}
		} else {
			if ( that._XmlDescription != null ) {
				return false;
			}
		}
		if ( this._XmlSensors != null ) {
			if ( that._XmlSensors == null ) {
				return false;
			} else {
				// Sensors are compared with their own equals, so the result depends on XmlSensors.
				if ( !this._XmlSensors.equals(that._XmlSensors) ) {
					return false;
				}
			}
		} else {
			if ( that._XmlSensors != null ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Combines fields in declaration order, using multiplier 31 for the flagged fields and 127 for
	 * the reference fields. An unset field or a null reference adds 0.
	 */
	public int hashCode() {
		int h = 0;
		// Because >>> binds tighter than ^, this folds the high 32 bits of the bit pattern onto
		// the low 32. For x = 1.0 the bits are 0x3FF0000000000000, so the term is 0x3FF00000, that
		// is 1072693248.
		h = 31 * h + (has_X ? (int) (Double.doubleToLongBits(this._X) ^ Double.doubleToLongBits(this._X) >>> 32) : 0);
		h = 31 * h + (has_Y ? (int) (Double.doubleToLongBits(this._Y) ^ Double.doubleToLongBits(this._Y) >>> 32) : 0);
		// Each set boolean contributes 137 for true and 139 for false, and an unset one 0.
		h = 31 * h + (has_Finalstate ? (this._Finalstate ? 137 : 139) : 0);
		h = 31 * h + (has_Barrierstate ? (this._Barrierstate ? 137 : 139) : 0);
		h = 31 * h + (has_Criticalsectionstate ? (this._Criticalsectionstate ? 137 : 139) : 0);
		h = 127 * h + (this._Name != null ? this._Name.hashCode() : 0);
		h = 127 * h + (this._XmlDescription != null ? this._XmlDescription.hashCode() : 0);
		h = 127 * h + (this._XmlSensors != null ? this._XmlSensors.hashCode() : 0);
		return h;
	}

	/**
	 * Lists only the present fields; for example, x 1.0, y 2.0 and name a give <<XmlState x=1.0
	 * y=2.0 name=a>>.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("<<XmlState");
		if ( has_X ) {
			buf.append(" x=");
			buf.append(Double.toString(_X));
		}
		if ( has_Y ) {
			buf.append(" y=");
			buf.append(Double.toString(_Y));
		}
		if ( has_Finalstate ) {
			buf.append(" finalstate=");
			buf.append(printBoolean(_Finalstate));
		}
		if ( has_Barrierstate ) {
			buf.append(" barrierstate=");
			buf.append(printBoolean(_Barrierstate));
		}
		if ( has_Criticalsectionstate ) {
			buf.append(" criticalsectionstate=");
			buf.append(printBoolean(_Criticalsectionstate));
		}
		if ( _Name != null ) {
			buf.append(" name=");
			buf.append(_Name.toString());
		}
		if ( _XmlDescription != null ) {
			buf.append(" XmlDescription=");
			buf.append(_XmlDescription.toString());
		}
		if ( _XmlSensors != null ) {
			buf.append(" XmlSensors=");
			buf.append(_XmlSensors.toString());
		}
		buf.append(">>");
		return buf.toString();
	}

	/**
	 * Delegates to the same XmlCommand factory that XmlStateMachine.newDispatcher uses.
	 */
	public static Dispatcher newDispatcher() {
		return XmlCommand.newDispatcher();
	}

	// Hook for class loading
	static Class classForName( String name ) {
		// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
		// callers such as the static unmarshal need not declare it.
		try {
			return Class.forName(name);
		} catch ( ClassNotFoundException x ) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}
