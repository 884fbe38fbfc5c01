/*
 * Builds the sensor objects a state editor uses, together with their icons, and is shared as one
 * lazily created instance. A comma-separated parameter string is the common currency: one number
 * makes an alarm (time) sensor, and groups of four numbers (x, y, object type, object value) fill
 * the four fields of an extended world sensor. createImage then renders the fields into a
 * cross-shaped icon around a neutral actor picture. Images are built in the constructor, and a
 * "scheme" property listener rebuilds them and redraws the icons of every world sensor already
 * held by MultiKaraActorType.
 */
package ch.quadetia.kapps.multikaraide;

import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.actorfsm.SensorFactoryInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.SensorType;
import ch.quadetia.kapps.karaide.worldobjects.EMPTY;
import ch.quadetia.kapps.karaide.worldobjects.LEAF;
import ch.quadetia.kapps.karaide.worldobjects.MUSHROOM;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.multikaraide.worldobjects.STREET;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.ImageIcon;

public class MultiKaraSensorFactory implements SensorFactoryInterface {

	private ImageIcon   				digitIcons[] = new ImageIcon[10];
	public  BufferedImage				neutralActorImage;
	private BufferedImage				dontCareImage;

	public final int					DONTCAREINDEX = 17;


	private static final String			WORLDSENSOR_METHOD_NAME = "extendedWorldSensor";
	private static final String			TIMESENSOR_METHOD_NAME = "timeSensor";

	private static MultiKaraSensorFactory	instance;

	private Kara neutralKara;
	/**
	 * On a scheme change, rebuilds the cached images first so that redrawAllSensors paints the
	 * existing sensors with the new scheme's pictures.
	 */
	private PropertyChangeListener changeListener = new
	PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			resetImages();
			redrawAllSensors();
			createNeutralActorImage();
		}
	};

	/**
	 * Images must exist before any sensor is created, because createImage draws neutralActorImage
	 * and the time sensors read digitIcons.
	 */
	private MultiKaraSensorFactory() {
		resetImages();
		Configuration.getInstance().addPropertyChangeListener("scheme", changeListener, false);
	}

	/**
	 * Example: "42" splits into one element and gives an alarm sensor, while "0,0,2,1" splits into
	 * four and gives a world sensor.
	 */
	public SensorTypeInterface createSensor(String identifier, String name, String description, String sensorParams) {
		// a single parameter denotes a time sensor
		if (Configuration.split(sensorParams, ",").size() == 1) {
			return createTimeSensor(identifier, name, description, sensorParams);
		}
		return createWorldSensor(identifier, name, description, sensorParams);
	}

	/**
	 * The description is looked up under the given configuration path, and that path is kept as
	 * the "descPath" attribute next to the raw parameter string.
	 */
	public SensorTypeInterface createWorldSensor(String descriptionPath, String sensorParams) {
		String description = Configuration.getInstance().getString(descriptionPath);
		MultiKaraExtendedWorldSensor sensor = new MultiKaraExtendedWorldSensor(WORLDSENSOR_METHOD_NAME, description);
		fillSensorValues(sensor, sensorParams);
		sensor.setIcon(createImage(sensor));
		sensor.setAttribute("paramString", sensorParams);
		sensor.setAttribute("descPath", descriptionPath);
		return sensor;
	}

	/**
	 * The fields are turned into a parameter string first, so that this sensor carries the same
	 * "paramString" attribute as one parsed from text; its identifier is the current time in
	 * milliseconds.
	 */
	public SensorTypeInterface createWorldSensor(WorldObjectInterface fields[], String name) {
		String sensorParams = createWorldSensorParameterString(fields);
		MultiKaraExtendedWorldSensor sensor = new MultiKaraExtendedWorldSensor(WORLDSENSOR_METHOD_NAME, name);
		fillSensorValues(sensor, sensorParams);
		sensor.setIcon(createImage(sensor));
		sensor.setAttribute("paramString", sensorParams);
		sensor.setIdentifier(""+System.currentTimeMillis());
		return sensor;
	}

	/**
	 * The identifier is the current time in milliseconds, and the integer is stored as its decimal
	 * string, so it is parsed again later.
	 */
	public SensorTypeInterface createTimeSensor(String description, int time) {
		String					identifier;
		String					sensorParams;

		identifier		= ""+System.currentTimeMillis();
		sensorParams	= ""+time;
		return createTimeSensor(identifier, "timeSensor", description, sensorParams);
	}

	/**
	 * Splits the time into a tens digit and a units digit and places the two digit icons side by
	 * side; 42 gives icons 4 and 2. The digits index a ten-element array, so the time must lie in
	 * 0..99.
	 */
	private BufferedImage getClockImage(String sensorParams) {
		int		firstDigit, secondDigit;
		int		time;
		time = Integer.parseInt(sensorParams);
		firstDigit = time/10;
		secondDigit = time%10;
		// TODO: resources dynamically read in?
		BufferedImage bi = new BufferedImage(digitIcons[0].getIconWidth()*2,digitIcons[0].getIconHeight(),BufferedImage.TYPE_4BYTE_ABGR);
		Graphics g = bi.getGraphics();
		g.drawImage(digitIcons[firstDigit].getImage(),0,0,null);
		g.drawImage(digitIcons[secondDigit].getImage(),digitIcons[0].getIconWidth(),0,null);
		return bi;
	}

	final void resetImages() {
		createNeutralActorImage();
		createDigitImages();
		createDontCareImage();
	}

	/** Loops over all the MultiKaraActorType's sensors and redraws
	 * the ones which are MultiKaraExtendedWorldSensors */
	final void redrawAllSensors() {
		MultiKaraActorType		mkat;

		mkat = (MultiKaraActorType)MultiKaraActorType.getInstance();
		SensorTypeInterface[] sensors = mkat.getSensors();
		for (int i = 0; i < sensors.length; i++) {
			if (sensors[i].getName().equals(WORLDSENSOR_METHOD_NAME)) {
				Image image = createImage((MultiKaraExtendedWorldSensor)sensors[i]).getImage();
				sensors[i].getIcon().setImage(image);
			}
		}
		sensors = mkat.getSystemSensors();
		for (int i = 0; i < sensors.length; i++) {
			if (sensors[i].getName().equals(WORLDSENSOR_METHOD_NAME)) {
				Image image = createImage((MultiKaraExtendedWorldSensor)sensors[i]).getImage();
				sensors[i].getIcon().setImage(image);
			}
		}
	}

	/**
	 * Unlike the public variants, the name given here is passed to the sensor constructor in place
	 * of the fixed world-sensor method name.
	 */
	private SensorTypeInterface createWorldSensor(String identifier, String name, String description, String sensorParams) {
		MultiKaraExtendedWorldSensor sensor = new MultiKaraExtendedWorldSensor(name, description);
		fillSensorValues(sensor, sensorParams);
		sensor.setIcon(createImage(sensor));
		sensor.setAttribute("paramString", sensorParams);
		sensor.setIdentifier(identifier);
		return sensor;
	}

	private void createDigitImages() {
		// TODO: CLOCK_ICONS etc. should be in configuration file...
		for(int i=0;i<10;i++)
			digitIcons[i] = GuiFactory.getInstance().createImageIcon(Konstants.CLOCK_ICONS[i]);
	}


	/**
	 * Draws only a gray 30x30 outline on a transparent background; drawRect with size 29 covers
	 * pixels 0 through 29.
	 */
	public BufferedImage getEmptyFieldImage() {
		BufferedImage			bufferedImage;
		Graphics				g;

		bufferedImage = new BufferedImage(30, 30, BufferedImage.TYPE_4BYTE_ABGR);
		g = bufferedImage.getGraphics();
		g.setColor(new Color(170, 170, 170));
		g.drawRect(0, 0, 29, 29);
		return bufferedImage;
	}

	/**
	 * A gray diagonal cross on a transparent 29x29 image.
	 */
	private void createDontCareImage() {
		Graphics2D g2;

		dontCareImage = new BufferedImage(29, 29, BufferedImage.TYPE_4BYTE_ABGR);
		g2 = (Graphics2D)dontCareImage.getGraphics();
		g2.setColor(new Color(170, 170, 170));
		g2.drawLine(0, 0, 28, 28);
		g2.drawLine(0, 28, 28, 0);
	}

	public BufferedImage getDontCareImage() {
		if (dontCareImage == null) {
			createDigitImages();
		}
		return dontCareImage;
	}

	/**
	 * Cloned from the first Kara once and cached, then given the scheme's neutral bug icon, so
	 * that an actor field in a sensor shows no particular Kara.
	 */
	public Kara getNeutralKara() {
		if(neutralKara==null) {
			neutralKara = (Kara)Kara.getKaras()[0].cloneWorldObject();
			neutralKara.setClientProperty("imageicon",GuiFactory.getInstance().createImageIcon("schemes/$scheme/neutralbug"));
		}
		return neutralKara;
	}

	/**
	 * Drawn at half scale, so the bug image placed at 15,15 lands at about 7,7 in the 28x28
	 * result. The cached neutral Kara's icon is reloaded as well, so actor fields match the
	 * current scheme.
	 */
	final void createNeutralActorImage() {
		Graphics2D       g2;

		neutralActorImage = new BufferedImage(28, 28, BufferedImage.TYPE_4BYTE_ABGR);
		g2 = (Graphics2D)neutralActorImage.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.scale(.5, .5);
		int position = 15;
		g2.drawImage(Configuration.getInstance().getImage("schemes/$scheme/neutralbug"), position, position, null);
		if(getNeutralKara()!=null)
			getNeutralKara().setClientProperty("imageicon",Configuration.getInstance().getImageIcon("schemes/$scheme/neutralbug"));
	}

	/**
	 * Produces a 43x29 icon with red "alarm" text above the two-digit clock, which is scaled into
	 * a 17x17 box. The time is also stored as a one-element Integer array under "params"; a
	 * non-numeric parameter string makes the Integer constructor throw.
	 */
	private SensorTypeInterface createTimeSensor(String identifier, String name, String description, String sensorParams) {
		BufferedImage    bi;
		Graphics2D       g2;
		ImageIcon        icon;
		SensorType       sensor;
		Image            img;
		int              width = 43, height = 29;
		Object           params[];


		bi = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		// FIXME: At some point it would be nice to have gray text like others
		g2 = (Graphics2D)bi.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.red);
		g2.drawString("alarm", 5, 10);
		img = Toolkit.getDefaultToolkit().createImage(getClockImage(sensorParams).getSource());
		g2.drawImage(img, 13, 13, 17, 17, null);

		icon = new ImageIcon(bi);
		params = new Object[] {new Integer(sensorParams)};

		sensor = new SensorType(TIMESENSOR_METHOD_NAME, description, icon);
		sensor.setAttribute("params", params);
		sensor.setIdentifier(identifier);
		sensor.setAttribute("paramString", sensorParams);

		return sensor;
	}

	/**
	 * Reads the string in groups of four integers: x, y, type code and value. A number that fails
	 * to parse is reported and left as 0 in its slot.
	 */
	private void fillSensorValues(MultiKaraExtendedWorldSensor sensor, String sensorParams) {
		int				row[];
		int				i, j;
		int				x;
		List			list;

		list = Configuration.split(sensorParams, ",");
		Debug.check(list.size()%4 == 0, "MultiKaraSensorFactory.createParameterAndFields: "+
				"paramString has wrong format:\n"+sensorParams);

		for (i = 0; i < list.size(); i += 4) {
			row = new int[4];
			for (j = 0; j < 4; j++) {
				try {
					String s = (String)list.get(i+j);
					row[j] = Integer.parseInt(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Field index mapping: any entry with y equal to 1 goes to index 3, and otherwise x of
			// -1, 0 and 1 gives index 0, 1 and 2. For example "1,0,2,3" puts leaf type 3 in field
			// 2.
			if (row[1] == 1) {
				// y == 1 maps to the field at index 3
				x = 3;
			} else {
				x = 1+row[0];
			}

			// Type codes: 16 street and 2 leaf use the fourth number as their variant, 4 mushroom,
			// 1 tree, 0 grass, 8 neutral actor. Any other code leaves the field unset, which
			// createImage draws as don't-care.
			if (row[2] == 16) {
				// street
				sensor.setField(x, STREET.getInstance(row[3]));
			} else if (row[2] == 2) {
				// leaf
				sensor.setField(x, LEAF.getInstance(row[3]));
			} else if (row[2] == 4) {
				// mushroom
				sensor.setField(x, MUSHROOM.getInstance());
			} else if (row[2] == 1) {
				// tree
				sensor.setField(x, TREE.getInstance());
			} else if (row[2] == 0) {
				// grass
				sensor.setField(x, EMPTY.getInstance());
			}else if(row[2] == 8){
				//actor
				sensor.setField(x, getNeutralKara());
			}

		}
	}

	/**
	 * The reverse of fillSensorValues. Each non-null field writes its relative coordinates, its
	 * type code and a value (street or leaf variant, otherwise 0), and null fields are skipped.
	 * The trailing comma is cut off, and four null fields give an empty string.
	 */
	private String createWorldSensorParameterString(WorldObjectInterface fields[]) {
		String sensorParams = "";
		for (int i = 0; i < 4; i++) {
			if (fields[i] != null) {
				int value = 0;
				int x = MultiKaraExtendedWorldSensor.getRelativeXCoord(i);
				int y = MultiKaraExtendedWorldSensor.getRelativeYCoord(i);

				if (fields[i].getType() == 16) {
					value = ((STREET)fields[i]).getStreetType();
				} else if (fields[i].getType() == 2) {
					value = ((LEAF)fields[i]).getLeafType();
				}

				sensorParams = new StringBuffer(sensorParams)
														.append(x).append(",")
														.append(y).append(",")
														.append(fields[i].getType()).append(",")
														.append(value).append(",").toString();
			}
		}
		if (sensorParams.length() > 1) {
			sensorParams = sensorParams.substring(0, sensorParams.length()-1);
		}
		return sensorParams;
	}

	/**
	 * The icon is 43x29 and drawn at half scale, so each cell is 28 units (14 pixels). Two
	 * rectangles outline a three-cell row with one cell above its middle, and each field's image
	 * coordinates are multiplied by 28. A null field gets a gray cross, grass draws nothing, and
	 * any other object draws its "imageicon" client property, which therefore has to hold an
	 * ImageIcon.
	 */
	private ImageIcon createImage(MultiKaraExtendedWorldSensor sensor) {
		BufferedImage    bi;
		Graphics2D       g2;
		ImageIcon        icon;
		Image            img;
		int              width = 43, height = 29;
		int              x, y;
		int				 offsetx;
		int				 offsety;
		int              i;

		bi = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		g2 = (Graphics2D)bi.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.scale(.5, .5);
		g2.setColor(new Color(170, 170, 170));
		g2.drawRect(28, 0, 28, 56);
		g2.drawRect(0, 28, 84, 28);
		for (i = 0; i < 4; i++) {
			x = MultiKaraExtendedWorldSensor.getImageXCoord(i);
			y = MultiKaraExtendedWorldSensor.getImageYCoord(i);

			offsetx = x * 28;
			offsety = y * 28;
			if (sensor.getWorldObject(i) == null) {
				g2.setColor(new Color(170, 170, 170));
				g2.drawLine(offsetx+1, offsety+1, offsetx+1 + 28, offsety+1 + 28);
				g2.drawLine(offsetx+1, offsety+1 + 28,offsetx+1 + 28, offsety);
			} else if (sensor.getWorldObject(i).getType() != 0){
				img = ((ImageIcon)sensor.getWorldObject(i).getClientProperty("imageicon")).getImage();
				g2.drawImage(img, offsetx, offsety, null);
			}
		}
		// The neutral actor goes into the middle cell of the row, at 28,28.
		img = Toolkit.getDefaultToolkit().createImage(neutralActorImage.getSource());
        g2.drawImage(img, 28, 28, 28, 28, null);

		// release the graphics context
		g2.dispose();

		icon = new ImageIcon(bi);
		return icon;
	}


	/**
	 * Created on first call; the constructor registers the scheme listener once for this single
	 * instance.
	 */
	public static MultiKaraSensorFactory getInstance() {
		if (instance == null) {
			instance = new MultiKaraSensorFactory();
		}
		return instance;
	}
}
