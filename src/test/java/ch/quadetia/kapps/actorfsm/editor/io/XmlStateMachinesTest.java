/*
 * Builds an XmlStateMachines tree by hand, validates it, marshals it to bytes and unmarshals it
 * again, then compares the result with equals. The other two tests pass broken documents to
 * unmarshal and check which exception comes back. A missing required attribute arrives wrapped in
 * UnmarshalException, while a document that is not well-formed arrives as ParseException.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.UnmarshalException;

import org.junit.Test;

import com.sun.xml.sp.ParseException;

/**
 * Program file binding: state machines written as XML read back equal; broken files fail.
 */
public class XmlStateMachinesTest {

	@Test
	public void machineWithTwoStatesAndATransitionReadsBackEqualMarkupCharactersIncluded() throws Exception {
		// The name holds <, &, both quote kinds and >. It is used as the start state, a state name
		// and a transition source, so writing must escape it in attributes and reading must
		// restore it; the description adds a newline and indentation.
		String name = "a<b & \"c\" 'd'>";
		XmlStateMachine machine = new XmlStateMachine();
		machine.setActor("Kara");
		machine.setStartState(name);
		machine.getXmlState().add(state(name, "goes <on> &\n  on"));
		machine.getXmlState().add(state("stop", ""));
		XmlTransition t = new XmlTransition();
		t.setFrom(name);
		t.setTo("stop");
		XmlSensorValues values = new XmlSensorValues();
		XmlSensorValue value = new XmlSensorValue();
		value.setName("treeFront");
		value.setValue(1);
		values.getXmlSensorValue().add(value);
		t.setXmlSensorValues(values);
		XmlCommands commands = new XmlCommands();
		XmlCommand command = new XmlCommand();
		command.setName("turnLeft");
		commands.getXmlCommand().add(command);
		t.setXmlCommands(commands);
		machine.getXmlTransition().add(t);
		XmlStateMachines machines = new XmlStateMachines();
		machines.setVersion("KaraX1_0");
		machines.getXmlStateMachine().add(machine);

		machines.validate();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		machines.marshal(out);
		XmlStateMachines read = XmlStateMachines.unmarshal(new ByteArrayInputStream(out.toByteArray()));

		// equals compares the whole tree; the extra check on the first name confirms the escaped
		// characters came back unchanged.
		assertEquals(machines, read);
		XmlState first = (XmlState) ((XmlStateMachine) read.getXmlStateMachine().get(0)).getXmlState().get(0);
		assertEquals(name, first.getName());
	}

	@Test
	public void missingRequiredAttributeGivesMissingAttributeException() throws Exception {
		try {
			// The root element has no version attribute. The MissingAttributeException sits two
			// causes deep, and the message ends with the attribute's name.
			XmlStateMachines.unmarshal(new ByteArrayInputStream("<XmlStateMachines/>".getBytes("UTF-8")));
			fail();
		} catch (UnmarshalException e) {
			assertTrue(e.getCause().getCause() instanceof MissingAttributeException);
			assertTrue(e.getMessage().endsWith("version"));
		}
	}

	@Test(expected = ParseException.class)
	public void malformedDocumentGivesParseException() throws Exception {
		// The root element is never closed, so the document is not well-formed and the parser's
		// ParseException is the one expected.
		XmlStateMachines.unmarshal(new ByteArrayInputStream("<XmlStateMachines version=\"1\">".getBytes("UTF-8")));
	}

	/**
	 * Both states get the same coordinates and an empty XmlSensors, so in the round trip they
	 * differ only in name and description.
	 */
	private static XmlState state(String name, String description) {
		XmlState s = new XmlState();
		s.setName(name);
		s.setX(10.5);
		s.setY(20);
		s.setXmlDescription(description);
		s.setXmlSensors(new XmlSensors());
		return s;
	}
}
