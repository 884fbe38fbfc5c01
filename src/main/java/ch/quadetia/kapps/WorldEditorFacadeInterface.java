/*
 * Declares what a world editor facade offers: the editor, its main component, toolbars, north and
 * west panels and a configuration panel, plus listeners for the interpreter and the scheduler to
 * notify.
 */
package ch.quadetia.kapps;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.SchedulerListener;

import javax.swing.JComponent;

public interface WorldEditorFacadeInterface extends DelayedInitializer {
  
  JComponent getWorldEditorGui();
 
  JComponent getActorCommandToolbar();
  
  JComponent getWorldEditorToolbar();
  
  JComponent getWorldEditorIoToolbar();
  
  void setApplicationType ( boolean applicationType );
  
  EditorInterface getWorldEditor();
  
  JComponent getConfigGui();
  
  InterpreterListener[] getInterpreterListeners();
  
  SchedulerListener[] getSchedulerListeners();
  
  JComponent getNorthPanel();
  
  JComponent getWestPanel();
}
