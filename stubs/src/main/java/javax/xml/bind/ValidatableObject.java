package javax.xml.bind;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * An object of a content tree that can be validated. It remembers whether its own checks
 * (validateThis) passed since the last change that could break them (invalidate).
 */
public abstract class ValidatableObject {

	private boolean valid;

	/** Checks this object alone: required attributes and children present. */
	public abstract void validateThis() throws LocalValidationException;

	/** Hands each child to the validator. */
	public abstract void validate(Validator v) throws StructureValidationException;

	/** Marks this object as needing validateThis again. */
	protected void invalidate() {
		valid = false;
	}

	boolean isValid() {
		return valid;
	}

	void setValid() {
		valid = true;
	}
}
