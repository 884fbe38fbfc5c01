package ch.quadetia.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and the files with the given extension.
 */
public class ExampleFileFilter extends FileFilter {
	private String extension;
	private String description;

	/**
	 * A filter without description; the chooser shows "*.extension".
	 */
	public ExampleFileFilter(String extension) {
		this(extension, null);
	}

	/**
	 * @param extension  the extension without the dot, e.g. "txt"
	 * @param description  the description shown in the chooser, e.g. "Text files"
	 */
	public ExampleFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	/**
	 * The case of the extension is ignored.
	 */
	public boolean accept(File file) {
		return file.isDirectory() ||
			file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	/**
	 * Returns the description followed by the extension, e.g. "Text files (*.txt)".
	 */
	public String getDescription() {
		if (description == null) {
			return "*." + extension;
		}
		return description + " (*." + extension + ")";
	}

	public String[] getExtensions() {
		return new String[] {extension};
	}
}
