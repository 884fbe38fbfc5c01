package ch.ethz.fsmgui.view;

import java.awt.Rectangle;

/**
 * Places all states evenly on a circle around the centre of the machine's current bounds. The
 * start state goes leftmost (its start mark points in from the left), the others follow in the
 * view's order. The radius is just large enough that neighbours are more than the minimum state
 * distance and a state diameter apart.
 * @see OrganicLayouter
 */
public class CircleLayouter {

	public static boolean layout(FSMView fsmView) {
		int n = fsmView.getNofStates();
		if (n == 0) return true;
		// Grid snapping would move states off the circle, so it is off while they are placed.
		boolean alignbak = fsmView.isGridAligned();
		fsmView.alignWithGrid(false);

		Rectangle bounds = fsmView.getFABounds();
		double cx = bounds.getCenterX();
		double cy = bounds.getCenterY();
		// Neighbours on the circle are the chord 2*r*sin(PI/n) apart.
		double dist = Math.max(fsmView.getMinStateDist(), fsmView.getStateDiameter()) + 1;
		double r = (n > 1) ? dist / (2*Math.sin(Math.PI/n)) : 0;
		int first = Math.max(0, fsmView.states.indexOf(fsmView.getStartState()));
		for (int i = 0; i < n; i++) {
			State s = fsmView.getState((first+i) % n);
			double phi = Math.PI + 2*Math.PI*i/n;
			s.setCenter(cx + r*Math.cos(phi), cy + r*Math.sin(phi));
			s.model.setPosition(s.centerX, s.centerY);
		}
		fsmView.alignWithGrid(alignbak);
		fsmView.fit();
		return true;
	}
}
