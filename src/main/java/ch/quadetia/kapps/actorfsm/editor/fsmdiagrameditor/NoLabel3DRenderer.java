/*
 * A 3D renderer whose empty overrides draw neither transition labels nor a background.
 */
package ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor;

import ch.ethz.fsmgui.view.Component3DRenderer;
import ch.ethz.fsmgui.view.TransitionLabel;

import java.awt.Graphics2D;

public class NoLabel3DRenderer extends Component3DRenderer {
	
	public void drawTransitionLabel(TransitionLabel tl, Graphics2D g) {
	}
	
	public void drawBackground(int width, int height, Graphics2D g) {
	}
}
