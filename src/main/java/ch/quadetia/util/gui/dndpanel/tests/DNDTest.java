/*
 * Demo panel with two ListViews in a split pane, set up so strings can be dragged between and
 * within the lists.
 */
package ch.quadetia.util.gui.dndpanel.tests;

import ch.quadetia.util.gui.dndpanel.DndPanel;

import java.awt.BorderLayout;

import javax.swing.JSplitPane;

public class DNDTest extends DndPanel
{
	String[] asLeftData = new String[] {"hallo", "das", "ist", "ein", "test" };
	String[] asRightData = new String[] {"123", "234", "345", "456" };

	BorderLayout borderLayout1 = new BorderLayout();
	JSplitPane jSP = new JSplitPane();
	ListView jpLVLeft = new ListView();
	ListView jpLVRight = new ListView();

	public DNDTest()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Registering the lists directly gives them the panel's drag listeners; their scroll bars
		// are not registered.
		addThisMouseInputListener(jpLVLeft);
		addThisMouseInputListener(jpLVRight);
		jpLVLeft.initList(asLeftData);
		jpLVRight.initList(asRightData);
	}

	void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
		jSP.setLastDividerLocation(150);
		this.add(jSP, BorderLayout.CENTER);
		jSP.add(jpLVLeft, "left");
		jSP.add(jpLVRight, "right");
		jSP.setDividerLocation(150);
	}
}
