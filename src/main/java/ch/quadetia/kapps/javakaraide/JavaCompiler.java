package ch.quadetia.kapps.javakaraide;

import ch.quadetia.util.StreamGobbler;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class executes Java compiler as an external program.
 * It evaluates the messages and collects them into a Message[].
 * Message[] can be displayed in a list.
 */
public class JavaCompiler
{
  interface AccessTag {}

  /**
   * This class contains a message and an optional
   * corresponding line number in source text.
   * Use getMessage to get the message, getLineNumber to retrieve
   * the line number. getLineNumber returns -1 if message
   * line number was not found.
   * The message is constructed by the JavaCompiler.
   * @see JavaCompiler
   */
  public static class Message
  {
    private String message;
    private int    lineNumber;
    
    public Message(String message, int lineNumber)
    {
      this.message = message;
      this.lineNumber = lineNumber;
    }
    
    private Message()
    {
    }
    
    public String getMessage()
    {
      return message;
    }
    
    public int getLineNumber()
    {
      return lineNumber;
    }
    
    public String toString()
    {
      return message;
    }
  }
  
  /**
   * Returns the first ':'-separated token that parses as an integer, or -1. "Foo.java:12: error"
   * gives 12.
   */
  private static int findLineNumber(String string)
  {
    StringTokenizer tokenizer=new StringTokenizer(string,":");
    int lineNumber=-1;
    while (lineNumber<0 && 
           tokenizer.hasMoreTokens()) {
      String token=tokenizer.nextToken();
      try {
        lineNumber=Integer.parseInt(token);
      }
      catch (NumberFormatException e) {};
    }
    return lineNumber;
  }
  
  /**
   * Splits a compiler output into messages.
   */
  public static Message[] splitMessage(String compilerMessages)
  {
    // Each line with a line number starts a new message. Following lines without one are appended
    // to it. Empty input gives an empty array; output with no numbered line becomes one message
    // with line -1. Every message text ends with "\n".
    ArrayList<Message> messages = new ArrayList<>();
    StringTokenizer st = new StringTokenizer(compilerMessages,"\n");
    StringBuffer buffer = new StringBuffer();
    Message currentMessage = null;
    while (st.hasMoreTokens()) {
      String s=st.nextToken();
      // Look if there is a line number
      int lineNumber=findLineNumber(s);
      if (lineNumber>=0) {
        if (currentMessage!=null) {
          currentMessage.message = buffer.toString();
          messages.add(currentMessage);
        }
        // The private constructor lets the fields be filled in as lines arrive.
        currentMessage = new Message();
        currentMessage.lineNumber = lineNumber;
        buffer = new StringBuffer();
      }
      buffer.append(s);
      buffer.append("\n");
    }
    if (buffer.length() > 0) {
      if (currentMessage==null) {
        currentMessage = new Message();
        currentMessage.lineNumber = -1;
      }
      currentMessage.message = buffer.toString();
      messages.add(currentMessage);
    }
    Message[] messagesArray = new Message[messages.size()];
    return messages.toArray(messagesArray);
  }
  
  public static String compile(String compilerPath, String parameters)
    throws Exception
  {
    Runtime rt = Runtime.getRuntime();
    // Both output streams are handed to readers started before waitFor, so the compiler is not
    // left waiting on a full pipe while this thread waits. Error output comes first in the result.
    // Paths in the command escape their spaces as a shell does (quotes on Windows), so outside
    // Windows it runs through sh, which keeps such a path one argument.
    String command = compilerPath+" "+parameters;
    Process proc = System.getProperty("os.name").startsWith("Windows") ? rt.exec(command)
      : rt.exec(new String[] {"/bin/sh", "-c", command});
    StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream());
    StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream());
    errorGobbler.start();
    outputGobbler.start();
    errorGobbler.join();
    outputGobbler.join();
    proc.waitFor();
    return errorGobbler.getMessage()+outputGobbler.getMessage();
  }

}
