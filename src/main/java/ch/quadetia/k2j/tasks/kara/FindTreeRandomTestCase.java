/*
 * Builds a random one-row world with a tree and Kara on different cells, and judges a run by
 * whether Kara ends facing a tree. Each getInitialWorld call hands out a copy of the stored world
 * and clears any recorded exception. setProgramException records a failure, which makes testPassed
 * false and supplies causeOfFailure's message.
 */
package ch.quadetia.k2j.tasks.kara;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.k2j.karaworld.Kara;
import ch.quadetia.k2j.karaworld.World;
import ch.quadetia.k2j.karaworld.WorldField;
import ch.quadetia.k2j.tasks.TestCaseInterface;

public class FindTreeRandomTestCase implements TestCaseInterface {

    private World initialWorld;
    private Exception exception;

    public FindTreeRandomTestCase() {
        
        // Math.random is in [0,1), so the width is 4 to 23.
        int xSize = (int)(4+(20*Math.random()));
        int ySize = 1;
        
        // Values fall in 0 to xSize-2, so the last column never gets the tree or Kara; for
        // example, a width of 4 gives columns 0 to 2.
        int treeX = (int)((xSize-1)*Math.random());
        int karaStartX = (int)((xSize-1)*Math.random());
        // Draws again until the two cells differ; at least three columns are possible, so a
        // different value can always come up.
        while(karaStartX == treeX) {
            karaStartX = (int)((xSize-1)*Math.random());
        }
        
        initialWorld = new World(xSize,ySize);
        initialWorld.putObjectAt(new WorldField(1),treeX,0);
        initialWorld.putKaraAt(new Kara("Kara"),karaStartX,0);
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.quadetia.k2j.tasks.TestCaseInterface#getInitialWorld()
     */
    public World getInitialWorld() {
        exception = null;
        // Returns a copy so that a run cannot alter the stored world used by later runs.
        return new World(initialWorld);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.quadetia.k2j.tasks.TestCaseInterface#getInterpreterListener()
     */
    public InterpreterListener getInterpreterListener() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.quadetia.k2j.tasks.TestCaseInterface#testPassed(ch.quadetia.k2j.karaworld.World)
     */
    public boolean testPassed(World world) {
        if(exception == null) {
            // The name must match the one given to Kara in the constructor.
            Kara kara = world.getKara("Kara");
           return kara.treeFront();
        } else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.quadetia.k2j.tasks.TestCaseInterface#causeOfFailure()
     */
    public String causeOfFailure() {
        if(exception != null) {
            return exception.getMessage();
        } else {
            return "Kara is not in front of the tree!";
        }
    }
    public void setProgramException(Exception e) {
        exception = e;
    }
}
