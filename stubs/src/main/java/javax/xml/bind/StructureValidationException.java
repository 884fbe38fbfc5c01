package javax.xml.bind;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Thrown when an object of a content tree fails validation; the cause is the object's own
 * LocalValidationException.
 */
public class StructureValidationException extends Exception {

	StructureValidationException(ValidatableObject ob, LocalValidationException cause) {
		super(ob.getClass().getSimpleName() + ": " + cause.getMessage(), cause);
	}
}
