package ch.quadetia.kapps.javakaraide;

/** Used to hold an error message from the compiler together
 * with the line number that caused the error. */
public class CompilerMessage {
	protected String message;
	protected int lineNumber;
	
	public CompilerMessage(String message, int lineNumber) {
		this.message = message;
		this.lineNumber = lineNumber;
	}
	
	/**
	 * Lets splitMessage set message and lineNumber after the message text has been collected.
	 */
	protected CompilerMessage() {
		
	}
	
	public String getMessage() {
		return message;
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	
	public String toString() {
		return message;
	}
}
