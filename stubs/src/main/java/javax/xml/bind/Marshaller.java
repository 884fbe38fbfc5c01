package javax.xml.bind;

import java.io.IOException;

import javax.xml.marshal.XMLWriter;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Carries the writer while a content tree writes itself.
 */
public class Marshaller {

	private final XMLWriter writer;

	Marshaller(XMLWriter writer) {
		this.writer = writer;
	}

	public XMLWriter writer() {
		return writer;
	}

	public void marshal(MarshallableObject ob) throws IOException {
		ob.marshal(this);
	}
}
