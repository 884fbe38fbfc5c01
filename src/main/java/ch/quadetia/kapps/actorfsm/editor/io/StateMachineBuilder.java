/*
 * Reads actor programs from an XML stream and turns them into editable state machines, one per
 * actor. buildStateMachines unmarshals the stream, checks its version against
 * StateMachineOutputter and installs the file's sensor definitions on the first actor's type. It
 * then builds one FsmGuiStateMachine per program, creating states first, then transitions, then
 * the start state. Sensor types are looked up by name in the static sensors table, which
 * getSensorTypes refills for each machine and addSensorValues reads, so that table must be filled
 * before any transition of the same machine is read. Every failure reaches the caller as one plain
 * Exception with a localized message.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import ch.quadetia.kapps.actorfsm.ActorInterface;
import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorFactoryInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.quadetia.kapps.karaide.CommandType;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.karaide.KaraException;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import com.sun.xml.sp.ParseException;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;

public class StateMachineBuilder {
  private static StateMachineBuilder builder;
  /**
   * Sensor types of the actor type whose machine is being built, keyed by identifier; replaced on
   * each getSensorTypes call and read by addSensorValues.
   */
  private static Hashtable sensors;

  private StateMachineBuilder() {
  }

  /**
   * Returns a table from each actor to its built machine. The actors array must not be empty,
   * since sensor definitions go onto the type of actors[0], and each program must name one of the
   * actors.
   */
  public static Hashtable buildStateMachines(ActorFsmEditor editor,
                                             InputStream in,
                                             ActorInterface[] actors)
        throws Exception
  {
    try {
      if (builder == null) {
        builder = new StateMachineBuilder();
      }

      // Read from the input file
      XmlStateMachines xsms = XmlStateMachines.unmarshal(in);
      String version = xsms.getVersion();

      // Check for right version
      if (!version.equalsIgnoreCase(StateMachineOutputter.version)) {
        // The message gets the file's version as first argument and the expected version as
        // second; the comparison above ignores case.
        String [] substitute = new String [2];
        substitute[0] = version;
        substitute[1] = StateMachineOutputter.version;
        throw new KaraException("language/$language/iomessages/wrongversion", substitute);
      }
    
      // Create actor specific SensorTypes and add them to the ActorType
      createSensors(xsms.getXmlSensorDefinition(), actors[0].getActorType());

      // Build the StateMachines and associate them with the corresponding actor
      List sms = xsms.getXmlStateMachine();
      // Programs and actors must be equal in number; this does not pair them, which happens by
      // name below, so file order does not matter.
      Debug.check(actors.length == sms.size(),
                  "StateMachineBuilder.buildStateMachines: " +
                  "program for actor missing in file");

      Hashtable machines = new Hashtable();
      for (int i = 0; i < sms.size(); i++) {
        XmlStateMachine xsm = (XmlStateMachine) sms.get(i);
        ActorInterface actor = getActor(actors, xsm.getActor());
        if (actor == null) {
          throw new KaraException("language/$language/iomessages/invalidactorname");
        }
        // A second program naming an actor that is already in the table is caught here, before put
        // would replace the first machine.
        Debug.check(machines.get(actor) == null,
                    "StateMachineBuilder.buildStateMachines: " +
                    "two program for one actor");
        machines.put(actor, buildStateMachine(editor,
                                              actor.getActorType(),
                                              xsm));
      }
    
      return machines;
    } catch (Exception e) {
      // Every exception from the steps above, including the KaraException for a bad version or
      // actor name, is printed and replaced by a new Exception built from the localized error
      // template, with a null message treated as empty.
      e.printStackTrace();
      String s = e.getMessage();      
      if (s == null) {
        s = "";
      }      
      // A parse error whose message ends in "0xac" is reported as an old file version
      if ((e instanceof ParseException) && (s.endsWith("0xac")) ) {
        s = Configuration.getInstance().getString("language/$language/iomessages/oldversion");
      }
      
      String aS = MessageFormat.format(
            Configuration.getInstance().getString(
            "language/$language/iomessages/error"),
            new String[]{s});
      
      throw new Exception(aS);
    }
  }
  
  private static ActorInterface getActor(ActorInterface[] actors,
                                         String name)
  {
    for (int i = 0; i < actors.length; i++) {
      if (actors[i].getName().equals(name)) {
        return actors[i];
      }
    }
    return null;
  }

  /**
   * Builds a fresh table from identifier to sensor type, stores it in the static field and returns
   * it; if two sensors share an identifier, the later one wins.
   */
  private static Hashtable getSensorTypes(ActorTypeInterface actorType) {
    StateMachineBuilder.sensors = new Hashtable();
    SensorTypeInterface[] sensorTypes = actorType.getSensors();
    for (int i = 0; i < sensorTypes.length; i++) {
      StateMachineBuilder.sensors.put(sensorTypes[i].getIdentifier(), sensorTypes[i]);
    }
    return StateMachineBuilder.sensors;
  }

  /**
   * Replaces all sensors of the actor type with the file's definitions. Each identifier is first
   * offered to addSystemSensor; only when that returns false is a sensor built from identifier,
   * name, description and parameter string by the configured factory.
   */
  private static void createSensors(List sensors, ActorTypeInterface actorType) {
    actorType.removeAllSensors();
    SensorFactoryInterface sensorFactory = KaraActorKonfig.getSensorFactory();
    for (int i = 0; i < sensors.size(); i++) {
      XmlSensorDefinition sensor = (XmlSensorDefinition) sensors.get(i);
      if (!actorType.addSystemSensor(sensor.getIdentifier())) {
        actorType.addSensorTypeInterface(sensorFactory.createSensor(
                sensor.getIdentifier(),
                sensor.getName(),
                sensor.getDescription(),
                sensor.getParameterString()));
        }
    }
  }

  private static FsmGuiStateMachine buildStateMachine(ActorFsmEditor editor,
                                                   ActorTypeInterface actorType,
                                                   XmlStateMachine xsm)
        throws Exception
  {
     // Build up all the structures of this class into a complete network
     // of connected objects.
     Hashtable sensors = getSensorTypes(actorType);

     StateMachine sm = new StateMachine();
     UpdateState updateState = new UpdateState();
     FsmGuiStateMachine guiFsm = new FsmGuiStateMachine(editor, sm, updateState);

     // Read in each state object
     List states = xsm.getXmlState();
     for (int i = 0; i < states.size(); i++) {
        XmlState xs = (XmlState) states.get(i);

        // create state
        State s = createState(sensors, sm, xs);
        //create GUI representation
        FsmGuiState guiState = new FsmGuiState(guiFsm, s, updateState);
        guiState.setPosition(xs.getX(), xs.getY());

        guiFsm.addState(guiState);
     }

     // Read in each transition object
     List xTransitions = xsm.getXmlTransition();
     for (int i = 0; i < xTransitions.size(); i++) {
       XmlTransition xTrans = (XmlTransition) xTransitions.get(i);

       // Both ends are resolved by state name through the machine, which is why every state is
       // created in the loop above first.
       State from = sm.getState(xTrans.getFrom());
       State to = sm.getState(xTrans.getTo());

       // create a new transition
       Transition t = new Transition(from, to);

       // add the sensor values to this transition
       addSensorValues(t, xTrans.getXmlSensorValues());

       // add the commands to this transition
       addCommands(t, xTrans.getXmlCommands());

       // add this transition to the state
       from.addTransition(t);
     }

     // Set the machine's startState. This state must already be
     // constructed (ie. created above) because its name is used
     // to retrieve the instance.

     String startState = xsm.getStartState();
     // A null or empty name leaves the start state unset here; otherwise the named state's GUI
     // wrapper is marked as start.
     if (startState != null && !startState.equals("")){
         guiFsm.setStartState(guiFsm.getGuiState(sm.getState(startState)));
     }

    // the machine with all its states and transitions connected
    return guiFsm;
  }

  /**
   * Looks each sensor type up by name in the static table last filled by getSensorTypes; a name
   * missing there passes null as the sensor.
   */
  private static void addSensorValues(Transition t,
                                      XmlSensorValues xSensorValues) {
     for (int i = 0; i< xSensorValues.getXmlSensorValue().size(); i++) {
       XmlSensorValue xSensorValue = (XmlSensorValue) xSensorValues.getXmlSensorValue().get(i);
       t.setSensorInput(
               (SensorTypeInterface) sensors.get(xSensorValue.getName()),
               xSensorValue.getValue());
     }
  }

  private static void addCommands(Transition t, XmlCommands xCommands) {
    // One CommandType per XML command, made from its name and kept in file order; an empty list
    // gives a zero-length array.
    CommandType[] ctList = new CommandType[xCommands.getXmlCommand().size()];
    for (int i = 0; i < xCommands.getXmlCommand().size(); i++){
       XmlCommand command = (XmlCommand) xCommands.getXmlCommand().get(i);
       ctList[i] = new CommandType(command.getName());
     }
     t.setCommands(ctList);
  }

  private static State createState(Hashtable sensors,
                                   StateMachine sm,
                                   XmlState xState)
    throws Exception
   {
    State state = new State(sm, xState.getName());
    state.setDescription(xState.getXmlDescription());
    // The final flag is always taken from the file; the barrier and critical section flags are
    // only set when the file has them, otherwise the State keeps its values from construction.
    state.setFinalState(xState.getFinalstate());
    if (xState.hasBarrierstate())
      state.setBarrierState(xState.getBarrierstate());
    if (xState.hasCriticalsectionstate())
      state.setCriticalSectionState(xState.getCriticalsectionstate());
    state.setSensors(createSensors(sensors, xState.getXmlSensors()));
    return state;
  }

  /**
   * Maps each sensor name listed for a state to its type, keeping list order; a name not in the
   * table leaves a null entry.
   */
  private static SensorTypeInterface[] createSensors(Hashtable sensortypes, XmlSensors xSensors) {
    List sensorlist = xSensors.getXmlSensor();
    SensorTypeInterface[] sensors = new SensorTypeInterface[sensorlist.size()];
    for (int i = 0; i < sensors.length; i++) {
      sensors[i] = (SensorTypeInterface) sensortypes.get(
        ((XmlSensor) sensorlist.get(i)).getName());
    }
    return sensors;
  }
}
