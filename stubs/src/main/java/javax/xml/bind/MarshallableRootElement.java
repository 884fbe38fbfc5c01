package javax.xml.bind;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.marshal.XMLWriter;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * The root of a content tree: validates the whole tree and writes it as an XML document.
 */
public abstract class MarshallableRootElement extends MarshallableObject {

	/** Validates this object and all objects below it. */
	public void validate() throws StructureValidationException {
		new Validator().validate(this);
	}

	/** Writes the tree as a UTF-8 XML document to out; out is flushed, not closed. */
	public void marshal(OutputStream out) throws IOException {
		XMLWriter w = new XMLWriter(out);
		new Marshaller(w).marshal(this);
		w.flush();
	}
}
