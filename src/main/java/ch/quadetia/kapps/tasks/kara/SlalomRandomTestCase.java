/*
 * Builds a random slalom world for the slalom test. It picks 2 to 5 trees, a horizontal or
 * vertical line and an end to start from. Trees go on every other cell of the middle row or
 * column, with a fresh Kara copy placed on an end cell and facing along the line. Kara's cell is
 * kept in startPos.
 */
package ch.quadetia.kapps.tasks.kara;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;

import java.awt.Point;


public class SlalomRandomTestCase extends SlalomTestCase {

	protected void constructWorld() {
		Kara kara = (Kara) Kara.getKara("Kara").cloneWorldObject();
		
		// 2+4*random lies in [2,6), so truncation gives 2, 3, 4 or 5 trees.
		numOfTrees = (int)(2+(6-2)*Math.random());
		karaStartDir = getRandomDirection();
		karaStartPos = getRandomKaraStartPos();
		
		int startx, sizeX, starty, sizeY;
		if (karaStartDir==HORIZONTAL) {
			// Example: 3 trees give width 7 with trees at x=1,3,5, leaving free cells 0,2,4,6, so
			// both end cells are free for Kara.
			sizeX = 2*numOfTrees+1;
			sizeY = 5;
			world = new World(sizeX, sizeY);
			starty = 2;
			for (int i=0; i<numOfTrees; i++)
				world.putObjectAt(TREE.getInstance(), 1+2*i, starty);
			if (karaStartPos==SOUTHWEST) {
				startx = 0;
				world.putObjectAt(kara, startx, starty);
				kara.setDirection(2);
			}
			else {
				startx = sizeX-1;
				world.putObjectAt(kara, startx, starty);
				kara.setDirection(0);
			}
		}
		else {
			sizeX = 5;
			sizeY = 2*numOfTrees+1;
			world = new World(sizeX, sizeY);
			startx = 2;
			for (int i=0; i<numOfTrees; i++)
				world.putObjectAt(TREE.getInstance(), startx, 1+2*i);
			if (karaStartPos==NORTHEAST) {
				starty = 0;
				kara.setDirection(1);
				world.putObjectAt(kara, startx, starty);
			}
			else {
				starty = sizeY-1;
				world.putObjectAt(kara, startx, starty);
				kara.setDirection(3);
			}
		}
		
		// startPos uses the startx and starty set in whichever branch ran.
		startPos = new Point(startx, starty);
	}

}
