/*
 * Holds the on-screen copy of one FSM state: display flags (highlight, selection, mark, accepting,
 * start), its label with per-renderer font sizes, its view center and the transitions leaving and
 * entering it. The constructor copies label, flags and position from the model once; later center
 * changes stay in the view until a caller pushes them through model.setPosition. Dragging keeps
 * the offset between pointer and center.
 */
package ch.ethz.fsmgui.view;

import ch.ethz.fsmgui.model.FSMStateInterface;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class State extends JComponent {

	//
	// ----- Member variables -----
	//

	boolean HIGHLIGHT_CENTER = false;
	boolean HIGHLIGHT_BORDER = false;
    boolean SELECTED = false;
	public Object mark = ComponentRenderer.MARK_NOT_MARKED;
	boolean ACCEPTING = false;
	boolean START = false;
	String label;
	String visibleLabel;
	Shape labelShape;
	float labelOffsX;
	float labelOffsY;

    public FSMStateInterface model;             // covering model

	/**
	 * Maps each renderer to the font size it chose for this label; setLabel clears it so sizes are
	 * worked out again for new text.
	 */
	Hashtable fontSizes = new Hashtable();	// internal copy of data important for drawing
	public Vector outTransitions = new Vector();
	public Vector inTransitions = new Vector();

	// current values for seen from observer on screen
	double centerX, centerY;
	double x, y;
	double width, height;

	double mouseRefX, mouseRefY;
	boolean SHOW_WHOLE_LABEL = false;


	//
	// ----- Constructor -----
	//

	public State(FSMStateInterface s) {
		this.model = s;
		// Only the label's string form is kept, so a null label from the model throws here.
		label = s.getLabel().toString();
		setAccepting(s.isAccepting());
		setStart(s.isStartState());
		centerX = s.getX();
		centerY = s.getY();
	}


	/**
	 * True if any outgoing transition ends at s, including this state itself for a self-loop.
	 */
	boolean hasTransitionTo(State s) {
		for (int i = 0; i < outTransitions.size(); i++) {
			if (((Transition)outTransitions.elementAt(i)).to == s) return true;
		}
		return false;
	}

	//
	// ----- Visual representation handling -----
	//

	public void setBorderHighlighted(boolean h) {
		HIGHLIGHT_BORDER = h;
	}

	public boolean isBorderHighlighted() {
		return HIGHLIGHT_BORDER;
	}

	public void setCenterHighlighted(boolean h) {
		HIGHLIGHT_CENTER = h;
	}

	public boolean isCenterHighlighted() {
		return HIGHLIGHT_CENTER;
	}

	public void setSelected(boolean s) {
		SELECTED = s;
	}

	public boolean isSelected() {
		return SELECTED;
	}

	public void setMark(Object mark) {
		this.mark = mark;
	}

	public Object getMark() {
		return mark;
	}

	public void setAccepting(boolean accept) {
		ACCEPTING = accept;
	}

	public boolean isAccepting() {
		return ACCEPTING;
	}

	public void setStart(boolean start) {
		START = start;
	}

	public boolean isStart() {
		return START;
	}

	public void setLabel(Object label) {
		this.label = label.toString();
		fontSizes.clear();
	}

	public String getLabel() {
		return label;
	}

	public void setVisibleLabel(String label) {
		this.visibleLabel = label;
	}

	public String getVisibleLabel() {
		return visibleLabel;
	}

	public void setFontSize(ComponentRenderer renderer, float size) {
		fontSizes.put(renderer, new Float(size));
	}

	public Float getFontSize(ComponentRenderer renderer) {
		return (Float)fontSizes.get(renderer);
	}

    private Font font;

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

	public Rectangle getWholeLabelBounds(FontMetrics fm) {
		// Centers the label text on the state with 3 pixels of padding each side: width is the
		// string width plus 6, height one font line.
		return new Rectangle((int)(centerX - fm.stringWidth(getLabel())/2)-3, (int)(centerY - fm.getHeight()/2), fm.stringWidth(getLabel())+6, fm.getHeight());
	}


	//
	// ----- Dragging -----
	//

	public void grab(double x, double y) {
		// Keeps the pointer's offset from the center so that offset can be held while dragging;
		// release resets it to zero.
		mouseRefX = x - centerX;
		mouseRefY = y - centerY;
	}

	public void release() {
		mouseRefX = 0;
		mouseRefY = 0;
	}

	public double getMouseRefX() {
		return mouseRefX;
	}

	public double getMouseRefY() {
		return mouseRefY;
	}



	//
	// ----- Topology -----
	//

	public void addOutTransition(Transition fat) {
		outTransitions.addElement(fat);
	}

	public void removeOutTransition(Transition fat) {
		// Vector.remove drops only the first matching element, so a transition added twice stays
		// listed once.
		outTransitions.remove(fat);
	}

	public void addInTransition(Transition fat) {
		inTransitions.addElement(fat);
	}

	public void removeInTransition(Transition fat) {
		inTransitions.remove(fat);
	}


	//
	// ----- Position -----
	//

	public void setCenter(double x, double y) {
		centerX = x;
		centerY = y;
	}

	public double getCenterX() {
		return centerX;
	}

	public double getCenterY() {
		return centerY;
	}

	/**
	 * Returns the first outgoing transition that loops back to this state, or null when none does.
	 */
	public Transition getSelfTransition() {
		Transition currTrans;

		for (int i = 0; i < outTransitions.size(); i++) {
			currTrans = (Transition)outTransitions.elementAt(i);
			if (currTrans.to == this)
				return currTrans;
		}
		return null;
	}


}
