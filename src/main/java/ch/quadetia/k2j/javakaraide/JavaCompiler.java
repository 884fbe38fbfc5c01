package ch.quadetia.k2j.javakaraide;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Klasse, welche den Compiler aufruft und dessen Ausgabe aufsplittet.
 */
public class JavaCompiler {

  public static class Message {
    public Message(String msg, int line) {
      this.message = msg;
      this.lineNumber = line;
    }

    private Message() {};

    public String getMessage() {
      return message;
    }

    public int getLineNumber() {
      return lineNumber;
    }

    public String toString() {
      return message;
    }

    private String message;
    private int lineNumber;
  }

  /**
   * Returns the first colon-separated field that parses as an int, or -1 if none does. Example:
   * "Foo.java:12: error" gives 12. A field with surrounding spaces does not parse.
   */
  private static int findLineNumber(String line) {
    StringTokenizer st = new StringTokenizer(line, ":");
    int foundLineNumber = -1;
    while (foundLineNumber < 0 && st.hasMoreTokens()) {
      String token = st.nextToken();
      try {
        foundLineNumber = Integer.parseInt(token);
      } catch (NumberFormatException e) {
        //do nothing
      }
    }
    return foundLineNumber;
  }

  /**
   * A line with a line number starts a new message, and the lines after it are added to that
   * message. Lines before the first numbered line are dropped. If no line has a number, the whole
   * text becomes one message with line -1. Empty lines are skipped, and empty input gives an empty
   * array.
   */
  public static Message[] splitMessage(String msg) {
    ArrayList messages = new ArrayList();
    StringTokenizer st = new StringTokenizer(msg, "\n");
    StringBuffer messageBuffer = new StringBuffer();
    Message message = null;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      int lineNr = findLineNumber(token);
      if (lineNr >= 0) {
        if (message != null) {
          message.message = messageBuffer.toString();
          messages.add(message);
        }
        message = new Message();
        message.lineNumber = lineNr;
        messageBuffer = new StringBuffer();
      }
      messageBuffer.append(token);
      messageBuffer.append("\n");
    }

    if (messageBuffer.length() > 0) {
      if (message == null){
        message = new Message();
        message.lineNumber = -1;
      }
      message.message = messageBuffer.toString();
      messages.add(message);
    }

    return (Message[])messages.toArray(new Message[messages.size()]);
  }

  public static String compile(String cmd, String args) throws Exception {

    // Both output streams are drained on separate threads before waitFor, because a full pipe
    // could block the compiler. Error output comes first in the result.
    // Paths in the command escape their spaces as a shell does (quotes on Windows), so outside
    // Windows it runs through sh, which keeps such a path one argument.
    Process compilerProcess = System.getProperty("os.name").startsWith("Windows")
      ? Runtime.getRuntime().exec(cmd + " " + args)
      : Runtime.getRuntime().exec(new String[] {"/bin/sh", "-c", cmd + " " + args});

    StreamGobbler stdError = new StreamGobbler(compilerProcess.getErrorStream());
    StreamGobbler stdIn = new StreamGobbler(compilerProcess.getInputStream());
    stdError.start();
    stdIn.start();
    stdError.join();
    stdIn.join();
    compilerProcess.waitFor();
    return stdError.getMessage() + stdIn.getMessage();
  }

}
