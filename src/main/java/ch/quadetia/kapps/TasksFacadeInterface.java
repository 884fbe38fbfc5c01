/*
 * Declares a tasks facade that is handed the world editor, program editor and interpreter facades
 * and exposes its own frame and configuration panel.
 */
package ch.quadetia.kapps;

import javax.swing.JComponent;
import javax.swing.JFrame;

public interface TasksFacadeInterface extends DelayedInitializer {
  
  void setFacades(WorldEditorFacadeInterface worldEditorFacade, 
                  ProgramEditorFacadeInterface programEditorFacade,
                  InterpreterFacadeInterface interpreterFacade);
  
  JFrame getTasksFrame();
  
  JComponent getConfigGui();
}
