/*
 * Starts JavaKara as a standalone application, naming the "javakara" model for the shared
 * Application startup.
 */
package ch.quadetia.k2j.javakaraide;

import ch.quadetia.k2j.Application;
import ch.quadetia.util.Debug;

import java.awt.Container;

/**
 * JavaKara als Programm installiert
 */
public class JavaKaraApplication extends Application {
	public void init() {
		// The check is given false, so any call to init is reported as a failure.
		Debug.check(false, "JavaKaraApplication: this is not an applet");
	}
	protected String getKaraModel(Container container) {
		return "javakara";
	}
	/**
	 * Methode für Applikation 
	 */
	public static void main(String[] args)
	{
		new JavaKaraApplication().startApplication(args);
	}
}
