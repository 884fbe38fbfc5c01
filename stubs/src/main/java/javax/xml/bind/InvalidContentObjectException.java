package javax.xml.bind;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Thrown when an object of the wrong class is put into a content list.
 */
public class InvalidContentObjectException extends ClassCastException {

	public InvalidContentObjectException(Object ob, Class expected) {
		super((ob == null ? "null" : ob.getClass().getName()) + " is not a " + expected.getName());
	}
}
