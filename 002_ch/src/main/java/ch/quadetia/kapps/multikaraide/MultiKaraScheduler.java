package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.Scheduler;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.actorfsm.ActorInterface;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraActor;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldInternalException;
import ch.quadetia.kapps.world.editor.WorldEditor;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Steuert verschiedene StateMachines, welche reihum in derselben Welt
 * ausgeführt werden
 *  
 */

public class MultiKaraScheduler extends Scheduler {

	/**
	 * The world editor connected to this scheduler.
	 */
	private MultiKaraWorldEditorFacade worldEditorFacade;

	/**
	 * The program editor connected to this scheduler.
	 */
	private ProgramEditorFacadeInterface programEditorFacade;

	/**
	 * Cache of deterministic-setting, to apply in new SingleActorInterpreters
	 */
	private boolean deterministic = true;

	/**
	 * Flag indicating whether this scheduler is currently running a program
	 */
	private boolean running = true;

	/**
	 * Referenz auf den momentan verwendeten SingleActorFsmInterpreter
	 */
	protected SingleActorFsmInterpreter currentInterpreter;

	/**
	 * Referenz auf den momentan aktiven Actor
	 */
	protected ActorInterface currentActor;

	/**
	 * Index of the current actor in runningActors
	 */
	protected int currentIndex;

	/**
	 * Starting order as a list of actor names
	 */
	protected List startingOrder;

	/**
	 * Liste mit den Referenzen aller am  Programm teilnehmenden
	 * Actors
	 */
	protected ArrayList runningActors;

	/**
	 * Flag indicating whether the next step has to switch to the next actor.
	 */

	protected boolean changeActor = false;

	/**
	 * The key of the client property that holds the starting order as names joined by the
	 * separator, e.g. "a,b,a". A name may repeat.
	 */
	public static String STARTING_ORDER_CLIENT_PROPERTY = "startingorder";

	public static String STARTING_ORDER_SEPARATOR = ",";

	private InterpreterListener interpreterListener = new MultiKaraSchedulerListener(this);

	public MultiKaraScheduler(MultiKaraWorldEditorFacade worldEditorFacade,
			ProgramEditorFacadeInterface programEditorFacade) {
		this.worldEditorFacade = worldEditorFacade;
		this.programEditorFacade = programEditorFacade;
		startingOrder = new ArrayList();
		initSteppers();
	}

	/**
	 * Initializes the starting order with all KaraActors
	 */

	public void initStartingOrder() {
		KaraActor[] actors = KaraActorKonfig.getInstance().getKaraActors();
		String startingOrderString = "";
		for (int i = 0; i < actors.length; i++) {
			startingOrder.add(actors[i].getName());
			startingOrderString += actors[i].getName() + STARTING_ORDER_SEPARATOR;
		}
		// Drops the trailing separator, so "a,b," becomes "a,b". At least one actor is expected.
		startingOrderString = startingOrderString.substring(0, startingOrderString
				.length() - 1);
		setClientProperty(STARTING_ORDER_CLIENT_PROPERTY, startingOrderString);
		fireClientPropertySet(STARTING_ORDER_CLIENT_PROPERTY, startingOrderString);
	}

	public InterpreterListener getInterpreterListener() {
		return interpreterListener;
	}
	
	/**
	 * Apply setting to all existing steppers, and also remember it for all
	 * future SingleActorInterpreters.
	 * @see ch.quadetia.interpreter.Scheduler#setDeterministic
	 */
	public void setDeterministic(boolean deterministic) {
		// The cached value is copied into each interpreter created later by setActorStepper.
		this.deterministic = deterministic;
		// apply to existing steppers
		for (Iterator iterator = steppers.values().iterator(); iterator.hasNext();) {
			SingleActorFsmInterpreter stepper = (SingleActorFsmInterpreter) iterator.next();
			stepper.setDeterministic(deterministic);
		}
	}

	public boolean getDeterministic() {
		return deterministic;
	}

	/**
	 * Resets every actor and binds those that have a non-empty program and a Kara of the same name
	 * in the world. The participants are then ordered by startingOrder. Throws if no actor
	 * qualifies.
	 */
	public void getReady() throws InterpreterException {
		Object content = programEditorFacade.getProgramEditor().getContent();
		Hashtable programs = (Hashtable) content;
		Debug.check(programs != null, "MultiKaraScheduler.getReadyImpl: programs == null");

		// referenz auf die karaActors
		KaraActor[] karaActors = KaraActorKonfig.getInstance().getKaraActors();
		World world = (World) worldEditorFacade.getWorldEditor().getContent();

		this.initSteppers();
		
		StateMachine stateMachine;
		boolean found = false;

		// loop um behlfsobject zu befllen, damit
		// man prfen kann welche actors gestartet werden knnen
		ArrayList validKaraActorIDs = new ArrayList();

		for (int i = 0; i < karaActors.length; i++) {
			karaActors[i].resetKara();

			stateMachine = (StateMachine) programs.get(karaActors[i]);
			Kara kara = Kara.findKaraInWorld(world, karaActors[i].getName());

			if (!stateMachine.isEmpty()
					&& kara != null) {
				karaActors[i].setKara(kara);
				setActorStepper(stateMachine, karaActors[i]);
				((SingleActorFsmInterpreter) getStepper(karaActors[i]))
						.getReady();
				found = true;
				validKaraActorIDs.add(karaActors[i].getName());
			}
		}
		if (!found) {
			throw new InterpreterException(Configuration.getInstance()
					.getString("language/$language/multikara/noprogramerror"));
		}

		// erstelle Liste von allen Actors die nun teilnehmen.
		runningActors = new ArrayList();
		String runningOrder = "";
		// Liste nach startingOrder sortiert erstellen
		for (int i = 0; i < startingOrder.size(); i++) {
			String actorID = (String) startingOrder.get(i);

			// liste mit starting order durchgehen und prfen, ob diese in der Liste
			// der teilnehmenden actoren ist
			if (validKaraActorIDs.contains(actorID)) {
				runningActors.add(KaraActorKonfig.getInstance().getKaraActor(
						actorID));
				runningOrder += actorID + STARTING_ORDER_SEPARATOR;
			}

		}
		// zu langen string nachen Separator enfernen
		runningOrder = runningOrder.substring(0, runningOrder.length() - 1);
		// super.setClientProperty skips validation and leaves startingOrder as it is. The full
		// order is therefore kept while the property shows only the running actors.
		super.setClientProperty(STARTING_ORDER_CLIENT_PROPERTY, runningOrder);
		fireClientPropertySet(STARTING_ORDER_CLIENT_PROPERTY, runningOrder);

		// referenz auf den ersten actor
		currentIndex = 0;

		currentActor = (KaraActor) runningActors.get(currentIndex);
		currentInterpreter = (SingleActorFsmInterpreter) getStepper(currentActor);

		fireActivated(currentActor.getName());
		running = true;
		// Cleared so that the first executeStep runs the first actor without advancing.
		changeActor = false;
	}

	/**
	 * Returns the current stepper.
	 */
	public synchronized StepperInterface getCurrentStepper() {
		return currentInterpreter;
	}

	/**
	 * Exec method of the steppers
	 */
	public void executeStep() throws InterpreterException {

		// The switch of interpreter is deferred to the start of the next step. Between steps,
		// getCurrentStepper still returns the interpreter that just ran.
		if (changeActor) {
			advanceInterpreter();
			changeActor = false;
		}

		// execute the step of the current actor
		currentInterpreter.executeStep();

		changeActor = currentInterpreter.compositeStepFinished();
		if (changeActor) {
			changeActor();
		}
	}

	public boolean executionFinished() {
		return !running;
	}

	/**
	 * The current stepper alone is finished with its composite step.
	 */
	public boolean compositeStepFinished() {
		return currentInterpreter.compositeStepFinished();
	}

	/**
	 * Switches to the next actor and removes the current one if it is finished
	 */
	protected void changeActor() {
		boolean finished;

		fireDeactivated(currentActor.getName());
		finished = currentInterpreter.executionFinished();

		// wenn actor sein programm beendet hat
		if (finished) {
			while (runningActors.contains(currentActor)) {
				runningActors.remove(currentActor);
			}
			fireTerminated(currentActor.getName());
		} else {
			currentIndex++;
		}

		// nchsten, bzw. ersten, falls alle durch sind
		if (runningActors.size() == 0) {
			// es laufen keine actors mehr
			currentIndex = -1;
			this.resetStartingOrderProperty();
			running = false;
			((WorldEditor) worldEditorFacade.getWorldEditor()).getWorld()
					.resetWorldTime();
		} else {
			// Wrapping past the end completes one round and advances world time by one.
			if (currentIndex >= runningActors.size()) {
				currentIndex = 0;
				((WorldEditor) worldEditorFacade.getWorldEditor()).getWorld()
						.incWorldTime();
			}

			// currentActor setzten
			currentActor = (KaraActor) runningActors.get(currentIndex);
			fireActivated(currentActor.getName());
		}
	}

	/**
	 * sets current stepper according to current actor
	 */
	protected void advanceInterpreter() {
		// change current actor
		if (running)
			currentInterpreter = (SingleActorFsmInterpreter) getStepper(currentActor);
	}

	/**
	 * We use the setStepper method of the super class
	 */
	private void setActorStepper(StateMachine stateMachine, ActorInterface actor) {
		Debug
				.check(stateMachine != null,
						"MultiKaraScheduler.setActorStepper: stateMachine == null");
		Debug.check(actor != null,
				"MultiKaraScheduler.setActorStepper: actor == null");

		// An existing stepper for this actor is reused and rebound to the new state machine.
		SingleActorFsmInterpreter fsmInterpreter = (SingleActorFsmInterpreter) getStepper(actor);
		if (fsmInterpreter == null) {
			fsmInterpreter = new SingleActorFsmInterpreter();
		}

		fsmInterpreter.setStateMachine(stateMachine);
		fsmInterpreter.setActor(actor);
		fsmInterpreter.setDeterministic(deterministic);
		
		setStepper(fsmInterpreter, actor);
	}

	/**
	 * Checks whether all KaraActors are mentioned in the starting order list
	 * contained in the given string, and whether it names only registered
	 * actors.
	 */
	private void checkStartingOrder(String order) {
		KaraActor[] actors = KaraActorKonfig.getInstance().getKaraActors();
		for (int i = 0; i < actors.length; i++) {
			// This only checks that each name occurs somewhere in the string. The split below
			// checks that every entry is a known actor.
			if (order.indexOf(actors[i].getName()) == -1) {
				// kara name nicht im String gefunden
				throw new WorldInternalException(
						"language/$language/iomessages/wrongstartingorder");
			}
		}
		List newOrder = Configuration.getInstance().split(order, STARTING_ORDER_SEPARATOR);
		for (int i = 0; i < newOrder.size(); i++) {
			String name = (String) newOrder.get(i);
			KaraActor actor = KaraActorKonfig.getInstance().getKaraActor(name);
			if (actor == null) {
				throw new WorldInternalException(
						"language/$language/iomessages/wrongstartingorder");
			}
		}
	}

	/**
	 * Any key is stored. For the starting-order key, the value is also validated and split into
	 * startingOrder. Listeners are notified only if validation does not throw.
	 */
	public void setClientProperty(Object key, Object value) {
		super.setClientProperty(key, value);
		if (key instanceof String) {
			if (((String) key).equals(STARTING_ORDER_CLIENT_PROPERTY)) {
				checkStartingOrder((String) value);
				startingOrder = Configuration.getInstance().split((String) value,
						STARTING_ORDER_SEPARATOR);
			}
		}
		fireClientPropertySet(key, value);
	}

	/**
	 * Rebuilds the property from startingOrder. It goes through the overriding setClientProperty,
	 * so listeners are notified.
	 */
	final void resetStartingOrderProperty() {
		String startingOrderString = "";
		for (int i = 0; i < startingOrder.size(); i++) {
			startingOrderString += (String) startingOrder.get(i)
					+ STARTING_ORDER_SEPARATOR;
		}
		startingOrderString = startingOrderString.substring(0,
				startingOrderString.length() - 1);
		setClientProperty(STARTING_ORDER_CLIENT_PROPERTY, startingOrderString);

	}

	/**
	 * Priority 0 removes the last entry of the given actor from the starting
	 * order, any other priority inserts one more entry of it.
	 */
	public void setStepperPriority(Object identifier, int priority) {
		int index;
		if (priority == 0) {
			// letzten element dieses namens auswählen
			index = startingOrder.lastIndexOf((String) identifier);
			// entfernen
			startingOrder.remove(index);
		} else {
			index = startingOrder.lastIndexOf((String) identifier);
			// Inserts before the last entry, so the copy lands beside it: adding a to "a,b,a"
			// gives "a,b,a,a".
			startingOrder.add(index, (String) identifier);
		}
		this.resetStartingOrderProperty();
		firePriorityChanged(identifier, priority);
	}

	/**
	 * The priority is the number of entries for the actor, compared case-insensitively, e.g. 2 for
	 * a in "a,b,a".
	 */
	public int getStepperPriority(Object identifier) {
		int priority = 0;
		for (int i = 0; i < startingOrder.size(); i++) {
			String actorID = (String) startingOrder.get(i);

			if (actorID.equalsIgnoreCase((String) identifier)) {
				priority++;
			}
		}

		return priority;
	}

}
