/*
 * Starts the shared model with KaraModel.start and then drives the program editor's Swing parts on
 * the event dispatch thread: it sets up a new machine, clicks buttons, sends right clicks and
 * installs programs. It then reads the FSMView, the editor's FsmGuiStateMachine and the state
 * table tabs. Each test calls KaraModel.start before it asks for KaraModel.singleEditor, so the
 * editor it reads belongs to the started model. The two helpers at the end find a button by its
 * action command and collect the items of the popup that a right click opens.
 */
package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.ethz.fsmgui.view.FSMView;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.kapps.karaide.KaraModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

/**
 * The diagram view of the program editor shows the program's FsmGuiStateMachine, and a state
 * added with the editor's new-state button and the state dialog appears in it.
 */
public class FsmGuiStateMachineViewTest {

	/**
	 * The timeout ends the test if the state dialog is never filled in and closed, instead of
	 * leaving the run hanging.
	 */
	@Test(timeout = 30000)
	public void viewShowsStateAddedThroughTheEditor() throws Exception {
		KaraModel.start();
		final SingleActorFsmEditor editor = KaraModel.singleEditor();
		// setNewStateMachine runs through invokeAndWait, so the view and the machine are complete
		// before the test thread checks that the view shows the editor's machine.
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
		// The timer fires every 100 ms until it finds the dialog showing, then stops itself, so
		// the name is typed and the default button pressed only once; it runs on the event thread,
		// where the dialog's components may be touched.
		final Timer fillIn = new Timer(100, null);
		fillIn.addActionListener(e -> {
			if (dialog.isVisible()) {
				fillIn.stop();
				dialog.stateName.setText("walk");
				dialog.getRootPane().getDefaultButton().doClick();
			}
		});
		// The timer is started in the same event-thread task as the click, so it is already
		// running when the dialog opens.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fillIn.start();
				findButton(editor, "newState").doClick();
			}
		});

		// Once invokeAndWait returns, the dialog has been confirmed, so the machine holds walk and
		// the view counts 2 states, the first one and walk.
		State walk = program.getStateMachine().getState("walk");
		assertNotNull(walk);
		assertEquals(2, view.getNofStates());
		// getGuiState maps the machine's State to its diagram state, and the view must hold a
		// drawn state for it.
		assertNotNull(view.getState(program.getGuiState(walk)));
	}

	/** Right-clicking empty space offers "add state"; right-clicking a state offers delete, start, edit and copy. */
	@Test(timeout = 30000)
	public void popupsOfferTheirItems() throws Exception {
		KaraModel.start();
		// The editor window is made visible so the view is on screen when the right clicks reach
		// it.
		KaraModel.programFacade.getProgramEditorGui().setVisible(true);
		final KaraModel program = new KaraModel();
		// The second argument marks the final state: walk is not final, stop is.
		final State walk = program.state("walk", false, new SensorTypeInterface[0]);
		program.state("stop", true, new SensorTypeInterface[0]);
		final FSMView view = KaraModel.singleEditor().getFsmView();
		// The array carries both menus' commands out of the anonymous Runnable, so the assertions
		// run on the test thread after invokeAndWait returns.
		final Set[] items = new Set[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				program.install(walk);
				// Converts view pixel (1,1) into model coordinates in p; no state at that point
				// means the first click lands on empty space.
				Point2D p = new Point2D.Double();
				view.getModelCoords(p, 1, 1);
				assertNull(view.getStateAt(p.getX(), p.getY()));
				items[0] = rightClickMenu(view, 1, 1);
				ch.ethz.fsmgui.view.State state = view.getState(KaraModel.singleEditor().getFsmGuiStateMachine().getGuiState(walk));
				// The reverse conversion turns the state's center into view pixels, so the second
				// click lands on walk.
				view.getViewCoords(p, state.getCenterX(), state.getCenterY());
				items[1] = rightClickMenu(view, (int) p.getX(), (int) p.getY());
			}
		});
		assertTrue(items[0].contains("addState"));
		assertTrue(items[1].containsAll(Arrays.asList("delete", "start", "changeLabel", "copyState")));
	}

	/** Once the editor shows another program, changes to the one it showed before leave its table and diagram alone. */
	@Test(timeout = 30000)
	public void aReplacedProgramNoLongerChangesTheEditor() throws Exception {
		KaraModel.start();
		final KaraModel first = new KaraModel();
		final State walk = first.state("walk", false, new SensorTypeInterface[0]);
		first.state("stop", true, new SensorTypeInterface[0]);
		final KaraModel second = new KaraModel();
		final State go = second.state("go", false, new SensorTypeInterface[0]);
		second.state("stop", true, new SensorTypeInterface[0]);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				StateMachine replaced = first.install(walk);
				second.install(go);
				// Both changes go to the first program after the second has replaced it in the
				// editor.
				replaced.addState(new State(replaced, "late", "", new SensorTypeInterface[0]));
				first.transition(walk, walk, new int[0], new String[0]);
			}
		});
		JTabbedPane tabs = KaraModel.singleEditor().getStateTableEditor().getTabbedPane();
		// A single tab, titled go, shows that neither the late state nor the new transition
		// reached the table.
		assertEquals(1, tabs.getTabCount());
		assertEquals("go", tabs.getTitleAt(0).trim());
	}

	/**
	 * Sends a synthetic button-3 press flagged as popup trigger, then reads the opened popup as
	 * the first element of the menu selection path. That cast only works if the click really
	 * opened a menu. Hiding the menu afterwards lets the next click start from no open menu. It
	 * must run on the event thread, as both callers do.
	 */
	private static Set rightClickMenu(Component view, int x, int y) {
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		Set commands = new HashSet();
		Component[] components = menu.getComponents();
		for (int i = 0; i < components.length; i++)
			if (components[i] instanceof AbstractButton)
				commands.add(((AbstractButton) components[i]).getActionCommand());
		menu.setVisible(false);
		return commands;
	}

	/**
	 * Depth-first search that returns the first button with the command in component order, or
	 * null if there is none.
	 */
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
