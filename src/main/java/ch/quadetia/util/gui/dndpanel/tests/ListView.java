package ch.quadetia.util.gui.dndpanel.tests;

import ch.quadetia.util.gui.dndpanel.LightweightDragDrop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Hand-painted scrolling list that acts as both a drag source and a drop target. iViewFrom is the
 * index of the top painted row.
 */
public class ListView extends JPanel implements LightweightDragDrop
{
	public static boolean ANTIALIASING = true;
	public static Color LIGHT_YELLOW = new Color(255, 255, 250);
	public static Color LIGHT_BLUE = new Color(220, 220, 255);
	public static Color DARK_BLUE = new Color(20, 20, 150);
	public static Font SMALL_FONT = new Font("sansserif", Font.PLAIN, 16);

	BorderLayout borderLayout2 = new BorderLayout();
	private String[] data = new String[]{"one", "two", "three"};
	private Vector vtData = new Vector();
	public boolean enableDrop = true;
	public boolean enableDrag = true;
	public boolean enableLWM = true;
	private int iViewFrom = 0;
	/**
	 * One past the index of the last row painted. It is set on each paint.
	 */
	private int iViewTo = 0;
	private int iLineHeight = 0;
	private int iFirstLine = 0;
	/**
	 * iFirstLine and iLastLine bound the painted rows vertically, for hit tests. iLastLine is the
	 * bottom edge of the last painted row.
	 */
	private int iLastLine = 0;
	/**
	 * -1 means no row.
	 */
	private int iSelectedIndex = -1;
	private int iMouseOverIndex = -1;
	private Dimension dimSize = null;
	JScrollBar jSB = new JScrollBar();

	public ListView()
	{
		// Usually 0x0 before layout. paint refreshes it every time.
		dimSize = getSize();
		setBackground(LIGHT_YELLOW);
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		initList(data);
		addMouseListener(highlighter2);		
		addMouseMotionListener(highlighter);		
	}

	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout2);
		jSB.addAdjustmentListener(new ScrollListener(this));
		this.add(jSB, BorderLayout.EAST);
	}

	void jSB_adjustmentValueChanged(AdjustmentEvent e)
	{
		iViewFrom = e.getValue();
		this.repaint();
	}

	/**
	 * A null array leaves the list empty. The scroll maximum becomes the item count.
	 */
	public void initList(Object[] oa)
	{
		int i = 0;
		vtData.clear();
		if (oa != null)
		{
			for (i = 0; i < oa.length; i ++)
			{
				vtData.add(oa[i]);
			}
		}
		iViewFrom = 0;
		jSB.setMinimum(0);
		jSB.setMaximum(vtData.size());
		this.repaint();
	}
	
	public void initList(Vector vt)
	{
		Enumeration en = vt.elements();
		vtData.clear();
		while (en.hasMoreElements())
		{
			vtData.add(en.nextElement());
		}
		iViewFrom = 0;
		jSB.setMinimum(0);
		jSB.setMaximum(vtData.size());
		this.repaint();
	}
	
	public void initList(InputStream is)
	{
		if (is == null)
		{
			return;
		}
		try
		{
			vtData.clear();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String s = null;
			int i = 0;
			while ( (s = br.readLine()) != null)
			{
				vtData.add(s);
				i ++;
			}
			jSB.setMinimum(0);
			jSB.setMaximum(i);
			this.repaint();
		}
		catch(Exception e){}
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		Insets in = this.getInsets();
		dimSize = this.getSize();

		// The clip leaves out the insets and the scroll bar, so long rows cannot paint over the
		// bar.
		g.setClip(in.left, in.top, 
			(int)(dimSize.getWidth() - in.left - in.right - jSB.getWidth()), (int)(dimSize.getHeight() - in.top - in.bottom));

		Graphics2D g2d = (Graphics2D)g;
		Color colorOld = g2d.getColor();
		if (ANTIALIASING == true)
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		g2d.setColor(colorOld);

		showDataLines(g2d, iViewFrom, 0);

		if (ANTIALIASING == true)
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
	}


	private void showDataLines(Graphics2D g, int iFrom, int iTo)
	{
	  int i = 0;
		Insets in = this.getInsets();
		Color colorOld = g.getColor();
		int sw = dimSize.width - in.left - in.right - 2 - jSB.getWidth();
		int iNewLine = 0;
		int iBaseLine = 0;
    g.setFont(SMALL_FONT);
    FontMetrics fm = g.getFontMetrics(SMALL_FONT);
		
		iLineHeight = fm.getAscent() + fm.getDescent() + fm.getLeading();
		iBaseLine = iLineHeight;
		iNewLine = iLineHeight;

		// One extra row covers a partly visible last row. A height of 100 px with 19 px rows gives
		// 100/19 + 1 = 6 rows.
		int iMaxLines = dimSize.height / iLineHeight + 1;
		// iTo of 0 means as many rows as fit.
		if (iTo == 0)
		{
			iTo = iFrom + iMaxLines;
		}
		if (iTo - iFrom > iMaxLines)
		{
			iTo = iFrom + iMaxLines;
		}
		iViewTo = iTo;
		iFirstLine = 0;
      
    for (i = iFrom; i < iTo && i < vtData.size(); i ++)
    {
      // The baseline sits the descent and leading above the row's bottom edge.
      iBaseLine = iNewLine - fm.getDescent() - fm.getLeading();
      if (i == iMouseOverIndex)
      {
        Rectangle2D rect = 	new Rectangle2D.Float(in.left + 2, iNewLine - iLineHeight + 1, sw + 2, iLineHeight-1);
        g.setPaint(LIGHT_BLUE);
        g.fill(rect);
        g.setPaint(DARK_BLUE);
      }
      else
      {
        g.setPaint(DARK_BLUE);
      }
      g.drawString(fitString(vtData.elementAt(i).toString(), sw, g), in.left + 2, iBaseLine);
      g.setColor(LIGHT_BLUE);
      // Separator along the bottom edge of each row.
      g.drawLine(in.left + 2, iNewLine, dimSize.width - jSB.getWidth(), iNewLine);
      g.setColor(colorOld);
      iNewLine += iLineHeight;
    }
    // After k rows this is k * iLineHeight. It is 0 when no row is painted, so every hit test then
    // fails.
    iLastLine = iNewLine - iLineHeight;
    // iMaxLines counts the partly visible row, so the visible amount is one less.
    jSB.setVisibleAmount(iMaxLines - 1);
  }

  /**
   * Returns msg if it is strictly narrower than width. Otherwise returns the longest prefix plus
   * "..." that fits. If nothing fits, the result is still the first character plus "...".
   */
  private String fitString(String msg, int width, Graphics2D g2d)
  {
    String sReturn = "";
    int i = 0;
    int iStringSize = 0;

    FontMetrics fm = g2d.getFontMetrics(SMALL_FONT);
    iStringSize = fm.stringWidth(msg);

    if (iStringSize < width)
    {
      return msg;
    }
    for (i = msg.length(); i > 0; i --)
    {
      sReturn = msg.substring(0, i) + "...";
      iStringSize = fm.stringWidth(sReturn);
      if ( iStringSize < width)
      {
        break;
      }
    }
    return sReturn;
  }
  
  public void scrollUp()
  {
    if (iViewFrom > 0)
    {
      iViewFrom --;
    }
    this.repaint();
  }
  
  public void scrollDown()
  {
    // Stops scrolling once the last item has been painted.
    if (iViewTo < vtData.size())
    {
      iViewFrom ++;
    }
		this.repaint();
  }

  /**
   * Index is iViewFrom + my / iLineHeight. With 20 px rows and iViewFrom 3, y = 45 gives 5. Points
   * outside the painted rows, or on the scroll bar, give -1.
   */
  private int setSelectedIndex(int mx, int my)
  {
    int iOnScreen = 0;

		if (		mx > 1 && mx < dimSize.width - jSB.getWidth()
						&& my > iFirstLine && my < iLastLine)
		{
			iOnScreen = (my / iLineHeight);
			iSelectedIndex = iViewFrom + iOnScreen;
		}
		else
		{
			iSelectedIndex = -1;
		}

    return iSelectedIndex;
  }

  /**
   * Only rows strictly between iViewFrom and iViewTo count as visible. Otherwise the bar moves so
   * the index becomes the top row, and its listener repaints.
   */
  public void setVisibleIndex(int index)
  {
      iMouseOverIndex = index;
      iSelectedIndex = index;

      // scroll only if index is not visible yet, otherwise just repaint:
      if (! (iViewFrom < index && iViewTo > index))
      {
        jSB.setValue(index);
        this.repaint();
      }
      else
      {
        this.repaint();
      }
  }

  /**
   * Same hit test as setSelectedIndex, but for the hover highlight.
   */
  final int setMouseOverIndex(int mx, int my)
  {
    int iOnScreen = 0;

		if (		mx > 1 && mx < dimSize.width - jSB.getWidth()
						&& my > iFirstLine && my < iLastLine)
		{
			iOnScreen = (my / iLineHeight);
			iMouseOverIndex = iViewFrom + iOnScreen;
		}
		else
		{
			iMouseOverIndex = -1;
		}

	  return iMouseOverIndex;
  }
  
  public Object getSelection()
  {
    if(iSelectedIndex < 0)
    {
      return null;
    }
    // Refers to the last hit test. The index is not checked against the current item count.
    return vtData.elementAt(iSelectedIndex);
  }
  
//***************************************************************************
// This part implements the LightweightDragDrop
//***************************************************************************
  private MouseMotionListener	highlighter	= new HighlightMotionListener(this);
  private MouseListener highlighter2 = new HighlightMouseListener(this); 

	/**
	 * Returns the object that should be transferred via Drag and Drop.
	 * Here it returns a object that is to be dragged.  If there is none
	 * selected, it returns null and the drag is aborted.
	 * @param e The event which triggers the call to this method.
	 * @return An object that shall be transferred via D&D.
	 */
	public Object acceptsDrag(MouseEvent e)
	{
		new Point2D.Double(e.getX(), e.getY());
		// The row under the press becomes the drag object. A press outside the rows gives null, so
		// no drag starts.
		setSelectedIndex(e.getX(), e.getY());
		this.repaint();
		return getSelection();
	}

	/**
	 * Checks if a drop may be accepted.
	 * Here it updates the highlighted and selected line and always
	 * accepts the drop.
	 * @param e The event which triggers the call to this method.
	 * @param transferObject An object that shall be transferred via D&D.
	 * @return <code>true</code> if this component accepts the drop,
	 *   <code>false</code> otherwise.
	 */
	public boolean acceptsDrop(MouseEvent e, Object transferObject)
	{
		// Setting both makes the hover highlight mark the row that a drop would insert before.
		// Points outside the rows are still accepted and end in an append.
		setMouseOverIndex(e.getX(), e.getY());
		setSelectedIndex(e.getX(), e.getY());
		return true;
	}

	/**
	 * Performs the action after the drop has occured.
	 * Here it inserts the transferObject at the line under the mouse,
	 * or appends it if there is no line under the mouse.
	 * @param e The event which triggered the call to this method.
	 * @param transferObject The object that shall be transferred via D&D.
	 */
	public void dropTransferObject(MouseEvent e, Object transferObject)
	{
		setMouseOverIndex(e.getX(), e.getY());
		setSelectedIndex(e.getX(), e.getY());
		// Dropping on a row inserts before it and pushes that row down. Anywhere else the object
		// is appended.
		if (iSelectedIndex >= 0 && iSelectedIndex < vtData.size())
		{
			if (transferObject != null)
			{
				vtData.insertElementAt(transferObject.toString(), iSelectedIndex );
				jSB.setMinimum(0);
				jSB.setMaximum(vtData.size());
				this.repaint();
      }
		}
		else
		{
      if (transferObject != null)
      {
				vtData.addElement(transferObject);
        jSB.setMinimum(0);
        jSB.setMaximum(vtData.size());
        this.repaint();
      }
		}
	}

	/**
	 * This method is called when dragging is finished.
	 * @param e The event which triggered the call to this method.
	 * @param transferObject The object that has been transferred via D&D.
	 * @param successfulDrop <code>true</code> if the drop has been
	 *   accepted by a component, <code>false</code> otherwise.
	 */
	public void draggingFinished(MouseEvent e, Object transferObject, boolean successfulDrop)
  { }

	/**
	 * dndObject is cast to String, so only strings can be dragged. getGraphics needs the component
	 * to be displayable.
	 */
	public BufferedImage getDragImage(Object dndObject)
	{
		if (enableDrag && getSelection() != null)
		{
			String msg = (String)dndObject;
			BufferedImage img = null;
			Graphics2D g = (Graphics2D)getGraphics();
			Graphics2D g2 = null;
			FontMetrics fm = g.getFontMetrics(ListView.SMALL_FONT);
			Rectangle2D rect = null;
			if (msg != null) 
			{
				rect = fm.getStringBounds(msg, g);
				img = new BufferedImage(Math.max(1, (int)rect.getWidth()), Math.max(1, (int)rect.getHeight()), BufferedImage.TYPE_4BYTE_ABGR);
	
				g2 = (Graphics2D)img.getGraphics();
				g2.setFont(ListView.SMALL_FONT);

				g2.setColor(new Color(255,255,255));
				g2.fillRect(0,0, (int)rect.getWidth(), (int)rect.getHeight());
				g2.setColor(ListView.DARK_BLUE);
				// Drawing at the ascent puts the text's top at the image's top edge.
				g2.drawString(msg, 0, fm.getAscent());
		
				g2.dispose();
			}
			g.dispose();
	
			return img;
		}
		return null;
	}
}
