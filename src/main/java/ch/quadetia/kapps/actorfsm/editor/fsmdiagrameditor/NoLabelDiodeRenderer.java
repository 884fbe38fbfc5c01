package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.ethz.fsmgui.view.ComponentDiodeRenderer;
import ch.ethz.fsmgui.view.TransitionLabel;

import java.awt.Graphics2D;

/**
 * Hides the transition labels and the backgrounds
 */
public class NoLabelDiodeRenderer extends ComponentDiodeRenderer {

    /* (non-Javadoc)
     * @see ch.ethz.fsmgui.view.ComponentDiodeRenderer#drawTransitionLabel(ch.ethz.fsmgui.view.TransitionLabel, Graphics2D)
     */
    public void drawTransitionLabel(TransitionLabel transitionLabel, Graphics2D g2d) {
    }

    /* (non-Javadoc)
     * @see ch.ethz.fsmgui.view.ComponentDiodeRenderer#drawBackground(int, int, Graphics2D)
     */
    public void drawBackground(int width, int height, Graphics2D g2d) {
    }
}
