/*
 * Round-trips worlds through WorldOutputter and WorldBuilder as UTF-8 text held in memory. It
 * checks that the size, Kara's heading and every object survive the trip and that writing the read
 * world gives the same text. It also checks that a file with another version string is refused
 * with the configured message.
 */
package ch.quadetia.kapps.karaide.worldio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.karaide.worldobjects.MUSHROOM;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * World files written by WorldOutputter and read by WorldBuilder.
 */
public class WorldIoTest {

	@BeforeClass
	public static void initConfiguration() {
		ResourceAccessFactory.createFactory(new XmlResourceAccess("/kappsresources/kappsproperties.xml", WorldIoTest.class));
		Configuration.createInstance("/kappsresources/icons/");
		GuiFactory.createInstance();
		// The prototype is registered only when none exists, because other test classes in the
		// same run may already have added it.
		if (Kara.getKara("Kara") == null)
			Kara.addKaraPrototype(new Kara("Kara", 1));
	}

	private static String write(World world) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WorldOutputter.getInstance().outputWorld(world, out);
		return out.toString("UTF-8");
	}

	private static World read(String file) throws Exception {
		return WorldBuilder.getInstance().buildWorld(new ByteArrayInputStream(file.getBytes("UTF-8")));
	}

	@Test
	public void writtenWorldReadsBackEqual() throws Exception {
		World world = new World(6, 5);
		Kara kara = (Kara) Kara.getKara("Kara").clone();
		kara.setDirection(2);
		world.putObjectAt(kara, 1, 2);
		// LEAF.getInstance(1) is a different instance from LEAF.getInstance(), and isObjectAt
		// later checks that this exact instance comes back at (1,2).
		world.putObjectAt(LEAF.getInstance(1), 1, 2);
		world.putObjectAt(TREE.getInstance(), 5, 0);
		world.putObjectAt(MUSHROOM.getInstance(), 3, 4);
		world.putObjectAt(LEAF.getInstance(), 3, 4);
		String file = write(world);

		World read = read(file);
		assertEquals(6, read.getSizeX());
		assertEquals(5, read.getSizeY());
		Kara readKara = Kara.findKaraInWorld(read, "Kara");
		assertEquals(2, readKara.getDirection());
		assertTrue(read.isObjectAt(LEAF.getInstance(1), 1, 2));
		assertTrue(read.isObjectOfTypeAt(TREE.getInstance(), 5, 0));
		assertTrue(read.isObjectOfTypeAt(MUSHROOM.getInstance(), 3, 4));
		assertTrue(read.isObjectAt(LEAF.getInstance(), 3, 4));
		// Equal counts of object fields show that the reader added no objects beyond those checked
		// above.
		assertEquals(world.getObjectFieldsVector().size(), read.getObjectFieldsVector().size());
		// The read world is written again and must give exactly the same text as the first write.
		assertEquals(file, write(read));
	}

	@Test
	public void refusesOtherVersion() throws Exception {
		String file = write(new World(2, 2));
		String otherVersion = "KaraX 0.9";
		// The version string must appear in the file, or the replace below would change nothing
		// and the read would succeed.
		assertTrue(file.indexOf(WorldOutputter.version) >= 0);
		try {
			read(file.replace(WorldOutputter.version, otherVersion));
			fail();
		} catch (Exception e) {
			// The expected message is the wrongversion text, holding the found and the expected
			// version, nested inside the general error text.
			String wrongVersion = Configuration.getInstance().getFormatString("language/$language/iomessages/wrongversion",
				new String[] {otherVersion, WorldOutputter.version});
			String expected = MessageFormat.format(Configuration.getInstance().getString("language/$language/iomessages/error"),
				new Object[] {wrongVersion});
			assertEquals(expected, e.getMessage());
		}
	}
}
