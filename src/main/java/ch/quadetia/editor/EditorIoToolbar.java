package ch.quadetia.editor;

import ch.quadetia.util.ExceptionActionListener;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A toolbar for use with a simple text editor.
 * This toolbar gives buttons to: new, load, reload, save and saveas.
 * Furthermore it allows the editor to ask for confirmation if
 *    the editor has been modified and is about to be emptied.
 */
public class EditorIoToolbar extends JPanel {
	/**
	 * The border title reads e.g. " [ * untitled ] " when modified and " [ notes.txt ] " when
	 * saved.
	 */
	private static final String FILENAME_PREFIX = " [ ";
	private static final String FILENAME_MODIFIED_PREFIX = " [ * ";
	private static final String FILENAME_POSTFIX = " ] ";

	/**
	 * The commands of the toolbar.
	 */
	public static final class Command {
		/**
		 * Slot of the command in both the buttons and commandsEnabled arrays; the five commands
		 * use 0 to 4, which is why both arrays have length 5.
		 */
		private int index;

		/**
		 * The new command of the toolbar.
		 */
		public static final Command NEW = new Command(0);

		/**
		 * The load command of the toolbar.
		 */
		public static final Command LOAD = new Command(1);

		/**
		 * The reload command of the toolbar.
		 */
		public static final Command RELOAD = new Command(2);

		/**
		 * The save command of the toolbar.
		 */
		public static final Command SAVE = new Command(3);

		/**
		 * The saveas command of the toolbar.
		 */
		public static final Command SAVEAS = new Command(4);

		private Command(int index) {
			this.index = index;
		}
	}

	EditorToolbarUiFactoryInterface uiFactory;
	EditorInterface editor;

	private TitledBorder border;
	private JButton[] buttons;
	private boolean[] commandsEnabled;
	private JFileChooser chooser;
	private ExampleFileFilter fileFilter;
	private String extension;
	private File currentFile;

	private boolean modified;

	/**
	 * Creates a new editor toolbar for use with the given editor.
	 *    @param editor  the editor for which to create the toolbar
	 *    @param uiFactory  the ui factory used to create ui elements
	 *    @param extension  the extension of files to be recognized
	 *		e.g. "m" if only Mathematica files should be saved
	 */
	public EditorIoToolbar(
		EditorInterface editor,
		EditorToolbarUiFactoryInterface uiFactory,
		String extension
	) {
		this.editor = editor;
		this.extension = extension;
		this.uiFactory = uiFactory;
		this.chooser = uiFactory.getFileChooser();
		this.fileFilter = uiFactory.getFileFilter();

		modified = false;
		// The factory needs this toolbar as the parent for its dialogs, so it is registered before
		// any dialog can open.
		uiFactory.setEditorToolbar(this);
		editor.setEditorToolbar(this);

		// All commands start enabled. The flags are checked only when a handler runs, so a
		// disabled command's button stays clickable.
		commandsEnabled = new boolean[5];
		for (int i = 0; i < commandsEnabled.length; i++) {
			commandsEnabled[i] = true;
		}

		// Must run before the listeners are added, because it creates the buttons array.
		createGUI();

		// add listeners
		buttons[Command.NEW.index].addActionListener(
			new ExceptionActionListener(this, "newFile")
		);
		buttons[Command.LOAD.index].addActionListener(
			new ExceptionActionListener(this, "loadFile")
		);
		buttons[Command.RELOAD.index].addActionListener(
			new ExceptionActionListener(this, "reloadFile")
		);
		buttons[Command.SAVE.index].addActionListener(
			new ExceptionActionListener(this, "saveFile")
		);
		buttons[Command.SAVEAS.index].addActionListener(
			new ExceptionActionListener(this, "saveAsFile")
		);
	}

	/**
	 * Disables the given command.
	 */
	public void disableCommand(Command command) {
		// The button is not greyed out; invoking the command then throws from checkEnabled.
		commandsEnabled[command.index] = false;
	}

	/**
	 * Enables the given command.
	 */
	public void enableCommand(Command command) {
		commandsEnabled[command.index] = true;
	}

	/**
	 * Returns the file currently associated with the editor.
	 *    @return  the current file, may be null
	 */
	public File getCurrentFile() {
		return currentFile;
	}

	/**
	 * Removes all elements from the editor.
	 * After the removal of all elements the current file is
	 *    reset to null.
	 */
	public void newFile() throws Exception {
		checkEnabled(Command.NEW);

		if (canChangeContent()) {
			editor.newFile(); // should call this.setFile(null);
			// Cleared here as well, whether or not the editor calls setFile itself.
			setFile(null);
			setModified(false);
			buttons[Command.RELOAD.index].setEnabled(false);
		}
	}

	/**
	 * Allows the user to specify a filename which is to be
	 *    used as the new file for saving.
	 * Then saves the content of the editor onto the given file.
	 * If the extension of the chosen file does not match the
	 *    currently used extension then it is appended.
	 * If the file already exists a confirm dialog is opened.
	 *    @return  true if the file was saved, false otherwise
	 */
	public boolean saveAsFile() throws Exception {
		checkEnabled(Command.SAVEAS);

		chooser.setFileFilter(fileFilter);
		chooser.rescanCurrentDirectory();
		if (
			chooser.showSaveDialog(JOptionPane.getFrameForComponent(this))
			== JFileChooser.APPROVE_OPTION
		) {
			String saveAsFileName = chooser.getSelectedFile().getAbsolutePath();
			// The extension check is case-sensitive, e.g. "notes" with extension "txt" becomes
			// "notes.txt", and "notes.TXT" becomes "notes.TXT.txt".
			if (!saveAsFileName.endsWith("." + extension)) {
				saveAsFileName += "." + extension;
			}
			File newFile = new File(saveAsFileName);
			if (newFile.exists()) {
				// NO, CANCEL and a closed dialog all abort without saving.
				if (uiFactory.askOverwrite(saveAsFileName) != JOptionPane.YES_OPTION) {
					return false;
				}
			}

			// The new file becomes current before writing, so it stays current even if the write
			// throws.
			setFile(newFile);
			return doSave();
		}
		return false;
	}

	/**
	 * Saves the current content of the editor.
	 * If there is no current file the user is prompted for
	 *    a file to be saved and that named file is used
	 *    for saving. If a file name is already set, then
	 *    this method automatically saves the content onto
	 *    that file.
	 *    @return  true if the file was saved, false otherwise
	 */
	public boolean saveFile() throws Exception {
		checkEnabled(Command.SAVE);

		// Unmodified content counts as saved, and nothing is written.
		if (modified) {
			if (currentFile == null) {
				return saveAsFile();
			} else {
				return doSave();
			}
		} else {
			return true;
		}
	}

	/**
	 * Reloads the current file, provided that a file is
	 *    associated with the editor.
	 * If the content has been modified the user is asked
	 *    whether it should be saved first.
	 */
	public void reloadFile() throws Exception {
		checkEnabled(Command.RELOAD);

		if (currentFile != null) {
			// remove currentFile temporarily so that saving from
			//    canChangeContent does not overwrite the file to reload
			File tmpFile = currentFile;
			currentFile = null;
			if (canChangeContent()) {
				// Restored before loading, because the load reads from this file.
				currentFile = tmpFile;
				FileInputStream loadStream = null;
				try {
					loadStream = new FileInputStream(currentFile.getAbsolutePath());
					// As in loadFile(File), only an accepted load marks the content unmodified.
					if (editor.load(loadStream)) {
						setModified(false);
					}
				} finally {
					if (loadStream != null) {
						try {
							loadStream.close();
						} catch (IOException e) {
						}
					}
				}
			} else {
				// Restored on cancel, so the association with the file survives.
				currentFile = tmpFile;
			}
		}
	}

	/**
	 * Opens a dialog that allows the user to select a file to load.
	 * Asks if the current content should be saved if modified.
	 */
	public void loadFile() throws Exception {
		checkEnabled(Command.LOAD);

		if (canChangeContent()) {
			chooser.rescanCurrentDirectory();
			chooser.setFileFilter(fileFilter);

			if (
				chooser.showOpenDialog(JOptionPane.getFrameForComponent(this))
				== JFileChooser.APPROVE_OPTION
			) {
				File selectedFile = chooser.getSelectedFile();
				if (selectedFile != null) {
					loadFile(selectedFile);
				}
			}
		}
	}

	/**
	 * Loads the file supplied as the argument.
	 * If the extension of the chosen file does not match the
	 *    currently used extension then it is appended.
	 */
	public void loadFile(File file) throws Exception {
		FileInputStream loadStream = null;
		try {
			String loadFileName = file.getAbsolutePath();
			// The same extension rule as saving applies, so selecting "notes" opens "notes.txt". A
			// missing file throws from the stream constructor.
			if (!loadFileName.endsWith("." + extension)) {
				loadFileName += "." + extension;
			}
			loadStream = new FileInputStream(loadFileName);

			// Only an accepted load changes the current file; on false, the previous file and
			// modified state are kept.
			if (editor.load(loadStream)) {
				setFile(new File(loadFileName));
				setModified(false);
				buttons[Command.RELOAD.index].setEnabled(true);
			}
		} finally {
			if (loadStream != null) {
				try {
					loadStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Indicates that the editor has been modified since the
	 *    last save.
	 * This method should be called by the editor whenever
	 *    such a modification is made.
	 */
	public void setModified(boolean modified) {
		// Every change refreshes the title so the "*" marker stays in step.
		this.modified = modified;
		updateFileNameDisplay();
	}

	/**
	 * Creates and returns a window listener which asks for confirmation
	 *    if the current content has been modified when a window is
	 *    about to be closed.
	 *    @param  systemExitOnClose  whether System.exit is called if
	 *		editor can change, otherwise the window
	 *		closes only
	 *    @param  childEditor  the child editor, e.g. the outputEditor
	 *		that should be also able to change
	 */
	public WindowListener createWindowListener(
		final boolean systemExitOnClose,
		final EditorIoToolbar childEditor
	) {
		return new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				try {
					// The child is asked first; if it refuses, this editor is not asked. If the
					// child saves and this one cancels, the child's save stands.
					if	(
						(childEditor == null || (childEditor != null && childEditor.canChangeContent())) &&
						EditorIoToolbar.this.canChangeContent()
					) {
						if (systemExitOnClose) {
							System.exit(0);
						} else {
							// close the window
							evt.getWindow().dispose();
							// reset the content of the editor
							editor.newFile();
							EditorIoToolbar.this.setFile(null);
							setModified(false);
						}
					}
				} catch (Exception e) {
					// Any failure is reported; the window is hidden, not disposed, only when no
					// unsaved content remains.
					uiFactory.reportException(e);
					if (!modified && (childEditor == null || !childEditor.modified)) {
						evt.getWindow().hide();
					}
				}
			}
		};
	}

	// -----------------------------------------------------------
	// private methods
	// -----------------------------------------------------------

	private void createGUI() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// The border must exist before setFile, which writes its title.
		setBorder(border = uiFactory.createTitledBorder());

		currentFile = null;
		setFile(null);

		buttons = new JButton[5];
		buttons[Command.NEW.index] = uiFactory.createButton(Command.NEW);
		buttons[Command.LOAD.index] = uiFactory.createButton(Command.LOAD);
		buttons[Command.RELOAD.index] = uiFactory.createButton(Command.RELOAD);
		// Reload stays disabled until a load or save associates a file.
		buttons[Command.RELOAD.index].setEnabled(false);
		buttons[Command.SAVE.index] = uiFactory.createButton(Command.SAVE);
		buttons[Command.SAVEAS.index] = uiFactory.createButton(Command.SAVEAS);

		// A gap follows every button, including the last.
		Dimension rigidArea = new Dimension(uiFactory.getStrut(), 0);
		for (int i = 0; i < buttons.length; i++) {
			add(buttons[i]);
			add(Box.createRigidArea(rigidArea));
		}
	}

	final void setFile(File currentFile) {
		this.currentFile = currentFile;
		updateFileNameDisplay();
	}

	private void checkEnabled(Command command) throws Exception {
		if (!commandsEnabled[command.index]) {
			throw new Exception(uiFactory.getNotEnabledException(command));
		}
	}

	private void updateFileNameDisplay() {
		String prefix = FILENAME_PREFIX;
		if (modified) {
			prefix = FILENAME_MODIFIED_PREFIX;
		}
		if (currentFile != null) {
			border.setTitle(prefix + currentFile.getName() + FILENAME_POSTFIX);
		} else {
			border.setTitle(
				prefix + uiFactory.getNoNameTitle() + FILENAME_POSTFIX);
		}

		repaint();
	}

	/**
	 * Any answer other than the four listed falls through to true.
	 */
	final boolean canChangeContent() throws Exception {
		//	if the file has been modified then the user has the following actions:
		//  - save
		//  - don't save
		//  - cancel
		//  if cancel is chosen then this method returns false
		//	if the return value is do not save then this method returns true
		//  if the return value is no file has been chosen then this method
		//	returns false because the user wants actually to save
		//  otherwise the method returns true if saving succeeded
		if (modified) {
			int action = uiFactory.askSave();
			switch (action) {
				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
					return false;
				case JOptionPane.YES_OPTION:
					// With a current file set, saveFile writes directly because modified is true
					// here. In reloadFile the current file is null, so the user is asked where to
					// save.
					return currentFile != null ? saveFile() : saveAsFile();
				case JOptionPane.NO_OPTION:
					return true;
			}
		}

		return true;
	}

	private boolean doSave() throws Exception {
		// serialize streams
		FileOutputStream file = null;
		try {
			// Opening the stream truncates an existing file before the editor writes to it.
			file = new FileOutputStream(currentFile);
			editor.save(file);
			setModified(false);
			buttons[Command.RELOAD.index].setEnabled(true);
			// close streams
			file.flush();
			// The second close in finally has no effect after this one.
			file.close();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}

		// Always true; failures surface only as exceptions.
		return true;
	}
}
