/*
 * Collects a new world width and height in a modal dialog and keeps them until the caller reads
 * them. show() fills both fields with the current world size and blocks until one of three paths
 * hides the dialog: OK with valid input sets the return value to 0 and stores the sizes, while
 * Cancel and closing the window set it to 2. The caller checks getReturnValue() for 0 first, and
 * only then reads getWorldSizeX() and getWorldSizeY(). The dialog never changes the world itself.
 */
package ch.quadetia.kapps.world.editor;

import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.world.WorldInternalException;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.DialogKeyAdapter;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** When you start a new world you can set the initial size for it or change it during editing.
 * The size must be from 1 upto 1000 in each direction.
 *
 * @see WorldEditor
 * @see WorldEditorToolbar
 *
 */

public class WorldSizeDialog extends JDialog
{
    /** 0 when confirmed with ok, 2 when cancelled or closed */
    int returnValue;
    
    /**
     * Used only to find the dialog's position and the size shown in the fields.
     */
    private WorldEditor worldEditor;
    
    //=============================================
    //  Components
    //=============================================
    private int sizeXValue;
    /**
     * Together with sizeXValue, changed only when both inputs are valid, so a rejected or
     * cancelled entry leaves the last accepted pair in place.
     */
    private int sizeYValue;
    private JTextField sizeX;
    private JTextField sizeY;
    
    public WorldSizeDialog (WorldEditor worldEditor)
    {
        // The third argument makes the dialog modal, which is why show() does not return until the
        // dialog is hidden.
        super (KaraGuiFactory.getInstance ().getApplicationFrame (), Configuration.getInstance ().getString ("language/$language/worldeditor/worldsizedialog/title"), true);
        GuiFactory.getInstance ().addUiSwitchListener (this);
        this.worldEditor = worldEditor;
        Container contentPane = getContentPane ();
        JPanel inputPanel = new JPanel();
        JLabel sizeXLabel = new JLabel (Configuration.getInstance ().getString ("language/$language/worldeditor/worldsizedialog/sizexlabel"));
        sizeX = new JTextField (3);
        JLabel sizeYLabel = new JLabel (Configuration.getInstance().getString ("language/$language/worldeditor/worldsizedialog/sizeylabel"));
        sizeY = new JTextField (3);
        JPanel buttonPanel = new JPanel ();
        JButton okButton = GuiFactory.getInstance ().createImageIconButton ("icons/ok");
        JButton cancelButton = GuiFactory.getInstance ().createImageIconButton ("icons/cancel");
        
        inputPanel.setLayout (new BoxLayout (inputPanel, BoxLayout.X_AXIS));
        inputPanel.add (Box.createHorizontalStrut (30));
        inputPanel.add (sizeXLabel);
        inputPanel.add (Box.createHorizontalStrut (4));
        inputPanel.add (sizeX);
        inputPanel.add (Box.createHorizontalStrut (8));
        inputPanel.add (sizeYLabel);
        inputPanel.add (Box.createHorizontalStrut (4));
        inputPanel.add (sizeY);
        inputPanel.add (Box.createHorizontalStrut (30));
        
        buttonPanel.setLayout (new BoxLayout (buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add (Box.createHorizontalGlue ());
        // Enter in a text field therefore runs the same validation as clicking OK.
        getRootPane ().setDefaultButton (okButton);
        buttonPanel.add (okButton);
        buttonPanel.add (Box.createHorizontalStrut (15));
        buttonPanel.add (cancelButton);
        buttonPanel.add (Box.createHorizontalGlue ());
        
        contentPane.setLayout (new BoxLayout (contentPane, BoxLayout.Y_AXIS));
        contentPane.add (Box.createVerticalStrut (30));
        contentPane.add (inputPanel);
        contentPane.add (Box.createVerticalStrut (10));
        contentPane.add (buttonPanel);
        contentPane.add (Box.createVerticalStrut (10));
        
        // The dialog is packed once here, and show() only moves it, so its size stays fixed after
        // construction.
        pack();	// sized by the layout manager
        
        addWindowListener (new WindowAdapter()
        {
            public void windowOpened (WindowEvent e) {
            }
            // Closing the window counts as a cancel, so the caller never resizes after the user
            // dismisses the dialog this way.
            public void windowClosing (WindowEvent e) {
                returnValue = 2;
                setVisible (false);
            }
        });
        
        okButton.addActionListener (new ExceptionActionListener ()
        {
            public void action (ActionEvent e) throws Exception {
                // A thrown exception leaves the dialog open, so the user can correct the input.
                setSizeXY ();
            }
        });

        cancelButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent e) {
                returnValue = 2;
                setVisible (false);
            }
        });

        // One adapter is added to the dialog and to both fields, so key presses reach it wherever
        // the focus is.
        KeyAdapter keyboard = new DialogKeyAdapter (okButton, cancelButton);
        addKeyListener (keyboard);
        sizeX.addKeyListener (keyboard);
        sizeY.addKeyListener (keyboard);
    }

    /**
     * Focus moves back to the width field before the throw, and the message key is given the
     * bounds 1 and 1000.
     */
    private void throwException () throws Exception
    {
        sizeX.requestFocus ();
        throw new WorldInternalException ("language/$language/worldeditor/worldsizedialog/errmsg",
                                          new String[] {"1", "1000"});
    }
    
    /**
     * Hides the dialog only on success, so the return value 0 always comes with sizes in the range
     * 1 to 1000.
     */
    final void setSizeXY () throws Exception
    {
        try {
	    int x = Integer.parseInt (sizeX.getText());
	    int y = Integer.parseInt (sizeY.getText());
            
            // Both bounds are inclusive. For example, 1000 by 1 is accepted, while 0 by 5 or 20 by
            // 1001 goes to the error path and leaves the stored sizes as they were.
            if (1 <= x && x <= 1000 && 1 <= y && y <= 1000) {
		sizeXValue = x;
		sizeYValue = y;
                returnValue = 0;
		setVisible (false);
            }
            else {
                throwException ();
            }
        }
	catch (NumberFormatException e) {
            // Empty or non-numeric text, such as "" or "12a", takes the same error path as a
            // number out of range.
            throwException ();
	}
    }

    /**
       Shows the dialog, filled in with the current size of the world.
       <br><br>
    */
    public void show ()
    {
	Frame frame = JOptionPane.getFrameForComponent (worldEditor.getWorldView ());
	setLocationRelativeTo (frame);
        
        // The fields are refilled each time, so text left over from an earlier rejected entry is
        // replaced.
        sizeX.setText (Integer.toString (worldEditor.getWorld ().getSizeX ()));
        sizeY.setText (Integer.toString (worldEditor.getWorld ().getSizeY ()));
        
        sizeX.requestFocus ();

	// Returns only after one of the hide paths has set returnValue.
	super.show();
    }

    public int getWorldSizeX ()
    {
	return sizeXValue;
    }
    
    public int getWorldSizeY ()
    {
	return sizeYValue;
    }
    
    /**
     * Each path that hides the dialog sets this value first, so it reflects the latest showing.
     * Before the first showing it is 0 by default.
     */
    public int getReturnValue ()
    {
	return returnValue;
    }
}
