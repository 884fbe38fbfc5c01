package ch.quadetia.kapps.coraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.Scheduler;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.kapps.ProgramEditorFacadeInterface;
import ch.quadetia.kapps.actorfsm.ActorInterface;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.coraide.worldobjects.MEETINGROOMFIELD;
import ch.quadetia.kapps.coraide.worldobjects.MONITORFIELD;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.KaraActor;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.multikaraide.ConcurrencyObject;
import ch.quadetia.kapps.world.World;
import ch.quadetia.kapps.world.WorldListener;
import ch.quadetia.kapps.world.WorldObjectInterface;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * CoraScheduler is an augmented Scheduler class that performs the item
 * selection according to the provided priorities of the Kara actors.
 * The aims is to reproduce the Cora environment based on the Scheduler
 * implementation. For more information about the Scheduler class, see
 * the ch.quadetia.interpreter.Scheduler class.
 *
 * @see ch.quadetia.interpreter.Scheduler
 */
public class CoraScheduler extends Scheduler
{
	// client property keys
	public final static String CLEAR_KARA_PARKING_CLIENT_PROPERTY = "clearkaraparking";
	public final static String PUT_TO_KARA_PARKING_CLIENT_PROPERTY = "puttokaraparking";
	public final static String PUT_TO_SPECIFIED_KARA_PARKING_CLIENT_PROPERTY = "puttospecifiedkaraparking";
	public final static String RESET_PRIORITY_PANEL_CLIENT_PROPERTY = "resetprioritypanel";
	public final static String CHANGE_CUBE_CLIENT_PROPERTY = "changecube";
	public final static String STARTING_ORDER_CLIENT_PROPERTY = "startingorder";
	public final static String STARTING_ORDER_FOR_SAVING_CLIENT_PROPERTY = "startingorderforsaving";
	public final static String PRIORITIES_FOR_SAVING_CLIENT_PROPERTY = "prioritiesforsaving";
	public final static String PARKING_ORDER_FOR_SAVING_CLIENT_PROPERTY = "parkingorderforsaging";
	public final static String STARTING_ORDER_SEPARATOR = ",";
	public final static String EMPTY_KARA_PARKING = "-";
	// action codes handled by processInterpreterAction
	public static final int ACTION_NONE = 0;
	public static final int ACTION_PUT_KARA_TO_SLEEP = 100;
	public static final int ACTION_MEETINGROOM_ENTERED = 200;
	public static final int ACTION_MEETINGROOM_LEAVED = 201;
	public static final int ACTION_MONITOR_ENTERED = 300;
	public static final int ACTION_MONITOR_LEAVED = 301;
	public static final int ACTION_BARRIER_ENTERED = 400;
	public static final int ACTION_BARRIER_LEAVED = 401;
	public static final int ACTION_CRITICALSECTION_ENTERED = 500;
	public static final int ACTION_CRITICALSECTION_LEAVED = 501;
	// markers (compared by identity) for Karas waiting for a barrier or a critical section
	public final static String WAITING_FOR_BARRIER = new String("waitingforbarrier");
	public final static String WAITING_FOR_CRITICALSECTION = new String("waitingforcriticalsection");

	protected CoraWorldEditorFacade worldEditorFacade;
	protected ProgramEditorFacadeInterface programEditorFacade;

	// default is a deterministic run
	protected boolean deterministic = true;

	protected boolean running = false;
	/**
	 * When true, the next executeStep first switches currentInterpreter to the interpreter of
	 * currentActor. getReady sets it, and so does every finished composite step, so a newly chosen
	 * actor takes over only at a step boundary.
	 */
	protected boolean changeActor = false;

	// generate a seed from system time
	protected Random randomSchedulerValues = new Random();

	protected CoraFsmInterpreter currentInterpreter;
	protected ActorInterface currentActor;
	protected Hashtable actorPriorities;
	// priorities before the execution starts, restored when the execution stops
	protected Hashtable actorPrioritiesBeforeRunning;
	/**
	 * Row of currentActor in the parallel lists; -1 once the last actor has terminated.
	 */
	protected int currentIndex;

	// runningActorIsSleeping, runningActorIsWaitingFor and barrierIsWaitingFor are indexed like runningActors.
	// in case a Kara is sleeping, the corresponding object it waits for has to be known, either
	// an ConcurrencyObject (Meetingroom, Monitor), a barrier marker or a critical section marker.
	//
	protected ArrayList runningActors;
	/**
	 * Maps an actor name to its KaraActor; with runningActors.indexOf it gives the row in the
	 * parallel lists. runningActors, runningActorIsSleeping, runningActorIsWaitingFor and
	 * barrierIsWaitingFor must grow and shrink together, as in getReady and terminateAndCleanUp,
	 * or an index lookup lands on another Kara.
	 */
	protected Hashtable runningActorFromName;
	protected ArrayList runningActorIsSleeping;
	protected ArrayList runningActorIsWaitingFor;
	protected ArrayList barrierIsWaitingFor;
	/**
	 * Name of the actor holding the critical section; the empty string means the section is free.
	 */
	protected String criticalSectionBelongsTo;

	// the stepable interpreter driving this scheduler
	protected StepableInterpreter stepableInterpreter;

	// shows if an executeStep is executed at the moment, checked before calling getNextActor
	protected boolean executingStep = false;

	/**
	 * Constructor.
	 *
	 * @param worldEditorFacade the WorldEditorFacade used here
	 * @param programEditorFacade the programEditorFacade used here
	 */
	public CoraScheduler(CoraWorldEditorFacade worldEditorFacade, ProgramEditorFacadeInterface programEditorFacade)
	{
		this.worldEditorFacade = worldEditorFacade;
		this.programEditorFacade = programEditorFacade;

		// The parallel lists start empty; getReady fills them.
		actorPriorities = new Hashtable();
		runningActors = new ArrayList();
		runningActorIsSleeping = new ArrayList();
		runningActorIsWaitingFor = new ArrayList();
		runningActorFromName = new Hashtable();
		barrierIsWaitingFor = new ArrayList();
		criticalSectionBelongsTo = "";

		initSteppers();

		// add the worldlistener, to receive news about world changes
		World world = (World)worldEditorFacade.getWorldEditor().getContent();
		// The world listener follows monitor and meetingroom fields and manual Kara moves during a
		// run.
		world.addWorldListener(worldListener);

		// Both field singletons are given this scheduler.
		MONITORFIELD.getInstance().setScheduler(this);
		MEETINGROOMFIELD.getInstance().setScheduler(this);
	}

	/**
	 * This method returns whether a Kara actor specified by his unique name is ready to run or not.
	 *
	 * @param karaID the name of the Kara actor for which we want to know if he is ready to run
	 */
	public boolean runningActorIsReady(String karaID)
	{
		// Unknown or terminated names map to null, indexOf gives -1 and the answer is false.
		int index = runningActors.indexOf(runningActorFromName.get(karaID));

		return ((index >= 0) && (((Boolean)runningActorIsSleeping.get(index)).booleanValue() == false));
	}

	/**
	 * Set the running actor that is specified in the argument to be the next
	 * actor to be run by the scheduler. If the specified Kara is not running, then
	 * no action is taken. If the specified actor can be changed, a deactivation
	 * event is fired for the old actor, and an activation event is fired for the new
	 * actor.
	 *
	 * @param karaID the name of the Kara that is to be scheduled next
	 */
	public void setNextActorTo(String karaID)
	{
		// Changes only currentActor and currentIndex; the interpreter is switched by executeStep
		// when changeActor is set. Sleeping or unknown Karas are ignored.
		int index = runningActors.indexOf(runningActorFromName.get(karaID));

		if((index >= 0) && (((Boolean)runningActorIsSleeping.get(index)).booleanValue() == false))
		{
			currentIndex = index;

			if(currentActor != null)
			{
				fireDeactivated(currentActor.getName());
			}

			currentActor = (KaraActor)runningActors.get(currentIndex);

			fireActivated(currentActor.getName());
		}
	}

	/**
	 * Sets the StartingOrderForSaving Client Property to the value
	 * passed in the description list visibleKaraOrder. Also, at the same time the priorities for saving
	 * are set accordingly by getting the priorities using the getStepperPriority method.
	 *
	 * @param visibleKaraOrder the ArrayList containing the order of karas in the starting panel as a description
	 */
	public void setStartingOrderForSaving(ArrayList visibleKaraOrder)
	{
		String newStartingOrder = "";
		String priorities = "";

		// Both strings end with a separator. Example: the order [A, B] with priorities 2 and 3
		// gives "A,B," and "2,3,".
		for (int i = 0; i < visibleKaraOrder.size(); i++)
		{
			newStartingOrder = (newStartingOrder + ((String)visibleKaraOrder.get(i) + STARTING_ORDER_SEPARATOR));
			priorities = (priorities + (getStepperPriority((String)visibleKaraOrder.get(i)) + STARTING_ORDER_SEPARATOR));
		}

		setClientProperty(STARTING_ORDER_FOR_SAVING_CLIENT_PROPERTY, newStartingOrder);
		setClientProperty(PRIORITIES_FOR_SAVING_CLIENT_PROPERTY, priorities);
	}

	/**
	 * Sets the ParkingOrderForSaving Client Property to the value passed in the parameter.
	 *
	 * @param newParkingOrder the new value as a String
	 */
	public void setParkingOrderForSaving(String newParkingOrder)
	{
		setClientProperty(PARKING_ORDER_FOR_SAVING_CLIENT_PROPERTY, newParkingOrder);
	}

	/**
	 * Sets the PrioritiesForSaving Client Property according to the StartingOrderForSaving Client
	 * Property. Uses the getStepperPriority method.
	 */
	public void setPrioritiesForSaving()
	{
		String startingOrder = (String)getClientProperty(STARTING_ORDER_FOR_SAVING_CLIENT_PROPERTY);

		if ("".equals(startingOrder))
		{
			// Without a saved starting order, the saved priorities stay as they are.
			return;
		}

		Configuration configuration = Configuration.getInstance();
		List startingOrderList = configuration.split(startingOrder, STARTING_ORDER_SEPARATOR);
		int i;
		String priorities = "";

		for (i = 0; i < startingOrderList.size(); i++)
		{
			priorities = (priorities + (getStepperPriority((String)startingOrderList.get(i)) + STARTING_ORDER_SEPARATOR));
		}

		setClientProperty(PRIORITIES_FOR_SAVING_CLIENT_PROPERTY, priorities);
	}

	/**
	 * This method overwrites the setClientProperty method of the SchedulerInterface
	 * to make it publicly accessible.
	 *
	 * @param key the key on which you want to store the Client Property
	 * @param value the value of the Client Property
	 */
	public void setClientProperty(Object key, Object value)
	{
		super.setClientProperty(key, value);

		// Listeners are notified only after the value is stored, so they can read it back.
		fireClientPropertySet(key, value);
	}

	/**
	 * Sets the specified priority for the given identifier.
	 *
	 * @param identifier the Object for which you want to set the priority (the name of a Kara actor)
	 * @param priority the new priority as an int
	 */
	public void setStepperPriority(Object identifier, int priority)
	{
		// Priorities are stored under the actor name; changing one also rewrites the saved
		// priorities string.
		actorPriorities.put(identifier, new Integer(priority));
		firePriorityChanged(identifier, priority);

		// set priorities for Saving according to starting order for saving
		setPrioritiesForSaving();
	}

	/**
	 * @return the InterpreterListener of this scheduler
	 */
	public InterpreterListener getInterpreterListener()
	{
		return interpreterListener;
	}

	/**
	 * Set the stepable interpreter for this scheduler.
	 */
	public void setStepableInterpreter(StepableInterpreter stepableInterpreter)
	{
		this.stepableInterpreter = stepableInterpreter;
	}

	/**
	 * Gets the wait interval for the stepable interpreter of this scheduler.
	 *
	 * @return the time to wait for between two steps
	 */
	public int getStepableInterpreterWaitInterval()
	{
		// Needs setStepableInterpreter to have been called first.
		return stepableInterpreter.getWaitInterval();
	}

	/**
	 * This function sets the deterministic behavior of the system and passes
	 * it on to all interpreters of this scheduler.
	 *
	 * @param deterministic boolean value of the deterministic parameter
	 */
	public void setDeterministic(boolean deterministic)
	{
		this.deterministic = deterministic;

		// Existing interpreters are updated here; setActorStepper gives new ones the current flag.
		Iterator iterator = steppers.values().iterator();

		while(iterator.hasNext() == true)
		{
			((CoraFsmInterpreter)iterator.next()).setDeterministic(deterministic);
		}
	}

	/**
	 * retrieves the deterministic behavior of the scheduler
	 *
	 * @return if deterministic is selected true is returned.
	 */
	public boolean getDeterministic()
	{
		return deterministic;
	}

	/**
	 * Returns true if the execution is in running mode and false if the
	 * execution mode is finished.
	 */
	public boolean isRunning()
	{
		return running;
	}

	/**
	 * GetReady to start the execution. Initialize all actors in relation to the world and
	 * build the necessary interpreters. Only actors with a non-empty program, a Kara in the
	 * world and a priority higher than zero are prepared. If there is no such actor
	 * getReady fails.
	 *
	 * @throws InterpreterException if no actor can run or the world is not valid
	 */
	public void getReady() throws InterpreterException
	{
		// Order matters here. The lists are cleared and the meetingroom and monitor areas rebuilt
		// before actors are added. checkWorld needs the interpreters created in the loop, and
		// getNextActor needs the filled lists.
		Hashtable programs = (Hashtable)programEditorFacade.getProgramEditor().getContent();
		Debug.check(programs != null, "CoraScheduler.getReadyImpl: programs == null");
		KaraActor[] karaActors = KaraActorKonfig.getInstance().getKaraActors();
		World world = (World)worldEditorFacade.getWorldEditor().getContent();
		boolean found = false;

		initSteppers();

		// clear the list of running actors and their properties
		runningActors.clear();
		runningActorIsSleeping.clear();
		runningActorIsWaitingFor.clear();
		runningActorFromName.clear();
		barrierIsWaitingFor.clear();
		criticalSectionBelongsTo = "";

		// copy the priorities for later restoration
		actorPrioritiesBeforeRunning = (Hashtable)actorPriorities.clone();

		// get area of the MEETINGROOMFIELD in the current world
		createMeetingroomArea();

		// get area of the MONITORFIELD in the current world
		createMonitorArea();

		for (int i = 0; i < karaActors.length; i++)
		{
			karaActors[i].resetKara();
			StateMachine stateMachine = (StateMachine)programs.get(karaActors[i]);
			Kara kara = Kara.findKaraInWorld(world, karaActors[i].getName());

			// Actors with a positive priority that cannot run get a terminated event at once,
			// because their program is empty or their Kara is missing from the world. Every actor
			// name needs an entry in actorPriorities, or intValue() on the null result throws
			// NullPointerException. Likewise programs needs a state machine for every actor.
			if ((true == stateMachine.isEmpty() || null == kara) && 0 < ((Integer)actorPriorities.get(karaActors[i].getName())).intValue())
			{
				fireTerminated(karaActors[i].getName());
			}

			// Only actors with a program, a Kara in the world and a priority above zero join the
			// run; priority zero keeps an actor out entirely.
			if ((false == stateMachine.isEmpty()) && (null != kara) && (0 < getStepperPriority(karaActors[i].getName())))
			{
				karaActors[i].setKara(kara);
				setActorStepper(stateMachine, karaActors[i]);
				found = true;
				runningActors.add(karaActors[i]);
				runningActorFromName.put(karaActors[i].getName(), karaActors[i]);
				// New rows start awake and waiting for nothing, which keeps the four parallel
				// lists the same length.
				runningActorIsSleeping.add(new Boolean(false));
				runningActorIsWaitingFor.add(null);
				barrierIsWaitingFor.add(null);
			}
		}

		if (found == false)
		{
			// The property is set before throwing, so listeners see the reset even though the run
			// is refused.
			setClientProperty(RESET_PRIORITY_PANEL_CLIENT_PROPERTY, "");

			// cancel execution if there is no program specified
			throw new InterpreterException(Configuration.getInstance().getString("language/$language/cora/noprogramerror"));
		}

		// check the monitor and the critical sections
		checkWorld((World)worldEditorFacade.getWorldEditor().getContent());

		// Interpreters get ready only after the world check has passed.
		for (int i = 0; i < runningActors.size(); i++)
		{
			KaraActor karaActor = (KaraActor)runningActors.get(i);
			CoraFsmInterpreter thatInterpreter = (CoraFsmInterpreter)(getStepper(karaActor));
			thatInterpreter.getReady();
		}

		getNextActor();
		// The listeners of the first composite step (e.g. the statistics window) ask for the current
		// stepper before executeStep has switched to it.
		currentInterpreter = (CoraFsmInterpreter)getStepper(currentActor);

		// running is set after the first actor is chosen; changeActor makes the first executeStep
		// switch to that actor's interpreter.
		running = true;
		changeActor = true;
	}

	/**
	 * Returns the current stepper.
	 */
	public synchronized StepperInterface getCurrentStepper()
	{
		return currentInterpreter;
	}

	/**
	 * Returns the priority of the given identifier.
	 *
	 * @param identifier the Object for which you want to get the priority (the name of a Kara actor)
	 * @return the priority of the specified identifier
	 */
	public int getStepperPriority(Object identifier)
	{
		return ((Integer)actorPriorities.get(identifier)).intValue();
	}

	/**
	 * reset the priorities and set them to default value two
	 */
	public void resetPriorities()
	{
		KaraActor[] actors = KaraActorKonfig.getInstance().getKaraActors();
		String prioritiesString = "";

		for (int i = 0; i < actors.length; i++)
		{
			// Every configured actor gets the default priority 2.
			actorPriorities.put(actors[i].getName(), new Integer(2));
			firePriorityChanged(actors[i].getName(), 2);
		}

		// The saved starting order is rebuilt from all Karas, which also refreshes the saved
		// priorities.
		Kara[] karas = Kara.getKaras();
		ArrayList startingOrder = new ArrayList();

		for (int i = 0; i < karas.length; i++)
		{
			startingOrder.add(karas[i].getIdentity());
		}

		setStartingOrderForSaving(startingOrder);
	}

	/**
	 * Executes one step of the interpreter by calling executeStep on the
	 * scheduled interpreter. If the composite step is finished, the next
	 * actor is chosen and finished interpreters are removed.
	 *
	 * @throws InterpreterException if the interpreterstep throws the exception
	 */
	public void executeStep() throws InterpreterException
	{
		// The switch happens before the step, so a choice made between steps by getNextActor takes
		// effect here.
		if(changeActor == true)
		{
			// set the current actor as the active one
			changeInterpreterTo(currentActor);

			changeActor = false;
		}

		// executingStep stays true while the interpreter runs, so that world listener callbacks
		// arriving meanwhile do not reselect the actor through checkIfNextActorIsStillReadyToRun.
		executingStep = true;
		try
		{
			currentInterpreter.executeStep();
		}
		finally
		{
			executingStep = false;
		}

		// check if we are in the middle of a compositestep
		changeActor = compositeStepFinished();

		//All changes to be applied after a composite step
		if(changeActor == true)
		{
			changeActor();
		}
	}

	/**
	 * set or remove the next active actor
	 *
	 * @throws InterpreterException
	 */
	protected void changeActor() throws InterpreterException
	{
		// No deactivation event for a sleeping actor, which its putToSleep event has already
		// marked.
		if(((Boolean)runningActorIsSleeping.get(currentIndex)).booleanValue() == false)
		{
			fireDeactivated(currentActor.getName());
		}

		if(currentInterpreter.executionFinished() == true)
		{
			// Must run before getNextActor, because it removes the finished actor from the running
			// lists while currentIndex still points at it.
			terminateAndCleanUp();
		}

		if(runningActors.size() == 0)
		{
			// No actors left: the run ends normally and the priority panel is told to reset.
			currentIndex = -1;

			setClientProperty(RESET_PRIORITY_PANEL_CLIENT_PROPERTY, "");

			running = false;
		}
		else
		{
			// Throws InterpreterException when every remaining actor is asleep, and executeStep
			// ends with that exception.
			getNextActor();
		}
	}

	protected void changeInterpreterTo(ActorInterface newActor)
	{
		// Only while running; before getReady or after a stop, currentInterpreter is left
		// unchanged.
		if(executionFinished() == false)
		{
			currentInterpreter = (CoraFsmInterpreter)getStepper(newActor);
		}
	}

	protected void terminateAndCleanUp()
	{
		// Releases what the finishing actor holds or blocks, then removes its row from all
		// parallel lists. Every check below indexes by currentIndex, so the removal must stay
		// last.
		World world = (World)worldEditorFacade.getWorldEditor().getContent();
		Kara currentKara = Kara.findKaraInWorld(world, currentActor.getName());

		// If the finishing Kara stands on a monitor, that monitor goes back to state 1 and every
		// actor sleeping on it is woken, as in actionMonitorLeaved.
		ConcurrencyObject currentMonitor = currentInterpreter.checkPositionForMonitor((int)currentKara.getPosition().getX(), (int)currentKara.getPosition().getY());

		if(currentMonitor != null)
		{
			currentMonitor.setState(1, world);
		}

		for (int i = 0; i < runningActorIsSleeping.size(); i++)
		{
			if((((Boolean)runningActorIsSleeping.get(i)).booleanValue() == true)
			&& (runningActorIsWaitingFor.get(i) == currentMonitor))
			{
				runningActorIsWaitingFor.set(i, null);
				runningActorIsSleeping.set(i, new Boolean(false));

				fireWakeUp(((KaraActor)runningActors.get(i)).getName());
			}
		}

		// wake up the running actors waiting for the meetingroom
		// if the currently terminating Kara was the last one inside it
		ConcurrencyObject currentMeetingroom = currentInterpreter.checkPositionForMeetingroom((int)currentKara.getPosition().getX(), (int)currentKara.getPosition().getY());

		// In state 2 the meetingroom is released once every Kara is outside. The finishing Kara is
		// skipped in the check because it leaves anyway.
		if((currentMeetingroom != null) && (currentMeetingroom.getState() == 2))
		{
			// check if all running actors except the current one are outside the meetingroom area
			ArrayList fields = currentMeetingroom.getFields();
			boolean allOutside = true;
			int actor;
			int i;

			for(actor = 0; actor < runningActorIsSleeping.size(); actor++)
			{
				if(currentIndex == actor)
				{
					continue;
				}

				Kara kara = Kara.findKaraInWorld(world, ((KaraActor)runningActors.get(actor)).getName());
				Point actorPosition = kara.getPosition();

				for(i = 0; i < fields.size(); i++)
				{
					if(actorPosition.equals((Point)fields.get(i)))
					{
						// one Kara is still in the meetingroom
						allOutside = false;
					}
				}
			}

			// wake up the sleeping actors waiting for this meetingroom
			if(allOutside == true)
			{
				currentMeetingroom.setState(1, world);

				for(actor = 0; actor < runningActorIsSleeping.size(); actor++)
				{
					if((((Boolean)runningActorIsSleeping.get(actor)).booleanValue() == true)
					&& (currentMeetingroom == ((ConcurrencyObject)runningActorIsWaitingFor.get(actor))))
					{
						runningActorIsWaitingFor.set(actor, null);
						runningActorIsSleeping.set(actor, new Boolean(false));

						fireWakeUp(((KaraActor)runningActors.get(actor)).getName());
					}
				}
			}
		}

		// if all other karas are waiting in the meetingroom, wake them all up
		if((Meetingroom.getInstance() != null) && (Meetingroom.getInstance().getState() == 1))
		{
			// The reverse case: while the meetingroom is in state 1, a gathering that waited only
			// for the finishing Kara completes without it. The wake loop also touches the
			// finishing row, which is removed right after.
			boolean allSleeping = true;

			for (int i = 0; i < runningActorIsSleeping.size(); i++)
			{
				if(!((((Boolean)runningActorIsSleeping.get(i)).booleanValue() == true) && (((ConcurrencyObject)Meetingroom.getInstance()) == ((ConcurrencyObject)runningActorIsWaitingFor.get(i)))))
				{
					if(currentIndex != i)
					{
						allSleeping = false;
					}
				}
			}

			if(allSleeping == true)
			{
				for (int i = 0; i < runningActorIsSleeping.size(); i++)
				{
					runningActorIsWaitingFor.set(i, null);
					runningActorIsSleeping.set(i, new Boolean(false));

					fireWakeUp(((KaraActor)runningActors.get(i)).getName());
				}

				Meetingroom.getInstance().setState(2, world);
			}
		}

		// wake up all running actors (waiting for a barrier) if all others are waiting
		boolean allWaiting = true;

		// Same for barriers: if every other actor already waits at a barrier, the finishing one no
		// longer holds them back. With only the finishing actor left, allWaiting stays true and
		// only its own row is touched.
		for(int actorCount = 0; actorCount < barrierIsWaitingFor.size(); actorCount++)
		{
			if((barrierIsWaitingFor.get(actorCount) == null) && (actorCount != currentIndex))
			{
				allWaiting = false;
			}
		}

		if(allWaiting == true)
		{
			for(int actorCount = 0; actorCount < barrierIsWaitingFor.size(); actorCount++)
			{
				// wake up actor and reset its barrier state
				if(barrierIsWaitingFor.get(actorCount) instanceof State)
				{
					((State)barrierIsWaitingFor.get(actorCount)).setConcurrencyStatus(State.ConcurrencyStatus.NORMAL);
				}

				barrierIsWaitingFor.set(actorCount, null);
				runningActorIsWaitingFor.set(actorCount, null);
				runningActorIsSleeping.set(actorCount, new Boolean(false));

				fireWakeUp(((KaraActor)runningActors.get(actorCount)).getName());
			}
		}

		// free the critical section when the Kara belonging to it terminates
		if(criticalSectionBelongsTo.equals(currentKara.getIdentity()))
		{
			// A critical section held by the finishing Kara becomes free and its waiting Karas wake up.
			actionCriticalsectionLeaved();
		}

		// runningActors is pruned by object and the other lists by index, so currentActor must be
		// the entry at currentIndex.
		runningActors.remove(currentActor);
		runningActorFromName.remove(currentActor.getName());
		runningActorIsSleeping.remove(currentIndex);
		runningActorIsWaitingFor.remove(currentIndex);
		barrierIsWaitingFor.remove(currentIndex);

		fireDeactivated(currentActor.getName()); // before fireTerminated!
		fireTerminated(currentActor.getName());
	}

	/**
	 * Returns true if the execution is finished.
	 *
	 * @return true if the execution is finished. otherwise false
	 */
	public boolean executionFinished()
	{
		return (running == false);
	}

	/**
	 * Returns true if the execution of a composite step is finished.
	 *
	 * @return true if step finished
	 */
	public boolean compositeStepFinished()
	{
		return currentInterpreter.compositeStepFinished();
	}

	/**
	 * puts the actor to sleep, waiting for the given ConcurrencyObject.
	 * @param object
	 * @param actorID
	 */
	public void actionPutKaraToSleep(Object object, String actorID)
	{
		Debug.check(object instanceof ConcurrencyObject, "CoraScheduler.actionPutKaraToSleep: object isn't a ConcurrencyObject");

		// An unknown actorID gives index -1, and set() then throws IndexOutOfBoundsException.
		int index = runningActors.indexOf(runningActorFromName.get(actorID));

		runningActorIsSleeping.set(index, new Boolean(true));
		runningActorIsWaitingFor.set(index, ((ConcurrencyObject)object));

		firePutToSleep(actorID);
	}

	/**
	 * sets the Monitor to busy
	 * @param object
	 */
	public void actionMonitorEntered(Object object)
	{
		Debug.check(object instanceof Monitor, "CoraScheduler.actionMonitorEntered: object isn't a Monitor");

		// Entering sets state 2; nobody is woken or put to sleep here.
		World world = (World)worldEditorFacade.getWorldEditor().getContent();
		((Monitor)object).setState(2, world);
	}

	/**
	 * sets the Monitor to free and wakes up the sleeping karas waiting for the monitor.
	 * @param object
	 */
	public void actionMonitorLeaved(Object object)
	{
		Debug.check(object instanceof Monitor, "CoraScheduler.actionMonitorLeaved: object isn't a Monitor");
		World world = (World)worldEditorFacade.getWorldEditor().getContent();
		((Monitor)object).setState(1, world);

		// Wakes every actor sleeping on this exact monitor object; actors sleeping on other
		// objects stay asleep.
		for(int i = 0; i < runningActorIsSleeping.size(); i++)
		{
			if(((Boolean)runningActorIsSleeping.get(i)).booleanValue() && runningActorIsWaitingFor.get(i) == object)
			{
				runningActorIsWaitingFor.set(i, null);
				runningActorIsSleeping.set(i, new Boolean(false));

				fireWakeUp(((KaraActor)runningActors.get(i)).getName());
			}
		}
	}

	/**
	 * if the meetingroom is waiting for karas, puts the Kara <actorID> to sleep.
	 * if all running karas are now sleeping and waiting for the meetingroom,
	 * wakes them all up and changes the meetingroom state
	 * @param object
	 * @param actorID
	 */
	public void actionMeetingroomEntered(Object object, String actorID)
	{
		Debug.check(object instanceof Meetingroom, "CoraScheduler.actionMeetingroomEntered: object isn't a Meetingroom");
		World world = (World)worldEditorFacade.getWorldEditor().getContent();

		// In state 1 the meetingroom collects Karas: each entering Kara sleeps until all running
		// Karas sleep on it. Example with three running Karas: the first two sleep, the third
		// completes the set, all three wake and the state becomes 2. A single running Kara wakes
		// at once. In any other state entering has no effect.
		if(((Meetingroom)object).getState() == 1)
		{
			// put the concerned Kara to sleep
			int index = runningActors.indexOf(runningActorFromName.get(actorID));

			runningActorIsSleeping.set(index, new Boolean(true));
			runningActorIsWaitingFor.set(index, ((ConcurrencyObject)object));

			// issue a putToSleep event for the Kara
			firePutToSleep(actorID);

			// now check if all running actors are sleeping and waiting for the meetingroom
			// and wake them up if you found such
			boolean allSleeping = true;

			for(int i = 0; i < runningActorIsSleeping.size(); i++)
			{
				if(!((((Boolean)runningActorIsSleeping.get(i)).booleanValue() == true) && (((ConcurrencyObject)object) == ((ConcurrencyObject)runningActorIsWaitingFor.get(i)))))
				{
					allSleeping = false;
				}
			}

			if(allSleeping == true)
			{
				for(int i = 0; i < runningActorIsSleeping.size(); i++)
				{
					runningActorIsWaitingFor.set(i, null);
					runningActorIsSleeping.set(i, new Boolean(false));

					fireWakeUp(((KaraActor)runningActors.get(i)).getName());
				}

				((ConcurrencyObject)object).setState(2, world);
			}
		}
	}

	/**
	 * checks if the meetingroom, represented by <object>, is empty.
	 * if so, resets the meetingroom state and wakes up all karas that are sleeping
	 * and waiting for the meetingroom
	 * @param object
	 * @param actorID
	 */
	public void actionMeetingroomLeaved(Object object, String actorID)
	{
		Debug.check(object instanceof Meetingroom, "CoraScheduler.actionMeetingroomLeaved: object isn't a Meetingroom");
		World world = (World)worldEditorFacade.getWorldEditor().getContent();

		// Only in state 2: once no running Kara stands on any meetingroom field, the state returns
		// to 1 and the sleepers on this meetingroom are woken. The leaving Kara's own position is
		// part of the check.
		if(((Meetingroom)object).getState() == 2)
		{
			ArrayList fields = ((Meetingroom)object).getFields();
			boolean allOutside = true;
			int actor;
			int i;

			// check if all running actors are outside of the meetingroom area
			for(actor = 0; actor < runningActorIsSleeping.size(); actor++)
			{
				Kara kara = Kara.findKaraInWorld(world, ((KaraActor)runningActors.get(actor)).getName());
				Point actorPosition = kara.getPosition();

				for(i = 0; i < fields.size(); i++)
				{
					if(actorPosition.equals((Point)fields.get(i)))
					{
						// one Kara is still in the meetingroom
						allOutside = false;
					}
				}
			}

			// wake up the sleeping actors waiting for the meetingroom
			if(allOutside == true)
			{
				((Meetingroom)object).setState(1, world);

				for(actor = 0; actor < runningActorIsSleeping.size(); actor++)
				{
					if((((Boolean)runningActorIsSleeping.get(actor)).booleanValue() == true)
					&& (((ConcurrencyObject)object) == ((ConcurrencyObject)runningActorIsWaitingFor.get(actor))))
					{
						runningActorIsWaitingFor.set(actor, null);
						runningActorIsSleeping.set(actor, new Boolean(false));

						fireWakeUp(((KaraActor)runningActors.get(actor)).getName());
					}
				}
			}
		}
	}

	/**
	 * sets active Kara to sleep
	 * waits for all running Karas to go to sleep
	 * if all running Karas are sleeping -> get them woken up, reset barrier status and issue fire a wakeUp event
	 * @param object
	 * @param actorID
	 */
	public void actionBarrierEntered(Object object, String actorID)
	{
		Debug.check(object instanceof State, "CoraScheduler.actionBarrierEntered: object isn't a State");
		// The actor's barrier State is remembered in its row and marked BARRIER_WAIT. When the
		// last running actor arrives, all wake and every remembered State goes back to NORMAL; the
		// Debug check in that loop expects a State in every row.
		int index = runningActors.indexOf(runningActorFromName.get(actorID));

		State barrierState = (State)object;

		// put the actor into the barrier wait store
		barrierIsWaitingFor.set(index, barrierState);

		// mark the barrier state as waiting
		barrierState.setConcurrencyStatus(State.ConcurrencyStatus.BARRIER_WAIT);

		// put the concerned Kara to sleep
		runningActorIsSleeping.set(index, new Boolean(true));
		runningActorIsWaitingFor.set(index, WAITING_FOR_BARRIER);

		// issue a putToSleep event for the Kara
		firePutToSleep(actorID);

		// now check if all running actors are sleeping and waiting for the barrier and wake them up if you found such
		boolean allSleeping = true;

		for(int i = 0; i < runningActorIsSleeping.size(); i++)
		{
			if(!((((Boolean)runningActorIsSleeping.get(i)).booleanValue() == true) && (runningActorIsWaitingFor.get(i) == WAITING_FOR_BARRIER)))
			{
				allSleeping = false;
			}
		}

		// wake up all running actors and reset the barrier states
		if(allSleeping == true)
		{
			for(int i = 0; i < runningActorIsSleeping.size(); i++)
			{
				runningActorIsWaitingFor.set(i, null);
				runningActorIsSleeping.set(i, new Boolean(false));

				fireWakeUp(((KaraActor)runningActors.get(i)).getName());

				// check that object actually is a State
				Debug.check(barrierIsWaitingFor.get(i) instanceof State, "CoraScheduler.actionBarrierEntered(): barrierIsWaitingFor.get(i) is not a State");
				((State)barrierIsWaitingFor.get(i)).setConcurrencyStatus(State.ConcurrencyStatus.NORMAL);

				barrierIsWaitingFor.set(i, null);
			}
		}
	}

	/**
	 * If the critical section is free, it is given to the actor and all other running actors are set to wait for the critical section;
	 * those already in a critical section state are put to sleep.
	 * If the critical section already belongs to another actor, the requesting actor is put to sleep.
	 * @param object
	 * @param actorID
	 */
	public void actionCriticalsectionEntered(Object object, String actorID)
	{
		// Free section: the caller takes it, and every other running actor gets its critical
		// section states marked CRITICALSECTION_WAIT. Those already in a critical section state
		// sleep on WAITING_FOR_CRITICALSECTION. The caller's own states are not marked.
		if(criticalSectionBelongsTo.equals(""))
		{
			criticalSectionBelongsTo = actorID;
			Debug.check(object instanceof State, "CoraScheduler.actionCriticalsectionEntered: Object isn't a State");

			// put all the running karas but the Kara belonging to the critical section into the wait status
			for(int karaActorCount = 0; karaActorCount < runningActors.size(); karaActorCount++)
			{
				KaraActor karaActor = (KaraActor)runningActors.get(karaActorCount);
				CoraFsmInterpreter thatInterpreter = (CoraFsmInterpreter)(getStepper(karaActor));

				if(!(karaActor.getName().equals(actorID)))
				{
					// set the status of all critical section states of this Kara to CRITICALSECTION_WAIT
					thatInterpreter.setConcurrencyStatusOfAllCriticalSectionStatesTo(State.ConcurrencyStatus.CRITICALSECTION_WAIT);

					// if the actor is currently in a critical section state, put it to sleep
					if((thatInterpreter.getCurrentState() != null) && thatInterpreter.getCurrentState().isCriticalSectionState())
					{
						// put the concerned karas to sleep
						runningActorIsWaitingFor.set(karaActorCount, WAITING_FOR_CRITICALSECTION);
						runningActorIsSleeping.set(karaActorCount, new Boolean(true));

						// issue a putToSleep event for the Kara
						firePutToSleep(((KaraActor)runningActors.get(karaActorCount)).getName());
					}
				}
			}
		}
		else
		{
			// put the Kara issuing the critical section request to sleep
			int index = runningActors.indexOf(runningActorFromName.get(actorID));

			// Section taken: the requester sleeps until actionCriticalsectionLeaved wakes it.
			runningActorIsSleeping.set(index, new Boolean(true));
			runningActorIsWaitingFor.set(index, WAITING_FOR_CRITICALSECTION);

			// issue a putToSleep event for the Kara
			firePutToSleep(actorID);
		}
	}

	/**
	 * Resets the active/wait status of the critical section for all participating karas and wakes those up who are waiting for the
	 * critical section.
	 */
	public void actionCriticalsectionLeaved()
	{
		// Frees the section without checking who leaves. It wakes every actor waiting for it and
		// resets the critical section states of all running actors to NORMAL.
		criticalSectionBelongsTo = "";

		for(int i = 0; i < runningActorIsSleeping.size(); i++)
		{
			// check who is waiting for the critical section to become free
			if(runningActorIsWaitingFor.get(i) == WAITING_FOR_CRITICALSECTION)
			{
				runningActorIsWaitingFor.set(i, null);
				runningActorIsSleeping.set(i, new Boolean(false));

				fireWakeUp(((KaraActor)runningActors.get(i)).getName());
			}

			// reset the status of the critical section states of this actor
			KaraActor karaActor = (KaraActor)runningActors.get(i);
			CoraFsmInterpreter thatInterpreter = (CoraFsmInterpreter)(getStepper(karaActor));
			thatInterpreter.setConcurrencyStatusOfAllCriticalSectionStatesTo(State.ConcurrencyStatus.NORMAL);
		}
	}

	/**
	 * processInterpreterAction processes the interpreter event that is fired by an actor (currentInterpreter)
	 * and takes the appropriate action. There will be a subroutine for every value of action.
	 *
	 * @param action
	 * @param object
	 * @param actorID
	 */
	public void processInterpreterAction(int action, Object object, String actorID)
	{
		// The codes are distinct, so at most one branch runs; ACTION_NONE and
		// ACTION_BARRIER_LEAVED have no branch and do nothing. Monitor and meetingroom actions are
		// followed by a changed event for the field singleton, so world listeners learn of the new
		// state.
		World world = (World)worldEditorFacade.getWorldEditor().getContent();

		if(action == ACTION_PUT_KARA_TO_SLEEP)
		{
			actionPutKaraToSleep(object, actorID);
		}

		if(action == ACTION_MONITOR_ENTERED)
		{
			actionMonitorEntered(object);
			world.fireWorldObjectChangedEvent(MONITORFIELD.getInstance());
		}

		if(action == ACTION_MONITOR_LEAVED)
		{
			actionMonitorLeaved(object);
			world.fireWorldObjectChangedEvent(MONITORFIELD.getInstance());
		}

		if(action == ACTION_MEETINGROOM_ENTERED)
		{
			actionMeetingroomEntered(object, actorID);
			world.fireWorldObjectChangedEvent(MEETINGROOMFIELD.getInstance());
		}

		if(action == ACTION_MEETINGROOM_LEAVED)
		{
			actionMeetingroomLeaved(object, actorID);
			world.fireWorldObjectChangedEvent(MEETINGROOMFIELD.getInstance());
		}

		if(action == ACTION_BARRIER_ENTERED)
		{
			actionBarrierEntered(object, actorID);
		}

		if(action == ACTION_CRITICALSECTION_ENTERED)
		{
			actionCriticalsectionEntered(object, actorID);
		}

		if(action == ACTION_CRITICALSECTION_LEAVED)
		{
			actionCriticalsectionLeaved();
		}
	}

	/**
	 * Adapt the current world context of the scheduler to a new world.
	 *
	 * @param newWorld world to insert
	 */
	public void changeWorld(World newWorld)
	{
		// Every running actor is bound to the Kara of the same name in newWorld before that world
		// becomes the editor content.
		for (int i = 0; i < runningActors.size(); i++)
		{
			KaraActor karaActor = (KaraActor)runningActors.get(i);

			Kara kara = Kara.findKaraInWorld(newWorld, karaActor.getName());
			karaActor.setKara(kara);
		}

		worldEditorFacade.getWorldEditor().setContent(newWorld);
	}

	/**
	 * Creates the interpreter. Checks the actor and the StateMachine if they are not null.
	 *
	 * @param stateMachine of current program
	 * @param actor to execute
	 */
	protected void setActorStepper(StateMachine stateMachine, ActorInterface actor)
	{
		Debug.check(stateMachine != null, "CoraScheduler.setActorStepper: stateMachine == null");
		Debug.check(actor != null, "CoraScheduler.setActorStepper: actor == null");

		// An interpreter already registered for this actor is reused and only reconfigured.
		CoraFsmInterpreter fsmInterpreter = (CoraFsmInterpreter)getStepper(actor);

		if (fsmInterpreter == null)
		{
			fsmInterpreter = new CoraFsmInterpreter(this, worldEditorFacade);
		}

		fsmInterpreter.setStateMachine(stateMachine);
		fsmInterpreter.setActor(actor);
		fsmInterpreter.setDeterministic(deterministic);
		setStepper(fsmInterpreter, actor);
	}

	/**
	 * checks if the current Kara is sleeping and, if no step is being executed,
	 * randomly selects a new Kara to execute
	 */
	protected void checkIfNextActorIsStillReadyToRun()
	{
		// Called from world listener callbacks after a manual change may have put the current
		// actor to sleep. During executeStep the choice is left to changeActor. A failure is
		// reported to the user because the listener cannot pass the exception on.
		if(isKaraSleeping(currentActor.getName()) && !executingStep)
		{
			try
			{
				getNextActor();
			}
			catch(InterpreterException e)
			{
				ExceptionActionListener.reportException(KaraGuiFactory.getInstance().getApplicationFrame(), Configuration.getInstance().getString("language/$language/cora/nokarareadytorun"), "");
			}
		}
	}

	/**
	 * Repaint the current actor whose status has just been changed
	 */
	protected void repaintCurrentActor()
	{
		fireActivated(currentActor.getName());
	}

	/**
	 * Select an actor for the next step at random, weighted by the priorities
	 * of the actors that are not sleeping.
	 *
	 * @throws InterpreterException if no actor is ready to run
	 */
	protected void getNextActor() throws InterpreterException
	{
		// Picks the next actor by a weighted lottery. Each awake actor owns a range of tickets as
		// wide as its priority, and sleeping actors get an empty range. Example with priorities 2,
		// 3, 1 and the second actor asleep: the ranges are [0,1], [2,1] (empty) and [2,2], and sum
		// is 3. nextInt(3) then gives the first actor a two in three chance and the third a one in
		// three chance.
		int sum = 0;
		int lowerBound[] = new int[runningActors.size()];
		int upperBound[] = new int[runningActors.size()];

		for (int i = 0; i < runningActors.size(); i++)
		{
			lowerBound[i] = sum;

			if(((Boolean)runningActorIsSleeping.get(i)).booleanValue() == false)
			{
				sum += getStepperPriority(((KaraActor)runningActors.get(i)).getName());
			}

			// For a sleeping actor sum did not grow, so upperBound is lowerBound - 1 and the range
			// test below can never match it.
			upperBound[i] = sum - 1;
		}

		// check if there is any actor ready to run
		if (sum == 0)
		{
			// A zero sum means every running actor is asleep or has priority zero. nextInt would
			// reject a zero bound, so this case is reported as no Kara ready to run.
			throw new InterpreterException(Configuration.getInstance().getString("language/$language/cora/nokarareadytorun"));
		}

		// The choice is random whatever the deterministic flag says; that flag is only passed on
		// to the interpreters.
		int randomValue = randomSchedulerValues.nextInt(sum);
		// Reset so that the Debug check below catches a lottery that matched no range.
		currentIndex = -1;

		for(int i = 0; i < runningActors.size(); i++)
		{
			if ((randomValue >= lowerBound[i]) && (randomValue <= upperBound[i]))
			{
				// the deactivated event is only fired for a previously selected actor that is not sleeping
				if(currentActor != null && currentIndex >= 0 && ((Boolean)runningActorIsSleeping.get(currentIndex)).booleanValue() == false)
				{
					fireDeactivated(currentActor.getName());
				}

				currentIndex = i;
				currentActor = (KaraActor)runningActors.get(currentIndex);

				fireActivated(currentActor.getName());
			}
		}

		Debug.check(currentIndex != -1, "CoraScheduler.stateChanged: currentIndex == -1");
	}

	/**
	 * wakes up a sleeping Kara (given by his karaID)
	 * @param karaID the name of the Kara to wake up
	 */
	public void wakeUpKara(String karaID)
	{
		KaraActor actor = (KaraActor)runningActorFromName.get(karaID);

		if(actor != null)
		{
			// Clears only the sleep flag and the wait object; barrierIsWaitingFor and the critical
			// section owner stay as they are. Unknown or awake Karas are left alone.
			int index = runningActors.indexOf(actor);

			if((((Boolean)runningActorIsSleeping.get(index)).booleanValue() == true))
			{
				runningActorIsSleeping.set(index, new Boolean(false));
				runningActorIsWaitingFor.set(index, null);

				fireWakeUp(karaID);
			}
		}
	}

	/**
	 * Check if Kara is sleeping or not.
	 * @param karaID the name of the Kara to check
	 * @return <code>true</code> if the specified Kara is sleeping
	 */
	public boolean isKaraSleeping(String karaID)
	{
		// False when not running or for Karas that are not part of the run.
		if(isRunning() && runningActorFromName.get(karaID) != null)
		{
			int index = runningActors.indexOf((KaraActor)runningActorFromName.get(karaID));

			return ((Boolean)runningActorIsSleeping.get(index)).booleanValue();
		}

		return false;
	}

	/**
	 * Check if a Kara is running or not.
	 * @param karaID the name of the Kara to check
	 * @return <code>true</code> if the scheduler is running and the running actor list contains <code>karaID</code>
	 */
	public boolean isKaraRunning(String karaID)
	{
		return (isRunning() && runningActorFromName.get(karaID) != null);
	}

	/**
	 * Checks if the Kara identifies by karaID is inside a MONITOR
	 * @param karaID the name of the Kara which is checked
	 * @return <code>true</code> if Kara is inside MONITOR
	 *         <code>false</code> if Kara is not inside MONITOR
	 */
	public boolean isKaraInMonitor(String karaID)
	{
		Debug.check(karaID != null, "CoraScheduler.isKaraInMonitor: karaID is null!");
		World world = (World)worldEditorFacade.getWorldEditor().getContent();
		int fieldcounter;
		int karaactorcounter;
		int field_x;
		int field_y;
		int karacounter = 0;
		Kara karaToBeLookedAt;
		String karas = "";
		boolean karaInMonitor = false;

		// Counts running Karas on all monitor fields, and more than one trips the Debug check; the
		// names are collected only for its message.
		for(fieldcounter = 0; fieldcounter < Monitor.getInstance().getFields().size(); fieldcounter++)
		{
			field_x = ((int)((Point)Monitor.getInstance().getFields().get(fieldcounter)).getX());
			field_y = ((int)((Point)Monitor.getInstance().getFields().get(fieldcounter)).getY());

			for(karaactorcounter = 0; karaactorcounter < runningActors.size(); karaactorcounter++)
			{
				karaToBeLookedAt = Kara.getKara(((KaraActor)runningActors.get(karaactorcounter)).getName());

				if(world.isObjectAt(karaToBeLookedAt, field_x, field_y))
				{
					karacounter++;
					karas = karas + karaToBeLookedAt.getIdentity() + ", ";

					if(karaID.equals(karaToBeLookedAt.getIdentity()))
					{
						karaInMonitor = true;
					}
				}
			}
		}

		// get rid of the last ", "
		if(karas.length() >= 2)
		{
			karas = karas.substring(0, karas.length() - 2);
		}
		Debug.check(karacounter <= 1, "CoraScheduler.isKaraInMonitor: More than one Kara found on a Monitor! [" + karas + "]");

		return karaInMonitor;
	}

	/**
	 * Checks if the Kara identified by karaID is inside a MEETINGROOM
	 * @param karaID the name of the Kara which is checked
	 * @return <code>true</code> if Kara is inside MEETINGROOM
	 *         <code>false</code> if Kara is not inside MEETINGROOM
	 */
	public boolean isKaraInMeetingroom(String karaID)
	{
		Debug.check(karaID != null, "CoraScheduler.isKaraInMeetingrooom: karaID is null!");
		World world = (World)worldEditorFacade.getWorldEditor().getContent();
		int fieldcounter;
		int karaactorcounter;
		int field_x;
		int field_y;
		Kara karaToBeLookedAt;
		String karas = "";
		boolean karaInMeetingroom = false;

		for(fieldcounter = 0; fieldcounter < Meetingroom.getInstance().getFields().size(); fieldcounter++)
		{
			field_x = ((int)((Point)Meetingroom.getInstance().getFields().get(fieldcounter)).getX());
			field_y = ((int)((Point)Meetingroom.getInstance().getFields().get(fieldcounter)).getY());

			for(karaactorcounter = 0; karaactorcounter < runningActors.size(); karaactorcounter++)
			{
				karaToBeLookedAt = Kara.getKara(((KaraActor)runningActors.get(karaactorcounter)).getName());

				if((world.isObjectAt(karaToBeLookedAt, field_x, field_y)) && karaID.equals(karaToBeLookedAt.getIdentity()))
				{
					karaInMeetingroom = true;
				}
			}
		}

		return karaInMeetingroom;
	}

	/**
	 * checks if the given world is valid for the running actors
	 * if it is not valid an <InterpreterException> is thrown
	 *
	 * @param world the world to be checked
	 * @throws InterpreterException
	 */
	protected void checkWorld(World world) throws InterpreterException
	{
		int karacounter = 0;
		int i;

		// At most one running Kara may start on the monitor fields.
		for(karacounter = 0, i = 0; i < Monitor.getInstance().getFields().size(); i++)
		{
			int field_x = ((int)((Point)Monitor.getInstance().getFields().get(i)).getX());
			int field_y = ((int)((Point)Monitor.getInstance().getFields().get(i)).getY());

			for(int k = 0; k < runningActors.size(); k++)
			{
				Kara karaToBeLookedAt = Kara.getKara(((KaraActor)runningActors.get(k)).getName());

				if(world.isObjectAt(karaToBeLookedAt, field_x, field_y))
				{
					karacounter++;
				}
			}
		}

		if(karacounter > 1)
		{
			throw new InterpreterException(Configuration.getInstance().getString("language/$language/cora/morethanonekarainmonitor"));
		}

		// check if there is more than one Kara starting in a critical section
		karacounter = 0;

		// Needs the interpreters set up in the actor loop of getReady, since the start state is
		// read from them.
		for(int k = 0; k < runningActors.size(); k++)
		{
			KaraActor karaActor = (KaraActor)runningActors.get(k);
			CoraFsmInterpreter thatInterpreter = (CoraFsmInterpreter)(getStepper(karaActor));

			if(thatInterpreter.getStartState().isCriticalSectionState())
			{
				karacounter++;
			}
		}

		if(karacounter > 1)
		{
			throw new InterpreterException(Configuration.getInstance().getString("language/$language/cora/morethanonekaraincriticalsection"));
		}
	}

	/**
	 * creates Area of MEETINGROOMFIELD(s)
	 */
	protected void createMeetingroomArea()
	{
		int i;
		int k;
		World world = (World)worldEditorFacade.getWorldEditor().getContent();

		// The area is rebuilt from scratch and set to state 1 before the scan; addField takes the
		// column k as x and the row i as y.
		Meetingroom.getInstance().clear();
		Meetingroom.getInstance().setState(1, world);

		for(i = 0; i < world.getSizeY(); i++)
		{
			for(k = 0; k < world.getSizeX(); k++)
			{
				if(world.isObjectOfTypeAt(MEETINGROOMFIELD.getInstance(), k, i))
				{
					Meetingroom.getInstance().addField(k, i);
				}
			}
		}
	}

	/**
	 * creates Area of MONITORFIELD(s)
	 */
	protected void createMonitorArea()
	{
		int i;
		int k;
		World world = (World)worldEditorFacade.getWorldEditor().getContent();

		Monitor.getInstance().clear();
		Monitor.getInstance().setState(1, world);

		for(i = 0; i < world.getSizeY(); i++)
		{
			for(k = 0; k < world.getSizeX(); k++)
			{
				if(world.isObjectOfTypeAt(MONITORFIELD.getInstance(), k, i))
				{
					Monitor.getInstance().addField(k, i);
				}
			}
		}
	}
	/*********************************************************************************
	 ********************************* Listener **************************************
	 *********************************************************************************/

	/**
	 * WorldListener
	 */
	protected WorldListener worldListener = new WorldListener.Adapter()
	{
		/**
		 * Gets called when a <code>WorldObject</code> is added to the <code>World</code> replacing any object already there.
		 *
		 * @param worldObject <code>WorldObject</code> that was added.
		 * @param posX position in the <code>World</code>.
		 * @param posY position in the <code>World</code>.
		 */
		public void worldObjectAdded(WorldObjectInterface worldObject, int posX, int posY)
		{
			World world = (World)worldEditorFacade.getWorldEditor().getContent();

			// monitor field
			if(worldObject.getType() == 11)
			{
				// update the monitor area
				Monitor.getInstance().addField(posX, posY);

				// check if Kara is on the just created MONITORFIELD
				if(world.isObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)
				&& (isKaraRunning((((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity())) == true)
				&& (Monitor.getInstance().getState() == 1))
				{
					Monitor.getInstance().addField(posX, posY);
					// A running Kara already standing on a new monitor field while the monitor is
					// in state 1 counts as entering it.
					actionMonitorEntered(Monitor.getInstance());
				}
			}

			// meetingroom field
			if(worldObject.getType() == 10)
			{
				// update the meetingroom area
				Meetingroom.getInstance().addField(posX, posY);

				// check if Kara is on the just created MEETINGROOMFIELD
				if((world.isObjectOfTypeAt(Kara.getKara("Lara"), posX, posY))
				&& (isKaraRunning((((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity())) == true)
				&& (Meetingroom.getInstance().getState() == 1))
				{
					Meetingroom.getInstance().addField(posX, posY);
					// A running Kara already standing on a new meetingroom field counts as
					// entering. It may fall asleep, so the current actor is rechecked and redrawn.
					actionMeetingroomEntered(Meetingroom.getInstance(), (((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity()));

					// check if the actor is suddenly too much and schedule a new actor if needed
					checkIfNextActorIsStillReadyToRun();

					// repaint activated event in order to reflect changes
					repaintCurrentActor();
				}
			}
		}

		/**
		 * Gets called when a <code>WorldObject</code> is moved in the <code>World</code>.
		 *
		 * @param worldObject <code>WorldObject</code> that was moved.
		 * @param oldX old position in the <code>World</code>.
		 * @param oldY old position in the <code>World</code>.
		 * @param posX new position in the <code>World</code>.
		 * @param posY new position in the <code>World</code>.
		 */
		public void worldObjectMoved(WorldObjectInterface worldObject, int oldX, int oldY, int posX, int posY)
		{
			World world = (World)worldEditorFacade.getWorldEditor().getContent();

			// monitor field
			if(worldObject.getType() == 11)
			{
				// update the monitor area
				Monitor.getInstance().deleteField(oldX, oldY);
				// Moving a field is a delete at the old position and an add at the new one.
				Monitor.getInstance().addField(posX, posY);

				// check if a Kara is on the new field of the monitor
				if(world.isObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)
				&& (isKaraRunning((((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity())) == true)
				&& (Monitor.getInstance().getState() == 1))
				{
					actionMonitorEntered(Monitor.getInstance());
				}
			}

			// meetingroom field
			if(worldObject.getType() == 10)
			{
				// update the meetingroom area
				Meetingroom.getInstance().deleteField(oldX, oldY);
				Meetingroom.getInstance().addField(posX, posY);

				// check if a Kara is on the new field of the meetingroom
				if(world.isObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)
				&& (isKaraRunning((((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity())) == true)
				&& (Meetingroom.getInstance().getState() == 1))
				{
					actionMeetingroomEntered(Meetingroom.getInstance(), (((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity()));

					// check if the actor is suddenly too much and schedule a new actor if needed
					checkIfNextActorIsStillReadyToRun();

					// repaint activated event in order to reflect changes
					repaintCurrentActor();
				}
			}

			// a running Kara was moved outside of a step
			if((worldObject.getType() == 8) && isKaraRunning(((Kara)worldObject).getIdentity()) && (executingStep == false))
			{
				Kara kara = (Kara)worldObject;
				String karaName = ((Kara)worldObject).getIdentity();
				int karaIndex = runningActors.indexOf(runningActorFromName.get(karaName));

				// wake up the Kara if it waits for the monitor or the meetingroom
				// and was not moved onto a meetingroom field
				if((isKaraSleeping(karaName) == true)
				&& ((runningActorIsWaitingFor.get(karaIndex) == Monitor.getInstance())
				  || (runningActorIsWaitingFor.get(karaIndex) == Meetingroom.getInstance()))
				&& !world.isObjectOfTypeAt(MEETINGROOMFIELD.getInstance(), posX, posY))
				{
					// A Kara moved away while sleeping on the monitor or the meetingroom is woken,
					// unless it was dropped onto a meetingroom field.
					wakeUpKara(karaName);
				}

				// leaved the monitor?
				if(Monitor.getInstance().isFieldUsed(oldX, oldY) && (!Monitor.getInstance().isFieldUsed(posX, posY)))
				{
					// Field membership is compared before and after the move, so a move within the
					// area or wholly outside it triggers nothing.
					actionMonitorLeaved(Monitor.getInstance());
				}

				// entered the monitor?
				if((!Monitor.getInstance().isFieldUsed(oldX, oldY)) && Monitor.getInstance().isFieldUsed(posX, posY))
				{
					actionMonitorEntered(Monitor.getInstance());
				}

				// leaved the meetingroom?
				if(Meetingroom.getInstance().isFieldUsed(oldX, oldY) && (!Meetingroom.getInstance().isFieldUsed(posX, posY)))
				{
					actionMeetingroomLeaved(Meetingroom.getInstance(), karaName);
				}

				// entered the meetingroom?
				if((!Meetingroom.getInstance().isFieldUsed(oldX, oldY)) && Meetingroom.getInstance().isFieldUsed(posX, posY))
				{
					actionMeetingroomEntered(Meetingroom.getInstance(), karaName);

					// check if the actor is suddenly too much and schedule a new actor if needed
					checkIfNextActorIsStillReadyToRun();

					// repaint activated event in order to reflect changes
					repaintCurrentActor();
				}
			}
		}

		/**
		 * Gets called when a <code>WorldObject</code> is deleted at position posX, posY from the <code>World</code>.
		 *
		 * @param worldObject <code>WorldObject</code> that was removed.
		 * @param posX position in the <code>World</code>.
		 * @param posY position in the <code>World</code>.
		 */
		public void worldObjectRemoved(WorldObjectInterface worldObject, int posX, int posY)
		{
			World world = (World)worldEditorFacade.getWorldEditor().getContent();

			// monitor field
			if(worldObject.getType() == 11)
			{
				// update the monitor area
				Monitor.getInstance().deleteField(posX, posY);

				// check if a KARA is on the just deleted MONITORFIELD
				// and get him out of the Monitor if there's one
				if(world.isObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)
				&& (isKaraRunning((((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity())) == true)
				&& (Monitor.getInstance().getState() == 2))
				{
					// Removing a monitor field under a running Kara while the monitor is in state
					// 2 counts as leaving it.
					Monitor.getInstance().deleteField(posX, posY);
					actionMonitorLeaved(Monitor.getInstance());
				}
			}

			// meetingroom field
			if(worldObject.getType() == 10)
			{
				// update the meetingroom area
				Meetingroom.getInstance().deleteField(posX, posY);

				// check if a KARA is on the just deleted MEETINGROOM FIELD
				if(world.isObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)
				   && (isKaraRunning(((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity())))
				{
					// wake up the Kara if she is waiting for the meetingroom
					wakeUpKara(((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity());

					// The Kara is woken first, then the room is rechecked without this field, as
					// if the Kara had left.
					Meetingroom.getInstance().deleteField(posX, posY);
					actionMeetingroomLeaved(Meetingroom.getInstance(), ((Kara)world.getObjectOfTypeAt(Kara.getKara("Lara"), posX, posY)).getIdentity());
				}
			}
		}
	};

	/**
	 * Interpreterlistener
	 */
	protected	InterpreterListener interpreterListener = new InterpreterListener.Adapter()
	{
		/**
		 * Gets called on interpreter got ready to play.
		 *
		 * @param r <code>RunnableInterface</code> notifying the change.
		 */
		public void gotReady(RunnableInterface r)
		{
		}

		/**
		 * Gets called on interpreter started playing.
		 *
		 * @param r <code>RunnableInterface</code> notifying the change.
		 */
		public void playing(RunnableInterface r)
		{
		}

		/**
		 * Gets called on interpreter pausing.
		 *
		 * @param r <code>RunnableInterface</code> notifying the change.
		 */
		public void pausing(RunnableInterface r)
		{
		}

		/**
		 * Gets called on interpreter made a step.
		 *
		 * @param r <code>RunnableInterface</code> notifying the change.
		 */
		public void stepped(RunnableInterface r)
		{
		}

		/**
		 * Gets called on interpreter stopped.
		 *
		 * @param r <code>RunnableInterface</code> notifying the change.
		 */
		public void stopped(RunnableInterface r)
		{
			/**
			 * Now stop the Scheduler and restore the priorities to the value set
			 * before the stepping. Also update the worlds color.
			 */
			running = false;

			// running is false before any event fires, so isKaraSleeping and isKaraRunning already
			// answer false to listeners.
			setClientProperty(RESET_PRIORITY_PANEL_CLIENT_PROPERTY, "");

			// Monitor and meetingroom get state 0 only here; during a run the code uses 1 and 2.
			World world = (World)worldEditorFacade.getWorldEditor().getContent();

			// deactivate the karas
			for (int i = 0; i < runningActors.size(); i++)
			{
				fireDeactivated(((KaraActor)runningActors.get(i)).getName());

				// runningActors contains all the Karas which did not yet terminate.
				// They all get a wakeUp event.
				fireWakeUp(((KaraActor)runningActors.get(i)).getName());
			}

			// restore the priorities...
			actorPriorities = (Hashtable)actorPrioritiesBeforeRunning.clone();
			// The snapshot from getReady replaces actorPriorities, dropping changes made during
			// the run, and every Kara gets a priority event with the restored value.
			Kara[] karas = Kara.getKaras();

			for(int i = 0; i < karas.length; i++)
			{
				firePriorityChanged(karas[i].getIdentity(), ((Integer)actorPriorities.get(karas[i].getIdentity())).intValue());
			}

			// reset the Monitor
			Monitor.getInstance().setState(0, world);
			world.fireWorldObjectChangedEvent(MONITORFIELD.getInstance());

			// reset the Meetingroom
			Meetingroom.getInstance().setState(0, world);
			world.fireWorldObjectChangedEvent(MEETINGROOMFIELD.getInstance());

			// reset the barrier states to normal
			for(int actorCount = 0; actorCount < runningActors.size(); actorCount++)
			{
				// Only actors still running are reset; rows already removed by terminateAndCleanUp
				// are not reached.
				KaraActor karaActor = (KaraActor)runningActors.get(actorCount);
				CoraFsmInterpreter thatInterpreter = (CoraFsmInterpreter)(getStepper(karaActor));

				thatInterpreter.setConcurrencyStatusOfAllBarrierStatesTo(State.ConcurrencyStatus.NORMAL);
			}

			// reset the critical section states of all participating karas to normal
			for(int actorCount = 0; actorCount < runningActors.size(); actorCount++)
			{
				KaraActor karaActor = (KaraActor)runningActors.get(actorCount);
				CoraFsmInterpreter thatInterpreter = (CoraFsmInterpreter)(getStepper(karaActor));

				thatInterpreter.setConcurrencyStatusOfAllCriticalSectionStatesTo(State.ConcurrencyStatus.NORMAL);
			}

		}

		/**
		 * Gets called on interpreter stopped with error.
		 *
		 * @param r <code>RunnableInterface</code> notifying the change.
		 */
		public void errorStop(RunnableInterface r)
		{
			// An error stop runs the same cleanup as a normal stop.
			stopped(r);
		}
	};
}
