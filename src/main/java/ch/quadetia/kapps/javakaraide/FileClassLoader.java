/*
 * Builds a class file path from a name and the given file's folder, reads that file's bytes and
 * defines a class from them, reporting any failure as ClassNotFoundException.
 */
package ch.quadetia.kapps.javakaraide;

import java.io.File;
import java.io.FileInputStream;

/**
 * Loads a compiled JavaKara program from a class file
 * in the directory of the given file.
 */
class FileClassLoader extends ClassLoader {
	protected String directory;
	
	public FileClassLoader(File file) {
		directory = file.getParent();
	}
	
	protected Class findClass(String name) throws ClassNotFoundException {
		FileInputStream fis = null;
		byte[] buf;
		Class result = null;
		
		try {
			// A name already ending in .class is used as a path unchanged; otherwise "Robot"
			// becomes directory/Robot.class.
			if (!name.endsWith(".class")) {
				name = directory + File.separator + name + ".class";
			}
			
			fis = new FileInputStream(name);
			buf = new byte[fis.available()];
			fis.read(buf);
			// With a null name, the class takes whatever name its bytes declare.
			result = defineClass(null, buf, 0, buf.length);
		} catch (Exception e) {
			throw new ClassNotFoundException(name);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		
		return result;
	}
}
