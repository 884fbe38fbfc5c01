package javax.xml.bind;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.marshal.XMLScanner;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Maps element names to the classes bound to them and reads whole documents.
 */
public class Dispatcher {

	private final Map elementNameMap = new LinkedHashMap();
	private boolean frozen;

	public void register(String elementName, Class c) {
		if (frozen)
			throw new IllegalStateException("element name map is frozen");
		elementNameMap.put(elementName, c);
	}

	public void freezeElementNameMap() {
		frozen = true;
	}

	/**
	 * Reads the document's root element into a new object of class c and validates the tree.
	 * A tree that fails validation gives an UnmarshalException whose cause is the
	 * StructureValidationException.
	 */
	public Object unmarshal(XMLScanner xs, Class c) throws UnmarshalException {
		Unmarshaller u = new Unmarshaller(xs, this);
		MarshallableObject ob = u.read(c);
		try {
			u.validator().validate(ob);
		} catch (StructureValidationException x) {
			throw new UnmarshalException(x.getMessage(), x);
		}
		return ob;
	}

	/** The class registered for the element that starts next, or null. */
	Class classAt(XMLScanner xs) throws UnmarshalException {
		for (Iterator i = elementNameMap.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (xs.atStart((String) e.getKey()))
				return (Class) e.getValue();
		}
		return null;
	}
}
