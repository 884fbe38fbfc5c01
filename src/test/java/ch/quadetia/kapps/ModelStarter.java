package ch.quadetia.kapps;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import java.awt.Container;

import javax.swing.JPanel;

/**
 * Starts a model for the tests as Application does: the configuration from the shipped XML file,
 * then the facades that the configuration names for the model, created and initialized by
 * Application itself. A model can be started once per JVM.
 */
public class ModelStarter {

	public static Application start(final String model) {
		ResourceAccessFactory.createFactory(
			new XmlResourceAccess(Application.CONFIG_FILE_XML, Application.class));
		Configuration.createInstance(Application.kapps_IMAGE_DIRECTORY);
		GuiFactory.createInstance();
		KaraGuiFactory.createInstance();
		Application application = new Application() {
			protected String getKaraModel(Container container) {
				return model;
			}
		};
		application.initializeFacades(new JPanel());
		return application;
	}
}
