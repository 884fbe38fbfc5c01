/*
 * Reads a Turing Kara world from an XML stream and rebuilds it as a World. The file's version must
 * match the string that TuringKaraWorldOutputter writes. Each stored Kara is then cloned from the
 * prototype registered under its name and placed with its direction. Each other object is created
 * from its stored type letter. Any failure, including the builder's own errors, leaves as a plain
 * Exception with a configured, formatted message.
 */
package ch.quadetia.kapps.turingkaraide.worldio;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.turingkaraide.TuringObject;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldInternalException;
import ch.quadetia.kapps.world.editor.io.WorldBuilderInterface;
import ch.quadetia.util.Configuration;

import com.sun.xml.sp.ParseException;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.List;

public class TuringKaraWorldBuilder implements WorldBuilderInterface {
	private static TuringKaraWorldBuilder instance;
	
	public static WorldBuilderInterface getInstance() {
		if (instance==null) {
			instance = new TuringKaraWorldBuilder();
		}
		return instance;
	}
	
	public World buildWorld(InputStream in) throws Exception {
		try {
			XmlWorld karaworld = XmlWorld.unmarshal(in);
	
			//check version
			String myVersion = karaworld.getVersion();
			// The comparison ignores case. The file's version and the expected version both go
			// into the error message as parameters.
			if (!myVersion.equalsIgnoreCase(TuringKaraWorldOutputter.version)) {
				String[] params = new String[2];
				params[0] = myVersion;
				params[1] = TuringKaraWorldOutputter.version;
				throw new WorldInternalException(
					"language/$language/iomessages/wrongversion",
					params);
			}

			World world = new World(karaworld.getSizex(), karaworld.getSizey());
	
		
			//instance WorldObjects
			if (karaworld.getXmlKara().size() > 0) {
				List xmlKaras = karaworld.getXmlKara();
				for (int i=0; i<xmlKaras.size(); i++) {
					XmlKara xmlKara = (XmlKara)xmlKaras.get(i);
					if (Kara.getKara(xmlKara.getName()) == null) {
						throw new WorldInternalException("language/$language/iomessages/invalidactorname");
					}
					// The Kara placed in the world is a clone of the prototype found by name, and
					// the file's direction is set on that clone.
					Kara kara = (Kara) Kara.getKara(xmlKara.getName()).clone();
					kara.setDirection(xmlKara.getDirection());
					world.putObjectAt(kara, xmlKara.getX(), xmlKara.getY());
				}
			}
			
			List worldObjects = karaworld.getXmlWorldObject();
			for (int i=0; i<worldObjects.size(); i++) {
				XmlWorldObject xmlObject = (XmlWorldObject)worldObjects.get(i);
				// The stored type is the letter that the outputter wrote with getLetter.
				TuringObject object = TuringObject.getInstance(xmlObject.getType());
				world.putObjectAt(object, xmlObject.getX(), xmlObject.getY());
			}
	
			return world;
			
		} catch(Exception e) {
			String oldMessage = e.getMessage();
			
			//Wellformedness error
			if ((e instanceof ParseException) && oldMessage!=null && oldMessage.endsWith("0xac")) {
				oldMessage=Configuration.getInstance().getString("language/$language/iomessages/oldversion");
			}
			// A null message becomes empty, so the format call still has an argument.
			if (oldMessage==null) {
				oldMessage="";
			}
			
			// load and format error-message text
			String message =
				MessageFormat.format(
					Configuration.getInstance().getString(
						"language/$language/iomessages/error"),
					new String[] {oldMessage });
			throw new Exception(message);
		}

	}

}
