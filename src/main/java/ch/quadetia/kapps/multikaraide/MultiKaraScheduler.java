package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.Scheduler;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.kapps.Konstants;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.actorfsm.ActorInterface;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraActor;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.multikaraide.worldobjects.MEETINGROOMFIELD;
import ch.quadetia.kapps.multikaraide.worldobjects.MONITORFIELD;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldInternalException;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.kapps.world.editor.WorldEditor;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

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
	private boolean running = false;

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

	/**
	 * Marks an actor waiting for the critical section, compared by identity.
	 */
	public final static String WAITING_FOR_CRITICALSECTION = new String("waitingforcriticalsection");

	/**
	 * Marks an actor waiting in a barrier state for the others, compared by identity.
	 */
	public final static String WAITING_FOR_BARRIER = new String("waitingforbarrier");

	/**
	 * Name of the actor in the critical section, "" while it is free.
	 */
	protected String criticalSectionBelongsTo = "";

	/**
	 * Maps the name of each sleeping actor to what it waits for: a ConcurrencyObject or one of
	 * the WAITING_FOR markers.
	 */
	protected Hashtable sleeping = new Hashtable();

	/**
	 * Identities of all Karas in the order the scheduler view shows them. startingOrder keeps the
	 * entries of each actor together in this order.
	 */
	protected List visibleOrder = new ArrayList();

	/**
	 * If set, each round runs the actors in a new random order.
	 */
	protected boolean randomOrder = false;

	protected Random random = new Random();

	protected StepableInterpreter stepableInterpreter;

	public MultiKaraScheduler(MultiKaraWorldEditorFacade worldEditorFacade,
			ProgramEditorFacadeInterface programEditorFacade) {
		this.worldEditorFacade = worldEditorFacade;
		this.programEditorFacade = programEditorFacade;
		startingOrder = new ArrayList();
		runningActors = new ArrayList();
		initSteppers();
		clearVisibleOrder();
		MONITORFIELD.getInstance().setScheduler(this);
		MEETINGROOMFIELD.getInstance().setScheduler(this);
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
	 * qualifies, or if more than one starts in the monitor or in a critical section.
	 */
	public void getReady() throws InterpreterException {
		Object content = programEditorFacade.getProgramEditor().getContent();
		Hashtable programs = (Hashtable) content;
		Debug.check(programs != null, "MultiKaraScheduler.getReadyImpl: programs == null");

		// referenz auf die karaActors
		KaraActor[] karaActors = KaraActorKonfig.getInstance().getKaraActors();
		World world = (World) worldEditorFacade.getWorldEditor().getContent();

		this.initSteppers();
		sleeping.clear();
		criticalSectionBelongsTo = "";
		// the view keeps the priorities, to give them back to the Karas parked at their end
		setClientProperty("savepriorities", "");
		createArea(Meetingroom.getInstance(), MEETINGROOMFIELD.getInstance(), world);
		createArea(Monitor.getInstance(), MONITORFIELD.getInstance(), world);
		
		StateMachine stateMachine;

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
				validKaraActorIDs.add(karaActors[i].getName());
			}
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
		// Karas without program, outside the world or parked do not run
		if (runningActors.size() == 0) {
			throw new InterpreterException(Configuration.getInstance()
					.getString("language/$language/multikara/noprogramerror"));
		}
		// zu langen string nachen Separator enfernen
		runningOrder = runningOrder.substring(0, runningOrder.length() - 1);
		// super.setClientProperty skips validation and leaves startingOrder as it is. The full
		// order is therefore kept while the property shows only the running actors. The view is
		// not told, as it would show the running actors last.
		super.setClientProperty(STARTING_ORDER_CLIENT_PROPERTY, runningOrder);

		checkWorld();
		// The interpreters report the rooms, monitor and states their actors start in.
		List actors = distinctRunningActors();
		for (int i = 0; i < actors.size(); i++) {
			((SingleActorFsmInterpreter) getStepper(actors.get(i))).getReady();
		}

		// referenz auf den ersten actor
		currentIndex = 0;
		if (randomOrder) {
			Collections.shuffle(runningActors, random);
		}
		findAwakeActor();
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
	protected void changeActor() throws InterpreterException {
		boolean finished;

		fireDeactivated(currentActor.getName());
		finished = currentInterpreter.executionFinished();

		// wenn actor sein programm beendet hat
		if (finished) {
			while (runningActors.contains(currentActor)) {
				if (runningActors.indexOf(currentActor) < currentIndex) {
					currentIndex--;
				}
				runningActors.remove(currentActor);
			}
			fireTerminated(currentActor.getName());
			releaseConcurrencyObjects(currentActor.getName());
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
			// currentActor setzten
			findAwakeActor();
			fireActivated(currentActor.getName());
		}
	}

	/**
	 * Makes the first actor from currentIndex on that does not sleep the current one. Wrapping
	 * past the end completes one round and advances world time by one. Throws if all sleep.
	 */
	protected void findAwakeActor() throws InterpreterException {
		for (int i = 0; i <= runningActors.size(); i++) {
			if (currentIndex >= runningActors.size()) {
				currentIndex = 0;
				getWorld().incWorldTime();
				if (randomOrder) {
					Collections.shuffle(runningActors, random);
				}
			}
			currentActor = (KaraActor) runningActors.get(currentIndex);
			if (!sleeping.containsKey(currentActor.getName())) {
				return;
			}
			currentIndex++;
		}
		throw new InterpreterException(Configuration.getInstance().getString(
				"language/$language/multikara/nokarareadytorun"));
	}

	/**
	 * Makes the running actor karaID the one of the next step, unless it sleeps.
	 * @return false if karaID does not run or sleeps
	 */
	public boolean setNextActorTo(String karaID) {
		int index = runningActors.indexOf(KaraActorKonfig.getInstance().getKaraActor(karaID));
		if (!running || index < 0 || sleeping.containsKey(karaID)) {
			return false;
		}
		fireDeactivated(currentActor.getName());
		currentIndex = index;
		currentActor = (KaraActor) runningActors.get(index);
		changeActor = true;
		fireActivated(karaID);
		return true;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isKaraRunning(String karaID) {
		return running && runningActors.contains(KaraActorKonfig.getInstance().getKaraActor(karaID));
	}

	public boolean isKaraInMonitor(String karaID) {
		return isKaraIn(Monitor.getInstance(), karaID);
	}

	public boolean isKaraInMeetingroom(String karaID) {
		return isKaraIn(Meetingroom.getInstance(), karaID);
	}

	private boolean isKaraIn(ConcurrencyObject area, String karaID) {
		Kara kara = Kara.findKaraInWorld(getWorld(), karaID);
		return kara != null && area.isFieldUsed(kara.getPosition().x, kara.getPosition().y);
	}

	private World getWorld() {
		return (World) worldEditorFacade.getWorldEditor().getContent();
	}

	/**
	 * The running actors, each once.
	 */
	private List distinctRunningActors() {
		List actors = new ArrayList();
		for (int i = 0; i < runningActors.size(); i++) {
			if (!actors.contains(runningActors.get(i))) {
				actors.add(runningActors.get(i));
			}
		}
		return actors;
	}

	/**
	 * Makes area the fields of the world that hold fieldObject, and opens it.
	 */
	private void createArea(ConcurrencyObject area, WorldObjectInterface fieldObject, World world) {
		area.clear();
		area.setState(1, world);
		for (int y = 0; y < world.getSizeY(); y++) {
			for (int x = 0; x < world.getSizeX(); x++) {
				if (world.isObjectOfTypeAt(fieldObject, x, y)) {
					area.addField(x, y);
				}
			}
		}
	}

	/**
	 * At most one running Kara may start in the monitor, and at most one in a critical section
	 * state.
	 */
	private void checkWorld() throws InterpreterException {
		List actors = distinctRunningActors();
		int inMonitor = 0;
		int inCriticalSection = 0;
		for (int i = 0; i < actors.size(); i++) {
			ActorInterface actor = (ActorInterface) actors.get(i);
			State startState = ((MultiKaraFsmInterpreter) getStepper(actor)).getStartState();
			if (isKaraInMonitor(actor.getName())) {
				inMonitor++;
			}
			if (startState != null && startState.isCriticalSectionState()) {
				inCriticalSection++;
			}
		}
		if (inMonitor > 1) {
			throw new InterpreterException(Configuration.getInstance().getString(
					"language/$language/multikara/morethanonekarainmonitor"));
		}
		if (inCriticalSection > 1) {
			throw new InterpreterException(Configuration.getInstance().getString(
					"language/$language/multikara/morethanonekaraincriticalsection"));
		}
	}

	/**
	 * Handles what the interpreter of actor actorID reports: 100 it sleeps until object is
	 * free; 200 and 201 it entered and left the meeting room, 300 and 301 the monitor, 400 and
	 * 401 a barrier state, 500 and 501 a critical section state. A Kara entering the open meeting
	 * room waits there until all running Karas are in; then the room closes until all have left.
	 * All Karas in a barrier state wait until the last running one is in one too.
	 */
	public void processInterpreterAction(int action, Object object, String actorID) {
		World world = getWorld();
		switch (action) {
		case 100:
			putToSleep(actorID, object);
			break;
		case 200:
			if (((ConcurrencyObject) object).getState() == 1) {
				putToSleep(actorID, object);
			}
			break;
		case 201:
			boolean empty = true;
			List actors = distinctRunningActors();
			for (int i = 0; i < actors.size(); i++) {
				empty = empty && !isKaraInMeetingroom(((ActorInterface) actors.get(i)).getName());
			}
			if (((ConcurrencyObject) object).getState() == 2 && empty) {
				((ConcurrencyObject) object).setState(1, world);
				wakeUp(object);
			}
			break;
		case 300:
			((ConcurrencyObject) object).setState(2, world);
			break;
		case 301:
			((ConcurrencyObject) object).setState(1, world);
			wakeUp(object);
			break;
		case 400:
			((State) object).setConcurrencyStatus(State.ConcurrencyStatus.BARRIER_WAIT);
			putToSleep(actorID, WAITING_FOR_BARRIER);
			break;
		case 500:
			criticalSectionBelongsTo = actorID;
			setConcurrencyStatus(false, State.ConcurrencyStatus.CRITICALSECTION_WAIT, actorID);
			break;
		case 501:
			criticalSectionBelongsTo = "";
			wakeUp(WAITING_FOR_CRITICALSECTION);
			setConcurrencyStatus(false, State.ConcurrencyStatus.NORMAL, "");
			break;
		}
		if (runningActors.size() > 0 && Meetingroom.getInstance().getState() == 1
				&& allWaitingFor(Meetingroom.getInstance())) {
			wakeUp(Meetingroom.getInstance());
			Meetingroom.getInstance().setState(2, world);
		}
		if (runningActors.size() > 0 && allWaitingFor(WAITING_FOR_BARRIER)) {
			wakeUp(WAITING_FOR_BARRIER);
			setConcurrencyStatus(true, State.ConcurrencyStatus.NORMAL, "");
		}
		world.fireWorldObjectChangedEvent(MEETINGROOMFIELD.getInstance());
		world.fireWorldObjectChangedEvent(MONITORFIELD.getInstance());
	}

	/**
	 * Gives back what a terminated actor holds; the Karas that waited for it alone go on.
	 */
	protected void releaseConcurrencyObjects(String actorID) {
		if (actorID.equals(criticalSectionBelongsTo)) {
			processInterpreterAction(501, null, actorID);
		}
		if (isKaraInMonitor(actorID)) {
			processInterpreterAction(301, Monitor.getInstance(), actorID);
		}
		processInterpreterAction(201, Meetingroom.getInstance(), actorID);
	}

	protected void putToSleep(String actorID, Object waitingFor) {
		sleeping.put(actorID, waitingFor);
		firePutToSleep(actorID);
	}

	/**
	 * Wakes every actor waiting for waitingFor.
	 */
	protected void wakeUp(Object waitingFor) {
		List names = new ArrayList(sleeping.keySet());
		for (int i = 0; i < names.size(); i++) {
			if (sleeping.get(names.get(i)) == waitingFor) {
				sleeping.remove(names.get(i));
				fireWakeUp(names.get(i));
			}
		}
	}

	private boolean allWaitingFor(Object waitingFor) {
		for (int i = 0; i < runningActors.size(); i++) {
			if (sleeping.get(((ActorInterface) runningActors.get(i)).getName()) != waitingFor) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the status of the critical section states, or with barrier of the barrier states, of
	 * the programs of all actors but except.
	 */
	private void setConcurrencyStatus(boolean barrier, State.ConcurrencyStatus status, String except) {
		for (Iterator iterator = steppers.values().iterator(); iterator.hasNext();) {
			MultiKaraFsmInterpreter interpreter = (MultiKaraFsmInterpreter) iterator.next();
			if (barrier) {
				interpreter.setConcurrencyStatusOfAllBarrierStatesTo(status);
			} else if (!interpreter.getActor().getName().equals(except)) {
				interpreter.setConcurrencyStatusOfAllCriticalSectionStatesTo(status);
			}
		}
	}

	/**
	 * Ends a run stopped by the user or by an error: wakes all actors, frees the monitor, the
	 * meeting room and the critical section and sets all states back to normal.
	 */
	void stopRun() {
		running = false;
		List names = new ArrayList(sleeping.keySet());
		for (int i = 0; i < names.size(); i++) {
			fireWakeUp(names.get(i));
		}
		sleeping.clear();
		criticalSectionBelongsTo = "";
		setConcurrencyStatus(true, State.ConcurrencyStatus.NORMAL, "");
		setConcurrencyStatus(false, State.ConcurrencyStatus.NORMAL, "");
		Monitor.getInstance().setState(0, getWorld());
		Meetingroom.getInstance().setState(0, getWorld());
		getWorld().fireWorldObjectChangedEvent(MEETINGROOMFIELD.getInstance());
		getWorld().fireWorldObjectChangedEvent(MONITORFIELD.getInstance());
	}

	/**
	 * Binds the running actors to the Karas of newWorld and shows it in the world editor.
	 */
	public void changeWorld(World newWorld) {
		for (int i = 0; i < runningActors.size(); i++) {
			KaraActor karaActor = (KaraActor) runningActors.get(i);
			karaActor.setKara(Kara.findKaraInWorld(newWorld, karaActor.getName()));
		}
		worldEditorFacade.getWorldEditor().setContent(newWorld);
	}

	public void setStepableInterpreter(StepableInterpreter stepableInterpreter) {
		this.stepableInterpreter = stepableInterpreter;
	}

	public int getStepableInterpreterWaitInterval() {
		return stepableInterpreter.getWaitInterval();
	}

	/**
	 * @param mode Konstants.MULTIKARA_EXECUTION_ORDER_RANDOM or _FIXED
	 */
	public void setExecutionOrderMode(String mode) {
		randomOrder = mode.equals(Konstants.MULTIKARA_EXECUTION_ORDER_RANDOM);
	}

	/**
	 * Gives every Kara the standard priority, in the order of Kara.getKaras().
	 */
	public void resetPriorities() {
		clearVisibleOrder();
		for (int i = 0; i < visibleOrder.size(); i++) {
			setStepperPriority(visibleOrder.get(i), Konstants.SCHEDULER_STANDARD_PRIORITY);
		}
	}

	/**
	 * Shows the Karas in the order of Kara.getKaras().
	 */
	public void clearVisibleOrder() {
		visibleOrder.clear();
		Kara[] karas = Kara.getKaras();
		for (int i = 0; i < karas.length; i++) {
			visibleOrder.add(karas[i].getIdentity());
		}
	}

	/**
	 * @return the index in Kara.getKaras() of the Kara shown at position
	 */
	public int getIndexOfVisiblePosition(int position) {
		Kara[] karas = Kara.getKaras();
		for (int i = 0; i < karas.length; i++) {
			if (karas[i].getIdentity().equals(visibleOrder.get(position))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Shows the Kara last; the order in which the actors run stays as it is.
	 */
	public void putActorToLastVisiblePosition(String identity) {
		visibleOrder.remove(identity);
		visibleOrder.add(identity);
	}

	/**
	 * Shows the Kara at position, or last if position lies beyond the last one, and runs the
	 * actors in the new order.
	 */
	public void putActorToVisiblePosition(String identity, int position) {
		visibleOrder.remove(identity);
		visibleOrder.add(Math.min(position, visibleOrder.size()), identity);
		setStepperPriority(identity, getStepperPriority(identity));
	}

	public void setParkingOrderForSaving(String parkingOrder) {
		setClientProperty("parkingorderforsaving", parkingOrder);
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
			fsmInterpreter = new MultiKaraFsmInterpreter(this, worldEditorFacade);
		}

		fsmInterpreter.setStateMachine(stateMachine);
		fsmInterpreter.setActor(actor);
		fsmInterpreter.setDeterministic(deterministic);
		
		setStepper(fsmInterpreter, actor);
	}

	/**
	 * Checks whether the starting order list contained in the given string names only registered
	 * actors. The actors it leaves out are parked.
	 */
	private void checkStartingOrder(String order) {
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
	 * startingOrder, and the listeners are told the new priorities; the Karas left out are put
	 * into the parking. Listeners are notified only if validation does not throw.
	 */
	public void setClientProperty(Object key, Object value) {
		super.setClientProperty(key, value);
		if (key instanceof String) {
			if (((String) key).equals(STARTING_ORDER_CLIENT_PROPERTY)) {
				checkStartingOrder((String) value);
				startingOrder = Configuration.getInstance().split((String) value,
						STARTING_ORDER_SEPARATOR);
				// stored without the trailing separator of the world files
				resetStartingOrderProperty();
			}
		}
		fireClientPropertySet(key, value);
		if (STARTING_ORDER_CLIENT_PROPERTY.equals(key)) {
			fireClientPropertySet("clearkaraparking", "");
			for (int i = 0; i < visibleOrder.size(); i++) {
				String name = (String) visibleOrder.get(i);
				firePriorityChanged(name, getStepperPriority(name));
				if (getStepperPriority(name) == 0) {
					fireClientPropertySet("puttokaraparking", name);
				}
			}
		}
	}

	/**
	 * Rebuilds the property from startingOrder. It is stored without the check and the
	 * notification of setClientProperty: the scheduler view, which orders its Karas by the
	 * notified order, learns the priorities from firePriorityChanged.
	 */
	final void resetStartingOrderProperty() {
		String startingOrderString = "";
		for (int i = 0; i < startingOrder.size(); i++) {
			startingOrderString += (i > 0 ? STARTING_ORDER_SEPARATOR : "")
					+ (String) startingOrder.get(i);
		}
		super.setClientProperty(STARTING_ORDER_CLIENT_PROPERTY, startingOrderString);

	}

	/**
	 * Gives the actor as many entries in the starting order as its priority; priority 0 parks
	 * it. The entries of each actor are kept together, in the visible order.
	 */
	public void setStepperPriority(Object identifier, int priority) {
		List newOrder = new ArrayList();
		for (int i = 0; i < visibleOrder.size(); i++) {
			String name = (String) visibleOrder.get(i);
			int count = name.equals(identifier) ? priority : getStepperPriority(name);
			for (int j = 0; j < count; j++) {
				newOrder.add(name);
			}
		}
		startingOrder = newOrder;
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
