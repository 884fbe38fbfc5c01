package ch.quadetia.editor;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for an editor
 */
public interface EditorInterface {
	/**
	 * Registers an editor toolbar with the editor.
	 * The editor should call newFile, load and save
	 *    when appropriate of the editor toolbar.
	 */
	void setEditorToolbar(EditorIoToolbar toolbar);
	
	/**
	 * Gets the editor toolbar.
	 */
	EditorIoToolbar getEditorToolbar();
	
	/**
	 * Whether there is currently any content.
	 * This method is recommended to make possible optimizations
	 *	inside the editor.
	 *    @return  true if there is content, false otherwise
	 */
	boolean hasContent();
	
	/**
	 * Serializes the content of the editor onto the output stream.
	 * The supplied output stream is closed by the caller after
	 *    this method returns.
	 *    @param out  the output stream to serialize to, non-null
	 */
	void save(OutputStream out) throws Exception;
	
	/**
	 * Deserializes the content for the editor from the input stream
	 * The supplied input stream is closed by the caller after
	 *    this method returns.
	 *    @param in  the input stream to deserialize from, non-null
	 */
	boolean load(InputStream in) throws Exception;
	
	/**
	 * Removes all elements from the editor.
	 * The editor should notify the editor toolbar when the empty
	 *    state is reached in order to reset the current file name.
	 */
	void newFile();
	
	/**
	 * Returns the serializable content of the editor.
	 * This object should in some way represents a serialized form
	 *	of the content of the editor. However, it does not
	 *	need to be the content itself, for example it is perfectly
	 *	valid to return a byte array with the saved data.
	 *    @return  the content of the editor
	 */
	Object getContent();
	
	/**
	 * Sets the content of the editor.
	 * This object should in some way represents a serialized form
	 *	of the content of the editor. However, it does not
	 *	need to be the content itself, for example it is perfectly
	 *	valid to supply a byte array with the saved data.
	 *    @param content  the new content of the editor
	 */
	void setContent(Object content);
	
	/**
	 * Whether the content of the editor has been modified.
	 */
	boolean isModified();
}
