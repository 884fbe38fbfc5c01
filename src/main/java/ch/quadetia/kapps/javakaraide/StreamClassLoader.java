package ch.quadetia.kapps.javakaraide;

import java.io.InputStream;

/**
 * Loads a class from the given InputStream.
 */

class StreamClassLoader extends ClassLoader {
    protected InputStream input;
    public StreamClassLoader(InputStream source) {
        super();
        input = source;
    }

    /**
     * Reads the whole stream as a single class and ignores name. The stream is closed afterwards,
     * so any later lookup ends in ClassNotFoundException.
     */
    protected Class findClass(String name) throws ClassNotFoundException {
        try {
            // read class data from input stream
            byte [] data = new byte[input.available()];
            input.read(data);

            // load class
            return defineClass(null, data, 0, data.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null)
                try { input.close(); } catch (Exception ignore) {}
        }

        // reached on any error, i.e. class is not loaded
        throw new ClassNotFoundException(name);
    }
}
