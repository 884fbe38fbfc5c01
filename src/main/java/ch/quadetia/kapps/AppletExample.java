package ch.quadetia.kapps;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Example host for the applet start. No browser runs applets here, so this class does the
 * host's part and no more: it hands the parameters given as NAME=VALUE arguments (for instance
 * inbrowser=no) to the applet, shows the applet area in a frame and calls init() and start().
 */
public class AppletExample implements AppletStub {

	/** The applet parameters. */
	private Map parameters = new HashMap();

	public static void main(String[] args) {
		AppletExample host = new AppletExample();
		for (int i = 0; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			host.parameters.put(args[i].substring(0, equals), args[i].substring(equals + 1));
		}
		Application applet = new Application();
		applet.setStub(host);
		JFrame frame = new JFrame("Applet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(900, 650);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	public String getParameter(String name) {
		return (String) parameters.get(name);
	}

	public boolean isActive() {
		return true;
	}

	public URL getCodeBase() {
		return AppletExample.class.getResource("/");
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
