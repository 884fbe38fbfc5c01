package ch.quadetia.kapps;

import ch.quadetia.interpreter.RunnableInterface;

import javax.swing.JComponent;

/**
 * Facade for the interpreter: the interpreter itself, its toolbar and its config panel.
 */
public interface InterpreterFacadeInterface extends DelayedInitializer {

  /**
   * Supplies the editor facades; called before initialize.
   */
  void setEditorFacades(WorldEditorFacadeInterface worldEditorFacade,
                        ProgramEditorFacadeInterface programEditorFacade);

  RunnableInterface getInterpreter();

  JComponent getInterpreterToolbar();

  JComponent getConfigGui();
}
