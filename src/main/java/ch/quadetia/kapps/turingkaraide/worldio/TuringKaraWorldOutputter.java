/*
 * Writes a World as XML in the form that TuringKaraWorldBuilder reads back. It walks the object
 * stack of every field. Each object of type 8 becomes an XmlKara with its direction, identity and
 * field position. Every other object becomes an XmlWorldObject with its letter and position. The
 * tree is then checked and written.
 */
package ch.quadetia.kapps.turingkaraide.worldio;

import ch.quadetia.kapps.turingkaraide.TuringKara;
import ch.quadetia.kapps.turingkaraide.TuringObject;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldField;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.kapps.world.editor.io.WorldOutputterInterface;
import ch.quadetia.util.Configuration;

import java.io.OutputStream;
import java.util.List;

public class TuringKaraWorldOutputter implements WorldOutputterInterface {
	private static TuringKaraWorldOutputter instance;
	
	public static WorldOutputterInterface getInstance() {
		if (instance==null) {
			instance = new TuringKaraWorldOutputter();
		}
		return instance;
	}
	

	/**
	 * Built once when the class loads, from a fixed prefix and the configuration's current
	 * karamodel value. The builder rejects any file whose version differs from it, ignoring case.
	 */
	public static String version =
		"KaraX 1.0 "
			+ Configuration.getInstance().getCurrentValue("karamodel");

	public void outputWorld(World world, OutputStream out) throws Exception {
		XmlWorld xmlWorld = new XmlWorld();
		xmlWorld.setSizex(world.getSizeX());
		xmlWorld.setSizey(world.getSizeY());
		xmlWorld.setVersion(version);

		List objectFieldsVector = world.getObjectFieldsVector();

		//for each WorldField in the world
		for (int i = 0; i < objectFieldsVector.size(); i++) {
			WorldField worldField = (WorldField) objectFieldsVector.get(i);

			//for each object in the stack of this field
			WorldObjectInterface[] worldObjects = worldField.getStack();
			for (int j = 0; j < worldObjects.length; j++) {
				WorldObjectInterface currentObject = worldObjects[j];

				// Empty slots in a field's stack are skipped.
				if (currentObject == null) continue;

				int type = currentObject.getType();
				if (type == 8) {
					TuringKara kara = (TuringKara) currentObject;
					XmlKara xmlKara = new XmlKara();
					xmlKara.setDirection(kara.getDirection());
					xmlKara.setName(kara.getIdentity());
					xmlKara.setX(worldField.getX());
					xmlKara.setY(worldField.getY());
					xmlWorld.getXmlKara().add(xmlKara);
				} else {
					TuringObject object = (TuringObject) currentObject;
					XmlWorldObject xmlObject = new XmlWorldObject();
					xmlObject.setType(object.getLetter());
					xmlObject.setX(worldField.getX());
					xmlObject.setY(worldField.getY());
					xmlWorld.getXmlWorldObject().add(xmlObject);
				}
			}
		}
		// Validation runs before marshal, so any exception it throws comes before output starts.
		xmlWorld.validate();
		xmlWorld.marshal(out);
	}
}
