/*
 * Holds one sensor definition as four string attributes (identifier, name, description,
 * parameterString) and converts it to and from an empty XML element named XmlSensorDefinition.
 * Setters store values, and validateThis requires only a name. marshal writes each non-null field
 * as an attribute. The instance unmarshal reads the attributes back from a scanner. The static
 * unmarshal overloads chain from an InputStream to a scanner to the dispatcher from
 * XmlCommand.newDispatcher(), which is passed this class. equals, hashCode and toString all cover
 * the same four fields.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlSensorDefinition extends MarshallableObject implements Element {

	private String _Identifier;

	private String _Name;

	private String _Description;

	private String _ParameterString;

	public String getIdentifier() {
		return this._Identifier;
	}

	/**
	 * Passing null also calls invalidate(); a non-null value only stores it. The other three
	 * setters follow the same pattern.
	 */
	public void setIdentifier(String identifier) {
		this._Identifier = identifier;
		if (identifier == null) {
			invalidate();
		}
	}

	public String getName() {
		return this._Name;
	}

	public void setName(String name) {
		this._Name = name;
		if (name == null) {
			invalidate();
		}
	}

	public String getDescription() {
		return this._Description;
	}

	public void setDescription(String description) {
		this._Description = description;
		if (description == null) {
			invalidate();
		}
	}

	public String getParameterString() {
		return this._ParameterString;
	}

	public void setParameterString(String parameterString) {
		this._ParameterString = parameterString;
		if (parameterString == null) {
			invalidate();
		}
	}

	/**
	 * Name is the only required attribute; the other three may be null.
	 */
	public void validateThis() throws LocalValidationException {
		if (this._Name == null) {
			throw new MissingAttributeException("name");
		}
	}

	/**
	 * Empty because the element carries attributes only and no child content to check.
	 */
	public void validate(Validator v) throws StructureValidationException {
	}

	public void marshal(Marshaller m) throws IOException {
		XMLWriter w = m.writer();
		w.start("XmlSensorDefinition");
		if (this._Identifier != null) {
			w.attribute("identifier", this._Identifier.toString());
		}
		// Written without a null check, so name must be non-null before marshal is called, or
		// toString() throws NullPointerException.
		w.attribute("name", this._Name.toString());
		if (this._Description != null) {
			w.attribute("description", this._Description.toString());
		}
		if (this._ParameterString != null) {
			w.attribute("parameterString", this._ParameterString.toString());
		}
		w.end("XmlSensorDefinition");
	}

	public void unmarshal(Unmarshaller u) throws UnmarshalException {
		XMLScanner xs = u.scanner();
		u.validator();
		xs.takeStart("XmlSensorDefinition");
		// Accepts attributes in any order. A repeated name is rejected because its field is
		// already non-null, so this expects a fresh instance whose fields start null. Any unknown
		// attribute name throws InvalidAttributeException.
		while (xs.atAttribute()) {
			String name = xs.takeAttributeName();
			if (name.equals("identifier")) {
				if (this._Identifier != null) {
					throw new DuplicateAttributeException(name);
				}
				this._Identifier = xs.takeAttributeValue();

			} else if (name.equals("name")) {
				if (this._Name != null) {
					throw new DuplicateAttributeException(name);
				}
				this._Name = xs.takeAttributeValue();

			} else if (name.equals("description")) {
				if (this._Description != null) {
					throw new DuplicateAttributeException(name);
				}
				this._Description = xs.takeAttributeValue();

			} else if (name.equals("parameterString")) {
				if (this._ParameterString != null) {
					throw new DuplicateAttributeException(name);
				}
				this._ParameterString = xs.takeAttributeValue();

			} else {
				throw new InvalidAttributeException(name);
			}
		}
		// Nothing may appear between the start and end tags.
		xs.takeEnd("XmlSensorDefinition");
	}

	public static XmlSensorDefinition unmarshal(InputStream is)
			throws UnmarshalException {
		return unmarshal(XMLScanner.open(is));
	}

	public static XmlSensorDefinition unmarshal(XMLScanner xs)
			throws UnmarshalException {
		return unmarshal(xs, newDispatcher());
	}

	public static XmlSensorDefinition unmarshal(XMLScanner xs, Dispatcher d)
			throws UnmarshalException {
		// Resolves the Class by name on first use and caches it in xmlSensorDefinitionClass; later
		// calls reuse the cached value.
		return (XmlSensorDefinition) d
				.unmarshal(xs,
						(xmlSensorDefinitionClass == null ? (xmlSensorDefinitionClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlSensorDefinition"))
								: xmlSensorDefinitionClass));
	}

	/**
	 * Compares the fields one by one. Two nulls count as equal, null against non-null is unequal,
	 * and anything not an XmlSensorDefinition is unequal.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof XmlSensorDefinition) {
			XmlSensorDefinition that = (XmlSensorDefinition) obj;

			if (this._Identifier != null) {
				if (that._Identifier == null) {
					return false;
				}
				if (!this._Identifier.equals(that._Identifier)) {
					return false;
				}
			} else if (that._Identifier != null) {
				return false;
			}
			if (this._Name != null) {
				if (that._Name == null) {
					return false;
				}
				if (!this._Name.equals(that._Name)) {
					return false;
				}
			} else if (that._Name != null) {
				return false;
			}
			if (this._Description != null) {
				if (that._Description == null) {
					return false;
				}
				if (!this._Description.equals(that._Description)) {
					return false;
				}
			} else if (that._Description != null) {
				return false;
			}
			if (this._ParameterString != null) {
				if (that._ParameterString == null) {
					return false;
				}
				if (!this._ParameterString.equals(that._ParameterString)) {
					return false;
				}
			} else if (that._ParameterString != null) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Folds the fields in order with base 127, and a null counts as 0. For example, only
	 * parameterString "a" gives 97, while only name "a" gives 97*127*127 = 1564513. Large values
	 * wrap on int overflow.
	 */
	public int hashCode() {
		int result = 0;
		result = 127 * result + (this._Identifier != null ? this._Identifier.hashCode() : 0);
		result = 127 * result + (this._Name != null ? this._Name.hashCode() : 0);
		result = 127 * result + (this._Description != null ? this._Description.hashCode() : 0);
		result = 127 * result + (this._ParameterString != null ? this._ParameterString.hashCode() : 0);
		return result;
	}

	/**
	 * Produces a form like <<XmlSensorDefinition name=x>> with values unquoted and unescaped. Null
	 * fields are left out.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer("<<XmlSensorDefinition");
		if (this._Identifier != null) {
			buf.append(" identifier=");
			buf.append(this._Identifier.toString());
		}
		if (this._Name != null) {
			buf.append(" name=");
			buf.append(this._Name.toString());
		}
		if (this._Description != null) {
			buf.append(" description=");
			buf.append(this._Description.toString());
		}
		if (this._ParameterString != null) {
			buf.append(" parameterString=");
			buf.append(this._ParameterString.toString());
		}
		buf.append(">>");
		return buf.toString();
	}

	public static Dispatcher newDispatcher() {
		return XmlCommand.newDispatcher();
	}

	/**
	 * Filled lazily by the static unmarshal(XMLScanner, Dispatcher).
	 */
	static java.lang.Class xmlSensorDefinitionClass;

	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so callers need
	 * no catch clause.
	 */
	static Class classForName(java.lang.String name) {
		try {
			return java.lang.Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
