/*
 * Builds the sensor toolbox for Cora states: a fixed 310 by 400 dialog with a single tab holding
 * the world sensor panel. Its texts come from the language configuration, and it registers for
 * language changes and UI switches.
 */
package ch.quadetia.kapps.coraide;

import ch.quadetia.kapps.multikaraide.MultiKaraSensorToolboxDialog;
import ch.quadetia.kapps.multikaraide.MultiKaraStateDialog;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import javax.swing.JTabbedPane;

public class CoraSensorToolboxDialog extends MultiKaraSensorToolboxDialog {

	public CoraSensorToolboxDialog(MultiKaraStateDialog dad) {
		super(dad,true);
		this.setTitle(Configuration.getInstance().getString("language/$language/actorfsm/editor/sensordialog/sensortoolboxtitle"));
		this.setSize(310,400);
		this.setResizable(false);
		this.dad = dad;
		this.tabbedPane = new JTabbedPane();
		this.tabbedPane.addTab(Configuration.getInstance().getString("language/$language/multikara/worldsensortitle"),this.createWorldSensorPanel());
		Configuration.getInstance().addPropertyChangeListener("language", this.changeListener,false);
		GuiFactory.getInstance().addUiSwitchListener(this);
		this.getContentPane().add(this.tabbedPane);
	}

}
