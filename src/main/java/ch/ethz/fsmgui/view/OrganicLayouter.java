/*
 * Rearranges states by a randomized force-directed pass: n*n + ITERATIONS times a random state
 * sums a displacement from its transition neighbours and from every other state, then moves its
 * view center by that sum divided by n and T. Grid alignment is switched off during the pass and
 * restored after; the final centers are copied into the models before rearrangeStates and fit run.
 */
package ch.ethz.fsmgui.view;

import java.util.Iterator;

public class OrganicLayouter {

    static final int ITERATIONS = 5000;
    static final double P = 8;
    static final double T = 10;

    public static boolean layout(FSMView fsmView) {
        
        boolean alignbak = fsmView.isGridAligned();
        fsmView.alignWithGrid(false);

		double radius = fsmView.getStateDiameter() / 2;
		int n = fsmView.getNofStates();

		// calculate new position for all states (force-directed: transitions attract, all states repel)

		for (int i = 0; n > 0 && i < (n*n)+ITERATIONS; i++) {
			State s = fsmView.getState((int)(Math.random()*n));
			double dx = 0.0;
			double dy = 0.0;
			if (s.outTransitions != null) {
				Iterator it = s.outTransitions.iterator();
				while (it.hasNext()) {
					State t = ((Transition)it.next()).to;
					// Neighbours at the very same point are skipped, keeping log away from a zero
					// distance; the term pulls s toward a neighbour farther than 4 radii and
					// pushes it off when closer.
					if (t != s && (t.centerX != s.centerX || t.centerY != s.centerY)) {
						double x = t.centerX - s.centerX;
						double y = t.centerY - s.centerY;
						double dist = Math.sqrt((x*x)+(y*y));
						dx += 2*x*Math.log(dist/(radius*4));
						dy += 2*y*Math.log(dist/(radius*4));
					}
				}
			}
			if (s.inTransitions != null) {
				Iterator it = s.inTransitions.iterator();
				while (it.hasNext()) {
					State t = ((Transition)it.next()).from;
					if (t != s && (t.centerX != s.centerX || t.centerY != s.centerY)) {
						double x = t.centerX - s.centerX;
						double y = t.centerY - s.centerY;
						double dist = Math.sqrt((x*x)+(y*y));
						dx += 2*x*Math.log(dist/(radius*4));
						dy += 2*y*Math.log(dist/(radius*4));
					}
				}
			}
			for (int j = 0; j < n; j++) {
				State t = fsmView.getState(j);
				if (s != t && (t.centerX != s.centerX || t.centerY != s.centerY)) {
					double x = t.centerX - s.centerX;
					double y = t.centerY - s.centerY;
					double dist = Math.sqrt((x*x)+(y*y));
					// Every other state pulls or pushes toward a spacing of radius*(P+n), so the
					// target spacing grows with the number of states.
					dx += x*Math.log(dist/(radius*(P+n)));
					dy += y*Math.log(dist/(radius*(P+n)));
				}
			}
			dx /= n;
			dy /= n;
			s.setCenter(s.centerX + dx/T, s.centerY + dy/T);
		}
	    for (int i = 0; i < n; i++) {
	        State current = fsmView.getState(i);
	        current.model.setPosition(current.centerX, current.centerY);
	    }
	    fsmView.rearrangeStates();
	    fsmView.alignWithGrid(alignbak);
		fsmView.fit();
       	return true;
    }
}
