/*
 * North panel that adds a download button. The button takes the state machine of the actor named
 * Kara from the open program editor, compiles it to NQC and downloads it to the robot without
 * starting it.
 */
package ch.quadetia.kapps.legokaraide;

import ch.quadetia.kapps.InterpreterFacadeInterface;
import ch.quadetia.kapps.KaraGuiNorthPanel;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.TasksFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;

import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class LegoKaraGuiNorthPanel extends KaraGuiNorthPanel {
	protected LegoCompiler compiler;
	protected ProgramEditorFacadeInterface programEditorFacade;
	
	public LegoKaraGuiNorthPanel(WorldEditorFacadeInterface worldEditorFacade, ProgramEditorFacadeInterface programEditorFacade, InterpreterFacadeInterface interpreterFacade, TasksFacadeInterface tasksFacade) {
		super(worldEditorFacade, programEditorFacade, interpreterFacade, tasksFacade);
		this.programEditorFacade = programEditorFacade;
		// The compiler resolves its sensors once here from the Kara actor type, so later compiles
		// reuse those lookups.
		this.compiler = new LegoCompiler(KaraActorKonfig.getInstance().getKaraActorType());
	}

	protected void createGui() {
		super.createGui();
		JButton compileAndDownload = new JButton(Configuration.getInstance().getString("language/$language/legokara/download"));
		compileAndDownload.addActionListener(new ExceptionActionListener(this, "compileAndDownload"));
		JPanel p = new JPanel();
		initButtonPanel(p, compileAndDownload);
		// Both inserts use index 2, so the glue ends up before the button panel and pushes it to
		// the right.
		add(p, 2);
		add(Box.createHorizontalGlue(), 2);
	}

	public void compileAndDownload() throws Exception {
		// Refuses to compile when the program editor window is hidden, and throws the localized
		// message instead.
		if (!programEditorFacade.getProgramEditorGui().isVisible())
			throw new Exception(Configuration.getInstance().getString("language/$language/interpreter/progwinclosed"));
		
		// The editor's content is a Hashtable keyed by actor, and only Kara's machine is compiled.
		Hashtable km = (Hashtable) programEditorFacade.getProgramEditor().getContent();
		StateMachine machine = (StateMachine) km.get(KaraActorKonfig.getInstance().getKaraActor("Kara"));
		// Constants are prepended, but the program is not started.
		LegoDownload.download(true, false, compiler.compile(machine));
	}
}
