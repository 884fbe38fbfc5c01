/*
 * Builds a random one-row world of 4 to 23 columns that holds a tree and Kara in different
 * columns.
 */
package ch.quadetia.kapps.tasks.kara;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;

public class FindTreeRandomTestCase extends FindTreeTestCase {

    public FindTreeRandomTestCase() {
        int xSize = (int) (4 + 20 * Math.random());
        int ySize = 1;
        // Both positions fall in 0 to xSize-2, so the last column stays empty; for xSize 10 they
        // range over 0 to 8.
        int treeX = (int) ((xSize-1) * Math.random());
        int startX = (int) ((xSize-1) * Math.random());
        while (startX == treeX) {
            startX = (int) ((xSize-1) * Math.random());
        }
        world = new World(xSize, ySize);
        world.putObjectAt(TREE.getInstance(), treeX, 0);
        world.putObjectAt(Kara.getKara("Kara"), startX, 0);
    }
}
