/*
 * Builds a five-by-four XmlWorld binding object by hand with one Kara, two walls, an obstacle and
 * a painted field. The world is validated, marshalled to bytes and unmarshalled, and the result
 * must be equal to the original.
 */
package ch.quadetia.kapps.karaide.worldio;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * World file binding: a world written as XML reads back equal.
 */
public class XmlWorldTest {

	@Test
	public void worldWithKaraWallsObstaclesAndPaintedFieldsReadsBackEqual() throws Exception {
		XmlWorld world = new XmlWorld();
		world.setSizex(5);
		world.setSizey(4);
		world.setVersion("KaraX1_0 kara");
		XmlKara kara = new XmlKara();
		kara.setX(1);
		kara.setY(2);
		kara.setDirection(3);
		kara.setName("Kara");
		XmlKaraList karas = new XmlKaraList();
		karas.getXmlKara().add(kara);
		world.setXmlKaraList(karas);
		XmlWallPoints walls = new XmlWallPoints();
		walls.getXmlPoint().add(point(0, 0));
		walls.getXmlPoint().add(point(4, 3));
		world.setXmlWallPoints(walls);
		XmlObstaclePoints obstacles = new XmlObstaclePoints();
		obstacles.getXmlPoint().add(point(2, 2));
		world.setXmlObstaclePoints(obstacles);
		XmlPaintedfieldPoints painted = new XmlPaintedfieldPoints();
		XmlPoint leaf = point(3, 1);
		leaf.setType(2);
		painted.getXmlPoint().add(leaf);
		world.setXmlPaintedfieldPoints(painted);
		world.setXmlStreetList(new XmlStreetList());

		// validate runs before marshal, so a binding object with missing required parts fails
		// here.
		world.validate();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		world.marshal(out);
		XmlWorld read = XmlWorld.unmarshal(new ByteArrayInputStream(out.toByteArray()));

		// Equality covers the whole object tree, and the extra size check confirms that both wall
		// points were read back.
		assertEquals(world, read);
		assertEquals(2, read.getXmlWallPoints().getXmlPoint().size());
	}

	private static XmlPoint point(int x, int y) {
		XmlPoint p = new XmlPoint();
		p.setX(x);
		p.setY(y);
		return p;
	}
}
