package ch.quadetia.util.gui.dndpanel;

/**
 * Marks objects that may be dropped on a TrashLabel. The drag source removes such an object
 * itself when draggingFinished reports a successful drop.
 */
public interface TrashableInterface
{
}
