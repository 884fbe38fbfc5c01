/*
 * Declares what a program editor facade gives the rest of the application: its window, I/O
 * toolbar, editor, configuration panel and interpreter listeners, plus a link to the world editor
 * facade.
 */
package ch.quadetia.kapps;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.InterpreterListener;

import javax.swing.JComponent;
import javax.swing.JFrame;

public interface ProgramEditorFacadeInterface extends DelayedInitializer {
  
  JFrame getProgramEditorGui();
  
  JComponent getProgramEditorIoToolbar();
  
  void setApplicationType ( boolean applicationType );
  
  EditorInterface getProgramEditor();
  
  JComponent getConfigGui();
  
  InterpreterListener[] getInterpreterListeners();
    
  void setWorldEditorFacade ( WorldEditorFacadeInterface worldEditorFacade );
}
