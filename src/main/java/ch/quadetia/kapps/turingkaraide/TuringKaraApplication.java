/*
 * Entry point of the Turing Kara program: it supplies the model name turingkara and passes the
 * command-line arguments to the base startup.
 */
package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.kapps.Application;

import java.awt.Container;

public class TuringKaraApplication extends Application {
	
	protected String getKaraModel(Container applicationContainer) {
		return "turingkara";
	}
	
	public static void main(String[] args) {
		Application turingkaraApplication = new TuringKaraApplication();
		turingkaraApplication.startApplication(args);
	}
}
