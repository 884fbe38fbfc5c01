package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import ch.ethz.fsmgui.view.FSMView;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.kapps.karaide.KaraModel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * The diagram view of the program editor shows the program's FsmGuiStateMachine, and a state
 * added with the editor's new-state button and the state dialog appears in it.
 */
public class FsmGuiStateMachineViewTest {

	@Test(timeout = 30000)
	public void viewShowsStateAddedThroughTheEditor() throws Exception {
		KaraModel.start();
		final SingleActorFsmEditor editor = KaraModel.singleEditor();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor.setNewStateMachine();
			}
		});
		FSMView view = editor.getFsmView();
		FsmGuiStateMachine program = editor.getFsmGuiStateMachine();
		assertSame(program, view.getModel());
		assertEquals(1, view.getNofStates());

		final StateDialog dialog = editor.getStateDialog();
		final Timer fillIn = new Timer(100, null);
		fillIn.addActionListener(e -> {
			if (dialog.isVisible()) {
				fillIn.stop();
				dialog.stateName.setText("walk");
				dialog.getRootPane().getDefaultButton().doClick();
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fillIn.start();
				findButton(editor, "newState").doClick();
			}
		});

		State walk = program.getStateMachine().getState("walk");
		assertNotNull(walk);
		assertEquals(2, view.getNofStates());
		assertNotNull(view.getState(program.getGuiState(walk)));
	}

	private static AbstractButton findButton(Container container, String actionCommand) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof AbstractButton
					&& actionCommand.equals(((AbstractButton) components[i]).getActionCommand()))
				return (AbstractButton) components[i];
			if (components[i] instanceof Container) {
				AbstractButton button = findButton((Container) components[i], actionCommand);
				if (button != null)
					return button;
			}
		}
		return null;
	}
}
