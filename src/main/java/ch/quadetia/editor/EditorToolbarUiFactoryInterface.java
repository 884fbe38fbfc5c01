package ch.quadetia.editor;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.border.TitledBorder;

/**
 * Creates the ui elements and dialogs of an EditorIoToolbar.
 */
public interface EditorToolbarUiFactoryInterface {
	/**
	 * Registers the toolbar, the parent of the dialogs.
	 */
	void setEditorToolbar(EditorIoToolbar editorToolbar);

	JFileChooser getFileChooser();

	ExampleFileFilter getFileFilter();

	/**
	 * Returns the width in pixels of the gap after each button.
	 */
	int getStrut();

	/**
	 * Returns the name shown while no file is associated.
	 */
	String getNoNameTitle();

	/**
	 * Returns the message of the exception thrown when a disabled command is invoked.
	 */
	String getNotEnabledException(EditorIoToolbar.Command command);

	JButton createButton(EditorIoToolbar.Command command);

	TitledBorder createTitledBorder();

	/**
	 * Asks whether the modified content should be saved.
	 *    @return  a JOptionPane YES, NO, CANCEL or CLOSED option
	 */
	int askSave();

	/**
	 * Asks whether the existing file may be overwritten.
	 *    @return  a JOptionPane YES, NO, CANCEL or CLOSED option
	 */
	int askOverwrite(String fileName);

	void reportException(Exception exception);
}
