package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.actorfsm.ActorInterface;
import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.CommandException;
import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.GuiFactory;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Represents a specific Kara actor.
 *
 * It is characterized by the commands that it can perform and
 * the sensors that can test it.
 *
 * @see ch.quadetia.kapps.actorfsm.ActorTypeInterface
 * @see ch.quadetia.kapps.karaide.KaraActorKonfig
 */
public class KaraActor implements ActorInterface {
  protected static final Object[] NO_ARGUMENTS = new Object[] {};
  protected static final Class[] NO_PARAMS = new Class[] {};

  /**
   * The Kara is set and cleared through setKara and resetKara; execute requires it to be set.
   */
  protected KaraActorType karaActorType;
  protected Kara kara;
  protected Hashtable commandTypes;
  protected Hashtable sensorTypes;

  //----------------------------------------------------------------
  // F I E L D S  A N D  M E T H O D S  F O R  G U I  
  //----------------------------------------------------------------
  protected ImageIcon paintedImage;
  protected Image[] karaImages;

  // unique Integer identifier, needed for leaves
  protected int integerIdentifier;
  protected String identity;

  /** Creates a new <code>KaraActor</code> with the specified <code>KaraActorType</code> */
  public KaraActor(KaraActorType karaActorType, String identity, int integerIdentifier) {
    this.karaActorType = karaActorType;
    this.identity = identity;
    this.integerIdentifier = integerIdentifier;
    // identity must be assigned before this point because getKaraImageKeys reads the field, not
    // the parameter.
    createCommands(identity);
    createKaraImages(identity);
    // changeListener is a field initializer and already exists when the constructor body runs, so
    // it is never registered as null.
    Configuration.getInstance().addPropertyChangeListener("scheme", changeListener, false);
  }

  /** Returns this <code>KaraActor</code>s type. */
  public ActorTypeInterface getActorType() {
    return karaActorType;
  }

  /** reflectively call the specified <code>command</code> on the <code>kara</code>. */
  public void execute(CommandTypeInterface command) throws CommandException {
    Debug.check(kara != null, "KaraActor.execute: kara == null");
    try {
      // The method is looked up again on each call from the class in KaraActorKonfig, not taken
      // from commandTypes.
      Class karaActorClass = KaraActorKonfig.getInstance().getKaraActorClass();
      Method karaCommand = karaActorClass.getMethod(command.getName(), NO_PARAMS);
      karaCommand.invoke(kara, NO_ARGUMENTS);
    } catch (IllegalAccessException e) {
      // ignored
    } catch (InvocationTargetException e) {
      // The command's own exception, for example a KaraException from move, is wrapped together
      // with the command.
      throw new CommandException(command, (Exception) e.getTargetException());
    } catch (NoSuchMethodException e) {
      throw new RuntimeException("could not create command object");
    }
  }

  /** Evaluates the given <code>sensor</code> on the <code>kara</code>. */
  public boolean getValue(SensorTypeInterface sensor) {
    // After resetKara this passes null to the sensor.
    return sensor.evaluate(kara);
  }

  /** Returns an icon of Kara facing east. */
  public ImageIcon getIcon() {
    // A new icon is created on every call.
    return GuiFactory.getInstance().createImageIcon("schemes/$scheme/" + identity + "/east");
  }


  public void setKara(Kara kara) {
    Debug.check(kara != null, "KaraActor.setKara: kara==null");
    this.kara = kara;
  }

  public void resetKara() {
    this.kara = null;
  }


  /**
   * Returns the four images of Kara.
   * @return an array containing the four images of Kara
   */
  public Image[] getKaraImages() {
    return karaImages.clone();
  }


  /**
   * Returns the image of Kara painting a leaf.
   * @return the painted image of this specific Kara
   */
  public ImageIcon getPaintedImage() {
    if (paintedImage == null) {
      paintedImage = Configuration.getInstance().getImageIcon("schemes/$scheme/" + identity + "/paintedicon");
      GuiFactory.getInstance().addSetImageListener(paintedImage, "schemes/$scheme/" + identity + "/paintedicon");
    }
    return paintedImage;
  }


  /** Returns the integer identifier of this actor, used for leaves. */
  public int getActorIntegerIdentifier() {
    return integerIdentifier;
  }


  /**
   * Looks up the method of the Kara actor class for each command
   * of the actor type and stores it in <code>commandTypes</code>.
   */
  protected void createCommands(String identity) {
    CommandTypeInterface[] commandTypeArray = karaActorType.getCommands();
    Class karaActorClass = karaActorType.getKaraActorClass();
    commandTypes = new Hashtable();
    try {
      for (int i = 0; i < commandTypeArray.length; i++) {
        // A command name with no matching no-argument method fails the constructor, not the first
        // execute.
        Method karaCommand = karaActorClass.getMethod(commandTypeArray[i].getName(), NO_PARAMS);
        commandTypes.put(commandTypeArray[i], karaCommand);
      }
    } catch (NoSuchMethodException e) {
      throw new RuntimeException("could not create command object");
    }
  }


  /**
   * Creates the images of Kara for each direction and saves it in the
   * <code>karaImages</code> object.
   */
  protected void createKaraImages(String identity) {
    // Indices 0 to 3 rely on getKaraImageKeys returning exactly four keys in direction order.
    String[] imageKeys = getKaraImageKeys();
    karaImages = new Image[] {
        Configuration.getInstance().getImage(imageKeys[0]),
        Configuration.getInstance().getImage(imageKeys[1]),
        Configuration.getInstance().getImage(imageKeys[2]),
        Configuration.getInstance().getImage(imageKeys[3])
    };
  }


  /**
   * Returns the keys which can be used to access the images of this Kara.
   * The order of the keys are the directions: north, west, south, east.
   */
  public final String[] getKaraImageKeys() {
    return new String[]{
        "schemes/$scheme/" + identity + "/north",
        "schemes/$scheme/" + identity + "/west",
        "schemes/$scheme/" + identity + "/south",
        "schemes/$scheme/" + identity + "/east"
    };
  }


  /** Returns this actor's name. */
  public String getName() {
    return identity;
  }

  // reloads the images when the scheme changes
  protected PropertyChangeListener changeListener = new PropertyChangeListener() {

    // The image keys contain $scheme, so the images are reloaded whenever the scheme changes.
    public void propertyChange(PropertyChangeEvent evt) {
      createKaraImages(identity);
    }
  };

}
