package ch.quadetia.kapps;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.ContrastMetalTheme;
import ch.quadetia.util.gui.GreenMetalTheme;
import ch.quadetia.util.gui.SommerSkyMetalTheme;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

//######################################################################

/**
 *	KaraConfigDialog. Dialog for choosing configurations.
 */

public class KaraConfigDialog
		extends JDialog
{
	
	//----------------------------------------------------------------------
	//  protected attributes
	//----------------------------------------------------------------------

	/**	MetalThemes by name.	*/

	protected Hashtable metalThemes;


	//----------------------------------------------------------------------
	//  private attributes
	//----------------------------------------------------------------------
	
	private Frame parentFrame;


	//----------------------------------------------------------------------
	//  con/destructors
	//----------------------------------------------------------------------

	/**
	 *	Creates the configuration dialog.
	 *
	 *	@param	parentFrame         parent frame of this dialog
	 *	@param	worldEditorFacade   world editor facade
	 *	@param	programEditorFacade program editor facade
	 *	@param	interpreterFacade   interpreter facade
	 */
	public KaraConfigDialog( Frame parentFrame, 
	                         WorldEditorFacadeInterface worldEditorFacade,
	                         ProgramEditorFacadeInterface programEditorFacade,
	                         InterpreterFacadeInterface interpreterFacade )
	{
		// Non-modal, so the parent frame stays usable while the dialog is open.
		super( parentFrame, false );
		this.parentFrame = parentFrame;
		GuiFactory.getInstance().addSetTitleListener(this,
			"language/$language/karaconfigdialog/title");
		
		//--------------------------------------------
		//  Enter available metal themes.
		//--------------------------------------------

		metalThemes = new Hashtable();
		// Keys must equal the action commands sent by the color radio buttons, since
		// RadioButtonListener looks themes up by that command.
		metalThemes.put( "sommersky", new SommerSkyMetalTheme() );
		metalThemes.put( "contrast", new ContrastMetalTheme() );
		metalThemes.put( "green", new GreenMetalTheme() );
		createGUI(worldEditorFacade, programEditorFacade, interpreterFacade);

		//--------------------------------------------
		//  Pack.
		//--------------------------------------------
		
		pack();
		setResizable( false );
	}
	
	
	//----------------------------------------------------------------------
	//  Gui creation
	//----------------------------------------------------------------------

	/**
	 *	Creates the GUI.
	 *
	 *	@param	worldEditorFacade   world editor facade
	 *	@param	programEditorFacade   program editor facade
	 *	@param	interpreterFacade   interpreter facade
	 */
	protected void createGUI( WorldEditorFacadeInterface worldEditorFacade,
							  ProgramEditorFacadeInterface programEditorFacade,
			                  InterpreterFacadeInterface interpreterFacade )
	{
		//--------------------------------------------
		//  Create panel.
		//--------------------------------------------

		Container contentPane = getContentPane();
		// Panels stack vertically, separated by 10-pixel struts.
		contentPane.setLayout( new BoxLayout( contentPane, BoxLayout.Y_AXIS));

		//--------------------------------------------
		//  Translation panel.
		//--------------------------------------------
		
		JPanel panel = createButtonPanel( "language",
			"language/$language/karaconfigdialog/languages" );
		contentPane.add( panel );

		contentPane.add( Box.createVerticalStrut( 10 ) );

		//--------------------------------------------
		//  Image panel.
		//--------------------------------------------

		panel = createButtonPanel( "scheme",
			"language/$language/karaconfigdialog/images" );
		contentPane.add( panel );

		contentPane.add( Box.createVerticalStrut( 10 ) );

		//--------------------------------------------
		//  Color panel.
		//--------------------------------------------

		panel = createButtonPanel( "color",
			"language/$language/karaconfigdialog/colors" );
		contentPane.add( panel );

		contentPane.add( Box.createVerticalStrut( 10 ) );

		//--------------------------------------------
		//  Editor configuration.
		//--------------------------------------------

		addConfigGui(contentPane, worldEditorFacade.getConfigGui());
		// Facades that return null add nothing, not even a spacer.
		addConfigGui(contentPane, programEditorFacade.getConfigGui());
		addConfigGui(contentPane, interpreterFacade.getConfigGui());
		
	}
	
	//----------------------------------------------------------------------
	//  private methods
	//----------------------------------------------------------------------

	/**
	 *	Helper method: Creates the button subpanel.
	 *
	 *	@param	configurable    name of the configurable being configured
	 *	@param	titleKey        resource key of title
	 */
	private JPanel createButtonPanel( String configurable, String titleKey )
	{
		KaraGuiFactory kuiFactory = KaraGuiFactory.getInstance();
		return kuiFactory.createConfigurableRadioButtonPanel(
				new RadioButtonListener(configurable), configurable, titleKey );
	}

	/**
	 *	Helper method: Adds the gui specific to a (sub)component of this
	 *	configuration.
	 *
	 *	@param	container	container the gui of the (sub)component is added to
	 *	@param	guiPanel	gui of (sub)component
	 */
	private void addConfigGui( Container container, JComponent guiPanel )
	{
		// A spacer follows each added panel, so the last one also ends with a strut.
		if ( guiPanel != null )
		{
			container.add( guiPanel );
			container.add(Box.createVerticalStrut( 10 ));
		}
	}

	
	//----------------------------------------------------------------------
	//  public methods
	//----------------------------------------------------------------------
	
	/**
	 *	Sets visible and centers over parent.
	 */

	public void show()
	{
		// Recentered over the parent every time the dialog is shown, not only the first time.
		setLocationRelativeTo(parentFrame);
		super.show();
	}
	
	
	//----------------------------------------------------------------------
	//  inner classes
	//----------------------------------------------------------------------
	
	/**
	 *	Stores the chosen value of a configurable; for colors it also
	 *	switches the metal theme.
	 */

	protected class RadioButtonListener
			extends ExceptionActionListener
	{
		
		private String configurable      = null;
		
		public RadioButtonListener( String configurable )
		{
			this.configurable = configurable;
		}

		public void action( ActionEvent event ) throws Exception
		{
			String currentValue = event.getActionCommand();
			// Only "color" switches the theme; all other configurables are only stored.
			if ( configurable.equals( "color" ) )
			{
				try
				{
					// Theme errors are only printed, and the value is stored below anyway.
					MetalLookAndFeel.setCurrentTheme(
						(MetalTheme)metalThemes.get( currentValue ) );
					UIManager.setLookAndFeel(
						"javax.swing.plaf.metal.MetalLookAndFeel" );
					SwingUtilities.updateComponentTreeUI(
						KaraConfigDialog.this );
				}
				catch ( Exception exception )
					{System.out.println( exception ); }
			}			
			
			// The configurable name is the configuration key and the button's action command is
			// the new value.
			Configuration.getInstance().setCurrentValue( configurable,
				currentValue);
			// Repaints the dialog so the stored choice shows at once.
			KaraConfigDialog.this.repaint();
		}
	}

}
