package javax.xml.bind;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Thrown when an attribute or text value cannot be converted to its Java type.
 */
public class ConversionException extends UnmarshalException {

	/** The value that could not be converted. */
	public ConversionException(String value) {
		super("cannot convert value: " + value);
	}

	/** The named attribute or element held a value that could not be converted. */
	public ConversionException(String name, Throwable cause) {
		super("cannot convert value of " + name + ": " + cause.getMessage(), cause);
	}
}
