/*
 * Snaps every state except the start state onto a square grid of spacing minStateDist + 1,
 * anchored at the start state's center or at (0, 0) when there is none, writing results to each
 * state's model only; it always returns true.
 */
package ch.ethz.fsmgui.view;

public class GridLayouter {

    public boolean layout(FSMView fsmView) {

        int gridW = fsmView.minStateDist+1;
        double origX = 0;
        double origY = 0;
        if (fsmView.getStartState() != null) {
            origX = fsmView.getStartState().centerX;
            origY = fsmView.getStartState().centerY;
        }
   
        for (int i = 0; i < fsmView.states.size(); i++) {
            State current = (State)fsmView.states.elementAt(i);
            if (current == fsmView.getStartState())
                continue;
            double currX = current.centerX;
            double currY = current.centerY;
            double prefixX = (currX < origX) ? -1 : 1;
            double prefixY = (currY < origY) ? -1 : 1;
            // Rounds to the nearest grid line, where gridW/2 is integer division; e.g. gridW 51,
            // origX 100, currX 130 gives adjust 30, not below 25, so currX becomes 130 + 21 = 151.
            double adjust = Math.abs((currX-origX)%gridW);
            if (adjust < gridW/2) {
                currX = currX-prefixX*adjust;
            } else {
                currX = currX+prefixX*(gridW-adjust);
            }
            adjust = Math.abs((currY-origY)%gridW);
            if (adjust < gridW/2) {
                currY = currY-prefixY*adjust;
            } else {
                currY = currY+prefixY*(gridW-adjust);
            }
            current.model.setPosition(currX, currY);
        }
        return true;
    }
}
