/*
 * Checks how FSMView places states: a circle layout for states without positions, snapping to a
 * grid anchored at the start state, grid alignment under a larger minimum distance, and organic
 * layout of an empty machine and of two states on one spot. Model and St are minimal
 * FSMModelInterface and FSMStateInterface implementations with no transitions. Each test that
 * moves states checks that every view state's centre equals its model state's coordinates
 * afterwards.
 */
package ch.ethz.fsmgui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.ethz.fsmgui.FSMEvent;
import ch.ethz.fsmgui.FSMModelListener;
import ch.ethz.fsmgui.model.Alphabet;
import ch.ethz.fsmgui.model.FSMModelInterface;
import ch.ethz.fsmgui.model.FSMStateInterface;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class LayouterTest {

	@Test
	public void circleLayoutOfUnplacedStatesKeepsThemApartAndInsideTheView() {
		Model m = new Model();
		// Twelve states plus the start state, all with NaN coordinates, so none has a position.
		for (int i = 0; i < 12; i++) m.add("q" + i, Double.NaN, Double.NaN);
		m.start = m.add("s", Double.NaN, Double.NaN);
		FSMView v = new FSMView(null);
		v.setSize(400, 300);
		// missing positions make the view lay the states out with CircleLayouter
		v.setModel(m);

		// Pairs must be farther apart than the larger of the minimum state distance and the state
		// diameter.
		double minDist = Math.max(v.getMinStateDist(), v.getStateDiameter());
		ComponentRenderer r = v.getRenderer(v.getChosenRendererKey());
		Point2D p = new Point2D.Double();
		for (int i = 0; i < v.getNofStates(); i++) {
			State s = v.getState(i);
			assertEquals(s.getCenterX(), s.model.getX(), 0);
			assertEquals(s.getCenterY(), s.model.getY(), 0);
			// No state's centre lies left of the start state's.
			assertTrue(v.getStartState().getCenterX() <= s.getCenterX());
			for (int j = i + 1; j < v.getNofStates(); j++) {
				State t = v.getState(j);
				assertTrue(Math.hypot(s.getCenterX() - t.getCenterX(), s.getCenterY() - t.getCenterY()) > minDist);
			}
			// Both corners of each state's renderer bounds, converted with getViewCoords, must
			// fall within the 400 by 300 view.
			Rectangle2D b = r.getStateBounds(s);
			v.getViewCoords(p, b.getMinX(), b.getMinY());
			assertTrue(p.getX() >= 0 && p.getY() >= 0);
			v.getViewCoords(p, b.getMaxX(), b.getMaxY());
			assertTrue(p.getX() <= 400 && p.getY() <= 300);
		}
	}

	@Test
	public void gridLayoutSnapsStatesToTheGridAroundTheStartState() {
		Model m = new Model();
		St s = m.add("s", 100, 100);
		m.start = s;
		St a = m.add("a", 181, 92);
		St b = m.add("b", -22, 146);
		St c = m.add("c", 212, 272);
		FSMView v = new FSMView(m);

		assertTrue(new GridLayouter().layout(v));
		// grid pitch minStateDist+1 = 71, anchored at the start state, which stays
		assertEquals(new Point2D.Double(100, 100), s.pos());
		// a lies 81 and -8 from the start, 1.14 and -0.11 pitches, rounding to 1 and 0, hence 171
		// and 100.
		assertEquals(new Point2D.Double(171, 100), a.pos());
		// b lies -122 and 46 from the start, -1.72 and 0.65 pitches, rounding to -2 and 1, hence
		// -42 and 171.
		assertEquals(new Point2D.Double(-42, 171), b.pos());
		// c lies 112 and 172 from the start, 1.58 and 2.42 pitches, both rounding to 2, hence 242.
		assertEquals(new Point2D.Double(242, 242), c.pos());
		// The view's state carries the snapped position as well as the model's.
		assertEquals(-42, v.getState(b).getCenterX(), 0);
	}

	/** With the program's minimum state distance of 100, aligning with the grid places the states that far apart. */
	@Test
	public void gridAlignmentWithProgramsMinimumStateDistanceKeepsStatesApart() {
		Model m = new Model();
		m.start = m.add("s", 100, 100);
		m.add("a", 181, 92);
		m.add("b", 150, 160);
		FSMView v = new FSMView(m);
		// Set after construction and before aligning, so the grid pitch becomes 101 instead of 71.
		v.minStateDist = 100;

		v.alignWithGrid(true);
		assertTrue(v.isGridAligned());
		for (int i = 0; i < v.getNofStates(); i++) {
			State s = v.getState(i);
			assertEquals(s.getCenterX(), s.model.getX(), 0);
			assertEquals(s.getCenterY(), s.model.getY(), 0);
			for (int j = i + 1; j < v.getNofStates(); j++) {
				State t = v.getState(j);
				assertTrue(Math.hypot(s.getCenterX() - t.getCenterX(), s.getCenterY() - t.getCenterY()) > 100);
			}
		}
	}

	/** Organic layout keeps grid alignment on an empty machine and gives two states on the same spot real centres. */
	@Test
	public void organicLayoutHandlesEmptyMachineAndStatesOnTheSameSpot() {
		FSMView empty = new FSMView(new Model());
		// Alignment is switched on first, so the check below shows whether laying out a machine
		// without states keeps it.
		empty.alignWithGrid(true);
		assertTrue(OrganicLayouter.layout(empty));
		assertTrue(empty.isGridAligned());

		Model m = new Model();
		m.start = m.add("a", 100, 100);
		St b = m.add("b", 200, 100);
		FSMView v = new FSMView(m);
		// b is moved onto a's spot after the view is built, through setPosition, which sends a
		// position-changed event to the model's listeners.
		b.setPosition(100, 100);
		assertTrue(OrganicLayouter.layout(v));
		for (int i = 0; i < v.getNofStates(); i++) {
			State s = v.getState(i);
			assertTrue(!Double.isNaN(s.getCenterX()) && !Double.isNaN(s.getCenterY()));
			assertEquals(s.getCenterX(), s.model.getX(), 0);
			assertEquals(s.getCenterY(), s.model.getY(), 0);
		}
	}

	/** Minimal model: states without transitions, events as FsmGuiState sends them. */
	static class Model implements FSMModelInterface {
		/**
		 * LinkedHashSet keeps insertion order, so getAllStates returns the states in the order add
		 * created them.
		 */
		Set states = new LinkedHashSet();
		Vector listeners = new Vector();
		FSMStateInterface start;

		/**
		 * Puts the state straight into the set without any event; addState and removeState do
		 * nothing.
		 */
		St add(String label, double x, double y) {
			St s = new St(this, label, x, y);
			states.add(s);
			return s;
		}
		public void addState(FSMStateInterface s) {}
		public void removeState(FSMStateInterface s) {}
		public Set getAllStates() { return states; }
		public void setStartState(FSMStateInterface s) { start = s; }
		public FSMStateInterface getStartState() { return start; }
		public void clear() {}
		public void setAlphabet(Alphabet alphabet) {}
		public Alphabet getAlphabet() { return null; }
		public void setName(String name) {}
		public String getName() { return "test"; }
		public void addFSMModelListener(FSMModelListener l) { listeners.add(l); }
		public void removeFSMModelListener(FSMModelListener l) { listeners.remove(l); }
		public void notifyFSMModelListeners(FSMEvent e) {
			for (int i = 0; i < listeners.size(); i++) ((FSMModelListener)listeners.get(i)).notify(e);
		}
	}

	static class St implements FSMStateInterface {
		Model m;
		String label;
		double x, y;

		St(Model m, String label, double x, double y) { this.m = m; this.label = label; this.x = x; this.y = y; }
		Point2D pos() { return new Point2D.Double(x, y); }
		public Object getLabel() { return label; }
		public void setLabel(Object label) {}
		public boolean isAccepting() { return false; }
		public void setAccepting(boolean accepting) {}
		/**
		 * The start state is whatever the start field holds, so the tests assign m.start directly.
		 */
		public boolean isStartState() { return m.start == this; }
		public double getX() { return x; }
		public double getY() { return y; }
		/**
		 * Coordinates are stored before notifying, so listeners reading getX and getY see the new
		 * spot.
		 */
		public void setPosition(double x, double y) {
			this.x = x;
			this.y = y;
			m.notifyFSMModelListeners(FSMEvent.createStatePosChangedEvent(this));
		}
		/**
		 * No inputs and no transitions, so these tests place states alone.
		 */
		public Set getInputs() { return Collections.EMPTY_SET; }
		public Set getNextStateSet(Object input) { return Collections.EMPTY_SET; }
		public void addTransition(Object input, FSMStateInterface target) {}
		public void removeTransition(Object input, FSMStateInterface target) {}
	}
}
