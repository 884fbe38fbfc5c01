/*
 * Converts the editor's per-actor state machines into XML binding objects and marshals them to a
 * stream. outputStateMachine builds an XmlStateMachines root holding the actor type's sensor
 * definitions, then calls createStateMachine once per actor. createStateMachine calls createState
 * for each state, with its diagram position, and createTransition for each outgoing transition.
 * The whole tree is validated before marshal is called, so a validation failure stops output
 * before writing starts.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import ch.quadetia.kapps.actorfsm.ActorInterface;
import ch.quadetia.kapps.actorfsm.ActorTypeInterface;
import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.quadetia.util.Configuration;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes state machines to XML, the reverse of StateMachineBuilder: the sensor definitions of the
 * actor type, then one machine per actor with its states, their positions in the diagram and the
 * transitions.
 */
public class StateMachineOutputter {
  /**
   * Set once when the class loads. StateMachineBuilder accepts only files of this version.
   */
  public static String version = "KaraX 1.0 " + Configuration.getInstance().getCurrentValue("karamodel");

  /**
   * Private because the class is used only through its static method.
   */
  private StateMachineOutputter() {
  }

  /**
   * actorFsm maps each actor to its FsmGuiStateMachine. The sensors are written by identifier,
   * which is how StateMachineBuilder looks them up.
   */
  public static void outputStateMachine(Hashtable actorFsm, OutputStream out,
                                        ActorTypeInterface actorType)
        throws Exception
  {
    XmlStateMachines xsms = new XmlStateMachines();
    xsms.setVersion(version);

    SensorTypeInterface[] sensors = actorType.getSensors();
    for (int i = 0; i < sensors.length; i++) {
      XmlSensorDefinition definition = new XmlSensorDefinition();
      definition.setIdentifier(sensors[i].getIdentifier());
      definition.setName(sensors[i].getName());
      definition.setDescription(sensors[i].getDescription());
      // The attribute is cast to String, so a non-String value throws ClassCastException.
      definition.setParameterString((String) sensors[i].getAttribute("paramString"));
      xsms.getXmlSensorDefinition().add(definition);
    }

    // Hashtable key order is unspecified, so the order of machines in the output may differ
    // between runs with the same actors.
    Enumeration actors = actorFsm.keys();
    while (actors.hasMoreElements()) {
      ActorInterface actor = (ActorInterface) actors.nextElement();
      xsms.getXmlStateMachine().add(
        createStateMachine(actor.getName(), (FsmGuiStateMachine) actorFsm.get(actor)));
    }

    xsms.validate();
    xsms.marshal(out);
  }

  private static XmlStateMachine createStateMachine(String actor, FsmGuiStateMachine guiFsm) {
    StateMachine sm = guiFsm.getStateMachine();
    XmlStateMachine xsm = new XmlStateMachine();
    xsm.setActor(actor);
    // A machine with no start state gets no startState attribute, rather than an empty one.
    if (sm.getStartState() != null) {
      xsm.setStartState(sm.getStartState().getName());
    }

    // All states are added before any transition, in the order getStates returns them. Transitions
    // follow in a second pass, grouped by source state.
    State[] states = sm.getStates();
    for (int i = 0; i < states.length; i++) {
      xsm.getXmlState().add(createState(states[i], guiFsm.getGuiState(states[i])));
    }
    for (int i = 0; i < states.length; i++) {
      Transition[] transitions = states[i].getTransitions();
      for (int j = 0; j < transitions.length; j++) {
        xsm.getXmlTransition().add(createTransition(transitions[j]));
      }
    }
    return xsm;
  }

  private static XmlState createState(State state, FsmGuiState guiState) {
    XmlState xs = new XmlState();
    xs.setName(state.getName());
    // The position comes from the diagram state that guiFsm maps to this model state, not from the
    // model state itself.
    xs.setX(guiState.getX());
    xs.setY(guiState.getY());
    xs.setFinalstate(state.isFinalState());
    xs.setBarrierstate(state.isBarrierState());
    xs.setCriticalsectionstate(state.isCriticalSectionState());
    xs.setXmlDescription(state.getDescription());
    XmlSensors xSensors = new XmlSensors();
    SensorTypeInterface[] sensors = state.getSensors();
    for (int i = 0; i < sensors.length; i++) {
      XmlSensor xSensor = new XmlSensor();
      // The sensor is referenced by identifier, the same key written in the sensor definitions
      // above.
      xSensor.setName(sensors[i].getIdentifier());
      xSensors.getXmlSensor().add(xSensor);
    }
    xs.setXmlSensors(xSensors);
    return xs;
  }

  private static XmlTransition createTransition(Transition t) {
    XmlTransition xTrans = new XmlTransition();
    xTrans.setFrom(t.getFrom().getName());
    xTrans.setTo(t.getTo().getName());

    XmlSensorValues xSensorValues = new XmlSensorValues();
    // One value is written for each sensor of the source state. For example, a source state with
    // three sensors gives each of its transitions three XmlSensorValue entries, each filled from
    // getSensorInput.
    SensorTypeInterface[] sensors = t.getFrom().getSensors();
    for (int i = 0; i < sensors.length; i++) {
      XmlSensorValue xSensorValue = new XmlSensorValue();
      xSensorValue.setName(sensors[i].getIdentifier());
      xSensorValue.setValue(t.getSensorInput(sensors[i]));
      xSensorValues.getXmlSensorValue().add(xSensorValue);
    }
    xTrans.setXmlSensorValues(xSensorValues);

    XmlCommands xCommands = new XmlCommands();
    CommandTypeInterface[] commands = t.getCommands();
    for (int i = 0; i < commands.length; i++) {
      XmlCommand xCommand = new XmlCommand();
      // Commands are referenced by name, unlike sensors, which use their identifier.
      xCommand.setName(commands[i].getName());
      xCommands.getXmlCommand().add(xCommand);
    }
    xTrans.setXmlCommands(xCommands);
    return xTrans;
  }
}
