package javax.xml.bind;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Thrown when a required child element is missing.
 */
public class MissingContentException extends LocalValidationException {

	public MissingContentException(String name) {
		super("missing content: " + name);
	}
}
