package javax.xml.bind;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Walks a content tree: runs validateThis on every object not validated since its last change,
 * then descends into its children.
 */
public class Validator {

	Validator() {
	}

	public void validate(ValidatableObject ob) throws StructureValidationException {
		if (!ob.isValid()) {
			try {
				ob.validateThis();
			} catch (LocalValidationException x) {
				throw new StructureValidationException(ob, x);
			}
			ob.setValid();
		}
		ob.validate(this);
	}
}
