/*
 * Turns mouse input on the finite-state-machine view into editing gestures. A press converts the
 * pointer to model coordinates, finds the state, transition label or transition head under it, and
 * picks a mode in status from the buttons, modifiers and click count. Drags continue that mode,
 * and a release commits it through the controller. The status value, the concerned* fields,
 * formerToState and draggedFATLabel carry the gesture from press through drag to release, so drags
 * and releases rely on the fields an earlier press has set. Hover highlighting is refreshed on
 * every move, press and release.
 */
package ch.ethz.fsmgui.controller;

import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;
import ch.ethz.fsmgui.view.FSMView;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.Transition;
import ch.ethz.fsmgui.view.TransitionLabel;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.MouseInputListener;

public class FSMMouseInputListener implements MouseInputListener {

	int sampleCount = 0;
	
	/**
	 * Gesture modes held in status; JUST_LOOKING means no gesture is in progress.
	 */
	protected static int ABOUT_TO_MOVE_STATE=1,
	ABOUT_TO_ADD_TRANS = 2,
	READY_TO_ATTACH_NEW = 4,
	GRABBED_TRANSITION = 5,
	READY_TO_ATTACH_EXISTING = 3,	
	TRANSLATE_PLANE = 6,
	ZOOM_PLANE = 7,
	JUST_LOOKING = 8;
			
	protected int status = JUST_LOOKING;
	protected State concernedFAState;
	protected FSMStateInterface concernedState;	
	protected Transition concernedTransHead;
	protected Transition concernedTransLabel;	
	protected State highlightedState = null;
	/**
	 * Target of a grabbed transition before its drag began, or null for a new transition; handed
	 * to the controller on release so it can relink the transition.
	 */
	protected State formerToState = null;
	/**
	 * Copy of the dragged transition's label taken when the drag starts, restored whenever the
	 * head leaves a state so that labels merged from an existing transition do not stick.
	 */
	protected TransitionLabel draggedFATLabel;

	protected int lastClickX, lastClickY;
	protected double currdx, currdy, currScale;

	/**
	 * Reused buffer that every handler fills through getModelCoords.
	 */
	private Point2D modCoords = new Point2D.Double();
	private FSMView fsmView;
	private FSMControllerInterface controller;
	
	
	/**
	 * The view is fetched once here; setEditTarget later swaps only the controller, not fsmView.
	 */
	public FSMMouseInputListener(FSMControllerInterface controller) {
		this.controller = controller;
		fsmView = controller.getView();
	}

	public void setEditTarget(FSMControllerInterface controller) {
		this.controller = controller;
	}

	/**
	* The only operation done here is the search of the highlight-status.
	*
	* @see MouseInputListener
	*/
	public void mouseMoved(MouseEvent e) {
		fsmView.getModelCoords(modCoords, e.getX(), e.getY());		
		double modX = modCoords.getX();
		double modY = modCoords.getY();
		highlight(modX, modY);		
	}


	/**
	* Starts editing, moving, connecting, translating or zooming,
	* depending on the mouse buttons and what lies under the pointer.
	*
	* @see MouseInputListener
	*/
	public void mousePressed(MouseEvent e) {	
		// A new transition still waiting for a target when a press arrives is dropped from the
		// view before the next gesture starts.
		if (status==READY_TO_ATTACH_NEW) {
			fsmView.removeTransition(concernedTransHead);
			status=JUST_LOOKING;
		}				
		lastClickX = e.getX();lastClickY = e.getY();				
		fsmView.getModelCoords(modCoords,e.getX(),e.getY());		
		double modX = modCoords.getX();
		double modY = modCoords.getY();
		highlight(modX,modY);		
		concernedFAState = fsmView.getStateAt(modX, modY);			
		concernedState = null;
		if (concernedFAState != null) concernedState = concernedFAState.model;
		// A label hit takes precedence: the head is only looked up when no label is under the
		// pointer.
		concernedTransLabel = fsmView.getTransitionLabelAt(modX, modY);
		fsmView.toTop(concernedTransLabel);
		concernedTransHead = null;
		if (concernedTransLabel==null) {
			concernedTransHead = fsmView.getTransitionHeadAt(modX, modY);
			fsmView.toTop(concernedTransHead);
		}
		
		int modif = e.getModifiers();	
		
		// Right button, or Ctrl with left, opens an editor for the first hit among label, state
		// and empty background, and only selects a bare transition head; the controller receives
		// screen coordinates, not model ones.
		if ((modif & InputEvent.BUTTON3_MASK) > 0 || (modif & InputEvent.CTRL_MASK) > 0 & (modif & InputEvent.BUTTON1_MASK) > 0) {
			if (concernedTransLabel != null) {
				fsmView.selectTransition(concernedTransLabel);
				controller.changeTransition(concernedTransLabel, e.getX(), e.getY());
			} else if (concernedTransHead != null) {
				fsmView.selectTransition(concernedTransHead);
			} else if (concernedState != null) {
				controller.changeState(concernedState, e.getX(), e.getY());						
			} else if (concernedTransHead == null) {
				controller.changeFSM(e.getX(),e.getY());
			}
		} else if ((modif & InputEvent.BUTTON2_MASK) > 0 || (modif & InputEvent.SHIFT_MASK) > 0 & (modif & InputEvent.BUTTON1_MASK) > 0) {
			printFAModel(controller.getModel());
			fsmView.print();
			if (e.getClickCount()>1) {				
				fsmView.fit();		
				fsmView.repaint();
			} else {
				fsmView.setScaleRef(e.getX(), e.getY());
				status = ZOOM_PLANE;
			}		
		} else if (concernedTransHead != null || concernedTransLabel != null) {				
			fsmView.selectTransition(concernedTransLabel);
			if (concernedTransHead != null) {
				fsmView.selectTransition(concernedTransHead);
				status = GRABBED_TRANSITION;
			}				
		} else if (concernedState != null) {			
			// A press on a state's border starts a new transition if the controller permits it,
			// and a press on its centre grabs it for moving; any other part of the state leaves
			// status unchanged.
			if (concernedFAState.isBorderHighlighted() && controller.addTransitionAllowed(concernedState)) {
				status = ABOUT_TO_ADD_TRANS;
			} else if (concernedFAState.isCenterHighlighted()) {
				controller.selectState(concernedFAState);
				fsmView.grabState( concernedFAState, modX, modY );
				status = ABOUT_TO_MOVE_STATE;
			}
		} else {
			// A double click on empty space adds a state at the nearest free point and enters
			// ABOUT_TO_MOVE_STATE at once, so the same press can drag it.
			if (e.getClickCount()>1) {
				Point p  =fsmView.getNearestFreePoint(null, (int)modX,(int)modY);
				if (p != null) {
					concernedState = controller.addState(p.x, p.y);
					concernedFAState = fsmView.getState(concernedState);
					if (concernedFAState != null) {
						highlight(modX,modY);
						fsmView.repaint();
						status = ABOUT_TO_MOVE_STATE;
					}
				}
			} else {
				// A single click on empty space clears the selection and starts panning from this
				// screen position.
				State state = fsmView.getSelectedState();
				if (state != null) fsmView.selectState(state,false);
				fsmView.selectState(null,true);
				fsmView.setTranslationRef( e.getX(), e.getY() );
				status = TRANSLATE_PLANE;
			}
		}
	}


	/**
	* Continues the zooming, translating, state moving or transition
	* dragging started in mousePressed.
	*
	* @see MouseInputListener
	*/
	public void mouseDragged(MouseEvent e) {	
		int modif = e.getModifiers();		
		fsmView.getModelCoords(modCoords,e.getX(),e.getY());	
		double modX = modCoords.getX();
		double modY = modCoords.getY();
		if ( (modif & InputEvent.BUTTON2_MASK) > 0 ) {
			if (status == ZOOM_PLANE) {			
				fsmView.scale(e.getY());
				fsmView.repaint();
			}
		} else if ( (modif & InputEvent.BUTTON1_MASK) > 0 ) {					
			// Clamping before the model coordinates are recomputed keeps a drag that leaves the
			// component pinned to its edge.
			limitMousePos(e);	
			fsmView.getModelCoords(modCoords,e.getX(),e.getY());	
			modX = modCoords.getX();
			modY = modCoords.getY();
			if (status == TRANSLATE_PLANE) {				
				fsmView.translate(e.getX(), e.getY());
				fsmView.repaint();
			} else if (status == ABOUT_TO_MOVE_STATE) {
				fsmView.moveState(concernedFAState,modX,modY);
			} else if (status == ABOUT_TO_ADD_TRANS) {
				// The transition is only created once the pointer leaves its source state, so a
				// press and small drag on the border adds nothing.
				if (concernedFAState != fsmView.getStateAt(modX,modY)) {
					formerToState = null;
					concernedTransHead = fsmView.addTransition(concernedFAState);
					fsmView.moveTransition(modX, modY, concernedTransHead);
					draggedFATLabel = concernedTransHead.label.copy();
					status = READY_TO_ATTACH_NEW;
				}
			} else if (status == GRABBED_TRANSITION) {
				// On the first drag of a grabbed head, the old target is remembered and the head
				// is detached to follow the pointer.
				formerToState = concernedTransHead.to;
				fsmView.moveTransition(modX, modY, concernedTransHead);
				draggedFATLabel = concernedTransHead.label.copy();
				status = READY_TO_ATTACH_EXISTING;
			} else if (status == READY_TO_ATTACH_EXISTING || status == READY_TO_ATTACH_NEW) {								
				// Over a state other than the current target, the head snaps to it: it leaves the
				// old target's incoming set, its label is reset to the saved copy and merged with
				// the label of any transition already linking the same two states. Off every
				// state, the head follows the pointer with the saved label.
				State selState = fsmView.getStateAt(modX, modY);
				if ( selState != null ) {
					if (concernedTransHead.to != selState) {
						if ( concernedTransHead.to != null ) {
							concernedTransHead.to.removeInTransition( concernedTransHead );
							concernedTransHead.label.setFATLabel(draggedFATLabel);
						}
						Transition alreadyThere = fsmView.getTransition(concernedTransHead.from, selState);
						if (alreadyThere!=null) concernedTransHead.label.addFATLabel(alreadyThere.label);
						fsmView.TOPOLOGY_CHANGED = true;
						concernedTransHead.setToState( selState );
						selState.addInTransition(concernedTransHead);
					}
				} else {
					concernedTransHead.label.setFATLabel(draggedFATLabel);
					fsmView.moveTransition( modX, modY , concernedTransHead);
				}
			}
			fsmView.repaint();
		}
	}

	/**
	* Finishes moving a state or attaching a dragged transition.
	*
	* @see MouseInputListener
	*/
	public void mouseReleased(MouseEvent e) {			
		limitMousePos(e);
		fsmView.getModelCoords(modCoords,e.getX(),e.getY());	
		double modX = modCoords.getX();
		double modY = modCoords.getY();		
		highlight(modX,modY);
			
		// The state is snapped to the nearest free point, offset by where inside the state it was
		// grabbed, and that position is written to the model.
		if ( status == ABOUT_TO_MOVE_STATE && concernedFAState != null) {
			Point p = fsmView.getNearestFreePoint(concernedFAState, (int)(modX - concernedFAState.getMouseRefX()),(int)(modY - concernedFAState.getMouseRefY())) ;
			if (p!=null) concernedState.setPosition(p.x, p.y);
			concernedFAState.release();		
			status = JUST_LOOKING;
		} 
		if (status == GRABBED_TRANSITION) status = JUST_LOOKING;
		if (status==READY_TO_ATTACH_EXISTING || status==READY_TO_ATTACH_NEW) {
			State s = fsmView.getStateAt(modX,modY);
			concernedFAState = s;
			// Released over empty space, the transition is removed and the controller gets a null
			// target; formerToState is the old target, or null for a new transition.
			if (s == null) {
				fsmView.removeTransition(concernedTransHead);
				controller.changeTransition( concernedTransHead, formerToState, null );
				status= JUST_LOOKING;
			} else if ( status == READY_TO_ATTACH_EXISTING) {
				fsmView.removeTransition( concernedTransHead );
				concernedTransHead.label.setFATLabel(draggedFATLabel);
				controller.changeTransition( concernedTransHead, formerToState, s);
				status= JUST_LOOKING;
			} else if ( s != null && status == READY_TO_ATTACH_NEW) {
				// When label.number() is positive, the dragged transition is removed and the
				// view's transition between the same two states goes to the controller instead.
				// Status stays READY_TO_ATTACH_NEW on this path, so the next mousePressed removes
				// concernedTransHead from the view first.
				if ( concernedTransHead.label.number() > 0 ) {
					fsmView.removeTransition( concernedTransHead );
					controller.addTransition( fsmView.getTransition(concernedTransHead.from,concernedTransHead.to ), e.getX(), e.getY());
				} else {
					concernedTransHead.to = s ;
					controller.addTransition(concernedTransHead , e.getX(),e.getY() );
				}
			}
		} 
	}

	/**
	 * Clicks are handled in mousePressed through getClickCount.
	 */
	public void mouseClicked(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}	

	/** Clamps the event position to the bounds of the view. */
	protected void limitMousePos(MouseEvent e){
		// translatePoint changes the event in place, so callers read clamped values; x = -5
		// becomes 0, and x = width + 10 becomes width.
		if (e.getX()<0) e.translatePoint(-e.getX(),0);
		if (e.getY()<0) e.translatePoint(0,-e.getY());
		if (e.getX()>fsmView.getWidth()) e.translatePoint(fsmView.getWidth()-e.getX(),0);
		if (e.getY()>fsmView.getHeight()) e.translatePoint(0,fsmView.getHeight()-e.getY());
	}	

	/**
	 * Other states are only dehighlighted when the hovered state changes, and a repaint only
	 * happens when onMouseOver reports a change. Transition highlights are rebuilt on every call,
	 * so at most the one under the point stays highlighted.
	 */
	protected void highlight(double x, double y){
		State selState = fsmView.getStateAt((int) x,(int) y);
		if (selState != null) {
			if (highlightedState != selState )
				fsmView.dehighlightStates ();
			if (fsmView.onMouseOver(selState,(int) x,(int) y))
				fsmView.repaint();
			highlightedState=selState;
		} else if (highlightedState != null) {
			fsmView.dehighlightStates();
			highlightedState = null;
		}
		Transition selTrans = fsmView.getTransitionAt((int) x,(int) y);
		if (selTrans!=null) {
			fsmView.dehighlightTransitions();
			selTrans.setHighlighted(true);
		} else fsmView.dehighlightTransitions();
	}

	
	/** Walks all transitions of the model without producing any output. */
	private void printFAModel(FSMModelInterface model) {			

		Iterator sts = model.getAllStates().iterator();
		while (sts.hasNext()) {
			FSMStateInterface s = (FSMStateInterface)sts.next();
			// States are skipped when the model has no alphabet; otherwise each state's next-state
			// set is walked for each input symbol.
			if (model.getAlphabet() == null) continue;
			Iterator ai = model.getAlphabet().iterator();
			while (ai.hasNext()) {
				Character currInput = (Character)ai.next();
				Set nexts = s.getNextStateSet(currInput);
				Iterator nextIter = nexts.iterator();
				while (nextIter.hasNext()) {
					nextIter.next();
				}
			}

		}

	}
	

}
