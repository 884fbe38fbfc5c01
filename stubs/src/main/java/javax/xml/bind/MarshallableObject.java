package javax.xml.bind;

import java.io.IOException;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * A content object that writes itself to and reads itself from XML.
 */
public abstract class MarshallableObject extends ValidatableObject {

	public abstract void marshal(Marshaller m) throws IOException;

	public abstract void unmarshal(Unmarshaller u) throws UnmarshalException;
}
