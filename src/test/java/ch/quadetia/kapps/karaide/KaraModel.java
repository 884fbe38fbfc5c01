package ch.quadetia.kapps.karaide;

import ch.quadetia.kapps.Application;
import ch.quadetia.kapps.ModelStarter;
import ch.quadetia.kapps.actorfsm.SensorTypeInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.actorfsm.editor.ActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.SingleActorFsmEditor;
import ch.quadetia.kapps.actorfsm.editor.UpdateState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.kapps.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;

/**
 * Starts the kara model once per test run the way Application does (configuration from the XML
 * properties, then the world editor, program editor and interpreter facades), and builds programs
 * in the program editor the way StateMachineBuilder does.
 */
public class KaraModel {
	public static KaraWorldEditorFacade worldFacade;
	public static KaraProgramEditorFacade programFacade;
	public static KaraInterpreterFacade interpreterFacade;

	private StateMachine stateMachine = new StateMachine();
	private UpdateState updateState = new UpdateState();
	private FsmGuiStateMachine guiStateMachine;

	public static synchronized void start() {
		if (worldFacade != null)
			return;
		Application application = ModelStarter.start("kara");
		worldFacade = (KaraWorldEditorFacade) application.getWorldEditorFacade();
		programFacade = (KaraProgramEditorFacade) application.getProgramEditorFacade();
		interpreterFacade = (KaraInterpreterFacade) application.getInterpreterFacade();
	}

	public static ActorFsmEditor programEditor() {
		return (ActorFsmEditor) programFacade.getProgramEditor();
	}

	public static SingleActorFsmEditor singleEditor() {
		return programEditor().getSingleActorFsmEditors()[0];
	}

	public static SensorTypeInterface sensor(String name) {
		SensorTypeInterface[] sensors = KaraActorType.getInstance().getSensors();
		for (int i = 0; i < sensors.length; i++)
			if (sensors[i].getName().equals(name))
				return sensors[i];
		throw new IllegalArgumentException(name);
	}

	public KaraModel() {
		guiStateMachine = new FsmGuiStateMachine(programEditor(), stateMachine, updateState);
	}

	public State state(String name, boolean finalState, SensorTypeInterface[] sensors) {
		State state = new State(stateMachine, name, "about " + name, sensors);
		state.setFinalState(finalState);
		FsmGuiState guiState = new FsmGuiState(guiStateMachine, state, updateState);
		guiState.setPosition(10 * stateMachine.size(), 20);
		guiStateMachine.addState(guiState);
		return state;
	}

	/** values[i] is the input of the i-th sensor of from; commands are command names. */
	public Transition transition(State from, State to, int[] values, String[] commands) {
		Transition transition = new Transition(from, to);
		for (int i = 0; i < values.length; i++)
			transition.setSensorInput(from.getSensors()[i], values[i]);
		for (int i = 0; i < commands.length; i++)
			transition.addCommand(KaraActorType.getInstance().getCommand(commands[i]));
		from.addTransition(transition);
		return transition;
	}

	/** Sets the start state (null for none) and shows the program in the program editor. */
	public StateMachine install(State startState) {
		if (startState != null)
			guiStateMachine.setStartState(guiStateMachine.getGuiState(startState));
		singleEditor().setStateMachine(guiStateMachine);
		return stateMachine;
	}
}
