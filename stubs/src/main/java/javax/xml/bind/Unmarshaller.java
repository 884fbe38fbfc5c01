package javax.xml.bind;

import javax.xml.marshal.XMLScanner;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Carries the scanner while a content tree reads itself; unmarshal() reads the element that
 * starts next into a new object of the class the dispatcher registered for its name.
 */
public class Unmarshaller {

	private final XMLScanner scanner;
	private final Dispatcher dispatcher;
	private final Validator validator = new Validator();

	Unmarshaller(XMLScanner scanner, Dispatcher dispatcher) {
		this.scanner = scanner;
		this.dispatcher = dispatcher;
	}

	public XMLScanner scanner() {
		return scanner;
	}

	public Validator validator() {
		return validator;
	}

	public Object unmarshal() throws UnmarshalException {
		Class c = dispatcher.classAt(scanner);
		if (c == null)
			throw new UnmarshalException("unexpected content at " + scanner);
		return read(c);
	}

	MarshallableObject read(Class c) throws UnmarshalException {
		MarshallableObject ob;
		try {
			ob = (MarshallableObject) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException x) {
			throw new UnmarshalException("cannot create " + c.getName(), x);
		}
		ob.unmarshal(this);
		return ob;
	}
}
