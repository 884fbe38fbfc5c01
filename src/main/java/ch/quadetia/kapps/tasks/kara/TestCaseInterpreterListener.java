/*
 * Checks a running program against a precomputed path. gotReady resets the check, and stepped
 * compares each new Kara cell with the next path entry. The run stops at the first mismatch or on
 * reaching the last entry, and errorStop marks it failed. setWorld and setSolutionPath must both
 * be called before the run starts.
 */
package ch.quadetia.kapps.tasks.kara;

import ch.quadetia.interpreter.InterpreterListenerAdapter;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.world.World;

import java.awt.Point;
import java.util.ArrayList;


public class TestCaseInterpreterListener extends InterpreterListenerAdapter {

	protected int curIndex;
	protected World world;
	protected Kara kara;
	protected boolean passed;
	protected Point prevPos = null;
	protected ArrayList solutionPath;
	
	public TestCaseInterpreterListener() {
		super();
	}
	
	public void setWorld(World world) {
		this.world = world;
		kara = Kara.findKaraInWorld(world, "Kara");
	}

	public void setSolutionPath(ArrayList solutionPath) {
		this.solutionPath = solutionPath;
	}
	
	public boolean testPassed() {
		return passed;
	}

	public void gotReady(RunnableInterface e) {
		curIndex = 0;
		prevPos = (Point)solutionPath.get(0);
		passed = false;
	}

	public void stepped(RunnableInterface e) {
		// Steps that leave Kara on the same cell, such as turns, are ignored.
		if (!kara.getPosition().equals(prevPos)) {
			prevPos = kara.getPosition();
			curIndex++;
			// Example: a path of 5 cells has last index 4, so the fourth change of cell decides
			// the result and stops the run.
			if (curIndex == solutionPath.size()-1) {
				passed = kara.getPosition().equals(solutionPath.get(curIndex));
				e.stop();
			}
			else {
				if (!kara.getPosition().equals(solutionPath.get(curIndex))) {
					passed = false;
					e.stop();
				}
			}
			
		}
	}

	public void errorStop(RunnableInterface e) {
		passed = false;
	}
}
