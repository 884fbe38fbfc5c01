package ch.quadetia.kapps.world.editor.io;

import ch.quadetia.kapps.world.World;

import java.io.InputStream;

/**
 * Reads a World from a stream, as WorldEditor.load does.
 */
public interface WorldBuilderInterface {

	public World buildWorld(InputStream in) throws Exception;

}
