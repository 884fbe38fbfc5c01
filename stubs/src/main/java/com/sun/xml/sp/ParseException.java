package com.sun.xml.sp;

import javax.xml.bind.UnmarshalException;

/**
 * Stand-in for com.sun.xml.sp.ParseException, the error of the XML parser that came with the
 * early-access XML binding runtime; no registry serves it. Thrown by
 * javax.xml.marshal.XMLScanner (stubs/) when the input is not well-formed XML; the message is
 * the parser's (the JDK's StAX parser here).
 */
public class ParseException extends UnmarshalException {

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
