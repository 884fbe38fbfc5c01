/*
 * Supplies the ready-made parts that EditorIoToolbar builds itself from: a file chooser, a
 * text-file filter, buttons, a titled border, titles and confirmation dialogs. The toolbar
 * constructor calls setEditorToolbar before the other methods, so the dialogs can find the
 * toolbar's frame.
 */
package ch.quadetia.editor;

import ch.quadetia.util.ExceptionActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class EditorToolbarUiFactory implements EditorToolbarUiFactoryInterface {
	private static final String NONAME = "untitled";
	private static final int H_STRUT = 4;

	/**
	 * Used only to find the parent frame for dialogs and error reports.
	 */
	protected EditorIoToolbar editorToolbar;
	public void setEditorToolbar(EditorIoToolbar editorToolbar) {
		this.editorToolbar = editorToolbar;
	}

	/**
	 * Returns a fresh chooser on each call; the toolbar keeps the one it gets in its constructor.
	 */
	public JFileChooser getFileChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		return chooser;
	}

	public ExampleFileFilter getFileFilter() {
		return new ExampleFileFilter("txt", "Text files");
	}

	public int getStrut() {
		return H_STRUT;
	}

	public String getNoNameTitle() {
		return NONAME;
	}

	public String getNotEnabledException(EditorIoToolbar.Command command) {
		return "Command not enabled!";
	}

	/**
	 * Commands are matched by identity against the shared Command constants; RELOAD matches none
	 * of the branches, so it gets a text button labelled "unknown".
	 */
	public JButton createButton(EditorIoToolbar.Command command) {
		JButton button = null;
		if (command == EditorIoToolbar.Command.NEW) {
			button = new JButton(loadImageIcon("new.gif"));
		} else if (command == EditorIoToolbar.Command.LOAD) {
			button = new JButton(loadImageIcon("load.gif"));
		} else if (command == EditorIoToolbar.Command.SAVE) {
			button = new JButton(loadImageIcon("save.gif"));
		} else if (command == EditorIoToolbar.Command.SAVEAS) {
			button = new JButton(loadImageIcon("saveas.gif"));
		} else {
			button = new JButton("unknown");
		}

		button.setBorderPainted(false);
		return button;
	}

	/**
	 * The title starts as the no-name title; the toolbar replaces it through setTitle whenever the
	 * file or modified state changes.
	 */
	public TitledBorder createTitledBorder() {
		return new TitledBorder(
			BorderFactory.createLineBorder(
				UIManager.getColor("TitledBorder.titleColor"), 2
			),
			getNoNameTitle()
		);
	}

	/**
	 * canChangeContent switches on the returned JOptionPane constant, and closing the dialog
	 * counts the same as cancel.
	 */
	public int askSave() {
		return JOptionPane.showConfirmDialog(
			JOptionPane.getFrameForComponent(editorToolbar),
			"Do you want to save?",
			"Save?",
			JOptionPane.YES_NO_CANCEL_OPTION
		);
	}

	/**
	 * saveAsFile goes on only on YES_OPTION, so both NO and CANCEL stop the save.
	 */
	public int askOverwrite(String fileName) {
		return JOptionPane.showConfirmDialog(
			JOptionPane.getFrameForComponent(editorToolbar),
			"There exists a file with the name \n"+fileName+".\n"
			+"Do want to overwrite the existing file?",
			"Overwrite?",
			JOptionPane.YES_NO_CANCEL_OPTION
		);
	}

	/**
	 * The report shows the same message and title whatever exception is passed.
	 */
	public void reportException(Exception exception) {
		ExceptionActionListener.reportException(editorToolbar,
			"Could not save file! \nContent may be lost.", "Fatal error");
	}

	private ImageIcon loadImageIcon(String name) {
		return new ImageIcon(EditorToolbarUiFactory.class.getResource("/editoricons/"+name));
	}
}
