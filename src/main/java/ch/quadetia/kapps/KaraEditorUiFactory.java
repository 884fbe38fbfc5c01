package ch.quadetia.kapps;

import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.editor.EditorToolbarUiFactory;
import ch.quadetia.editor.ExampleFileFilter;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

//######################################################################

/**
 *	Factory for Kara-specific editor GUIs.
 */

public class KaraEditorUiFactory
		extends EditorToolbarUiFactory
{
	
	//----------------------------------------------------------------------
	//  private attributes
	//----------------------------------------------------------------------

	/**	The file chooser used to load and save files.	*/

	private JFileChooser fileChooser;

	/**	The filter for the file chooser.	*/

	private ExampleFileFilter filter;


	//----------------------------------------------------------------------
	//  con/destructors
	//----------------------------------------------------------------------

	/**
	 *	Initializes the factory for Kara editors.
	 *
	 *	@param	fileChooser	fileChooser for EditorIoFunction objects
	 *	@param	filter		filter to configure the fileChooser objects
	 */

	public KaraEditorUiFactory( JFileChooser fileChooser,
			ExampleFileFilter filter )
	{
		this.fileChooser = fileChooser;
		this.filter      = filter;
	}


	//----------------------------------------------------------------------
	//  public methods
	//----------------------------------------------------------------------
	
	/**
	 *	Returns the file chooser to load and save files.
	 */		
	
	public JFileChooser getFileChooser()
	{
		return fileChooser;
	}

	/**
	 *	Returns the file filter of this factory.
	 */		
	
	public ExampleFileFilter getFileFilter()
	{
		return filter;
	}

	/**
	 * 	Returns the NotEnabledException text
	 *
	 * 	@return Returns the message of the notEnabled-Exception.
	 */

	public String getNotEnabledException(
			EditorIoToolbar.Command command )
	{
		// The command is ignored, so every command gets the same message.
		return Configuration.getInstance().getString(
			"language/$language/editor/notenabled" );
	}

	/**
	 *	Returns a titled border with the locale dependent title text.
	 */
	
	public TitledBorder createTitledBorder()
	{
		// No title is passed here.
		return GuiFactory.getInstance().createTitledBorder( null );
	}


	/** Asks if the changes shall be saved and returns the answer, which
	 * 	can be <code>JOptionPane.YES_OPTION</code>,
	 * 	<code>JOptionPane.NO_OPTION</code> or
	 * 	<code>JOptionPane.CANCEL_OPTION</code>.
	 *
	 *	@return Returns save ? choice.
	 */
	
	public int askSave()
	{
		// The parent frame comes from the inherited editorToolbar. Closing the dialog without a
		// choice gives CLOSED_OPTION, not one of the three listed answers.
		return JOptionPane.showConfirmDialog(
			JOptionPane.getFrameForComponent( editorToolbar ),
			Configuration.getInstance().getString(
				"language/$language/editor/asksave" ),
			Configuration.getInstance().getString(
				"language/$language/editor/asksavetitle" ),
			JOptionPane.YES_NO_CANCEL_OPTION );
	}

	
	/**
	 *	Asks if the file described by fileName can be overwritten.
	 *
	 *	@param fileName filename which can be overwritten.
	 *
	 *	@return YES_OPTION if you can overwrite the file.
	 */
			
	public int askOverwrite( String fileName )
	{
		// The file name is the first format argument of the message.
		return JOptionPane.showConfirmDialog(
			JOptionPane.getFrameForComponent( editorToolbar ),
			Configuration.getInstance().getFormatString(
				"language/$language/editor/askoverwrite",
				new String[] { fileName } ),
			Configuration.getInstance().getString(
				"language/$language/editor/askoverwritetitle" ),
				JOptionPane.YES_NO_CANCEL_OPTION);
	}

	
	/**
	 *	Reports the given exception.
	 *
	 *	@param exception exception which has been thrown.
	 */
		
	public void reportException( Exception exception )
	{
		// The dialog title is empty. If the exception has no message, null goes into the format.
		ExceptionActionListener.reportException(
			editorToolbar,
			Configuration.getInstance().getFormatString(
				"language/$language/editor/fatalexception",
				new String[] { exception.getMessage() } ),
			"" );				
	}


	//----------------------------------------------------------------------
	//  buttons
	//----------------------------------------------------------------------

	public JButton createButton( EditorIoToolbar.Command command )
	{
		if ( command == EditorIoToolbar.Command.NEW )
			return GuiFactory.getInstance().createImageIconButton(
				"icons/new",
				"language/$language/editor/newtooltip" );

		else if ( command == EditorIoToolbar.Command.LOAD )
			return GuiFactory.getInstance().createImageIconButton(
				"icons/load",
				"language/$language/editor/loadtooltip" );

		else if ( command == EditorIoToolbar.Command.SAVE )
			return GuiFactory.getInstance().createImageIconButton(
				"icons/save",
				"language/$language/editor/savetooltip" );

		else if ( command == EditorIoToolbar.Command.SAVEAS )
			return GuiFactory.getInstance().createImageIconButton(
				"icons/saveas",
				"language/$language/editor/saveastooltip" );

		else if ( command == EditorIoToolbar.Command.RELOAD )
			return GuiFactory.getInstance().createImageIconButton(
				"icons/reload",
				"language/$language/editor/reloadtooltip" );

		// Any other command gets no button, so callers must handle null.
		return null;
	}


	//----------------------------------------------------------------------
	//  inner classes
	//----------------------------------------------------------------------

	public static class InterpreterListener
			extends ch.quadetia.interpreter.InterpreterListener.Adapter
	{
		private EditorIoToolbar toolbar = null;
			
		public InterpreterListener( EditorIoToolbar toolbar )
		{
			// A null toolbar is rejected here, not later on the first interpreter event.
			Debug.check( toolbar != null,
				"KaraEditorUiFactory.InterpreterListener.constructor: " +
				"toolbar == null" );
			this.toolbar = toolbar;
		}

		public void gotReady( RunnableInterface e )
		{
			// While a program runs, all file commands are disabled so no world or program file can
			// be replaced or saved mid-run.
			toolbar.disableCommand( EditorIoToolbar.Command.NEW );
			toolbar.disableCommand( EditorIoToolbar.Command.LOAD );
			toolbar.disableCommand( EditorIoToolbar.Command.SAVE );
			toolbar.disableCommand( EditorIoToolbar.Command.SAVEAS );
			toolbar.disableCommand( EditorIoToolbar.Command.RELOAD );
		}

		public void stopped( RunnableInterface e )
		{
			toolbar.enableCommand( EditorIoToolbar.Command.NEW );
			toolbar.enableCommand( EditorIoToolbar.Command.LOAD );
			toolbar.enableCommand( EditorIoToolbar.Command.SAVE );
			toolbar.enableCommand( EditorIoToolbar.Command.SAVEAS );
			toolbar.enableCommand( EditorIoToolbar.Command.RELOAD );
		}

		public void errorStop( RunnableInterface e )
		{
			// An error stop re-enables the same commands as a normal stop.
			stopped( e );
		}

	}
	
}
