package ch.quadetia.kapps;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A part of the application that is created first and initialized later, step by step, while the
 * startup panel shows the progress.
 */
public interface DelayedInitializer {

  /**
   * Returns how many steps initialize advances the progress bar.
   */
  int getNumberOfInitSteps();

  /**
   * Initializes this part, starting at currentStep, and returns the step reached.
   */
  int initialize(JProgressBar progressBar, JLabel progressLabel, int currentStep);
}
