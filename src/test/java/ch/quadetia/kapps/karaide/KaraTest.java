/*
 * Checks Kara's commands, its sensors and its refused moves directly on a World, without any
 * interpreter. The configuration is created once per class in the same way Application does it,
 * because the texts of the exception messages come from it. Each test places a new Kara in a new 5
 * x 4 world.
 */
package ch.quadetia.kapps.karaide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.karaide.worldobjects.MUSHROOM;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import java.awt.Point;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Kara's commands and sensors in a World.
 */
public class KaraTest {

	private World world;
	private Kara kara;

	/** Sets up the configuration as Application does. */
	@BeforeClass
	public static void initConfiguration() {
		// These calls must come before any Kara is created, and message() reads texts from this
		// configuration.
		ResourceAccessFactory.createFactory(new XmlResourceAccess("/kappsresources/kappsproperties.xml", KaraTest.class));
		Configuration.createInstance("/kappsresources/icons/");
		GuiFactory.createInstance();
	}

	/** A 5 x 4 world with Kara at (1,1), facing east. */
	@Before
	public void createWorld() {
		world = new World(5, 4);
		kara = new Kara("Kara", 1);
		world.putObjectAt(kara, 1, 1);
	}

	@Test
	public void commands() throws Exception {
		// Traced: facing east, the first move goes from (1,1) to (2,1). After turnLeft the
		// direction is 0, and the next move goes to (2,0), so direction 0 lowers y. Two right
		// turns give direction 2. The leaf is put at (2,0), Kara leaves it, comes back to it and
		// removes it.
		kara.move();
		assertEquals(new Point(2, 1), kara.getPosition());
		assertTrue(world.isObjectAt(kara, 2, 1));
		assertFalse(world.isObjectOfTypeAt(kara, 1, 1));
		kara.turnLeft();
		assertEquals(0, kara.getDirection());
		kara.move();
		assertEquals(new Point(2, 0), kara.getPosition());
		kara.turnRight();
		kara.turnRight();
		assertEquals(2, kara.getDirection());
		kara.putLeaf();
		assertTrue(kara.onLeaf());
		kara.move();
		assertFalse(kara.onLeaf());
		assertTrue(world.isObjectOfTypeAt(LEAF.getInstance(), 2, 0));
		kara.turnLeft();
		kara.turnLeft();
		kara.move();
		kara.removeLeaf();
		assertFalse(kara.onLeaf());
		assertFalse(world.isObjectOfTypeAt(LEAF.getInstance(), 2, 0));
	}

	@Test
	public void moveWrapsAtTheBorder() throws Exception {
		// After two left turns Kara faces away from east, and from x = 1 it moves to 0 and then
		// wraps to 4 in the 5-wide world.
		kara.turnLeft();
		kara.turnLeft();
		kara.move();
		kara.move();
		assertEquals(new Point(4, 1), kara.getPosition());
	}

	@Test
	public void sensors() {
		// Sensors are read relative to Kara's heading. Facing east at (1,1), the front is (2,1),
		// the left is (1,0) and the right is (1,2).
		assertFalse(kara.treeFront() || kara.treeLeft() || kara.treeRight() || kara.mushroomFront());
		world.putObjectAt(TREE.getInstance(), 2, 1);
		world.putObjectAt(TREE.getInstance(), 1, 0);
		assertTrue(kara.treeFront());
		assertTrue(kara.treeLeft());
		assertFalse(kara.treeRight());
		world.putObjectAt(TREE.getInstance(), 1, 2);
		assertTrue(kara.treeRight());
		world.removeObjectAt(TREE.getInstance(), 2, 1);
		world.putObjectAt(MUSHROOM.getInstance(), 2, 1);
		assertTrue(kara.mushroomFront());
		assertFalse(kara.treeFront());
	}

	@Test
	public void pushesMushroom() throws Exception {
		// The mushroom is pushed one field ahead even onto a leaf, and the leaf stays on that
		// field.
		world.putObjectAt(MUSHROOM.getInstance(), 2, 1);
		world.putObjectAt(LEAF.getInstance(), 3, 1);
		kara.move();
		assertEquals(new Point(2, 1), kara.getPosition());
		assertFalse(world.isObjectOfTypeAt(MUSHROOM.getInstance(), 2, 1));
		assertTrue(world.isObjectOfTypeAt(MUSHROOM.getInstance(), 3, 1));
		assertTrue(world.isObjectOfTypeAt(LEAF.getInstance(), 3, 1));
	}

	@Test
	public void treeInFront() {
		world.putObjectAt(TREE.getInstance(), 2, 1);
		assertRefusedMove("wallinfront");
	}

	@Test
	public void mushroomBlocked() {
		// A mushroom cannot be pushed into a field that holds another mushroom or a tree, and both
		// cases raise the same message.
		world.putObjectAt(MUSHROOM.getInstance(), 2, 1);
		world.putObjectAt(MUSHROOM.getInstance(), 3, 1);
		assertRefusedMove("cantmoveobject");
		world.removeObjectAt(MUSHROOM.getInstance(), 3, 1);
		world.putObjectAt(TREE.getInstance(), 3, 1);
		assertRefusedMove("cantmoveobject");
	}

	@Test
	public void leafAlreadyThereOrNone() throws Exception {
		try {
			kara.removeLeaf();
			fail();
		} catch (KaraException e) {
			assertEquals(message("notpainted"), e.getMessage());
		}
		kara.putLeaf();
		try {
			kara.putLeaf();
			fail();
		} catch (KaraException e) {
			assertEquals(message("alreadypainted"), e.getMessage());
		}
		assertTrue(kara.onLeaf());
	}

	/**
	 * After a refused move, Kara must be on its starting field both in its own position and in the
	 * world.
	 */
	private void assertRefusedMove(String key) {
		try {
			kara.move();
			fail();
		} catch (KaraException e) {
			assertEquals(message(key), e.getMessage());
		}
		assertEquals(new Point(1, 1), kara.getPosition());
		assertTrue(world.isObjectAt(kara, 1, 1));
	}

	/**
	 * The expected text is built from the current scheme's name for Kara and the current language,
	 * so the assertions hold under any configured language.
	 */
	private static String message(String key) {
		String description = Configuration.getInstance().getString("schemes/$scheme/Kara/description/$language");
		return Configuration.getInstance().getFormatString("language/$language/kawomodel/karaexception/" + key, new String[] {description});
	}
}
