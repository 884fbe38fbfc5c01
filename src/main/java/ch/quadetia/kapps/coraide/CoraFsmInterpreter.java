/*
 * Runs one actor's finite state machine step by step for a scheduler that coordinates several
 * actors around barrier states, critical section states, a shared monitor and a meeting room.
 * getReady reports the actor's starting situation to the scheduler and precomputes, for every
 * transition, the relative fields its move commands visit. Before a transition's commands run,
 * simulateTransition replays those offsets from the actor's real position and heading on a copy of
 * the world, to find whether the path enters a monitor or meeting room whose state value is 2.
 * executeStep then runs one command per call. It either aborts at the blocked field or switches
 * state when the transition is complete, and both paths hand the queued actions to the scheduler
 * through processActions.
 */
package ch.quadetia.kapps.coraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.coraide.worldobjects.FORBIDDENFIELD;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.multikaraide.ConcurrencyObject;
import ch.quadetia.kapps.world.World;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Create an interpreter which interprets a behavior defined by a finite state machine.
 */

public class CoraFsmInterpreter extends SingleActorFsmInterpreter {
  /**
   * Maps each Transition to an ArrayList of Point offsets, one per move command; built in getReady
   * and read by simulateTransition.
   */
  protected Hashtable simulationStructure;
  protected CoraScheduler scheduler;
  /**
   * Copy of the world taken at the start of each transition and passed to the scheduler when that
   * transition is aborted.
   */
  protected World worldBackup = null;
  protected CoraWorldEditorFacade worldEditorFacade;
  /**
   * Number of move commands executed so far in the current transition; compared with maxMoveCount
   * to find the move that must be stopped.
   */
  protected int currentCommandMoveCount;
  protected int maxMoveCount;
  /**
   * Set by simulateTransition when the path reaches a blocked field. forbiddenX and forbiddenY
   * hold that field, and maxMoveCount holds the number of moves allowed to run before it.
   */
  protected boolean forbiddenTransition;
  protected int forbiddenX;
  protected int forbiddenY;

  /**
   * Three parallel lists holding action code, affected object and actor name, kept the same length
   * by setInterpreterAction. They are created in getReady and must not be used before it runs.
   */
  protected ArrayList interpreterActions;
  protected ArrayList interpreterActionObjects;
  protected ArrayList interpreterActionKaraIDs;

  /**
   * Constructor for creating an interpreter which will interpret the commands of a finite state machine.
   * @param scheduler  The scheduler which processes the interpreter actions.
   * @param worldEditorFacade The facade of the world editor.
   */
  public CoraFsmInterpreter(final CoraScheduler scheduler, CoraWorldEditorFacade worldEditorFacade) {
    super();
    this.scheduler = scheduler;
    this.worldEditorFacade = worldEditorFacade;
  }

  public void setStateMachine(final StateMachine stateMachine) {
    this.stateMachine = stateMachine;
    super.setStateMachine(stateMachine);
  }

  /**
   *  Determine the start state of the state machine.
   *
   *  @return  The start state of the state machine.
   */

  public State getStartState() {
    // Returns null while no machine has been set.
    if (stateMachine != null) {return stateMachine.getStartState();}
    else return null;
  }

  /**
   * This method is called once before starting to interpret the first instruction of the
   * interpreter.
   */

  public void getReady() throws InterpreterException
  {
    super.getReady();
    interpreterActions = new ArrayList();
    interpreterActionObjects = new ArrayList();
    interpreterActionKaraIDs = new ArrayList();
    // The actor's Kara must be present in the editor's current world; its position decides which
    // shared objects it already stands on.
    World world = (World)worldEditorFacade.getWorldEditor().getContent();
    Kara simulationKara = Kara.findKaraInWorld(world, actor.getName());
    Point currentPosition = simulationKara.getPosition();
    int kara_x = (int) currentPosition.getX();
 		int kara_y = (int) currentPosition.getY();
 		ConcurrencyObject meetingRoomStandingOn = checkPositionForMeetingroom(kara_x, kara_y);
 		if (meetingRoomStandingOn != null)
 		  setInterpreterAction(CoraScheduler.ACTION_MEETINGROOM_ENTERED, meetingRoomStandingOn, actor.getName()); //enterMeetingroom
   	ConcurrencyObject monitorStandingOn = checkPositionForMonitor(kara_x, kara_y);
 		if (monitorStandingOn != null)
   		setInterpreterAction(CoraScheduler.ACTION_MONITOR_ENTERED, monitorStandingOn, actor.getName()); //enterMonitor
    // An actor starting inside a barrier or critical section state is reported to the scheduler
    // the same way as a later entry into such a state.
    if (currentState.isBarrierState())
      setInterpreterAction(CoraScheduler.ACTION_BARRIER_ENTERED, currentState, actor.getName());
    if (currentState.isCriticalSectionState())
      setInterpreterAction(CoraScheduler.ACTION_CRITICALSECTION_ENTERED, currentState, actor.getName());
    // Dispatches the start-up actions at once, before any transition is chosen.
    processActions();

    simulationStructure = new Hashtable();
    State[] allStates = stateMachine.getStates();
    for (int stateCount = 0; stateCount < allStates.length; stateCount++)
    {
      State currentSimulationState = allStates[ stateCount ];
      Transition[] allTransitions = currentSimulationState.getTransitions();
      for (int transitionCount = 0; transitionCount < allTransitions.length; transitionCount++)
      {
        Transition currentTransition = allTransitions[ transitionCount ];
        ArrayList fieldList = new ArrayList();
        // relative move offsets, computed as if facing direction 0
        int direction = 0;
        // The offsets are reset after every move, so each Point is a single step relative to the
        // heading at the start of the transition. Example: move, turnLeft, move gives (0,-1) and
        // then (-1,0).
        int current_x = 0;
        int current_y = 0;

        CommandTypeInterface[] allCommands = currentTransition.getCommands();
        for (int commandCount = 0; commandCount < allCommands.length; commandCount++)
        {
          if (allCommands[commandCount].getName().equals("move"))
          {
            if (direction == 0)
              current_y--;
            if (direction == 1)
              current_x--;
            if (direction == 3)
              current_x++;
            if (direction == 2)
              current_y++;
            fieldList.add(new Point(current_x, current_y));
            current_x = 0;
            current_y = 0;
          }
          if (allCommands[commandCount].getName().equals("turnLeft"))
            direction = (direction + 1) % 4;
          if (allCommands[commandCount].getName().equals("turnRight"))
            direction = (direction + 3) % 4;
        }
        // A transition without move commands maps to an empty list.
        simulationStructure.put(currentTransition, fieldList);
      }
    }
  }

  public void executeStep() throws InterpreterException {
    int time2wait;
	  // Once the machine is in a final state, every call just reports both the transition and the
	  // execution as finished.
	  if (currentState.isFinalState()) {
      transitionFinished = true;
      executionFinished = true;
      return;
    }

    // A null transition or a negative index means no transition is running. This call then only
    // picks the next transition, resets the per-transition counters and simulates its path; it
    // executes no command.
    if (currentTransition == null || currentCommandIndex < 0) {
      currentTransition = getNextTransition();
      currentCommandIndex = 0;
      executionFinished = false;
      transitionFinished = false;
      maxMoveCount = 0;
      forbiddenTransition = false;
      currentCommandMoveCount = 0;
      simulateTransition();
      return;
    }

    if (currentCommandIndex < currentTransition.size()) {
      CommandTypeInterface currentCommand = currentTransition.getCommand(currentCommandIndex);
      // Aborts the transition at the first move that would step onto the blocked field. With
      // maxMoveCount k, moves 0 to k-1 run and move k is stopped, while commands other than move
      // keep running until then.
      if (forbiddenTransition && (currentCommandMoveCount >= maxMoveCount)
          && currentCommand.getName().equals("move"))
      {
        World world = (World)worldEditorFacade.getWorldEditor().getContent();
        world.getObjectOfTypeAt(Kara.getKara(actor.getName()), forbiddenX, forbiddenY);
		    time2wait = scheduler.getStepableInterpreterWaitInterval();
 		    // Each of the five pauses lasts two fifths of the scheduler's wait interval, so the
 		    // blinking of FORBIDDENFIELD takes twice that interval. For example, 500 ms gives 200
 		    // ms pauses and 1000 ms in all.
 		    time2wait = (time2wait * 2) / 5;
   		  try {
     		  world.putObjectAt(FORBIDDENFIELD.getInstance(), forbiddenX, forbiddenY);
       		Thread.sleep(time2wait);
       		world.removeObjectAt(FORBIDDENFIELD.getInstance(), forbiddenX, forbiddenY);
       		Thread.sleep(time2wait);
       		world.putObjectAt(FORBIDDENFIELD.getInstance(), forbiddenX, forbiddenY);
       		Thread.sleep(time2wait);
       		world.removeObjectAt(FORBIDDENFIELD.getInstance(), forbiddenX, forbiddenY);
       		Thread.sleep(time2wait);
       		world.putObjectAt(FORBIDDENFIELD.getInstance(), forbiddenX, forbiddenY);
       		Thread.sleep(time2wait);
   		  } catch (Exception e) {e.printStackTrace();}
        // Passes the scheduler the world copy made before any of this transition's commands ran,
        // then dispatches the ACTION_PUT_KARA_TO_SLEEP action queued by simulateTransition.
        // currentState is not changed, so the next call picks a transition afresh.
        scheduler.changeWorld(worldBackup);
        processActions();
        currentCommandIndex = -1;
        forbiddenTransition = false;
        currentTransition = null;
        transitionFinished = true;
        return;
      }
      actor.execute(currentCommand);
      currentCommandIndex++;
      if (currentCommand.getName().equals("move"))
        currentCommandMoveCount++;
    }

    // This branch also runs in the same call as the last command, so the state change happens in
    // the step that executes the final command.
    if (currentCommandIndex >= currentTransition.size())
    {
      int commandCount = currentTransition.size();
      State oldState = currentState;

      currentState = currentTransition.getTo();
      currentTransition = null;
      transitionFinished = true;
      currentCommandIndex = -1;
      // Entering a barrier state is reported on every arrival, even along a loop back to the same
      // barrier state, which then also reports leaving it. Critical section entry and exit are
      // reported only when the transition crosses the section's boundary.
      if (currentState.isBarrierState())
        setInterpreterAction(CoraScheduler.ACTION_BARRIER_ENTERED, currentState, actor.getName()); //enterBarrierState
      if (oldState.isBarrierState())
        setInterpreterAction(CoraScheduler.ACTION_BARRIER_LEAVED, oldState, actor.getName()); //leaveBarrierState
      if (currentState.isCriticalSectionState() && !oldState.isCriticalSectionState())
        setInterpreterAction(CoraScheduler.ACTION_CRITICALSECTION_ENTERED, currentState, actor.getName()); //enterCriticalSection
      if (oldState.isCriticalSectionState() && !currentState.isCriticalSectionState())
        setInterpreterAction(CoraScheduler.ACTION_CRITICALSECTION_LEAVED, oldState, actor.getName()); //leaveCriticalSection
      // Sends these together with any monitor or meeting room enter and leave actions that
      // simulateTransition queued at the start of the transition.
      processActions();
    }
    executionFinished = currentState.isFinalState();
  }

  public boolean executionFinished()
  {
    return executionFinished;
  }

  public boolean compositeStepFinished() {
    return transitionFinished;
  }

  public void setConcurrencyStatusOfAllBarrierStatesTo(State.ConcurrencyStatus status) {
    State[] allStates = this.stateMachine.getStates();

    for(int stateCount = 0; stateCount < allStates.length; stateCount++) {
      if(allStates[stateCount].isBarrierState())
        allStates[stateCount].setConcurrencyStatus(status);
    }
  }

  public void setConcurrencyStatusOfAllCriticalSectionStatesTo(State.ConcurrencyStatus status) {
    State[] allStates = this.stateMachine.getStates();

    for(int stateCount = 0; stateCount < allStates.length; stateCount++) {
      if(allStates[stateCount].isCriticalSectionState())
        allStates[stateCount].setConcurrencyStatus(status);
    }
  }

  protected void simulateTransition() throws InterpreterException
  {
    // Drops actions left over from an earlier transition, so only this transition's results are
    // queued.
    clearInterpreterActions();
    worldBackup = new World((World)worldEditorFacade.getWorldEditor().getContent());
    ArrayList fieldList = (ArrayList) simulationStructure.get(currentTransition);
    Kara simulationKara = Kara.findKaraInWorld(worldBackup, actor.getName());
    Point currentPosition = simulationKara.getPosition();
    // The precomputed offsets assume heading 0; they are rotated below by the Kara's actual
    // direction.
    int direction = simulationKara.getDirection();
    int current_x = (int) currentPosition.getX();
    int current_y = (int) currentPosition.getY();

    ConcurrencyObject meetingRoomStandingOnBefore = checkPositionForMeetingroom(current_x, current_y);
    ConcurrencyObject meetingRoomStandingOn = meetingRoomStandingOnBefore;
    ConcurrencyObject monitorStandingOnBefore = checkPositionForMonitor(current_x, current_y);
    ConcurrencyObject monitorStandingOn = monitorStandingOnBefore;

    int s_x = worldBackup.getSizeX();
    int s_y = worldBackup.getSizeY();

    for (int fieldCount = 0; fieldCount < fieldList.size(); fieldCount++)
    {
      Point relativePath = (Point) fieldList.get(fieldCount);
      if (direction == 0) {
        // Adding the world size before the modulo wraps positions across the edges and keeps them
        // non-negative for single-step offsets. On a world 10 fields wide, x 0 with offset -1
        // gives (0 - 1 + 10) % 10 = 9. For direction 1 the offset (0,-1) becomes x-1, which
        // matches a Kara turned left once.
        current_x = (current_x + (int) relativePath.getX() + s_x) % s_x;
        current_y = (current_y + (int) relativePath.getY() + s_y) % s_y;
      }
      if (direction == 1) {
        current_x = (current_x + (int)relativePath.getY() + s_x) % s_x;
        current_y = (current_y - (int)relativePath.getX() + s_y) % s_y;
      }
      if (direction == 3) {
        current_x = (current_x - (int)relativePath.getY() + s_x) % s_x;
        current_y = (current_y + (int)relativePath.getX() + s_y) % s_y;
      }
      if (direction == 2) {
        current_x = (current_x - (int)relativePath.getX() + s_x) % s_x;
        current_y = (current_y - (int)relativePath.getY() + s_y) % s_y;
      }
      meetingRoomStandingOn = checkPositionForMeetingroom(current_x, current_y);
      // Stops at the first field that belongs to a monitor or meeting room with state value 2 that
      // the Kara was not already standing on. fieldCount then equals the number of moves before
      // that field, no later field is checked and no enter or leave action is queued.
      if (meetingRoomStandingOn != null && meetingRoomStandingOn.getState() == 2
	      && meetingRoomStandingOnBefore != meetingRoomStandingOn) {
        forbiddenTransition = true;
        forbiddenX = current_x;
        forbiddenY = current_y;
        maxMoveCount = fieldCount;
        setInterpreterAction(CoraScheduler.ACTION_PUT_KARA_TO_SLEEP, meetingRoomStandingOn, actor.getName());
        return;
      }
      monitorStandingOn = checkPositionForMonitor(current_x, current_y);
      if (monitorStandingOn != null && monitorStandingOn.getState() == 2
	      && monitorStandingOnBefore != monitorStandingOn) {
	      forbiddenTransition = true;
	      forbiddenX = current_x;
	      forbiddenY = current_y;
	      maxMoveCount = fieldCount;
        setInterpreterAction(CoraScheduler.ACTION_PUT_KARA_TO_SLEEP, monitorStandingOn, actor.getName());
	      return;
      }
    }
    // Only the final field counts, so passing through an object within one transition reports
    // nothing. Leaving is queued for an object with state value 2 and entering for one with state
    // value 1.
    if (meetingRoomStandingOn != meetingRoomStandingOnBefore) {
      if (meetingRoomStandingOnBefore != null)
        if (meetingRoomStandingOnBefore.getState() == 2)
          setInterpreterAction(CoraScheduler.ACTION_MEETINGROOM_LEAVED, meetingRoomStandingOnBefore, actor.getName()); //leaveMeetingroom
      if (meetingRoomStandingOn != null)
         if (meetingRoomStandingOn.getState() == 1)
          setInterpreterAction(CoraScheduler.ACTION_MEETINGROOM_ENTERED, meetingRoomStandingOn, actor.getName()); //enterMeetingroom
    }
    if (monitorStandingOn != monitorStandingOnBefore) {
      if (monitorStandingOnBefore != null)
        if (monitorStandingOnBefore.getState() == 2)
     		  setInterpreterAction(CoraScheduler.ACTION_MONITOR_LEAVED, monitorStandingOnBefore, actor.getName()); //leaveMonitor
      if (monitorStandingOn != null)
        if (monitorStandingOn.getState() == 1)
          setInterpreterAction(CoraScheduler.ACTION_MONITOR_ENTERED, monitorStandingOn, actor.getName()); //enterMonitor
    }
  }

  /**
   * Sends the queued actions to the scheduler in the order they were queued, then empties all
   * three lists.
   */
  protected void processActions() {
    int action = 0;
    Object object = null;
    String id = "";
    for (int i = 0; i < interpreterActions.size(); i++) {
      action = ((Integer)interpreterActions.get(i)).intValue();
      object = interpreterActionObjects.get(i);
      id = (String)interpreterActionKaraIDs.get(i);
      scheduler.processInterpreterAction(action, object, id);
    }
    clearInterpreterActions();
  }

  protected void clearInterpreterActions() {
    interpreterActions.clear();
    interpreterActionObjects.clear();
    interpreterActionKaraIDs.clear();
  }

  protected void setInterpreterAction(int action, Object object, String actorID) {
    interpreterActions.add(new Integer(action));
    interpreterActionObjects.add(object);
    interpreterActionKaraIDs.add(actorID);
  }

  public ConcurrencyObject checkPositionForMonitor(int x, int y) {
    // Scans the fields of the single Monitor instance and returns that instance on a match, so
    // callers can compare results by reference.
    for(int i = 0; i < Monitor.getInstance().getFields().size() ; i++) {
      if((((Point)Monitor.getInstance().getFields().get(i)).getX() == x)
	      && (((Point)Monitor.getInstance().getFields().get(i)).getY() == y)) {
	      return Monitor.getInstance();
      }
    }
    return null;
  }

  public ConcurrencyObject checkPositionForMeetingroom(int x,int y) {
    // Works like checkPositionForMonitor, but for the fields of the single Meetingroom instance.
    for(int i = 0; i < Meetingroom.getInstance().getFields().size() ; i++) {
      if((((Point)Meetingroom.getInstance().getFields().get(i)).getX() == x)
	      && (((Point)Meetingroom.getInstance().getFields().get(i)).getY() == y)) {
    	  return Meetingroom.getInstance();
      }
    }
    return null;
  }
}
