package ch.quadetia.editor;

import java.io.File;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * File view that shows an icon per file extension; other files get the look and feel's icon.
 */
public class ExampleFileView extends FileView {
	private HashMap icons = new HashMap();

	/**
	 * @param extension  the extension without the dot, e.g. "txt"
	 */
	public void putIcon(String extension, Icon icon) {
		icons.put(extension.toLowerCase(), icon);
	}

	/**
	 * Returns null, meaning the look and feel's icon, for directories and unknown extensions.
	 */
	public Icon getIcon(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (file.isDirectory() || dot < 0) {
			return null;
		}
		return (Icon) icons.get(name.substring(dot + 1).toLowerCase());
	}
}
