package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.ethz.fsmgui.view.ComponentContrastRenderer;
import ch.ethz.fsmgui.view.State;
import ch.ethz.fsmgui.view.TransitionLabel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Hides transition labels and the background, and draws barrier and critical-section states with a
 * thick green outline.
 */
public class NoLabelContrastRenderer extends ComponentContrastRenderer {

    /* (non-Javadoc)
     * @see ch.ethz.fsmgui.view.ComponentContrastRenderer#drawStateOutline(ch.ethz.fsmgui.view.State, Graphics2D)
     */
    @Override
    public void drawStateOutline(State state, Graphics2D g2d) {
    	// Saved here and restored at the end, so later drawing does not inherit the special stroke
    	// or color.
    	Stroke stroke = g2d.getStroke();
    	Color color = g2d.getColor();
    	
    	// special rendering of barrier states
    	if (((FsmGuiState) state.model).getState().isBarrierState()) {
    		// dash pattern of thick green line
    		float[] dashPattern = {12.f, 6.f};
    		// define style for the line
    		Stroke thickGreen = new BasicStroke(5.f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.f, dashPattern, 15.f);
    		// Dash of 12 on and 6 off, a period of 18; the phase of 15 starts the pattern 3 units
    		// into a gap.
    		g2d.setStroke(thickGreen);
    		Color green = new Color(0, 200, 0);
    		g2d.setColor(green);
    		// special rendering for barrier wait status
    		if (((FsmGuiState) state.model).getState().getConcurrencyStatus()
    				== ch.quadetia.kapps.actorfsm.State.ConcurrencyStatus.BARRIER_WAIT) {
    			// Red replaces green while waiting at the barrier; the stroke stays dashed.
    			g2d.setColor(Color.red);   		
    		}
    	}    		
    	
    	// special rendering of critical section states
    	if (((FsmGuiState) state.model).getState().isCriticalSectionState()) {
    		// define style for the line
    		Stroke thickGreen = new BasicStroke(5.f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.f);
    		g2d.setStroke(thickGreen);
    		Color green = new Color(0, 200, 0);
    		g2d.setColor(green);
    		// special rendering for critical section wait status
    		if (((FsmGuiState) state.model).getState().getConcurrencyStatus()
    				== ch.quadetia.kapps.actorfsm.State.ConcurrencyStatus.CRITICALSECTION_WAIT) {
    			// Red replaces green while waiting to enter the critical section.
    			g2d.setColor(Color.red);   		
    		}
    	}    		
    	// draw state outlines
    	super.drawStateOutline(state, g2d);
    	
    	g2d.setStroke(stroke);
    	g2d.setColor(color);
    }
    
    /* (non-Javadoc)
     * @see ch.ethz.fsmgui.view.ComponentContrastRenderer#drawTransitionLabel(ch.ethz.fsmgui.view.TransitionLabel, Graphics2D)
     */
    @Override
	public void drawTransitionLabel(TransitionLabel transitionLabel, Graphics2D g2d) {
    	// do not draw
    }

    /* (non-Javadoc)
     * @see ch.ethz.fsmgui.view.ComponentContrastRenderer#drawBackground(int, int, Graphics2D)
     */
    @Override
	public void drawBackground(int width, int height, Graphics2D g2d) {
    	// do not draw
    }
	
}
