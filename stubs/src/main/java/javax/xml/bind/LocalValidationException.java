package javax.xml.bind;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Thrown by validateThis when an object itself, apart from its children, is not valid.
 */
public class LocalValidationException extends Exception {

	protected LocalValidationException(String message) {
		super(message);
	}
}
