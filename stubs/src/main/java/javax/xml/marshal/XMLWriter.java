package javax.xml.marshal;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Writes an XML document in UTF-8, one element per line, indented by depth. A start tag stays
 * open for attributes until content or its end follows; an element without content is written
 * as an empty-element tag.
 */
public class XMLWriter {

	private final Writer out;
	private int depth;
	private boolean inStartTag;

	/** Used by MarshallableRootElement (stubs/) to begin a document. */
	public XMLWriter(OutputStream out) throws IOException {
		this.out = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
		this.out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	}

	public void start(String name) throws IOException {
		closeStartTag();
		newLine();
		out.write('<');
		out.write(name);
		inStartTag = true;
		depth++;
	}

	public void attribute(String name, String value) throws IOException {
		out.write(' ');
		out.write(name);
		out.write("=\"");
		out.write(escape(value, true));
		out.write('"');
	}

	public void end(String name) throws IOException {
		depth--;
		if (inStartTag) {
			out.write("/>");
			inStartTag = false;
		} else {
			newLine();
			out.write("</");
			out.write(name);
			out.write('>');
		}
	}

	/** An element holding only text. */
	public void leaf(String name, String text) throws IOException {
		start(name);
		closeStartTag();
		out.write(escape(text, false));
		out.write("</");
		out.write(name);
		out.write('>');
		depth--;
	}

	/** Used by MarshallableRootElement (stubs/) to end a document. */
	public void flush() throws IOException {
		out.write('\n');
		out.flush();
	}

	private void closeStartTag() throws IOException {
		if (inStartTag) {
			out.write('>');
			inStartTag = false;
		}
	}

	private void newLine() throws IOException {
		out.write('\n');
		for (int i = 0; i < depth; i++)
			out.write("  ");
	}

	/** Escapes markup; in attributes also quotes and the white space a parser would normalize. */
	private static String escape(String s, boolean inAttribute) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '\r': sb.append("&#13;"); break;
			case '"': sb.append(inAttribute ? "&quot;" : "\""); break;
			case '\n': sb.append(inAttribute ? "&#10;" : "\n"); break;
			case '\t': sb.append(inAttribute ? "&#9;" : "\t"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
