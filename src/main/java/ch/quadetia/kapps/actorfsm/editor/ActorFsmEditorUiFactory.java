package ch.quadetia.kapps.actorfsm.editor;

import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.editor.statetableeditor.StateEditorUiFactory;
import ch.quadetia.util.gui.rieditor.AbstractRowItemUiFactory;

import java.util.Vector;

/**
 * Factory for creating ui instances.
 */
public class ActorFsmEditorUiFactory {

  /**
   * Creates an instance of {@link StateEditorUiFactory}.
   * @param sensors 
   * @param state 
   * @param clipboard 
   * @return An instance of {@link StateEditorUiFactory}.
   */
  public StateEditorUiFactory createStateEditorUiFactory(
    final State state,
    final Vector sensors,
    final AbstractRowItemUiFactory.Clipboard clipboard) {
    // Each call creates a new StateEditorUiFactory for the given state, sensors and clipboard.
    return new StateEditorUiFactory(state, sensors, clipboard);
  }
}
