package javax.xml.marshal;

import java.io.InputStream;

import javax.xml.bind.UnmarshalException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.sun.xml.sp.ParseException;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Reads an XML document element by element, parsing with the JDK's StAX. After takeStart the
 * attributes of that start tag are taken one by one (atAttribute, takeAttributeName,
 * takeAttributeValue); then the content follows. Whitespace-only text, comments and processing
 * instructions between elements are skipped; text asked for with atChars/takeChars is kept as
 * it is. Malformed XML gives a ParseException, content other than expected an
 * UnmarshalException.
 */
public class XMLScanner {

	private final XMLStreamReader reader;
	/** True while the start tag just taken is current: its attributes are being read. */
	private boolean inStartTag;
	private int attribute;

	private XMLScanner(XMLStreamReader reader) {
		this.reader = reader;
	}

	public static XMLScanner open(InputStream in) throws UnmarshalException {
		XMLInputFactory f = XMLInputFactory.newInstance();
		f.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		// The bindings check the structure themselves; a DOCTYPE is not followed.
		f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		try {
			return new XMLScanner(f.createXMLStreamReader(in));
		} catch (XMLStreamException x) {
			throw new ParseException(x.getMessage(), x);
		}
	}

	public boolean atStart(String name) throws UnmarshalException {
		skipIgnorable();
		return reader.getEventType() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals(name);
	}

	public void takeStart(String name) throws UnmarshalException {
		if (!atStart(name))
			throw new UnmarshalException("expected <" + name + "> at " + this);
		inStartTag = true;
		attribute = 0;
	}

	public boolean atAttribute() {
		return inStartTag && attribute < reader.getAttributeCount();
	}

	public String takeAttributeName() {
		return reader.getAttributeLocalName(attribute);
	}

	public String takeAttributeValue() {
		return reader.getAttributeValue(attribute++);
	}

	/** Whether text follows; the argument (the whitespace handling) is 0 at every caller: text kept as is. */
	public boolean atChars(int whitespace) throws UnmarshalException {
		leaveStartTag();
		return reader.getEventType() == XMLStreamConstants.CHARACTERS || reader.getEventType() == XMLStreamConstants.SPACE;
	}

	public String takeChars(int whitespace) throws UnmarshalException {
		if (!atChars(whitespace))
			throw new UnmarshalException("expected text at " + this);
		String text = reader.getText();
		next();
		return text;
	}

	public void takeEnd(String name) throws UnmarshalException {
		skipIgnorable();
		if (reader.getEventType() != XMLStreamConstants.END_ELEMENT || !reader.getLocalName().equals(name))
			throw new UnmarshalException("expected </" + name + "> at " + this);
		next();
	}

	/** Line, column and the event there, for messages. */
	public String toString() {
		String at = "line " + reader.getLocation().getLineNumber() + ", column " + reader.getLocation().getColumnNumber();
		switch (reader.getEventType()) {
		case XMLStreamConstants.START_ELEMENT:
			return at + ": <" + reader.getLocalName() + ">";
		case XMLStreamConstants.END_ELEMENT:
			return at + ": </" + reader.getLocalName() + ">";
		case XMLStreamConstants.CHARACTERS:
			return at + ": text";
		case XMLStreamConstants.END_DOCUMENT:
			return at + ": end of document";
		default:
			return at;
		}
	}

	private void leaveStartTag() throws UnmarshalException {
		if (inStartTag) {
			inStartTag = false;
			next();
		}
	}

	private void skipIgnorable() throws UnmarshalException {
		leaveStartTag();
		for (;;) {
			switch (reader.getEventType()) {
			case XMLStreamConstants.CHARACTERS:
				if (!reader.isWhiteSpace())
					return;
				break;
			case XMLStreamConstants.SPACE:
			case XMLStreamConstants.COMMENT:
			case XMLStreamConstants.PROCESSING_INSTRUCTION:
			case XMLStreamConstants.START_DOCUMENT:
			case XMLStreamConstants.DTD:
				break;
			default:
				return;
			}
			next();
		}
	}

	private void next() throws UnmarshalException {
		try {
			if (reader.hasNext())
				reader.next();
		} catch (XMLStreamException x) {
			throw new ParseException(x.getMessage(), x);
		}
	}
}
