package ch.ethz.fsmgui.view;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.FSMModelListener;
import ch.ethz.fsmgui.FSMViewListener;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This is the view of a finite state machine.
 * @see CircleLayouter
 * @see OrganicLayouter
 */

public class FSMView extends JPanel implements FSMModelListener {
	
	private final boolean PAULI_PRINCIPLE = true;
	
	/**
	 * Determines whether the view of the FSM gets updated automatically after a change has occured or not.
	 * <br><b>Default: true</b>
	 * @see #setLiveUpdate(boolean)
	 */
	private boolean LIVE_UPDATE = true;
	/**
	 * Whether there is still a fit owed or not.
	 * @see #fit()
	 */
	private boolean FIT_OWED = false;
	/**
	 * On the fly "dancing on the grid" mode.
	 * @see #gridFit(int, int, int)
	 */
	private boolean FIT_INTO_GRID = false;
	
	/**
	 * The underlying FSM model.
	 * @see #adoptFA(FSMModelInterface)
	 */
	private FSMModelInterface model;
	
	/**
	 * The vector of model states.
	 * @see #addState(FSMStateInterface)
	 */
	public Vector states = new Vector();
	/** 
	 * The mapping table to know the corresponding view state to a model state.
	 * @see #getState(FSMStateInterface)
	 */
	private Hashtable stateMap = new Hashtable();
	
	/**
	 * The vector of transitions.
	 * @see #addTransition(Object, FSMStateInterface, FSMStateInterface)
	 */
	private Vector transitions = new Vector();
	
	/**
	 * The currently selected state.
	 * @see #selectState(State, boolean)
	 */
	private State selectedState = null;
	/**
	 * The currently selected transition (only one at a time).
	 * @see #selectTransition(Transition)
	 */
	private Transition selectedTransition = null;
	/**
	 * The currently highlighted state.
	 */
	private State highlightedState = null;
	/**
	 * The currently highlighted transition (only one at a time).
	 */
	private Transition highlightedTransition = null;
	
	private ComponentRenderer componentRenderer;
	
	private Hashtable renderers = new Hashtable();
	public void registerRenderer(String key, ComponentRenderer renderer) {
		renderers.put(key, renderer);
	}
	
	public void chooseRenderer(String key) {
		componentRenderer = (ComponentRenderer)renderers.get(key);
		
		// radDist depends on the state diameter, which the renderer provides, so it is rebuilt on
		// every switch. This only flags a topology change; the caller must trigger a repaint.
		radDist = fillDistArray( (int)componentRenderer.getStateDiameter(0)/2+labelToStateDist, radDist);
		// remove saved font informations for each state
		for (int i=0; i<states.size(); i++)
			((State)states.elementAt(i)).setFont(null);
		TOPOLOGY_CHANGED = true;
	}
	
	public String getChosenRendererKey() {
		return componentRenderer.getKey();
	}
	
	public ComponentRenderer getRenderer(String key) {
		if (key != null)
			return (ComponentRenderer)renderers.get(key);
		else
			return null;
	}
	
	private Vector fsmViewListeners = new Vector();
	
	public void addFSMViewListener(FSMViewListener fl) {
		fsmViewListeners.add(fl);
	}
	
	public void removeFSMViewListener(FSMViewListener fl) {
		fsmViewListeners.remove(fl);
	}
	
	private void notifyStateSelection(State s) {
		for (int i=0; i<fsmViewListeners.size(); i++)
			((FSMViewListener)fsmViewListeners.elementAt(i)).stateSelected(s);
	}
	
	/**
	 * This rectangle represents the bounds of the FSM image.
	 * @see #getFABounds()
	 */
	private Rectangle faBounds = new Rectangle(50,50,50,50);
	/**
	 * The distance from the bottom of the FSM image to the FSM's name.
	 * @see #paintComponent(Graphics)
	 */
	int nameDist = 20;
	/**
	 * The space that is "owed" to the fit view to prevent objects sticking
	 * to the window borders.
	 * @see #fit()
	 */
	int fitMargin = 10;
	/**
	 * The minimum distance between states.
	 * @see #freePoint(int, int)
	 */
	public int minStateDist = 70;
	/**
	 * @param d The minimum distance between states.
	 */
	public void setMinStateDist(int d) {
		minStateDist = d;
	}
	
	public int getMinStateDist() {
		return minStateDist;
	}
	
	/**
	 * The distance from a state's (advisable current) position to its label.
	 */
	int labelToStateDist = 8;
	
	/**
	 * The grid width used when states are aligned with the grid.
	 * @see #getNearestFreePoint(State, int, int)
	 */
	int gridWidth = minStateDist+1;

	public void setGridWidth(int w) {
		gridWidth = w;
	}
	
	public int getGridWidth() {
		return gridWidth;
	}

	public void alignWithGrid(boolean b) {
		FIT_INTO_GRID = b;
		if (b) rearrangeStates();
	}
	
	public boolean isGridAligned() {
		return FIT_INTO_GRID;
	}
	
	protected ZoomNDragablePane zdPane = new ZoomNDragablePane();
	
	public void setScale(double scale) {
		zdPane.setScale(scale);
	}
	
	public void setTranslation(double x, double y) {
		zdPane.setTranslation(x,y);
	}
	
	public void setScaleRef(int x, int y) {
		zdPane.setScaleRef(x,y);
	}
	
	public void setTranslationRef(int x, int y) {
		zdPane.setTranslationRef(x, y);
	}
	
	public void scale(int y) {
		zdPane.scale(y);
	}
	
	public void translate(int x, int y) {
		zdPane.translate(x, y);
	}
	
	public Point2D getModelCoords(Point2D p, int x, int y) {
		zdPane.getModelCoords(p, x, y);
		return p;
	}
	
	public Point2D getViewCoords(Point2D p, double x, double y) {
		zdPane.getViewCoords(p, x, y);
		return p;
	}
	
	public FSMView(FSMModelInterface fsm) {
		super();
		registerRenderer("3D", new Component3DRenderer(this));
		registerRenderer("Contrast", new ComponentContrastRenderer(this));
		registerRenderer("Diode", new ComponentDiodeRenderer(this));
		chooseRenderer("Contrast");
		
		zdPane.setScaleRange(0.2,6.0);
		
		// The cos/sin and distance tables must be filled before setModel, because adopting a model
		// places states through getNearestFreePoint.
		fillCosSinArrays();
		stateDist = fillDistArray(minStateDist, stateDist); 
		radDist = fillDistArray( (int)componentRenderer.getStateDiameter(0)/2+labelToStateDist, radDist);
		
		// setModel comes last because it needs the renderer, the scale range and the tables set up
		// above.
		setModel(fsm);
	}
	
	/**
	 * The old model stops notifying this view before the new one starts, so events from the old
	 * model do not reach the view once it has switched.
	 */
	public void setModel(FSMModelInterface model) {
		// if there was a model bound before, remove this view from its listeners
		if (this.model != null)
			this.model.removeFSMModelListener(this);
			
		this.model = model;
		// if new model is not null, add this view to its listeners
		if (this.model!=null) {
			model.addFSMModelListener(this);
		}

		adoptFA(model);
	}
	
	public FSMModelInterface getModel() {
		return model;
	}
	
	/**
	 * initialize this viewer with a FSM.
	 * @param model the FSM to bind to this view
	 */
	private void adoptFA(FSMModelInterface model) {
		if (model == null) return;
		clear();

		// disable live update management
		LIVE_UPDATE = false;
		// Live update is off here, so adoption triggers no repaints; setLiveUpdate(true) at the
		// end repaints once. Resetting DRAWN_FIRST_TIME makes the next paint recompute the
		// topology.
		DRAWN_FIRST_TIME = false;
		
		boolean MISSING_STATE_POS = false;
		Set sts = model.getAllStates();
		if (sts == null) {
			setLiveUpdate(true);
			return;
		}
		Iterator modelStates = sts.iterator();
		// states
		while (modelStates.hasNext()) {
			FSMStateInterface s = (FSMStateInterface)modelStates.next();
			// A NaN coordinate turns into the string "NaN". Such states are put at (0,0) and later
			// placed by a layouter.
			if ( (""+s.getX()).equals("NaN") || (""+s.getY()).equals("NaN") ) {
				MISSING_STATE_POS = true;
				s.setPosition(0,0);
			}
			addState(s);
		}
		// transitions
		for (int i=0; i<states.size(); i++) {
			State currState = (State)states.elementAt(i);
			// Alle Eingaben durchlaufen
			Set inputs = currState.model.getInputs();
			if (inputs == null) continue;
			Iterator inputIter = inputs.iterator();
			while (inputIter.hasNext()) {
				Object currInput = inputIter.next();
				// Alle uebergaenge des aktuellen Zustands fuer die aktuelle Eingabe. durchlaufen
				Iterator nextStateIter = ((currState.model).getNextStateSet(currInput)).iterator();
				while (nextStateIter.hasNext()) 
					attachTransition(addTransition(currState, currInput), (State)stateMap.get(nextStateIter.next()));
			}
		}
		if (MISSING_STATE_POS) {
			// Zuweisung der Positionen der Zustaende mit CircleLayouter
			boolean ok = true;
			// OrganicLayouter runs only when CircleLayouter reports that it failed.
			ok = CircleLayouter.layout(this);
			if (!ok) OrganicLayouter.layout(this);
		}
		else rearrangeStates();
 		selectTransition(null);

		// scale to constraints
		fit();
		// enable livie-update management
		setLiveUpdate(true);
	}
	
	public void clear() {
		// clear vectors of states and transitions, 
		// but keep Listener settings and other bound properties untouched
		stateMap.clear();
		states.clear();
		transitions.clear();
		updateView(true);
	}
	
	// FSMModelListener implementation
	/**
	 * Reacting to the model's events.
	 * @see ch.ethz.fsmgui.FSMModelListener
	 */
	public void notify(FSMEvent e) {
		// Every model event makes the next paint use the sophisticated path, even when
		// REPAINT_SOPHISTICATED_ALWAYS is false.
		REPAINT_SOPHISTICATED = true;
		switch(e.getId()) {
			case FSMEvent.STATE_ADDED:
				addState(e.getState());
				break;
			case FSMEvent.STATE_DELETED:
				deleteState(e.getState());
				break;
			case FSMEvent.STATE_MODE_CHANGED:				
				setStateAccepting(e.getState(), e.getState().isAccepting());
				break;
			case FSMEvent.START_STATE_CHANGED:
				setStartState(model.getStartState());
				break;
			case FSMEvent.STATE_LABEL_CHANGED:
				setStateLabel(e.getState(),e.getState().getLabel());
				break;
			case FSMEvent.STATE_POS_CHANGED:
				setStatePosition(e.getState(), e.getState().getX(), e.getState().getY());
				break;
			case FSMEvent.TRANSITION_ADDED:
				addTransition(e.getInput(), e.getFromState(), e.getToState());
				// Together with the check on TRANSITION_DELETED, this gives hysteresis around the limit: above
				// 12 transitions the flag turns off, below 12 it turns back on, and at exactly 12
				// it is left unchanged.
				if (transitions.size()>repaintSophisticatedTransLabelLimit) REPAINT_SOPHISTICATED_ALWAYS = false;
				break;
			case FSMEvent.TRANSITION_DELETED:
				deleteTransition(e.getInput(), e.getFromState(), e.getToState());
				if (transitions.size()<repaintSophisticatedTransLabelLimit) REPAINT_SOPHISTICATED_ALWAYS = true;
				break;
			case FSMEvent.CLEAR_ALL:
				clear();
				break;
			case FSMEvent.FSM_NAME_CHANGED:
				updateView(false);
				break;
			case FSMEvent.MARK:
				// Keys are either a model state or an Object[] {from, to} that names a transition.
				Hashtable marks = e.getMarks();
				Enumeration objs = marks.keys();
				while (objs.hasMoreElements()) {
					Object current = objs.nextElement();
					if (current instanceof FSMStateInterface) 
						markState((FSMStateInterface)current, marks.get(current));
					else if (current instanceof Object[]) {
						Object[] t = (Object[])current;
						markTransition((FSMStateInterface)t[0], (FSMStateInterface)t[1], marks.get(current));
					}
				}
				break;
			case FSMEvent.UNMARK_ALL:
				// dehighlight all marked items
				for (int i=0; i<states.size(); i++) {
					State s = (State)states.elementAt(i);
					s.setMark(ComponentRenderer.MARK_NOT_MARKED);
					for (int j=0; j<s.outTransitions.size(); j++) {
						((Transition)s.outTransitions.elementAt(j)).setMark(ComponentRenderer.MARK_NOT_MARKED);
					}
				}
				updateView(false);
			default:
				updateView(false);
				break;
		}
	}
	
	/**
	 * Adding a state to the view.
	 * @param s the model state, which corresponding view state is to be add
	 * @see #deleteState(FSMStateInterface)
	 */
	public void addState(FSMStateInterface s) {
		if (s == null) return;
		// The bounds are taken before the new state is added, so a state without a position is
		// centred on the existing machine.
		Rectangle faBounds = getFABounds();
		State viewS = new State(s);
		// The new state is mapped before placement, and getNearestFreePoint skips it as an
		// obstacle.
		stateMap.put(s,viewS);
		states.add(viewS);
		Point p;
		if ( (""+s.getX()).equals("NaN") || (""+s.getY()).equals("NaN") )
			p = getNearestFreePoint(viewS, faBounds.x + faBounds.width/2, faBounds.y + faBounds.height/2);
		else
			p = getNearestFreePoint(viewS, (int)s.getX(), (int)s.getY());
		
		viewS.setCenter(p.x,p.y);
		updateView(true);
	}
	
	/**
	 * Delete a state from the view.
	 * @param s the state that is to deleted
	 * @see #addState(FSMStateInterface)
	 */
	public void deleteState(FSMStateInterface s) {
		if (s == null) return;
		State viewS = (State)stateMap.remove(s);
		states.remove(viewS);		
		for (int i=0; i<transitions.size(); i++) {
			Transition currTrans = (Transition)transitions.elementAt(i);
			if (currTrans.from == viewS || currTrans.to == viewS) {
				removeTransition(currTrans);
				// removeTransition removes the element from transitions, so the index is stepped
				// back to avoid skipping the next one.
				i--;
			}
		}		
		updateView(true);
	}
		
	/**
	 * Set the position of a state. In this case a position means the intersection point
	 * of its two diagonals, that are parallel to the x-/y-axis (and not the center of 
	 * its bounding box).
	 * @see State#setCenter(double, double)
	 */
	public void setStatePosition(FSMStateInterface s, double x, double y) {
		if (s == null) return;
		State viewS = (State)stateMap.get(s);
		if (viewS != null) viewS.setCenter(x, y);
		updateView(true);
	}

	public void setStateViewPosition(FSMStateInterface s, int x, int y) {
		if (s == null) return;
		State viewS = (State)stateMap.get(s);
		if (viewS != null) {
			Point2D p = new Point2D.Double();
			getModelCoords(p, x, y);
			// The view coordinates are converted to model coordinates first. The snapped point is
			// then written to both the view state and the model.
			p = getNearestFreePoint(viewS, (int)p.getX(), (int)p.getY());
			viewS.setCenter(p.getX(), p.getY());
			s.setPosition(p.getX(), p.getY());
		}
		updateView(true);
	}

	
	/**
	 * Set the label of a state.
	 * @see ch.ethz.fsmgui.view.State#setLabel(Object)
	 */
	public void setStateLabel(FSMStateInterface s, Object label) {
		if (s == null) return;
		((State)stateMap.get(s)).setLabel(label);
		updateView(false);
	}
	
	/**
	 * Set the acceptance state of a state.
	 * @param accepting Is this an accepting state?
	 * @see ch.ethz.fsmgui.view.State#setAccepting(boolean)
	 */
	public void setStateAccepting(FSMStateInterface s, boolean accepting) {
		if (s == null) return;
		((State)stateMap.get(s)).setAccepting(accepting);
		updateView(false);
	}
	
	/**
	 * Set the start state.
	 * @param s the new start state
	 */
	public void setStartState(FSMStateInterface s) {
		if (s == null) return;
		// reset stored startState flag for each state
		for (int i=0; i<states.size(); i++)
			((State)states.elementAt(i)).setStart(false);
		((State)stateMap.get(s)).setStart(true);
		updateView(false);
	}
	
	/**
	 * Adds a view transition for a transition of the model.
	 * @see State#addOutTransition(Transition)
	 */
	public void addTransition(Object input, FSMStateInterface from, FSMStateInterface to) {
		if (from == null || to == null) return;
		attachTransition(addTransition((State)stateMap.get(from), input), (State)stateMap.get(to));
		updateView(true);
	}
	
	/**
	 * Delete a transition or an input from this transition from the view.
	 * If this was the last input, delete the whole transition.
	 * @see State#removeInTransition(Transition)
	 * @see TransitionLabel#removeInput(Object)
	 */
	public void deleteTransition(Object input, FSMStateInterface from, FSMStateInterface to) {
		if (from == null || to == null) return;
		Vector ot = ((State)stateMap.get(from)).outTransitions;
		for (int i=0; i<ot.size(); i++) {
			Transition currTrans = (Transition)ot.elementAt(i);
			if (currTrans.to.model == to) {
				currTrans.label.removeInput(input);
				// A null label string means the last input was removed, and the whole transition
				// is then dropped.
				if (currTrans.label.getLabelString() == null) {
					transitions.remove(currTrans);
					currTrans.from.removeOutTransition(currTrans);
					currTrans.to.removeInTransition(currTrans);
				}
			}
		}
		updateView(true);
	}
	
	
	/**
	 * Marks a state.
	 * @param s state, that is to mark
	 * @param mark new mark of state
	 * @see #selectState(State, boolean)
	 * @see FSMEvent
	 */
	public void markState(FSMStateInterface s, Object mark) {
		if (s == null) return;
		State viewS = (State)stateMap.get(s);
		if (viewS != null) viewS.setMark(mark);
		updateView(false);
	}
	
	/**
	 * Marks a transition represented by two states.
	 * @param from the first state of the transition
	 * @param to the second state of the transition
	 * @param mark new mark of the transition
	 * @see #selectTransition(Transition)
	 * @see FSMEvent
	 */
	public void markTransition(FSMStateInterface from, FSMStateInterface to, Object mark) {
		if (from == null || to == null) return;
		Transition fat = getTransition((State)stateMap.get(from), (State)stateMap.get(to));
		if (fat != null) {
			fat.setMark(mark);
			updateView(false);
		}
	}

	
	/**
	 * Returns the first free state label (q0, q1, ...).
	 * @return The smallest free state label with ('q') as prefix.
	 */
	public String smallestFreeQLabel() {
		// n labels can take at most n of the values q0..qn, so one of those n+1 is always free.
		// Labels whose text after the first character is not a number, or is at least n, are
		// ignored. Example: labels q0, q2 and x give "q1".
		int[] exist = new int[states.size()+1];
		for (int i=0; i<states.size(); i++) {
			int c=states.size();
			try {c = Integer.parseInt( ((State)states.elementAt(i)).getLabel().substring(1) );} catch (Exception e) {}
			if (c>=0 && c<states.size()) exist[c] = 1;
		}
		
		for (int i=0; i<states.size(); i++)
			if (exist[i] == 0) return "q"+i;
		return "q"+states.size();
	}
	
	/**
	 * Tests if a state label is unique. If no, an unique label with same label text and
	 * prepended '#' of is returned. This method is for internal label handling only
	 * @param label the label that is to test
	 * @return unique label
	 */
	public String uniqueStateLabel(String label) {
		State current=null;
		
		for (int i=0; i<states.size(); i++) {
			current = (State)states.elementAt(i);
			// A '#' is prepended until no state has the label. Example: if q1 and #q1 both exist,
			// the result is ##q1.
			if (current.getLabel().equals(label)) return uniqueStateLabel("#"+label);
		}

		return label;
	}

	/**
	 * calls getNearestFreePoint() (From the current point) for every state.
	 * Use this if statewidth changes seriously.
	 * @see #getNearestFreePoint(State, int, int)
	 */
	public void rearrangeStates() {
		// Each state is placed against the states re-added before it, because only those are in
		// states when getNearestFreePoint runs. A model position is written only when it actually
		// moved.
		Object[] tmpStates = states.toArray();
		states.clear();
		for (int i=0; i<tmpStates.length; i++) {
			states.add((State)tmpStates[i]);
			FSMStateInterface current = ((State)tmpStates[i]).model;
			Point p = getNearestFreePoint((State)stateMap.get(current), (int)current.getX(), (int)current.getY());
			if (p != null && ((((int)current.getX()) != p.x) || (((int)current.getY()) != p.y)))
				current.setPosition(p.x, p.y);
		}
		fit();
		updateView(true);
	}
	
	/* Controller extra */
	public boolean onMouseOver(State state, int x, int y) {
		return componentRenderer.onMouseOver(state,x,y);
	}

	
	/**
	 * Sets the mouse dragging reference point and release all the other states.
	 * @param x mouse X reference coordinate.
	 * @param y mouse Y reference coordinate.
	 */
	public void grabState(State s, double x, double y) {
		for (int i=0; i<states.size(); i++)
			((State)states.elementAt(i)).release();
		s.grab(x, y);
	}

	/**
	 * Sets the selection flag of a state. On selection all other states are deselected
	 * and the view listeners are notified.
	 * @param s The state to select/deselect.
	 * @param selected the new selection flag.
	 */
	public void selectState(State s, boolean selected) {
		// selectedState is replaced even on deselection. Listeners are notified only when a state
		// is selected.
		selectedState = s;
		// if the new state to change is selected the new selection set, and also changing
		// transitions become unselected
		if (selected) {
			for (int i=0; i<states.size(); i++)
				((State)states.elementAt(i)).setSelected(false);
			notifyStateSelection(s);
		}
		if (s != null) selectedState.setSelected(selected);
	}

	public State getSelectedState() {
		return selectedState;
	}

	/**
	 * Similar to {@link #getSelectedState()}.
	 * @return The currently selected transition, if existing, else <code>null</code>.
	 * @see #getSelectedState()
 	 */
	public Transition getSelectedTransition() {
		return selectedTransition;
	}
	
	public void dehighlightStates() {
		for (int i=0; i<states.size(); i++) {
			State s = (State)states.elementAt(i);
			s.setBorderHighlighted(false);
			s.setCenterHighlighted(false);
			s.SHOW_WHOLE_LABEL = false;
		}
		updateView(false);
	}
	
	public void dehighlightTransitions() {
		for (int i=0; i<transitions.size(); i++) {
			Transition t = (Transition)transitions.elementAt(i);
			t.setHighlighted(false);
		}
		updateView(false);
	}
	
	/**
	 * Determines the state that is at/near the pointer.
	 * If several states contain the point, the last one is returned.
	 * @param x the x-coordinate of mouse pointer
	 * @param y the y-coordinate of mouse pointer
	 * @return the state that or <code>null</code>, if non-existent.
	 */
	public State getStateAt(double x, double y) {
		State current = null;
		State s = null;
		for (int i=0; i<states.size(); i++) {
			current = (State)states.elementAt(i);
			// The last match wins; it is also the one drawn last, and so on top.
			if (componentRenderer.contains(current, x, y))
				s = current;
		}
		return s;
	}
	
	/**
	 * Determines the view state that corresponds to a model state.
	 * @param state the model state
	 * @return the view state
	 */
	public State getState(FSMStateInterface state) {
		if (state == null) return null;
		return (State)stateMap.get(state);
	}
	
	/**
	 * @param i index of the state that is to reach
	 * @return the state at index i
	 */
	public State getState(int i) {
		return (State)states.elementAt(i);
	}
	
	/**
	 * @return the number of states
	 */
	public int getNofStates() {
		// This counts the map entries, so it matches states only while both are kept in step.
		return stateMap.size();
	}
	
	protected Object[] getStates() {
		return states.toArray();
	}
	
	/**
	 * @return the number of transitions.
	 */
	public int getNofTransitions() {
		return transitions.size();
	}
	
	/**
	 * Returns transition no. i.
	 * @return transition no. i
	 */
	public Transition getTransition(int i) {
		return (Transition)transitions.elementAt(i);
	}
	
	protected void calcTransitionCoords(Transition t) {
		componentRenderer.calcTransitionCoords(t);
	}
		
	/**
	 * Moves a state, relative to it's corresponding mouse's position.
	 * Delegates to getNearestFreePoint to find a nice spot on the field
 	 * @param movingState the state that is moved
	 * @param x the x(most-left)-coordinate of mouse pointer
	 * @param y the y(most-top)-coordinate of mouse pointer
	 */
	public void moveState(State movingState, double x, double y) {
		if (movingState == null) return;
		
		// Subtracting the grab offset set by grab keeps the state from jumping so that its center
		// is under the pointer.
		double cx = x-movingState.mouseRefX;
		double cy = y-movingState.mouseRefY;
			
		Point p = getNearestFreePoint(movingState,(int)cx,(int)cy);
		if (p != null) movingState.setCenter(p.x,p.y);
		updateView(true);
	}
	
	/**
	 * adds a transition from given state for specified input  and selects it
	 * @param from the state the new transition is from
	 * @param input the transition's current input
	 * @return the added transition
	 * @see #addTransition(State)
	 */
	public Transition addTransition(State from, Object input) {
		Transition fat = null;
		if (from != null) {
			fat = new Transition(from, input);
			transitions.add(fat);
			from.addOutTransition(fat);
			// A newly added transition becomes the selected one.
			selectTransition(fat);
			updateView(true);
		}
		return fat;
	}
	
	/**
	 * adds a transition from given state and selects it
	 * @param from the state the new transition is from
	 * @return the added transition
	 * @see #addTransition(State, Object)
	 */
	public Transition addTransition(State from) {
		return addTransition(from, null);
	}
	

	/**
	 * removes a given transition from this FA.
	 * @param fat the transition to remove
	 */
	public void removeTransition(Transition fat) {
		if (fat != null) {
			fat.from.removeOutTransition(fat);
			if (fat.to != null) fat.to.removeInTransition(fat);
			transitions.remove(fat);
			updateView(true);
		}
	}
	
	/**
	 * selects a transition and the corresponding label, resets others.
	 * @param fat transition to select
	 * @see #getSelectedTransition()
	 */
	public void selectTransition(Transition fat) {
		// Every transition's flag is cleared, so at most one is selected; null clears the
		// selection.
		selectedTransition = fat;

		// reset the other transitions selection flags
		for (int i=0; i<transitions.size(); i++)
			((Transition)transitions.elementAt(i)).setSelected(false);
		// now if the new transition to change is not null the new selection set, 
		if (fat != null) fat.setSelected(true);
		updateView(false);
	}
	
	/**
	 * returns a transition, if exists.
	 * @return the transition, if existent, else null.
	 */
	public Transition getTransition(FSMStateInterface from, FSMStateInterface to) {
		if (from == null || to == null) return null;
		return getTransition((State)stateMap.get(from), (State)stateMap.get(to));
	}
	
	public Transition getTransition(State from, State to) {
		if (from != null && to != null) {
			// search all outgoing transitions for a given transition that points to to
			for (int i=0; i<from.outTransitions.size(); i++) {
				if (((Transition)from.outTransitions.elementAt(i)).to == to)
					return (Transition)from.outTransitions.elementAt(i);
			}
		}
		return null;
	}
	
	/**
	 * Determines the transition whose head is at that point.
	 * Returns <code>null</code> if none.
	 * @param x the x-coordinate of mouse pointer
	 * @param y the y-coordinate of mouse pointer
	 * @return the clicked transition or null, if none.
	 */
	public Transition getTransitionHeadAt(double x, double y) {
		Transition current;
		Transition sel = null;
		for (int i=0; i<transitions.size(); i++) {
			current = (Transition)transitions.elementAt(i);
			if (componentRenderer.contains(current, x, y))
				sel = current;
		}
		return sel;
	}		
	
	/**
	 * Determines the transition whose label is at that point.
	 * Similar to {@link #getTransitionHeadAt(double, double)}.
	 * @param x the x-coordinate of mouse pointer
	 * @param y the y-coordinate of mouse pointer
	 * @return the clicked transition or null, if none.
	 */
	public Transition getTransitionLabelAt(double x, double y) {
		Transition current;
		Transition sel = null;
		for (int i=0; i<transitions.size(); i++) {
			current = (Transition)transitions.elementAt(i);
			if (componentRenderer.contains(current.label,x,y))
				sel = current;
		}
		return sel;
	}
	

	/**
	 * Finds out if and which transition is under mouse pointer.
	 * Uses getTransitionHeadAt(double,double) and getTransitionLabelAt(double,double)
	 * @return the transition that is under mouse-pointer or null
	 * @see #getTransitionLabelAt(double,double)
	 * @see #getTransitionHeadAt(double,double)
	 */
	public Transition getTransitionAt(int x, int y) {
		// return if label is clicked. Prefer a label over its arrow's head
		Transition sel = getTransitionLabelAt(x,y);
		if (sel == null) return getTransitionHeadAt(x,y);
		return sel;
	}
	
	/**
	 * Detaches the head of a transition from its target state and moves it to a position.
	 * @param x the x-coordinate the head is to set to
	 * @param y the y-coordinate the head is to set to
	 * @param fat transition to move, <code>null</code> if non-existent.
	 */
	public void moveTransition(double x, double y, Transition fat) {
		if (fat != null) {
			if (fat.to != null) {
				fat.to.removeInTransition(fat);
				fat.setToState(null);
			}
			fat.setTo(x,y);
			updateView(true);
		}
	}


	/**
	 * attaches the transition's head to a state.
	 * if two transition with same end state exist, merge to one.
	 * If parameter to is <code>null</code>, then delete the transition
	 * @param fat the transition to re/detach
	 * @param to the state the transition to attach to or <code>null</code> if it is to be deleted
	 */
	public void attachTransition(Transition fat, State to){
		if (to == null)
			removeTransition(fat);
		else if (fat != null) {
			// fat is registered at its target before the merge loop. Its own to field is set only
			// afterwards, so the loop cannot match fat itself.
			to.addInTransition(fat);
			// if there is an outgoing transition to this state, merge the transition's labels
			for (int i=0; i<fat.from.outTransitions.size(); i++) {
				// Only the first existing transition to the same target is merged into fat. This
				// keeps at most one view transition per pair of states, carrying all of its
				// inputs.
				Transition current = (Transition)fat.from.outTransitions.elementAt(i);
				if (to == current.to) {
					current.from.removeOutTransition(current);
					to.removeInTransition(current);
					transitions.remove(current);
					// add existing transition's labels to new transition
					fat.label.addFATLabel(current.label);
					break;
				}
			}
			// Setting the target is what makes fat count as an edge to "to" in getTransition and
			// deleteState.
			fat.setToState(to);
			selectTransition(null);
		}
		updateView(true);
	}
	
	/**
	 * Moves a transition to the end of the transition vector.
	 * @param fat the transition to be moved to the end
	 */
	public void toTop(Transition fat) {
		// A transition at the end is drawn last and wins the hit tests in getTransitionHeadAt and
		// getTransitionLabelAt.
		if (fat != null) {
			transitions.remove(fat);
			transitions.add(fat);
		}
	}
		
	/**
	 * Get the start state.
	 * @return the start state
	 */
	public State getStartState() {
		if (model.getStartState() != null)
			return (State)stateMap.get(model.getStartState());
		else
			return null;
	}
	
	public double getStateDiameter() {
		return componentRenderer.getStateDiameter(0);
	}
	
	/**
	 * Returns the bounding box of the FA.
	 * @return The bounding box of the FA.
	 */
	public Rectangle getFABounds() {
		if (states!=null && states.size()>0) {
			State current = (State)states.elementAt(0);
			Rectangle2D currBounds = componentRenderer.getStateBounds(current);
			double minX = currBounds.getX();
			double maxX = minX + currBounds.getWidth();
			double minY = currBounds.getY();
			double maxY = minY + currBounds.getHeight();
			for (int i=1; i<states.size(); i++) {
				current = (State)states.elementAt(i);
				currBounds = componentRenderer.getStateBounds(current);
				minX = Math.min(minX,currBounds.getX());
				maxX = Math.max(maxX,currBounds.getX()+currBounds.getWidth());
				minY = Math.min(minY,currBounds.getY());
				maxY = Math.max(maxY,currBounds.getY()+currBounds.getHeight());
			}
			faBounds.setRect((int)minX,(int)minY,(int)(maxX-minX),(int)(maxY-minY));
		}
		else {
			// With no states, the bounds shrink to a zero-size rectangle derived from the current
			// translation and the panel centre. The rectangle returned is the shared faBounds
			// field, so it changes on the next call.
			faBounds.setRect((int)(zdPane.getTranslationX()*zdPane.getScale() + getWidth()/2),
					(int)(zdPane.getTranslationY()*zdPane.getScale() + getHeight()/2),0,0);
		}
		return faBounds;
	}
	
	/**
	 * Fits this view to the size of the component.
	 * Regards the space that is owed to the border of the FA's size.
	 * @see #getFABounds()
	 */
	public void fit() {
		fitSilently();
		updateView(true);
	}
	
	public void fitSilently() {
		Rectangle faBounds = getFABounds();
		// An empty view has width 0, so the current scale and translation are kept.
		if (faBounds.width > 0) {
			double minX = faBounds.x-fitMargin;
			double maxX = (faBounds.x+faBounds.width+fitMargin);
			double minY = (faBounds.y-fitMargin);
			double maxY = (faBounds.y+faBounds.height+fitMargin+nameDist);
	
			// Example: a 400x300 panel and FA bounds (100,50,200,100), with margin 10 and nameDist
			// 20, give an area from (90,40) to (310,180). The scale is min(400/220, 300/140) =
			// 1.82, which the next line caps to 1. The translation is (-90+90, -40+80) = (0,40),
			// which centres the area.
			zdPane.setScale(Math.min(getWidth()/(maxX-minX), getHeight()/(maxY-minY)));
			// Fitting only zooms out, never in past scale 1.
			zdPane.setScale(Math.min(1, zdPane.getScale()));

			zdPane.setTranslation(-minX*zdPane.getScale() + (getWidth()-(maxX-minX)*zdPane.getScale())/2,
						-minY*zdPane.getScale() + (getHeight()-(maxY-minY)*zdPane.getScale())/2);
			// A scale of 0 comes from a panel that has no size yet; the fit is then repeated on
			// the next paint.
			if (zdPane.getScale()==0) FIT_OWED = true;
			else FIT_OWED = false;
		}
	}
	
	// ----------------------- Overloaded methods ------------------
	
	private Color bgrColor = Color.white;
	public Color getMyBackground() {
		return bgrColor;
	}
	public void setMyBackground(Color bgrColor) {
		this.bgrColor = bgrColor;
	}
	
	/**
	 * Enables or disables dynamic update of the view upon changes of the FA.
	 * @param liveUpdate If set to true, the view gets updated as soon as the FA gets changed.
	 */
	public void setLiveUpdate(boolean liveUpdate) {
		LIVE_UPDATE = liveUpdate;
		updateView(true);
	}
	
	/**
	 * Records a topology change and repaints the view if live update is enabled.
	 */
	public void updateView(boolean topologyChanged) {
		if (topologyChanged) TOPOLOGY_CHANGED = true;
		// With live update off, changes are only recorded; the next repaint shows them.
		if (LIVE_UPDATE) repaint();
	}

	/**
	 * Paints the object (just delegates to the <code>paintComponent(Graphics)</code> method).
	 * @param g The <code>Graphics</code> object to use for painting.
	 * @see #paintComponent(Graphics)
	 */
	public void paint(Graphics g) {
		// Calling only paintComponent means Swing's border and child painting from
		// JComponent.paint is skipped.
		paintComponent(g);
	}

	/**
	 * Set when the topology has changed; reset after each paint.
	 * @see #calcTransitionCoords(Transition)
	 */
	public boolean TOPOLOGY_CHANGED = true;

	/**
	 * This one is for initializing.
	 * If it is false, it will be set to true as well as TOPOLOGY_CHANGED.
	 */
	public boolean DRAWN_FIRST_TIME = false;

	public boolean REPAINT_SOPHISTICATED = true;
	public boolean REPAINT_SOPHISTICATED_ALWAYS = true;
	/**
	 * The transition count at which sophisticated painting stops being done on every paint; see
	 * notify.
	 */
	int repaintSophisticatedTransLabelLimit = 12;

	/**
	 * Paints this object onto the specified <code>Graphics</code> object.
	 * @param g The <code>Graphics</code> object to use for painting.
	 * @see #paint(Graphics)
	 */
	public void paintComponent(Graphics g) {
		drawAll(g);
	}
	
	private void drawAll(Graphics g) {
		super.paintComponent(g);
		componentRenderer.drawBackground(getWidth(),getHeight(),(Graphics2D)g);
		// A fit that failed because the panel had no size yet is retried here, before the
		// transform is applied.
		if (FIT_OWED) fitSilently();
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
					  RenderingHints.VALUE_ANTIALIAS_ON);
		// Everything drawn after this is in model coordinates.
		zdPane.transform(g2);
		if (!DRAWN_FIRST_TIME) {
			TOPOLOGY_CHANGED = true;
			DRAWN_FIRST_TIME = true;
		}
		// With few transitions every paint takes the sophisticated path. Otherwise only a paint
		// that follows a model event does, because notify sets the flag and the end of this method
		// clears it.
		if (REPAINT_SOPHISTICATED_ALWAYS) REPAINT_SOPHISTICATED = true;
		for (int i=0; i<states.size(); i++) {
			componentRenderer.drawState((State)states.elementAt(i), g2);
		}
		for (int i=0; i<transitions.size(); i++) {
			componentRenderer.drawTransition((Transition)transitions.elementAt(i), g2);			
		}
		// draw labels of loops at back of CubicCurves
		for (int i=0; i<transitions.size(); i++) {
			Transition current = (Transition)transitions.elementAt(i);
			if (current.type == Transition.CUBIC)
				componentRenderer.drawTransitionLabel(((Transition)transitions.elementAt(i)).label,g2);
		}
		// Refills statesX/statesY with every state's center, none skipped, so that
		// labelStateFreePoint sees current positions while the line and quad labels below are
		// drawn. Loop labels above are drawn first, so the others are painted over them.
		fillStateArray(null);
		// draw labels not of loops
		for (int i=0; i<transitions.size(); i++) {
			Transition current = (Transition)transitions.elementAt(i);
			if (current.type == Transition.LINE || current.type == Transition.QUAD) {
				componentRenderer.drawTransitionLabel(((Transition)transitions.elementAt(i)).label,g2);
			}
		}
 		for (int i=0; i<states.size(); i++) {
			componentRenderer.markState((State)states.elementAt(i),g2);
		}
		if (model!=null) {
			FontMetrics fm = g2.getFontMetrics();
			int faNameW = fm.stringWidth(model.getName());
			Rectangle faBounds = getFABounds();
			g2.setColor(componentRenderer.getTextColor());
			g2.drawString(model.getName(),faBounds.x+faBounds.width/2-faNameW/2,faBounds.y+faBounds.height+nameDist);
		}
		// Both flags are reset only after a full paint, so several changes made between paints are
		// all handled by the next one.
		TOPOLOGY_CHANGED = false;
		REPAINT_SOPHISTICATED = false;
	}
	
	// -------------------- Position management area -----------------------
	
	private Point deliveryPoint = new Point();

	/** Holds all x coords of states */
	private int[] statesX;
	/** Holds all y coords of states */
	private int[] statesY;
	
	/**
	 * the index of the currently moving state.
	 * if >-1 then currently moving state will not be treated as
	 * an obstacle in positioning calculations, -1 otherwise
	 */
	private int movingStateIndex;


	/**
	 * Calculates the free position nearest to a point x,y, searching
	 * on growing circles around that point. If the grid is active, only
	 * grid positions are regarded.
	 * @param movingState the state for which the nearest valid position is to be calculated
	 * @param x the x-coordinate of some point that shall be the state's center
	 * @param y the y-coordinate of some point that shall be the state's center
	 * @return the nearest valid position
	 * @see #freePoint(int, int)
	 */
	public final Point getNearestFreePoint(State movingState, int x, int y) {
		// The obstacle arrays are rebuilt from the current centers on every call, and movingState
		// is excluded so it does not block itself. The returned Point may be the shared
		// deliveryPoint, which the next call to this method or gridFit overwrites, so callers must
		// read it before calling again.
		fillStateArray(movingState);
		// ensuring, that stateDist is minimized
		if (stateDist.length != minStateDist*minStateDist)
			stateDist = fillDistArray(minStateDist, stateDist); 
		if (FIT_INTO_GRID) {
			Point p = gridFit(gridWidth,x,y);
			if (freePoint(p.x,p.y)) return p;
			else {
				// distance between grid points is fixed in this case
				Rectangle bounds = getFABounds();
				// Rings are searched out to the larger FA extent in grid cells plus 2.
				int lim = Math.max(bounds.width,bounds.height)/gridWidth + 2;
				for (int r=1; r<lim; r++) {
					// About 4*PI*sqrt(2)*r candidates are tried on grid ring r, which is dense
					// enough that neighbouring candidates on a ring usually snap to different grid
					// points.
					int trys = (int)( (4*Math.PI*Math.sqrt(2)*r) );
					for (int i=0; i<trys; i++) {
						// phi must stay below 2*PI, the range covered by the cos/sin tables
						double phi = i*Math.PI*2/trys;
						p = gridFit(gridWidth,(int)(x+cos[(int)(phi*100)]*r*gridWidth),(int)(y+sin[(int)(phi*100)]*r*gridWidth));
						if (freePoint(p.x,p.y)) return p;
					}
				}
				deliveryPoint.setLocation(x,y);
				return deliveryPoint;
			}
		}
		else {
			// If no free point is found, the requested position is returned, even if it overlaps
			// another state.
			int tx=x,ty=y, w=getWidth(), h=getHeight();
			if (freePoint(x,y)) return new Point(x,y);
			
			// The search radius reaches the panel corner farthest from (x,y). Example: panel
			// 800x600 and point (100,100) give sqrt(700*700+500*500), about 860 rings.
			int lim = (int)Math.sqrt( Math.max(w-x,x)*Math.max(w-x,x) + Math.max(h-y,y)*Math.max(h-y,y) );
			for (int r=1; r<lim; r++) {
				for (int i=0; i<(int)(2*r*Math.PI); i++) {
					// phi must stay below 2*PI, the range covered by the cos/sin tables
					double phi = (double)i/r;
					tx = (int)(x+cos[(int)(phi*100)]*r);
					ty = (int)(y+sin[(int)(phi*100)]*r);
		
					if (freePoint(tx,ty)) return new Point(tx,ty);
				}
			}
		}
		// if no point found, return the clicked position
		deliveryPoint.setLocation(x,y);
		return deliveryPoint;
	}
	
	/**
	 * Returns the grid valid position that is next to the given point.
	 * @param gridWidth The width of one grid cell.
	 * @param x The x-coordinate of the point that "walks" on the grid.
	 * @param y The y-coordinate of the point that "walks" on the grid.
	 * @return The valid grid position next to the given point.
	 */
	public final Point gridFit(int gridWidth, int x, int y) {	
		double y0 = 0, x0 = 0;

		double px = 1, py = 1;
		if (x<x0) px = -1;
		if (y<y0) py = -1;
		
		double adjust;
		
		// Java's % keeps the sign of x, so the absolute value is taken and px restores the
		// direction. Example with gridWidth 71: x=100 gives adjust 29, below 35, so x becomes 71.
		// x=-100 also gives adjust 29 and becomes -71. x=110 gives adjust 39 and becomes 142.
		adjust = Math.abs((x-x0)%gridWidth);
		if (adjust > 0) {
			if (adjust < gridWidth/2) x = (int)(x-px*adjust);
			else x = (int)(x+px*(gridWidth-adjust));
		}

		adjust = Math.abs((y-y0)%gridWidth);
		if (adjust > 0) {
			if (adjust < gridWidth/2) y = (int)(y-py*adjust);
			else y = (int)(y+py*(gridWidth-adjust));
		}

		// The result is written into the shared deliveryPoint, so it is only valid until the next
		// call to this method or getNearestFreePoint.
		deliveryPoint.setLocation(x,y);
		return deliveryPoint;
	}

	/**
	 * determine, if a point (x,y) is a free point on the field regarding all states.
	 * if states are too near return false.
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @return false, if too close, else true
	 * @see #getNearestFreePoint(State, int, int)
	 */
	private final boolean freePoint(int x, int y) {
		// A state at index movingStateIndex is not an obstacle, so a state never blocks its own
		// current spot.
		double dist = (double)(minStateDist);
		double dx = 0, dy = 0;
		for (int i=0; i<statesX.length; i++) {
			if (i != movingStateIndex) {
				if (x > statesX[i])
					dx = x-statesX[i];
				else
					dx = statesX[i]-x;
				if (y > statesY[i])
					dy = y-statesY[i];
				else
					dy = statesY[i]-y;
				
				// stateDist is symmetric, so indexing it as dx*dist+dy is the same as dy*dist+dx.
				// A point is blocked only when some state lies within minStateDist on both axes
				// and inside the circle. Example with minStateDist 70: dx=40, dy=50 gives
				// 1600+2500=4100, not above 4900, so the point is taken. dx=60, dy=50 gives 6100,
				// so it is free.
				if (dx < dist && dy < dist && !stateDist[(int)(dx*dist+dy)]) return false;
			}
		}
		return true;
	}
	
	/** 
	 * determines the validity of a position of a label, referering related state
	 * @param tl the label that shall get the position. Can be already set or to be set to
	 * @return true if the position is valid
	 * @see #freePoint(int, int)
	 */
	final boolean labelStateFreePoint(TransitionLabel tl) {
		// This is the same circle test as freePoint, with a radius of half the state diameter plus
		// labelToStateDist. It uses radDist, which chooseRenderer rebuilds for that radius, and
		// statesX/statesY as last filled by fillStateArray.
		double dist = componentRenderer.getStateDiameter(0)/2 + labelToStateDist;
				
		double dx = 0, dy = 0;
		for (int i=0; i<statesX.length; i++) {
		
			if (tl.x > statesX[i])
				dx = (int)(tl.x-statesX[i]);
			else
				dx = (int)(statesX[i]-tl.x);
			if (tl.y > statesY[i])
				dy = (int)(tl.y-statesY[i]);
			else
				dy = (int)(statesY[i]-tl.y);
			
			if (dx < dist && dy < dist && !radDist[(int)(dx*dist+dy)])
				return false;
		}
		return true;
	}
		
	/**
	 * determines if the position of a transition's label is valid regarding 
	 * already-set labels of other transitions
	 * @param tl the TransitionLabel that is to have a new position
	 * @return true if the value is valid
	 */
	final boolean labelTransFreePoint(TransitionLabel tl) {
		// Labels of the label's own transition and of transitions between the same two states are
		// not checked against each other. Curves are checked against the label only when they
		// share no end state with its transition.
		for (int i=0; i<transitions.size(); i++) {
			Transition current = ((Transition)transitions.elementAt(i));
			// skip the label itself and transitions between the same states
			if(current.label != tl && (tl.fat.from != current.from || tl.fat.to != current.to)) {
				if (componentRenderer.getTransitionLabelBounds(tl).intersects(componentRenderer.getTransitionLabelBounds(current.label)))
					return false;
				// invalidate if labels are collided with other curves
				// don't compare transitions that are already from/to the same states
				if (tl.fat.from != current.from && tl.fat.from != current.to && tl.fat.to != current.to && tl.fat.to != current.from)
					if (current.getCurve().intersects(componentRenderer.getTransitionLabelBounds(tl)))
						return false;
			}
		}
		return true;
	}
	
	/**
	 * write states with their coords into an array and remember the index
	 * of a specified one (which is ideally moving on)
	 * @param movingState specifies which of the states is to be ignored as an obstacle
	 */
	private final void fillStateArray(State movingState) {

		statesX = new int[states.size()];
		statesY = new int[states.size()];

		// -1 means no state is skipped as an obstacle.
		movingStateIndex = -1;
		for (int i=0; i<states.size(); i++) {
			State current = ((State)states.elementAt(i));
			if (current == movingState)
				movingStateIndex = i;
			statesX[i] = (int)current.getCenterX();
			statesY[i] = (int)current.getCenterY();
		}
	}

	private boolean[] stateDist = null;
	private boolean[] radDist = null;
	private double[] cos, sin;

	/**
	 * Fills a two-dimensional array (that is stored as one dimensional) of 
	 * x- and y- differences, which determines the dist==radius.
	 * It is a symmetric matrix, but that's ok.
	 * An entry is true where i*i+j*j is bigger than dist*dist, else false.
	 */
	private final boolean[] fillDistArray(int  dist, boolean[] distArray) {
		int w = dist, h = dist;
		int distSquare = dist*dist;
		distArray = new boolean[w*h];
		// The distArray argument is not filled in place; a new array of dist*dist entries is
		// always built and returned. Entry [j*dist+i] is true when i*i+j*j > dist*dist. Example:
		// dist 70 gives 4900 entries, and entry (0,69) is false because 4761 is not above 4900.
		for (int j=0; j<h; j++)
			for (int i=0; i<w; i++)
		 		distArray[j*w+i] = (i*i)+(j*j) > distSquare;
		return distArray;
	}
	
	private final void fillCosSinArrays() {
		// The tables hold (int)(2*PI*100) = 628 entries, so index k holds the cosine or sine of
		// k/100 radians, from 0 up to 6.27.
		cos = new double[(int)(Math.PI*2*100)];
		sin = new double[(int)(Math.PI*2*100)];
		for (int i=0; i<sin.length; i++) {
			cos[i] = Math.cos((double)i/100);
			sin[i] = Math.sin((double)i/100);
		}
	}
	
	public final void print() {
	}
}
