package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.Application;

import java.awt.Container;

public class KaraApplication extends Application {
    
    /**
     * Always selects the "kara" model, whatever the container.
     */
    protected String getKaraModel(Container container) {
        return "kara";
    }


    // main
    //
    // used for interactive start of the application
    //
    public static void main(String[] args) {
        // create the application and start it
        new KaraApplication().startApplication(args);
    }

}
