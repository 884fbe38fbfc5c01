/*
 * Builds and holds the interpreter side of the Kara exercise: a StepableInterpreter wrapping one
 * KaraFsmInterpreter, its toolbar, a statistics window, and a config panel whose radio buttons
 * drive two listeners. setEditorFacades must come before initialize, because initialize pulls
 * interpreter listeners from both editor facades. KaraActorKonfig must already exist for the actor
 * lookup. The listener and interpreter helper classes read this facade's fields directly rather
 * than through getters.
 */
package ch.quadetia.kapps.karaide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.InterpreterToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.InterpreterFacadeInterface;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.KaraInterpreterUiFactory;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.WorldEditorFacadeInterface;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.actorfsm.editor.FsmStatisticsWindow;
import ch.quadetia.util.Configuration;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class KaraInterpreterFacade
  implements InterpreterFacadeInterface {

  // the exercise kara uses only a single KaraActor
  static final String KARA_IDENTITY = Configuration.getInstance().getString("karamodel/$karamodel/karaidentities");
  /**
   * Set by initialize; null before then, or if no actor has KARA_IDENTITY.
   */
  KaraActor karaActor;

  protected WorldEditorFacadeInterface worldEditorFacade;

  protected ProgramEditorFacadeInterface programEditorFacade;

  protected RunnableInterface interpreter;

  public InterpreterToolbar toolbar;

  /**
   * GUI for displaying interpretation statistics.
   */
  protected FsmStatisticsWindow fsmStatisticsWindow;

  /**
   * These field initializers pass this before construction finishes; the helpers only store the
   * reference and use the facade later, when events or runs occur.
   */
  protected ActionListener interpreterModeListener
    = new InterpreterModeListener(this);

  protected ActionListener fsmStatisticsWindowListener
    = new FsmStatisticsWindowListener(this);

  protected SingleActorFsmInterpreter karaFsmInterpreter
    = new KaraFsmInterpreter(this);



  public void setEditorFacades(
          WorldEditorFacadeInterface worldEditorFacade,
          ProgramEditorFacadeInterface programEditorFacade) {
      this.worldEditorFacade = worldEditorFacade;
      this.programEditorFacade = programEditorFacade;
  }

  /**
   * Must equal the number of increments in initialize so the shared progress bar stays consistent.
   */
  public int getNumberOfInitSteps() {
    return 4;
  }

  /**
   * Advances the bar once per stage and returns the new step, e.g. currentStep 3 shows 4, 5, 6, 7
   * and returns 7.
   */
  public int initialize(
      JProgressBar progressBar, JLabel progressLabel, int currentStep) {

      karaActor
        = KaraActorKonfig.getInstance().getKaraActor(KARA_IDENTITY);

      progressLabel.setText("creating interpreter ...");
      interpreter = createInterpreter();
      currentStep++;
      progressBar.setValue(currentStep);

      progressLabel.setText("creating interpreter toolbar  ...");
      toolbar = createToolbar(interpreter);
      currentStep++;
      progressBar.setValue(currentStep);

      progressLabel.setText("hooking up interpreter listeners...");
    // World editor listeners are registered before program editor listeners, in the order each
    // facade returns them.
    InterpreterListener[] listeners
      = worldEditorFacade.getInterpreterListeners();

    for (int i = 0; i < listeners.length; i++) {
        getInterpreter().addInterpreterListener(listeners[i]);
    }

    listeners = programEditorFacade.getInterpreterListeners();

    for (int i = 0; i < listeners.length; i++) {
        getInterpreter().addInterpreterListener(listeners[i]);
    }

      currentStep++;
      progressBar.setValue(currentStep);

      progressLabel.setText("creating interpreter statistics window  ...");
      // Must follow createInterpreter, because the window registers its listener on the
      // interpreter field.
      fsmStatisticsWindow = createFsmStatisticsWindow();

      currentStep++;
      progressBar.setValue(currentStep);

          return currentStep;
  }


  /**
   * Called by KaraFsmInterpreter.getReady before a run is prepared.
   */
  protected void checkProgramEditorWindow() throws InterpreterException {
    if (!programEditorFacade.getProgramEditorGui().isVisible()) {
      throw new InterpreterException(
        Configuration.getInstance().getString(
          "language/$language/interpreter/progwinclosed"));
    }
  }

  protected RunnableInterface createInterpreter() {
    return new StepableInterpreter(karaFsmInterpreter);
  }

  protected InterpreterToolbar createToolbar(RunnableInterface interpreter) {
      return new InterpreterToolbar(
              new KaraInterpreterUiFactory(), interpreter);
  }

  protected FsmStatisticsWindow createFsmStatisticsWindow() {
    FsmStatisticsWindow fsw = new FsmStatisticsWindow();
    interpreter.addInterpreterListener(fsw.getInterpreterListener());

    return fsw;
  }

  public JComponent getInterpreterToolbar() {
    return toolbar;
  }

  public RunnableInterface getInterpreter() {
    return interpreter;
  }



  protected ActionListener getInterpreterModeListener() {
    return interpreterModeListener;
  }

  protected ActionListener getFsmStatisticsWindowListener() {
    return fsmStatisticsWindowListener;
  }

  /**
   * Each call builds a new panel but reuses the same two listener objects, so every panel drives
   * the same interpreter and window.
   */
  public JComponent getConfigGui() {
    KaraGuiFactory kuiFactory = KaraGuiFactory.getInstance();
    JPanel configPanel = new JPanel();
    configPanel.setLayout(new BoxLayout(configPanel, BoxLayout.Y_AXIS));
    configPanel.add(kuiFactory.createConfigurableRadioButtonPanel(
      getInterpreterModeListener(),
      "determinism",
      "language/$language/karaconfigdialog/interpretermode"
      )
    );

    configPanel.add(Box.createVerticalStrut(10));

    configPanel.add(kuiFactory.createConfigurableRadioButtonPanel(
      getFsmStatisticsWindowListener(),
      "statistics",
      "language/$language/karaconfigdialog/statistics")
    );
    return configPanel;
  }



}
