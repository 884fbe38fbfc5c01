/*
 * Passes a Kara test when no exception was recorded and the Kara named "Kara" has a tree in front.
 */
package ch.quadetia.kapps.tasks.kara;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.tasks.AbstractTestCase;
import ch.quadetia.kapps.world.World;

public class FindTreeTestCase extends AbstractTestCase {

    protected int lastWorldHashCode;
    protected boolean testPassed;

    public World getInitialWorld() {
        // The recorded exception is cleared whenever the initial world is fetched, so a previous
        // run's failure does not count against a new one.
        exception = null;
        return super.getInitialWorld();
    }

    public InterpreterListener getInterpreterListener() {
        return null;
    }

    public boolean testPassed(World w) {
        // The result is cached by world hash code and recomputed only when that code changes.
        if (w.hashCode() != lastWorldHashCode) {
            Kara kara = Kara.findKaraInWorld(w, "Kara");
            testPassed =
                    exception == null &&
                    kara.treeFront();
            lastWorldHashCode = w.hashCode();
        }
        return testPassed;
    }
    
    public String causeOfFailure() {
		String causeOfFailure = super.causeOfFailure();
		if (causeOfFailure.equals("")) causeOfFailure = "Kara is not in front of the tree!";
		return causeOfFailure;
    }
}
