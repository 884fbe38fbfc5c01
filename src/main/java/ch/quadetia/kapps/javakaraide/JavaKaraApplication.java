package ch.quadetia.kapps.javakaraide;

import ch.quadetia.kapps.Application;
import ch.quadetia.util.Debug;

import java.awt.Container;

/**
 * This is the main class for the JavaKara application. It
 * has a customized main method.
 */
public class JavaKaraApplication extends Application
{
  
  /**
   * Startup runs only through main; calling init fails the check.
   */
  public void init()	// this IS not an applet
  {                         // in Application.start method
    Debug.check(false, "JavaKaraApplication: this is not an applet");
  }             // JavaKaraApplication starts automatically 
                // by static Main-method

  
  protected String getKaraModel(Container applicationContainer)
  {
    // The model name is the same for any container.
    return "javakara";
  }
  
  public static void main(String[] args)
  {
    Application javakaraApplication = new JavaKaraApplication(); // creates an application

    javakaraApplication.startApplication(args);  // and starts it
    
  };
  
}
