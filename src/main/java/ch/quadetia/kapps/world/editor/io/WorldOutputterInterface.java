package ch.quadetia.kapps.world.editor.io;

import ch.quadetia.kapps.world.World;

import java.io.OutputStream;

/**
 * Writes a World to a stream, as WorldEditor.save does.
 */
public interface WorldOutputterInterface {

	public void outputWorld(World world, OutputStream out) throws Exception;

}
