/*
 * Sets up the Kara program editor. initialize first creates the KaraActorKonfig singleton, then an
 * empty frame, then an ActorFsmEditor over the konfig's actor type and actors. Finally it places
 * the editor in the frame with close handling. setApplicationType must be called before
 * initialize, because applet mode changes the editor, the window close handling and the
 * interpreter listeners returned. Since KaraActorKonfig.createInstance is allowed only once,
 * initialize can run only once per process.
 */
package ch.quadetia.kapps.karaide;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.kapps.KaraEditorUiFactory;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditorUiFactory;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.StateDialog;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class KaraProgramEditorFacade
  implements ProgramEditorFacadeInterface {

  protected WorldEditorFacadeInterface worldEditorFacade;

  protected JFrame editorFrame;

  protected ActorFsmEditor fsmEditor;

  protected boolean isApplet;
  
  public void setApplicationType(boolean isApplet) {
    this.isApplet = isApplet;
  }    

  public void setWorldEditorFacade(WorldEditorFacadeInterface worldEditorFacade) {
    this.worldEditorFacade = worldEditorFacade;
  }


  /**
   * Must equal the three increments in initialize.
   */
  public int getNumberOfInitSteps() {
    return 3;
  }

  public JFrame getProgramEditorGui () {
    return editorFrame;
  }

  public JComponent getProgramEditorIoToolbar() {
    return fsmEditor.getEditorIoToolbar();
  }

  public EditorInterface getProgramEditor() {
    return fsmEditor;
  }

  /**
   * This editor contributes no config panel.
   */
  public JComponent getConfigGui() {
    return null;
  }

  /**
   * Outside applets, appends one toolbar listener after the editor's own; e.g. 2 editor listeners
   * give an array of 3 with the toolbar listener last.
   */
  public InterpreterListener[] getInterpreterListeners() {
      InterpreterListener[] editorListeners = fsmEditor.getInterpreterListeners();
      if (!isApplet) {
        InterpreterListener[] listeners = new InterpreterListener[editorListeners.length +1];
        System.arraycopy(editorListeners, 0, listeners, 0, editorListeners.length);
        listeners[editorListeners.length] = new KaraEditorUiFactory.InterpreterListener(fsmEditor.getEditorIoToolbar());
        return listeners;
    } else {
      return editorListeners;
    }
  }

  protected void createKaraActorKonfig() {
    KaraActorKonfig.createInstance(
      KaraActorType.getInstance(),
      new KaraSensorFactory()
    );
  }

 public int initialize(
      JProgressBar progressBar, JLabel progressLabel, int currentStep) {

        // Must come first, because createActorFsmEditor and createStateDialog call
        // KaraActorKonfig.getInstance.
        createKaraActorKonfig();

        progressLabel.setText("create empty editor frame...");
        editorFrame = KaraGuiFactory.getInstance().createProgramEditorFrame();
        currentStep++;
        progressBar.setValue (currentStep);

        progressLabel.setText("actor state machine editor ...");
        fsmEditor = createActorFsmEditor(editorFrame);
      currentStep++;
      progressBar.setValue (currentStep);



      progressLabel.setText("actor state machine editor frame ...");
    createProgramEditorGui(editorFrame, fsmEditor);
    currentStep++;
    progressBar.setValue (currentStep);

    return currentStep;
  }

  protected void createProgramEditorGui(
          JFrame editorFrame, ActorFsmEditor fsmEditor) {
      editorFrame.getContentPane().setLayout(new BorderLayout());
      editorFrame.getContentPane().add(fsmEditor, BorderLayout.CENTER);
      // ------------------------------------------------------------------ Window Listener

      if (!isApplet) {      
        // Outside applets the frame ignores close clicks itself and leaves closing entirely to the
        // toolbar's window listener.
        editorFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);        
        editorFrame.addWindowListener(
          fsmEditor.getEditorIoToolbar().createWindowListener(false, null)
        );
      }
      else {
        // In applets the frame keeps Swing's default hide-on-close, and closing also resets the
        // editor to a new file.
        editorFrame.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                      fsmEditor.newFile();
                    }
                }
        );

      }
  }

  protected ActorFsmEditor createActorFsmEditor(JFrame parentFrame) {

    // Assigns the field as well as returning it; initialize then assigns the same object again.
    fsmEditor =
      new ActorFsmEditor(
        new ActorFsmEditorUiFactory(),
        KaraActorKonfig.getInstance().getKaraActorType(),
        KaraActorKonfig.getInstance().getKaraActors(),
        isApplet,
        createStateDialog(parentFrame)
      );
      return fsmEditor;

  }

  protected StateDialog createStateDialog(JFrame parentFrame) {
    // The dialog is owned by the editor frame and offers the konfig's actor type.
    return new StateDialog(
                    parentFrame,
                    "State editor",
                    KaraActorKonfig.getInstance().getKaraActorType());
  }
}
