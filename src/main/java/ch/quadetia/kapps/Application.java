package ch.quadetia.kapps;

import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.RbResourceAccess;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.ResourceAccessInterface;
import ch.quadetia.util.XmlResourceAccess;
import ch.quadetia.util.gui.GreenMetalTheme;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;

//######################################################################

/**
 * The KARA application, runnable as applet or stand-alone.
 */

public class Application
    extends JApplet
{

	//----------------------------------------------------------------------
	//  protected attributes
	//----------------------------------------------------------------------

	/** The world editor facade. */
	protected WorldEditorFacadeInterface worldEditorFacade;

    /** The program editor facade. */
    protected ProgramEditorFacadeInterface programEditorFacade;

    /** The interpreter facade. */
	protected InterpreterFacadeInterface interpreterFacade;

    /** The tasks facade. */
	protected TasksFacadeInterface tasksFacade;

	/** True, if this is an applet. */
	protected boolean isApplet;

	/** The KARA GUI factory. */
	protected KaraGuiFactory karaGuiFactory;


	//----------------------------------------------------------------------
	//  public constants
	//----------------------------------------------------------------------

	/** The resource name of the XML properties file. */
	public static final String CONFIG_FILE_XML = "/kappsresources/kappsproperties.xml";

    /** The resource name of the text properties file. */
    public static final String CONFIG_FILE_TXT = "/kappsresources/kappsproperties.txt";

	/** The image directory relative to the class files. */
	public static final String kapps_IMAGE_DIRECTORY = "/kappsresources/icons/";


	//----------------------------------------------------------------------
	//  protected attributes
	//----------------------------------------------------------------------

	/** The frame used in application mode. */
	protected JFrame applicationFrame;

	/** The application object started last, by init or startApplication. */
	protected static Application instance;


	//----------------------------------------------------------------------
	//  Application public methods
	//----------------------------------------------------------------------

	/**
	 *	Creates all the facades and the gui.
	 */

	public void init()
	{
		instance = this;
		//---------------------------------------------------------
		//  Check for webserver configuration.
		//---------------------------------------------------------

		Debug.check(Application.class.getResource(CONFIG_FILE_TXT) != null,
			"Application.init: resource file not found! " + CONFIG_FILE_TXT);


		//---------------------------------------------------------
		//  Init fields.
		//---------------------------------------------------------

		initConfiguration(new RbResourceAccess
            (CONFIG_FILE_TXT, Application.class));
		// Set before the GUI thread starts, so createApplicationInitializers passes true to every
		// facade.
		isApplet = true;

		//---------------------------------------------------------
        //  Create the gui.
        //---------------------------------------------------------

	    Runnable initThread = new Runnable()
	    { public void run()
	    {

		    // This runs on a plain thread started below, so init() returns before any facade or
		    // panel exists.
		    Container contentPane = getContentPane();

		    //---------------------------------------------------------
		    //  Initialize the facades.
		    //---------------------------------------------------------

            initializeFacades(contentPane);

            //---------------------------------------------------------
            //  Init the GUI.
            //---------------------------------------------------------

			contentPane = karaGuiFactory.createApplicationPanel(
			    worldEditorFacade, programEditorFacade, interpreterFacade,
			    tasksFacade);
            // The original content pane only hosted the startup panel while the facades were
            // initialized; this local now holds the finished application panel.
            contentPane.validate();

            //-----------------------------------------------------
            //  If applet is to be shown in a separate browser frame.
            //-----------------------------------------------------

            String inBrowser = getParameter("inbrowser");
            // Only the exact value "no" opens a separate frame. A missing parameter or any other
            // value keeps the GUI in the applet area.
            if ((inBrowser != null) && inBrowser.equals("no")) {

                //-----------------------------------------------------
                //  Create new frame.
                //-----------------------------------------------------

                JFrame applicationFrame = karaGuiFactory
                    .createApplicationFrame( false);

                // This local shadows the field, so in applet mode the field applicationFrame is
                // never set.
                applicationFrame.setContentPane( contentPane);
                applicationFrame.setIconImage(
                    Configuration.getInstance()
                    .getImage("karaguifactory/frameicon"));
                applicationFrame.validate();

                //-----------------------------------------------------
                //  Add a listener that closes the program editor frame.
                //-----------------------------------------------------

                applicationFrame.addWindowListener(
                    new WindowAdapter() {
                        // Closing the separate frame only disposes the program editor frame; it
                        // does not end the VM.
                        public void windowClosing(WindowEvent e)
                        {
                            JFrame editorFrame = KaraGuiFactory
                                .getInstance().getProgramEditorFrame();
                            editorFrame.dispose();
                        }
                    });

            //---------------------------------------------------------
            //   If applet is to be shown in the current applet area.
            //---------------------------------------------------------

            } else {
                setContentPane(contentPane);
                validate();
            }
        } };
		// Facades and GUI are built on this thread, so init() returns at once.
		new Thread(initThread).start();
	}


	/**
	 *	Initialize the configuration and all dependent classes,
	 *	create and cross-initialize the facade objects.
	 *
	 *	@param	args  an array of command-line arguments
	 */

	public void startApplication( String[] args)
	{
		instance = this;
		//-------------------------------------------------------------
		//  Init general configuration.
		//-------------------------------------------------------------
		if (args.length > 0 && "xml".equals(args[0])) {
			// Only a first argument of exactly "xml" selects the XML properties. That argument is
			// then ignored by the loop below because it matches neither "world=" nor "program=".
			initConfiguration(new XmlResourceAccess
				(CONFIG_FILE_XML, Application.class));
		} else {
			initConfiguration(new RbResourceAccess
				(CONFIG_FILE_TXT, Application.class));
		}
		// Must be false before the facades are created, because createApplicationInitializers
		// passes it on to them.
		isApplet = false;

		//-------------------------------------------------------------
        //  Open a startup splash screen.
        //-------------------------------------------------------------

        applicationFrame = karaGuiFactory.createApplicationFrame(true);

        // During startup, closing the splash frame ends the VM.
        WindowListener closeListener =
            new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					System.exit(0);
				}
			};

        applicationFrame.addWindowListener(closeListener);

		//-------------------------------------------------------------
        //  Create the gui.
        //-------------------------------------------------------------

		//---------------------------------------------------------
		//  Initialize the facades.
		//---------------------------------------------------------

		initializeFacades(applicationFrame.getContentPane());

		//---------------------------------------------------------
		//  Init the GUI.
		//---------------------------------------------------------

		applicationFrame = karaGuiFactory.createApplicationFrame( false );

        // The field now refers to a second frame made by createApplicationFrame(false), which
        // replaces the splash frame reference.
        applicationFrame.setContentPane(
            karaGuiFactory.createApplicationPanel(
		        worldEditorFacade, programEditorFacade, interpreterFacade,
		        tasksFacade));
		applicationFrame.validate();

        applicationFrame.removeWindowListener(closeListener);

		applicationFrame.setIconImage( Configuration.getInstance()
			.getImage( "karaguifactory/frameicon"));

        //---------------------------------------------------------
        //  Add a window listener to save the world and program
        //  file on closing the applicationFrame.
        //---------------------------------------------------------

		EditorIoToolbar editorIo =
			(EditorIoToolbar) worldEditorFacade.getWorldEditorIoToolbar();
        // Swing takes no action on close; closing is left to the editor IO listener added next,
        // which handles the world and program files.
        applicationFrame.setDefaultCloseOperation(
            WindowConstants.DO_NOTHING_ON_CLOSE );
        applicationFrame.addWindowListener(
			editorIo.createWindowListener(true,
				(EditorIoToolbar) programEditorFacade.
				getProgramEditorIoToolbar()));

		//----------------------------------------------------------
		//  Load world and program files given as parameters.
		//----------------------------------------------------------

		for ( int i = 0; i < args.length; i++ )
		{
			try	{
				// isApplet is always false in this method, so only the prefix decides.
				if ( args[i].startsWith( "world="  ) && ! isApplet)
				{
					// Strips the prefix, e.g. "world=maze.world" gives the file "maze.world"; a
					// bare "world=" gives an empty path.
					File worldFile = new File( args[i].substring(
						"world=".length(), args[i].length() ) );
					( (EditorIoToolbar) worldEditorFacade.
						getWorldEditorIoToolbar()).loadFile( worldFile );
				}

                else if ( args[i].startsWith( "program=" ) && ! isApplet)
				{
					File programFile = new File( args[i].substring(
						"program=".length(), args[i].length() ) );
					( (EditorIoToolbar) programEditorFacade.
						getProgramEditorIoToolbar()).loadFile( programFile );
				}

			}

			catch (Exception exception) {
				// Each argument fails on its own: the error is reported and the loop goes on with
				// the next argument.
				ExceptionActionListener.reportException
					(applicationFrame, exception.getMessage(),
						"Parameter error");
			}
		}
	}

    /**
     * To stop a running kapps application
     */

    public void stopApplication() {
        // Disposes both windows without calling System.exit.
        applicationFrame.dispose();
        programEditorFacade.getProgramEditorGui().dispose();
    }


	//----------------------------------------------------------------------
	//  public accessors
	//----------------------------------------------------------------------

	/**
	 *	Returns the application object started last.
	 */

	public static Application getInstance()
	{
		return instance;
	}

	/**
	 *	Returns the editor for concrete worlds.
	 */

	public WorldEditorFacadeInterface getWorldEditorFacade()
	{
		return worldEditorFacade;
	}

    /**
	 *	Returns the editor for program files.
	 */

	public ProgramEditorFacadeInterface getProgramEditorFacade()
	{
		return programEditorFacade;
	}

	/**
	 *	Returns the interpreter for the program files.
	 */

	public InterpreterFacadeInterface getInterpreterFacade()
	{
		return interpreterFacade;
	}


	//----------------------------------------------------------------------
	//  protected methods
	//----------------------------------------------------------------------

	/**
	 *	Asks to set the current kara model.
	 *
	 *	@param applicationContainer The container with the parent frame.
	 *
	 *	@return The name of the KARA model, for instance "kara".
	 */

	protected String getKaraModel( Container applicationContainer)
	{
		// The chosen name becomes the value of $karamodel in the configuration keys that select
		// the facade classes.
		String[] models = {"kara", "multikara", "cora"};

	    //---------------------------------------------------------
		//  Query which model to load.
		//---------------------------------------------------------

		return karaGuiFactory.executeKaraModelDialog( applicationContainer,
			models);
	}

	/**
	 * Creates a KaraGuiFactory instance. This exists for subclasses where
	 * a KaraGuiFactory subclass is required.
	 */
	protected void createKaraGuiFactory()
	{
		// Overrides must create the KaraGuiFactory singleton, because initConfiguration reads it
		// right after this call.
		KaraGuiFactory.createInstance();
	}

	//----------------------------------------------------------------------
	//  private methods
	//----------------------------------------------------------------------

	/**
	 *	Initializes the configuration objects.
	 */

	private void initConfiguration( ResourceAccessInterface resourceAccess)
	{
		//---------------------------------------------------------
		//  Init configuration and GUI factory.
		//---------------------------------------------------------

		ResourceAccessFactory.createFactory( resourceAccess);
		// Keep this order: resource access first, then configuration, then the GUI factories.
		// karaGuiFactory is read only after createKaraGuiFactory has run.
		Configuration.createInstance( kapps_IMAGE_DIRECTORY);
        GuiFactory.createInstance();
		createKaraGuiFactory();
		karaGuiFactory = KaraGuiFactory.getInstance();

		//---------------------------------------------------------
		//  Set custom look and feel.
		//---------------------------------------------------------

		try {
			// The theme is set before the look and feel is installed so Metal picks it up;
			// updateComponentTreeUI then restyles components already under this applet.
			MetalLookAndFeel.setCurrentTheme(new GreenMetalTheme());
			UIManager.setLookAndFeel(
				"javax.swing.plaf.metal.MetalLookAndFeel");
			SwingUtilities.updateComponentTreeUI( this );
		}

		catch ( Exception exception )
		{
			// Any look-and-feel failure aborts startup.
			throw new RuntimeException( "Application.initConfiguration: " +
				"could not create look and feel" + exception);
		}
	}

	/**
	 *	Creates and cross-initialize the facade objects.
	 *
	 *	@return An array with initializer objects, one for each
	 *				facade class,	in correct initialization order.
	 */

	private DelayedInitializer[] createApplicationInitializers()
	{
		try
		{
			//--------------------------------------------------------
            //  Create the world editor facade.
            //--------------------------------------------------------

    		Class weFacadeClass = Class.forName( Configuration.getInstance().
	    		getString( "karamodel/$karamodel/facades/worldeditorfacade"));
		    // The class name depends on $karamodel, so getKaraModel must have run first.
		    // newInstance needs a public no-argument constructor.
		    worldEditorFacade = (WorldEditorFacadeInterface)
		    	weFacadeClass.newInstance();
		    worldEditorFacade.setApplicationType( isApplet);

			//-------------------------------------------------------
            //  Create the program editor facade.
            //-------------------------------------------------------

			Class programEditorFacadeClass = Class.forName(
				Configuration.getInstance().getString(
					"karamodel/$karamodel/facades/programeditorfacade"));
			programEditorFacade = (ProgramEditorFacadeInterface)
				programEditorFacadeClass.newInstance();
			programEditorFacade.setApplicationType( isApplet);
            // Each facade only gets facades created before it, so the creation order here is
            // fixed.
            programEditorFacade.setWorldEditorFacade(
                worldEditorFacade);

		    //-------------------------------------------------------
			//  Create the interpreter facade.
			//-------------------------------------------------------

            Class interpreterFacadeClass = Class.forName(
                Configuration.getInstance().getString(
                    "karamodel/$karamodel/facades/interpreterfacade"));
            interpreterFacade = (InterpreterFacadeInterface)
                interpreterFacadeClass.newInstance();
            // Needs both editor facades, so it is created after them.
            interpreterFacade.setEditorFacades(
                worldEditorFacade, programEditorFacade);

			//-------------------------------------------------------
			//  Create tasks facade.
			//-------------------------------------------------------

            Class tasksFacadeClass = Class.forName(
                Configuration.getInstance().getString(
                    "karamodel/$karamodel/facades/tasksfacade"));
            tasksFacade = (TasksFacadeInterface)
                tasksFacadeClass.newInstance();
            // Created last because it receives all three other facades.
            tasksFacade.setFacades(
                 worldEditorFacade, programEditorFacade, interpreterFacade);

            //-------------------------------------------------------
            //  Return array with facades for later initialisation.
            //-------------------------------------------------------

            DelayedInitializer[] facades = {worldEditorFacade,
                programEditorFacade,
                interpreterFacade,
                tasksFacade};

            // The array order is the order in which initializeFacades calls initialize.
            return facades;
		}

		catch ( Exception e )
		{
			e.printStackTrace();
			// Any class lookup, instantiation or cast failure stops the application.
			throw new RuntimeException(
				"Application.createApplicationInitializers: " +
				"exception occurred. \nclass: " + e.getClass() +
				"\nmessage: " + e.getMessage() );
		}
	}

    /**
     * Determines the number of overall initialization steps
     * and initializes the configuration and the facades.
     */
    final void initializeFacades(Container applicationContainer) {

        //-------------------------------------------------------------
        //  Get the Java type of KARA to use.
        //-------------------------------------------------------------

        Configuration.getInstance().setCurrentValue("karamodel",
            getKaraModel( applicationContainer));

        // Created only after karamodel has been set above.
        Konfig.createInstance();

        //-------------------------------------------------------------
        //  Initialize the application.
        //-------------------------------------------------------------

        DelayedInitializer[] inits = createApplicationInitializers();

        //-------------------------------------------------------------
        //  Calculate the overall number of steps.
        //-------------------------------------------------------------

        int totalSteps = 0;
        for (int i = 0; i < inits.length; i++) {
            // Sums the steps of all initializers, e.g. 3 + 5 + 2 + 4 = 14 becomes the progress bar
            // maximum.
            totalSteps += inits[i].getNumberOfInitSteps();

        }

        //-------------------------------------------------------------
        //  Update frame.
        //-------------------------------------------------------------

        JProgressBar progressBar = new JProgressBar(0,totalSteps);
        JLabel progressLabel = new JLabel("creating ...");
        progressLabel.setLabelFor(progressBar);

        // set the watch cursor
        applicationContainer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        KaraGuiFactory.getInstance().
                createStartupPanel(applicationContainer, progressBar, progressLabel);

        //-------------------------------------------------------------
        //  Call all the initialize methods.
        //-------------------------------------------------------------

        int currentStep = 0;
        for (int i = 0; i < inits.length; i++) {
            // Each initializer gets the step reached so far and returns the new one. With 3 and 5
            // steps, the second runs from 3 to 8, so the bar never restarts.
            currentStep = inits[i].initialize(progressBar, progressLabel, currentStep);
        }

		// Closing the program editor stops the interpreter unless it is idle.
		programEditorFacade.getProgramEditorGui()
			.addWindowListener(new WindowAdapter()
        	{
            	public void windowClosing(WindowEvent e)
            	{
                	RunnableInterface interpreter = interpreterFacade.getInterpreter();
                 	if (interpreter.getState() != RunnableInterface.State.IDLE)
                 	{
                  		interpreter.stop();
                    }
                }
        	});
    }

	/**
	 *	Runs it as application.
	 */

	public static void main( String[] args)
	{
		// Started as a plain application: init() is never called and no applet context exists.
		Application karaApplication = new Application();
		karaApplication.startApplication( args);
	}

}
