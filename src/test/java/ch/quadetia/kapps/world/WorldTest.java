/*
 * Checks the World model through its public calls. The tests cover five areas: the listener events
 * fired for add, move, change, remove and clear; refusal of objects that cannot share a field;
 * copies that hold their own objects; and resizing that drops objects outside the new bounds. The
 * class-level setup creates the resource access, Configuration and GuiFactory once, before any
 * test runs.
 */
package ch.quadetia.kapps.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The world model: its listeners and its placement rules.
 */
public class WorldTest {

	@BeforeClass
	public static void initConfiguration() {
		ResourceAccessFactory.createFactory(new XmlResourceAccess("/kappsresources/kappsproperties.xml", WorldTest.class));
		Configuration.createInstance("/kappsresources/icons/");
		GuiFactory.createInstance();
	}

	@Test
	public void listenerSeesChanges() throws Exception {
		// Declared final so the anonymous listener can append to it. Each event becomes a short
		// tag ended by ";", which lets one string comparison check both the events and their
		// order.
		final StringBuffer events = new StringBuffer();
		World world = new World(4, 4);
		world.addWorldListener(new WorldListener.Adapter() {
			public void worldObjectAdded(WorldObjectInterface worldObject, int posX, int posY) {
				// After the string literal, + concatenates the numbers instead of adding them, so
				// (1,0) gives "10" and a move from (0,0) to (1,0) gives "0010".
				events.append("added " + posX + posY + ";");
			}

			public void worldObjectMoved(WorldObjectInterface worldObject, int oldX, int oldY, int posX, int posY) {
				events.append("moved " + oldX + oldY + posX + posY + ";");
			}

			public void worldObjectRemoved(WorldObjectInterface worldObject, int posX, int posY) {
				events.append("removed " + posX + posY + ";");
			}

			public void worldObjectChanged(WorldObjectInterface worldObject) {
				events.append("changed;");
			}

			public void worldCleared() {
				events.append("cleared;");
			}
		});
		Kara kara = new Kara("Kara", 1);
		world.putObjectAt(kara, 0, 0);
		// The expected string shows that move takes kara from (0,0) to (1,0), and that turnLeft
		// reports only a change, not a move.
		kara.move();
		kara.turnLeft();
		// Removes at (1,0) because that is where kara stands after the move.
		world.removeObjectAt(kara, 1, 0);
		world.clearAll();
		assertEquals("added 00;moved 0010;changed;removed 10;cleared;", events.toString());
	}

	@Test
	public void refusesObjectsThatDoNotCombine() {
		World world = new World(3, 3);
		world.putObjectAt(LEAF.getInstance(), 1, 1);
		// A tree cannot share the field with the leaf, and neither can a second leaf.
		assertFalse(world.canPutObjectAt(TREE.getInstance(), 1, 1));
		assertFalse(world.canPutObjectAt(LEAF.getInstance(2), 1, 1));
		try {
			// Putting an object where it cannot go throws WorldInternalException rather than being
			// ignored.
			world.putObjectAt(TREE.getInstance(), 1, 1);
			fail();
		} catch (WorldInternalException e) {
		}
		// The failed put must leave no tree behind.
		assertFalse(world.isObjectOfTypeAt(TREE.getInstance(), 1, 1));
		try {
			// On a 3-wide world valid x values are 0 to 2, so 3 is out of range.
			world.checkCoordinate(3, 0);
			fail();
		} catch (WorldInternalException e) {
		}
	}

	@Test
	public void copyHasItsOwnObjects() throws Exception {
		World world = new World(3, 3);
		Kara kara = new Kara("Kara", 1);
		world.putObjectAt(kara, 0, 1);
		world.putObjectAt(TREE.getInstance(), 2, 2);
		World copy = new World(world);
		Kara copiedKara = Kara.findKaraInWorld(copy, "Kara");
		assertNotSame(kara, copiedKara);
		copiedKara.move();
		assertTrue(world.isObjectAt(kara, 0, 1));
		// The copy is queried with the original kara and still reports it at (1,1), where
		// copiedKara moved to, so this check does not rest on object identity.
		assertTrue(copy.isObjectAt(kara, 1, 1));
		assertTrue(copy.isObjectOfTypeAt(TREE.getInstance(), 2, 2));
	}

	@Test
	public void resizeDropsObjectsOutside() {
		World world = new World(4, 4);
		world.putObjectAt(TREE.getInstance(), 1, 1);
		world.putObjectAt(TREE.getInstance(), 3, 1);
		// Width 2 keeps x 0 to 1, so the tree at (3,1) is dropped and the one at (1,1) stays,
		// while the height grows from 4 to 5.
		world.setSize(2, 5);
		assertEquals(1, world.getObjectFieldsVector().size());
		assertTrue(world.isObjectOfTypeAt(TREE.getInstance(), 1, 1));
		assertEquals(5, world.getSizeY());
	}
}
