/*
 * Builds the top row of the application: a program button, the world editor's I/O toolbar, an
 * optional tasks button, and configuration and help buttons. The constructor makes the config
 * dialog and help frame and fetches the tasks frame once; the buttons only show or raise these
 * windows. Each button's action command equals the name of one ButtonListener method.
 */
package ch.quadetia.kapps;

import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class KaraGuiNorthPanel extends JPanel {

	protected WorldEditorFacadeInterface worldEditorFacade;
	protected ProgramEditorFacadeInterface programEditorFacade;
	protected InterpreterFacadeInterface interpreterFacade;
	protected TasksFacadeInterface tasksFacade;
	protected ButtonListener buttonListener;
	/**
	 * Tasks frame from the tasks facade; when it is null no tasks button is added.
	 */
	protected JFrame tcFrame;
	protected KaraConfigDialog karaConfigDialog;
	protected JFrame helpFrame;

	/**
	 * Each public method takes an ActionEvent and shares its name with the action command of one
	 * button.
	 */
	protected class ButtonListener extends ExceptionActionListener {

		/**
		 * Shows a hidden editor and opens a new file when it has no content; a visible editor is
		 * only brought to the front.
		 */
		public void openProgramWindow(ActionEvent e) {
			JFrame editorFrame = programEditorFacade.getProgramEditorGui();
			if (!editorFrame.isVisible()) {
				editorFrame.show();
				if (!programEditorFacade.getProgramEditor().hasContent()) {
					programEditorFacade.getProgramEditor().newFile();
				}
			} else {
				editorFrame.toFront();
			}
		}

		public void openConfigWindow(ActionEvent e) {
			karaConfigDialog.show();
		}

		public void openHelpWindow(ActionEvent e) {
			helpFrame.show();
		}

		public void openTasksWindow(ActionEvent e) {
			tcFrame.show();
		}
	}

	/**
	 * Order matters: the facades are stored before createKaraConfigDialog reads them, and
	 * buttonListener and tcFrame are set before createGui uses them. KaraGuiFactory's instance
	 * must exist; its application frame becomes the dialog's owner and is null until
	 * createApplicationFrame has run.
	 */
	public KaraGuiNorthPanel(WorldEditorFacadeInterface worldEditorFacade, ProgramEditorFacadeInterface programEditorFacade, InterpreterFacadeInterface interpreterFacade, TasksFacadeInterface tasksFacade) {
		this.worldEditorFacade = worldEditorFacade;
		this.programEditorFacade = programEditorFacade;
		this.interpreterFacade = interpreterFacade;
		this.tasksFacade = tasksFacade;

		karaConfigDialog = createKaraConfigDialog();
		helpFrame = KaraGuiFactory.getInstance().createHelpFrame();
		buttonListener = new ButtonListener();
		tcFrame = tasksFacade.getTasksFrame();

		createGui();
	}

	protected KaraConfigDialog createKaraConfigDialog() {
		return new KaraConfigDialog(KaraGuiFactory.getInstance().getApplicationFrame(), worldEditorFacade, programEditorFacade, interpreterFacade);
	}

	/**
	 * Lays out a large text button in the panel, as the program button: vertical, below a gap.
	 */
	protected void initButtonPanel(JPanel buttonPanel, JButton button) {
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 12)));
		buttonPanel.add(button);
		button.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(8, 2, 8, 2)));
	}

	/**
	 * Lays out left to right: a strut, the program button panel, glue, the world I/O toolbar, then
	 * glue and the tasks button if a tasks frame exists, then glue, config and help. The glues
	 * share the spare width.
	 */
	protected void createGui() {
		JPanel progButtonPanel;
		JButton programButton;
		JButton tasksButton;
		JButton configButton;
		JButton helpButton;

		progButtonPanel = new JPanel();
		programButton = new JButton();
		tasksButton = new JButton("Aufgaben");
		configButton = GuiFactory.getInstance().createImageIconButton("icons/preferences");
		helpButton = GuiFactory.getInstance().createImageIconButton("icons/help");

		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		progButtonPanel.setLayout(new BoxLayout(progButtonPanel, BoxLayout.Y_AXIS));
		GuiFactory.getInstance().addSetTextListener(programButton, "language/$language/programming");
		// 12-pixel gap above the program button, whose etched border is padded 8 pixels above and
		// below and 2 at the sides.
		progButtonPanel.add(Box.createRigidArea(new Dimension(0, 12)));
		progButtonPanel.add(programButton);
		programButton.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(8, 2, 8, 2)));

		this.add(Box.createHorizontalStrut(2));
		this.add(progButtonPanel);
		this.add(Box.createHorizontalGlue());
		this.add(worldEditorFacade.getWorldEditorIoToolbar());

		if (tcFrame != null) {
			tasksButton.setActionCommand("openTasksWindow");
			tasksButton.addActionListener(buttonListener);

			this.add(Box.createHorizontalGlue());
			this.add(tasksButton);
		}

		this.add(Box.createHorizontalGlue());
		this.add(configButton);
		this.add(helpButton);

		programButton.setActionCommand("openProgramWindow");
		programButton.addActionListener(buttonListener);

		configButton.setActionCommand("openConfigWindow");
		configButton.addActionListener(buttonListener);

		helpButton.setActionCommand("openHelpWindow");
		helpButton.addActionListener(buttonListener);
	}
}
