package ch.quadetia.k2j.turingkaraide;

import ch.quadetia.k2j.Application;

import java.awt.Container;

public class TuringKaraApplication extends Application {

  protected String getKaraModel(Container container) {
    // The dialog offers only these two models, and the returned name is the selected model.
    String [] karaModels = {"turingkara", "turingkaraadvanced"};
    return karaGuiFactory.executeKaraModelDialog(container, karaModels);
  }

  /**
   * Starts the Turing Kara application with the given command line arguments.
   * @param args the command line parameters.
   */
  public static void main(String[] args) {
    new TuringKaraApplication().startApplication(args);
  }

}
