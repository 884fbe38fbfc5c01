/*
 * Thread that reads an input stream line by line to its end and keeps the whole text, each line
 * followed by "\n", for getMessage once the thread is done.
 */
package ch.quadetia.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread {
  private InputStream is;
  private String message;
  
  public StreamGobbler(InputStream is) {
    this.is = is;
  }
  
  public void run() {
    try {
      InputStreamReader isr = new InputStreamReader(is);
      BufferedReader br = new BufferedReader(isr);
      String line=null;
      StringBuffer buffer = new StringBuffer();
      while ((line = br.readLine()) != null) {
        buffer.append(line);
        buffer.append("\n");
      }
      message = buffer.toString();
    } catch (IOException ioe) {
    }
  }
  
  /**
   * Null until run has finished, and stays null if reading failed.
   */
  public String getMessage() {
    return message;
  }
}
