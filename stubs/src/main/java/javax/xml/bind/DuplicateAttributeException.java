package javax.xml.bind;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Thrown when an element carries the same attribute twice.
 */
public class DuplicateAttributeException extends UnmarshalException {

	public DuplicateAttributeException(String name) {
		super("duplicate attribute: " + name);
	}
}
