package ch.quadetia.kapps.multikaraide;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.kapps.actorfsm.CommandTypeInterface;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.actorfsm.State;
import ch.quadetia.kapps.actorfsm.StateMachine;
import ch.quadetia.kapps.actorfsm.Transition;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.multikaraide.worldobjects.FORBIDDENFIELD;
import ch.quadetia.kapps.world.World;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Interpreter for a single Kara that simulates each transition in advance and reports
 * meetingroom, monitor, barrier and critical section events to the scheduler.
 */
public class MultiKaraFsmInterpreter
    extends SingleActorFsmInterpreter
{
    /**
     * Lookup table for transitions. Transitions are mapped to a list of Points.
     */
    protected Hashtable simulationStructure;
    
    /** Reference to global scheduler */
    protected MultiKaraScheduler scheduler;
    
    /** Copy of the world taken before simulating the current transition */
    protected World worldBackup = null;
    
    /** Editor facade, used for simulation. */
    protected MultiKaraWorldEditorFacade worldEditorFacade;
    
    /** Changing counter (to know when to stop Kara) */
    protected int currentCommandMoveCount;
    
    /** How many moves may Kara execute until reaching the forbidden field */
    protected int maxMoveCount;
    
    /** Flag, marking the current (planned) transition as forbidden */
    protected boolean forbiddenTransition;
    
    /** x coordinate of (first) forbidden field */
    protected int forbiddenX;
    
    /** y coordinate of (first) forbidden field */
    protected int forbiddenY;
    
    /** Used for storing info about interpreter status. Saved to prevent conccurent modification. */
    protected ArrayList interpreterActions;
    
    /** Used for storing info about interpreter status. Saved to prevent conccurent modification. */
    protected ArrayList interpreterActionObjects;
    
    /**
     * Used for storing info about interpreter status. Saved to prevent conccurent modification.
     */
    protected ArrayList interpreterActionKaraIDs;
    
    /**
     * If there occurs somthing so that Kara should NOT execute steps anymore (BLOCKED). For
     * example: criticalsection.
     */
    protected boolean abortExecutingThatStep;
    
    /**
     * Default constructor.
     * 
     * @param worldEditorFacade
     *            reference needed for world access during simulation.
     */
    public MultiKaraFsmInterpreter(MultiKaraScheduler scheduler,
        MultiKaraWorldEditorFacade worldEditorFacade) {
        this.scheduler = scheduler;
        this.worldEditorFacade = worldEditorFacade;
    }
    
    /**
     * @see ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter#setStateMachine(ch.quadetia.kapps.actorfsm.StateMachine)
     */
    public void setStateMachine(StateMachine stateMachine) {
        // "this" is needed, the parameter hides the field
        this.stateMachine = stateMachine;
        super.setStateMachine(stateMachine);
    }
    
    /**
     * Returns the start state of the state machine, or null if there is none.
     */
    public State getStartState() {
        if (stateMachine != null) {
            return stateMachine.getStartState();
        }
        return null;
    }
    
    /**
     * @see ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter#getReady()
     */
    public void getReady()
        throws InterpreterException {
        // currentState is read below, so the inherited preparation has to run first.
        super.getReady();
        
        // The three lists run in parallel, one entry per action. They exist only from here on, so
        // queuing or sending actions before getReady fails.
        interpreterActions = new ArrayList();
        interpreterActionObjects = new ArrayList();
        interpreterActionKaraIDs = new ArrayList();
        
        World world = (World) worldEditorFacade.getWorldEditor().getContent();
        Kara simulationKara = Kara.findKaraInWorld(world, actor.getName());
        Point currentPosition = simulationKara.getPosition();
        int kara_x = (int) currentPosition.getX();
        int kara_y = (int) currentPosition.getY();
        
        // initial checks on position (kara could be step on already)
        ConcurrencyObject meetingRoomStandingOn = checkPositionForMeetingroom(kara_x,
                kara_y);
        // Kara may already stand inside the meeting room at the start, so the entry code (200) is
        // sent up front. A later move into the room sends the same code.
        if (meetingRoomStandingOn != null) {
            setInterpreterAction(200,
                    meetingRoomStandingOn, actor.getName());
        }
        
        ConcurrencyObject monitorStandingOn = checkPositionForMonitor(kara_x, kara_y);
        if (monitorStandingOn != null) {
            setInterpreterAction(300,
                    monitorStandingOn, actor.getName());
        }
        
        // Starting in a barrier or critical section state is reported just as if Kara had entered
        // it.
        if (currentState.isBarrierState()) {
            setInterpreterAction(400,
                    currentState, actor.getName());
        }
        if (currentState.isCriticalSectionState()) {
            setInterpreterAction(500,
                    currentState, actor.getName());
        }
        
        // The start-up actions are handed to the scheduler now, before any step runs.
        processActions();
        
        // preprocessing: relative field offsets of every move of each transition
        simulationStructure = new Hashtable();
        
        State[] allStates = stateMachine.getStates();
        for (int stateCount = 0; stateCount < allStates.length; stateCount++) {
            State currentSimulationState = allStates[stateCount];
            Transition[] allTransitions = currentSimulationState.getTransitions();
            
            for (int transitionCount = 0; transitionCount < allTransitions.length; transitionCount++) {
                Transition currentTransition = allTransitions[transitionCount];
                ArrayList fieldList = new ArrayList();
                int direction = 0;
                int current_x = 0;
                int current_y = 0;
                
                CommandTypeInterface[] allCommands = currentTransition.getCommands();
                for (int commandCount = 0; commandCount < allCommands.length; commandCount++) {
                    if (allCommands[commandCount].getName().equals("move")) {
                        // Direction 0 steps to y-1. turnLeft goes 0→1→2→3, and the offsets follow
                        // that turning order.
                        if (direction == 0) {
                            current_y--;
                        }
                        if (direction == 1) {
                            current_x--;
                        }
                        if (direction == 3) {
                            current_x++;
                        }
                        if (direction == 2) {
                            current_y++;
                        }
                        fieldList.add(new Point(current_x, current_y));
                        // The offset is reset after each move, so entries hold single steps, not
                        // running totals. Example: turnLeft, move, move gives (-1,0), (-1,0).
                        current_x = 0;
                        current_y = 0;
                    }
                    if (allCommands[commandCount].getName().equals("turnLeft")) {
                        // Commands other than move, turnLeft and turnRight change neither
                        // direction nor offsets.
                        direction = (direction + 1) % 4;
                    }
                    if (allCommands[commandCount].getName().equals("turnRight")) {
                        // Adding 3 instead of subtracting 1 keeps the result in 0..3. Example: (0
                        // + 3) % 4 = 3.
                        direction = (direction + 3) % 4;
                    }
                }
                simulationStructure.put(currentTransition, fieldList);
            }
        }
    }
    
    /**
     * @see ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter#beginCompositeStep()
     */
    public void beginCompositeStep()
        throws InterpreterException {
        currentTransition = getNextTransition();
        currentCommandIndex = 0;
        maxMoveCount = 0;
        currentCommandMoveCount = 0;
        forbiddenTransition = false;
        // Reset for every step, so a block left over from the last step does not carry into this
        // one.
        abortExecutingThatStep = false;
        
        // entering a criticalsectionstate?
        if (currentTransition.getTo().isCriticalSectionState()
            && scheduler.criticalSectionBelongsTo.equals("")) {
            setInterpreterAction(
                    500,
                    currentTransition.getTo(), actor.getName());
        }
        if (currentTransition.getTo().isCriticalSectionState()
            && (!scheduler.criticalSectionBelongsTo.equals(""))
            && (!actor.getName().equals(scheduler.criticalSectionBelongsTo))) {
            // another kara is in critical section
            abortExecutingThatStep = true;
            setInterpreterAction(100,
                    MultiKaraScheduler.WAITING_FOR_CRITICALSECTION, actor.getName());
            // The step is marked aborted. executeCommand and endCompositeStep then leave state and
            // world unchanged.
            currentCommandIndex = -1;
        }
        
        // Must run before simulateTransition, which clears the queued actions. Otherwise the
        // critical section action above would be lost.
        processActions();
        simulateTransition();
    }
    
    /**
     * One step: picks and simulates the next transition, or executes its next command and, after
     * the last one, ends the transition.
     * 
     * @see ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter#executeStep()
     */
    public void executeStep()
        throws InterpreterException {
        if (currentState.isFinalState()) {
            executionFinished = true;
            return;
        }
        if (currentTransition == null) {
            transitionFinished = false;
            beginCompositeStep();
            return;
        }
        executeCommand();
        if (currentCommandIndex >= currentTransition.size()) {
            endCompositeStep();
            transitionFinished = true;
            executionFinished = currentState.isFinalState();
        }
    }
    
    /**
     * En bloc command execution and statistics.
     */
    protected void executeCommand()
        throws InterpreterException {
        if (abortExecutingThatStep) { // KARA is aborted
            // Moving the index to the end of the transition stops any of its commands from
            // running.
            currentCommandIndex = currentTransition.size(); // abort
            return;
        }
        if (currentTransition.size() > 0) {
            CommandTypeInterface currentCommand = currentTransition
                    .getCommand(currentCommandIndex);
            // This is the move that would enter the blocked field. The maxMoveCount moves before
            // it, and any non-move commands, have already run.
            if (forbiddenTransition && (currentCommandMoveCount >= maxMoveCount)
                && (currentCommand.getName().equals("move"))) {
                World world = (World) worldEditorFacade.getWorldEditor().getContent();
                world.getObjectOfTypeAt(Kara.getKara(actor.getName()), forbiddenX,
                        forbiddenY);
                int time2wait = scheduler.getStepableInterpreterWaitInterval();
                // Five pauses of 2/5 of the interval add up to two intervals. Example: a 500 ms
                // interval gives 200 ms pauses, 1000 ms in total.
                time2wait = time2wait * 2 / 5;
                try {
                    world.putObjectAt(FORBIDDENFIELD.getInstance(), forbiddenX,
                            forbiddenY);
                    Thread.sleep(time2wait);
                    world.removeObjectAt(FORBIDDENFIELD.getInstance(),
                            forbiddenX, forbiddenY);
                    Thread.sleep(time2wait);
                    world.putObjectAt(FORBIDDENFIELD.getInstance(), forbiddenX,
                            forbiddenY);
                    Thread.sleep(time2wait);
                    world.removeObjectAt(FORBIDDENFIELD.getInstance(),
                            forbiddenX, forbiddenY);
                    Thread.sleep(time2wait);
                    world.putObjectAt(FORBIDDENFIELD.getInstance(), forbiddenX,
                            forbiddenY);
                    Thread.sleep(time2wait);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // worldBackup was copied before the transition's first command. Restoring it also
                // undoes the moves already made, so Kara is back where the step began.
                scheduler.changeWorld(worldBackup);
                // Sends the blocking action queued during the simulation.
                processActions();
                currentCommandIndex = currentTransition.size(); // abort
            } else {
                actor.execute(currentCommand);
                currentCommandIndex++;
                if (currentCommand.getName().equals("move")) {
                    // Kara has to take move steps before walking on a forbidden
                    // field
                    currentCommandMoveCount++;
                }
            }
        }
        return;
    }
    
    /**
     * @see ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter#endCompositeStep()
     */
    public void endCompositeStep()
        throws InterpreterException {
        if (abortExecutingThatStep) { // KARA is aborted
            // Aborted step: Kara stays in its state and no barrier or section events are sent.
            currentTransition = null;
            currentCommandIndex = -1;
            return;
        }
        if (forbiddenTransition) {
            // Blocked step: Kara stays in its state. The flag is cleared so the next step is
            // simulated afresh.
            forbiddenTransition = false; // stay in the current state
        } else {
            currentTransition.size();
            State oldState = currentState;
            
            currentState = currentTransition.getTo();
            
            // Entering a barrier (400) is queued before leaving one (401), and the scheduler gets
            // them in that order.
            if (currentState.isBarrierState()) {
                setInterpreterAction(400,
                        currentState, actor.getName());
            }
            if (oldState.isBarrierState()) {
                setInterpreterAction(401,
                        oldState, actor.getName());
            }
            // The section is released (501) only by its owner, and only when the target state is
            // no critical section itself.
            if (actor.getName().equals(scheduler.criticalSectionBelongsTo)
                && !currentState.isCriticalSectionState()) { // leaving
                // critical
                // section
                // state
                setInterpreterAction(501,
                        oldState, actor.getName());
            }
            // Also sends the room enter and leave events queued during the simulation. They reach
            // the scheduler only once the transition is complete.
            processActions();
        }
        currentTransition = null;
        currentCommandIndex = -1;
    }
    
    /**
     * Makes all barrierstates blocked or ready. Blocked state is when all kara's of a karagroup
     * are in their barrierstate.
     */
    public void setConcurrencyStatusOfAllBarrierStatesTo(
        State.ConcurrencyStatus status) {
        // Only this Kara's own state machine is changed.
        State[] allStates = stateMachine.getStates();
        for (int stateCount = 0; stateCount < allStates.length; stateCount++) {
            if (allStates[stateCount].isBarrierState()) {
                allStates[stateCount].setConcurrencyStatus(status);
            }
        }
    }
    
    /**
     * Makes all criticalsectionstates blocked or ready. Blocked means that there's a kara in a
     * criticalsectionstate and all others MUST have blocked status. Ready means that there's no
     * kara in a criticalsectionstate..
     */
    public void setConcurrencyStatusOfAllCriticalSectionStatesTo(
        State.ConcurrencyStatus status) {
        State[] allStates = stateMachine.getStates();
        for (int stateCount = 0; stateCount < allStates.length; stateCount++) {
            if (allStates[stateCount].isCriticalSectionState()) {
                allStates[stateCount].setConcurrencyStatus(status);
            }
        }
    }
    
    /**
     * Simulates the current step and make statistics.
     */
    protected void simulateTransition()
        throws InterpreterException {
        // The actions queued from here on describe this transition alone.
        clearInterpreterActions();
        // The copy serves both as the simulation's starting point and as the world to restore if
        // the transition is blocked.
        worldBackup = new World(
                (World) worldEditorFacade.getWorldEditor().getContent());
        
        ArrayList fieldList = (ArrayList) simulationStructure
                .get(currentTransition);
        
        Kara simulationKara = Kara.findKaraInWorld(worldBackup, actor.getName());
        Point currentPosition = simulationKara.getPosition();
        int direction = simulationKara.getDirection();
        int current_x = (int) currentPosition.getX();
        int current_y = (int) currentPosition.getY();
        ConcurrencyObject meetingRoomStandingOnBefore = checkPositionForMeetingroom(
                current_x, current_y);
        ConcurrencyObject meetingRoomStandingOn = meetingRoomStandingOnBefore;
        ConcurrencyObject monitorStandingOnBefore = checkPositionForMonitor(current_x,
                current_y);
        ConcurrencyObject monitorStandingOn = monitorStandingOnBefore;
        
        int s_x = worldBackup.getSizeX();
        int s_y = worldBackup.getSizeY();
        // Each stored offset is turned by Kara's actual facing. Direction 0 keeps it, direction 2
        // negates it, and directions 1 and 3 swap the axes with one sign flipped.
        for (int fieldCount = 0; fieldCount < fieldList.size(); fieldCount++) {
            Point relativePath = (Point) fieldList.get(fieldCount);
            if (direction == 0) {
                // Adding the world size before the modulo wraps -1 to the far edge. Example: x =
                // 0, size 10 gives (0 - 1 + 10) % 10 = 9.
                current_x = (current_x + (int) relativePath.getX() + s_x) % s_x;
                current_y = (current_y + (int) relativePath.getY() + s_y) % s_y;
            }
            if (direction == 1) {
                current_x = (current_x + (int) relativePath.getY() + s_x) % s_x;
                current_y = (current_y - (int) relativePath.getX() + s_y) % s_y;
            }
            if (direction == 3) {
                current_x = (current_x - (int) relativePath.getY() + s_x) % s_x;
                current_y = (current_y + (int) relativePath.getX() + s_y) % s_y;
            }
            if (direction == 2) {
                current_x = (current_x - (int) relativePath.getX() + s_x) % s_x;
                current_y = (current_y - (int) relativePath.getY() + s_y) % s_y;
            }
            
            // entered a meetingroom?
            meetingRoomStandingOn = checkPositionForMeetingroom(current_x,
                    current_y);
            // Only stepping from outside into a room in state 2 blocks. Moving around inside a
            // room, or entering one in another state, does not.
            if ((meetingRoomStandingOn != null)
                && (meetingRoomStandingOn.getState() == 2)
                && (meetingRoomStandingOnBefore != meetingRoomStandingOn)) {
                // this Kara can't presently go into the meetingroom
                forbiddenTransition = true;
                forbiddenX = current_x;
                forbiddenY = current_y;
                // fieldCount is the index of the blocked move, so it also counts the moves allowed
                // before it. Example: blocked on the third move gives 2.
                maxMoveCount = fieldCount;
                setInterpreterAction(100,
                        meetingRoomStandingOn, actor.getName());
                // Stops at the first blocked field. Later fields, and the monitor check for this
                // field, are skipped.
                return;
            }
            
            // entered a monitoringroom?
            monitorStandingOn = checkPositionForMonitor(current_x, current_y);
            if ((monitorStandingOn != null)
                && (monitorStandingOn.getState() == 2)
                && (monitorStandingOnBefore != monitorStandingOn)) {
                // this Kara can't presently go into the monitoring room
                // -> force BLOCK status
                forbiddenTransition = true;
                forbiddenX = current_x;
                forbiddenY = current_y;
                maxMoveCount = fieldCount;
                setInterpreterAction(100,
                        monitorStandingOn, actor.getName());
                return;
            }
        }
        // now entered a meetingroom?
        if (meetingRoomStandingOn != meetingRoomStandingOnBefore) {
            // Leaving is reported only for a room in state 2, entering only for one in state 1.
            if ((meetingRoomStandingOnBefore != null)
                && (meetingRoomStandingOnBefore.getState() == 2)) {
                // left a meetingroom
                setInterpreterAction(201,
                        meetingRoomStandingOnBefore, actor.getName());
            }
            if ((meetingRoomStandingOn != null)
                && (meetingRoomStandingOn.getState() == 1)) { // entered
                // a
                // meetingroom
                setInterpreterAction(200,
                        meetingRoomStandingOn, actor.getName());
            }
        }
        
        // now entered a monitoringroom?
        if (monitorStandingOn != monitorStandingOnBefore) {
            if ((monitorStandingOnBefore != null)
                && (monitorStandingOnBefore.getState() == 2)) {
                // left a monitoring room
                setInterpreterAction(301,
                        monitorStandingOnBefore, actor.getName());
            }
            if ((monitorStandingOn != null)
                && (monitorStandingOn.getState() == 1)) { // entered
                // a
                // monitoringroom
                setInterpreterAction(300,
                        monitorStandingOn, actor.getName());
            }
        }
    }
    
    /**
     * Passes all collected actions to the scheduler and clears them.
     */
    protected void processActions() {
        int action = 0;
        Object object = null;
        String id = "";
        // Entries are sent in the order they were queued. The lists are then emptied, so each
        // action is sent once.
        for (int i = 0; i < interpreterActions.size(); i++) {
            action = ((Integer) interpreterActions.get(i)).intValue();
            object = interpreterActionObjects.get(i);
            id = (String) interpreterActionKaraIDs.get(i);
            scheduler.processInterpreterAction(action, object, id);
        }
        clearInterpreterActions();
    }
    
    /**
     * Discards all collected actions.
     */
    protected void clearInterpreterActions() {
        interpreterActions.clear();
        interpreterActionObjects.clear();
        interpreterActionKaraIDs.clear();
    }
    
    /**
     * Collects an action to be passed to the scheduler later.
     */
    protected void setInterpreterAction(int action, Object object,
        String actorID) {
        interpreterActions.add(new Integer(action));
        interpreterActionObjects.add(object);
        interpreterActionKaraIDs.add(actorID);
    }
    
    /**
     * Returns the monitor if the given field belongs to it, otherwise null.
     */
    public ConcurrencyObject checkPositionForMonitor(int x, int y) {
        // Exact field match against the single monitor. Coordinates passed in are already wrapped
        // into the world.
        for (int i = 0; i < Monitor.getInstance().getFields().size(); i++) {
            if ((((Point) Monitor.getInstance().getFields().get(i)).getX() == x)
                && (((Point) Monitor.getInstance().getFields().get(i)).getY() == y)) {
                return Monitor.getInstance();
            }
        }
        return null;
    }
    
    /**
     * Returns the meetingroom if the given field belongs to it, otherwise null.
     */
    public ConcurrencyObject checkPositionForMeetingroom(int x, int y) {
        for (int i = 0; i < Meetingroom.getInstance().getFields().size(); i++) {
            if ((((Point) Meetingroom.getInstance().getFields().get(i)).getX() == x)
                && (((Point) Meetingroom.getInstance().getFields().get(i)).getY() == y)) {
                return Meetingroom.getInstance();
            }
        }
        return null;
    }
}
