/*
 * Slalom test case. The constructor builds the world through constructWorld. getInitialWorld then
 * replays the expected walk around the trees with the world's Kara to fill solutionPath, and hands
 * the world and that path to the listener, which checks each move of the user's run. testPassed
 * reports the listener's verdict together with any recorded exception, caching it per world hash
 * code.
 */
package ch.quadetia.kapps.tasks.kara;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraException;
import ch.quadetia.kapps.tasks.AbstractTestCase;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;

import java.awt.Point;
import java.util.ArrayList;

public class SlalomTestCase extends AbstractTestCase {
	public final static int TURNLEFT = 0;
	public final static int TURNRIGHT = 1;
	public final static int HORIZONTAL = 0;
	public final static int VERTICAL = 1;
	public final static int SOUTHWEST = 0;
	public final static int NORTHEAST = 1;
	/**
	 * Hash code of the world that testPassed last judged; while it matches, the cached testPassed
	 * value is returned unchanged.
	 */
	protected int lastWorldHashCode;
	protected boolean testPassed;
	protected TestCaseInterpreterListener interpreterListener = new TestCaseInterpreterListener();
	protected ArrayList solutionPath;
	protected Point startPos;
	protected int numOfTrees;
	protected int karaStartDir;
	protected int karaStartPos;
	
	/**
	 * Turn phase used by computeSolutionPath, either TURNLEFT or TURNRIGHT.
	 */
	protected int karaState;
	protected Kara kara;
	
	public SlalomTestCase() {
		// constructWorld runs before solutionPath is created, so an override must not use
		// solutionPath.
		constructWorld();
		solutionPath = new ArrayList();
		karaState = TURNLEFT;
	}
	
	protected int getRandomDirection() {
		return (Math.random()<0.5) ? VERTICAL : HORIZONTAL;
	}
	
	protected int getRandomKaraStartPos() {
		return (Math.random()<0.5) ? NORTHEAST : SOUTHWEST;
	}
	
	public InterpreterListener getInterpreterListener () {
		return interpreterListener;
	}
	
	public World getInitialWorld() {
		// Cleared so that an exception from an earlier run does not fail this one.
		exception = null;
		World initialWorld = super.getInitialWorld();
		interpreterListener.setWorld(initialWorld);
		computeSolutionPath();
		// The listener receives the same list object that computeSolutionPath fills, not a copy.
		interpreterListener.setSolutionPath(solutionPath);	
		return initialWorld;
	}

	public boolean testPassed(World world) {
		// The verdict is only recomputed when the world's hash code has changed since the last
		// call.
		if (world.hashCode() != lastWorldHashCode) {
			Kara.findKaraInWorld(world, "Kara");
			testPassed = (exception == null && interpreterListener.testPassed());
			lastWorldHashCode = world.hashCode();
		}
		return testPassed;
	}

	public String causeOfFailure() {
		String cause = super.causeOfFailure();
		if (cause.equals(""))
			cause = Configuration.getInstance().getString("language/$language/tasks/kara/slalom/causeoffailure");
		return cause;
	}

	void constructWorld() {
	}

	/**
	 * Simulates the slalom with the world's Kara. In TURNLEFT, a tree on the left only gives move,
	 * turn left, move; trees on both sides give move, turn right, move and a switch to TURNRIGHT.
	 * TURNRIGHT mirrors this. Every cell Kara enters is appended to solutionPath.
	 */
	protected void computeSolutionPath() {
		
		kara = Kara.findKaraInWorld(world, "Kara");
		int index = 0;
		solutionPath.clear();
		solutionPath.add(index++, kara.getPosition());

		// walk the slalom until Kara is back at its start position
		while (!((Point)solutionPath.get(0)).equals(kara.getPosition()) || solutionPath.size()<=1) {
			try {
				if (karaState==TURNLEFT) {
					if (!kara.treeRight() && kara.treeLeft()) {
						kara.move();
						solutionPath.add(index++, kara.getPosition());
						kara.turnLeft();
						kara.move();
						solutionPath.add(index++, kara.getPosition());
					}
					else if (kara.treeRight() && kara.treeLeft()) {
						kara.move();
						solutionPath.add(index++, kara.getPosition());
						kara.turnRight();
						kara.move();
						solutionPath.add(index++, kara.getPosition());	
						karaState = TURNRIGHT;
					}
				}
				else {
					if (kara.treeRight() && !kara.treeLeft()) {
						kara.move();
						solutionPath.add(index++, kara.getPosition());
						kara.turnRight();
						kara.move();
						solutionPath.add(index++, kara.getPosition());
					}
					else if (kara.treeRight() && kara.treeLeft()) {
						kara.move();
						solutionPath.add(index++, kara.getPosition());
						kara.turnLeft();	
						kara.move();
						solutionPath.add(index++, kara.getPosition());
						karaState = TURNLEFT;
					}
				}
			}
			catch (KaraException karaex) {
				System.err.println("Exception while computing solution Path for Slalom");
			}
		}
	}
		
}
