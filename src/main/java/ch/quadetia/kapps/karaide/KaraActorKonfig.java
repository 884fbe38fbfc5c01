/*
 * Holds one process-wide Kara configuration, built by createInstance from a KaraActorType and a
 * sensor factory. Building it creates one KaraActor for each Kara that Kara.getKaras returns and
 * indexes those actors by string identity and by integer identifier for the lookup methods.
 * createInstance may run only once, and it must run before getInstance or getSensorFactory;
 * Debug.check guards both orders. getCommands is static and reads the configuration directly, so
 * it works without an instance.
 */
package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.actorfsm.SensorFactoryInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import java.util.Hashtable;
import java.util.List;

/**
 * Konfiguration for the Kara exercise. Consists of a {@link KaraActorType}
 * and a list of {@link KaraActor}s (one for each {@link Kara}).
 *
 */

public class KaraActorKonfig {

  /**
   * The single instance; stays null until createInstance runs.
   */
  private static KaraActorKonfig instance;

  /**
   * Static, so every construction overwrites it; set in the constructor before createKaraActors
   * reads it back through getKaraActorType.
   */
  private static KaraActorType karaActorType;

  protected KaraActor[] karaActors;

  protected Hashtable karaActorIdentities;

  protected Hashtable karaActorIntegerIdentities;

  /**
   * Maps an Integer wrapping each Kara's integer identifier to its actor; getActorByIntId reads
   * it.
   */
  protected Hashtable karaActorHashtable;

  private SensorFactoryInterface sensorFactory;

  private KaraActorKonfig(KaraActorType act) {
    karaActorType = act;
    createKaraActors();
  }

  public KaraActorType getKaraActorType() {
    return karaActorType;
  }

  private static Class karaActorClass;

  private void createKaraActors() {
    KaraActorType actorType = getKaraActorType();
    karaActorIdentities = new Hashtable();
    karaActorHashtable = new Hashtable();
    karaActorIntegerIdentities = new Hashtable();
    String identitiesList = Configuration.getInstance()
      .getString("karamodel/$karamodel/karaidentities");
    Configuration.split(identitiesList, ",");
    // now create one KaraActor for each Kara
    Kara[] karas = Kara.getKaras();
    karaActors = new KaraActor[karas.length];
    // If two Karas share an identity or integer identifier, the later actor replaces the earlier
    // one in the maps, while the array keeps both.
    for (int i = 0; i < karas.length; i++){
      karaActors[i] = new KaraActor(actorType,
        karas[i].getIdentity(), karas[i].getIntegerIdentifier());
      karaActorIdentities.put(karas[i].getIdentity(), karaActors[i]);
      karaActorHashtable.put(new Integer(karas[i].getIntegerIdentifier()),
        karaActors[i]);
    }
  }

  public KaraActor[] getKaraActors() {
    // Array clone copies only references, so callers get their own array but share the same actor
    // objects.
    try { return karaActors.clone(); }
    catch (Throwable thrown) { throw sneakyThrow(thrown); }
  }

  public KaraActor getKaraActor(String identity) {
    // Returns early because Hashtable rejects null keys with a NullPointerException.
    if (identity == null)
      return null;
    return (KaraActor)karaActorIdentities.get(identity);
  }

  public KaraActor getActorByIntId(int integerIdentifier) {
    // An identifier with no actor yields null.
    return (KaraActor)karaActorHashtable.get(new Integer(integerIdentifier));
  }

  /**
   * Return the class of the instances that are to bind with this configuration
   */
  public Class getKaraActorClass() {
    // Set by createInstance from the actor type; null before that.
    return karaActorClass;
  }

  /**
   * Builds one array entry per element of Configuration.split, in the same order, without touching
   * the instance.
   */
  public static String[] getCommands() {
    String commandList = Configuration.getInstance()
                                      .getString("karamodel/$karamodel/commands");
    List commands = Configuration.split(commandList, ",");
    String[] ret = new String[commands.size()];
    for (int i = 0; i < commands.size(); i++){
      ret[i] = (String)commands.get(i);
    }
    return ret;
  }

  public static SensorFactoryInterface getSensorFactory() {
    Debug.check(instance != null, "Konfig.getSensorFactory: instance has not been created");

    return instance.sensorFactory;
  }

  /**
   * The sensor factory is assigned only after construction, so nothing inside the constructor can
   * call getSensorFactory; instance is still null there and the check would fail.
   */
  public static void createInstance(KaraActorType act,
                                    SensorFactoryInterface sFac) {
    Debug.check(instance == null, "KaraActorKonfig.createInstance: instance already created");

    instance = new KaraActorKonfig(act);
    instance.sensorFactory = sFac;
    karaActorClass = act.getKaraActorClass();
  }

  public static KaraActorKonfig getInstance() {
    Debug.check(instance != null, "KaraActorKonfig.getInstance: instance is null");

    return instance;
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
