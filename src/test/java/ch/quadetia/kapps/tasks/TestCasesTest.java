/*
 * Checks the kara find-tree and slalom test cases. The find-tree worlds, fixed and random, are
 * solved by walking Kara to the tree by hand, and then the test case judges the result. Slalom
 * worlds run through a StepableInterpreter whose scripted stepper either weaves around the trees
 * or only moves forward. The test case's interpreter listener is attached to that run, as the task
 * controller does. The class setup creates resource access, configuration and the GUI factory, and
 * registers a Kara prototype if none exists.
 */
package ch.quadetia.kapps.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.quadetia.interpreter.ExceptionHandler;
import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.worldobjects.TREE;
import ch.quadetia.kapps.tasks.kara.FindTreeRandomTestCase;
import ch.quadetia.kapps.tasks.kara.FindTreeTestCase;
import ch.quadetia.kapps.tasks.kara.SlalomRandomTestCase;
import ch.quadetia.kapps.tasks.kara.SlalomTestCase;
import ch.quadetia.kapps.world.World;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.ResourceAccessFactory;
import ch.quadetia.util.XmlResourceAccess;

import java.awt.Point;
import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The kara test cases judge final worlds; the slalom runs go through a StepableInterpreter with
 * the test case's interpreter listener, as DefaultTaskController runs them.
 */
public class TestCasesTest {

    @BeforeClass
    public static void setUpConfiguration() {
        ResourceAccessFactory.createFactory(new XmlResourceAccess(
            "/kappsresources/kappsproperties.xml", TestCasesTest.class));
        Configuration.createInstance("/kappsresources/icons/");
        GuiFactory.createInstance();
        // A prototype named Kara is only added when none is registered yet, so one registered by
        // earlier tests in the same JVM is kept.
        if (Kara.getKara("Kara") == null) {
            Kara.addKaraPrototype(new Kara("Kara"));
        }
    }

    private static void moveToTree(World world) throws Exception {
        Kara kara = Kara.findKaraInWorld(world, "Kara");
        // The loop is bounded by the world's width, so it ends even without a tree, and it stops
        // as soon as a tree is in front.
        for (int i = 0; i < world.getSizeX() && !kara.treeFront(); i++) {
            kara.move();
        }
    }

    @Test
    public void findTreeJudgesFinalWorld() throws Exception {
        FindTreeTestCase testCase = new FindTreeTestCase();
        World right = testCase.getInitialWorld();
        moveToTree(right);
        assertTrue(testCase.testPassed(right));

        // A second getInitialWorld gives a world where Kara has not moved, and that world fails.
        assertFalse(testCase.testPassed(testCase.getInitialWorld()));
        assertEquals("Kara is not in front of the tree!", testCase.causeOfFailure());
    }

    @Test
    public void findTreeFailsOnProgramException() throws Exception {
        FindTreeTestCase testCase = new FindTreeTestCase();
        World world = testCase.getInitialWorld();
        moveToTree(world);
        // A recorded program exception fails the case even with Kara correctly placed, and the
        // cause becomes the exception's message.
        testCase.setProgramException(new Exception("tree in front"));
        assertFalse(testCase.testPassed(world));
        assertEquals("tree in front", testCase.causeOfFailure());
    }

    @Test
    public void findTreeRandomBuildsValidStartWorld() throws Exception {
        // Twenty random worlds: each is one row, 4 to 23 fields wide, with exactly one tree and
        // Kara not on the tree's field. Walking to the tree passes.
        for (int i = 0; i < 20; i++) {
            FindTreeRandomTestCase testCase = new FindTreeRandomTestCase();
            World world = testCase.getInitialWorld();
            assertEquals(1, world.getSizeY());
            assertTrue(world.getSizeX() >= 4 && world.getSizeX() <= 23);
            int trees = 0;
            for (int x = 0; x < world.getSizeX(); x++) {
                if (world.isObjectOfTypeAt(TREE.getInstance(), x, 0)) trees++;
            }
            assertEquals(1, trees);
            Point start = Kara.findKaraInWorld(world, "Kara").getPosition();
            assertFalse(world.isObjectOfTypeAt(TREE.getInstance(), start.x, 0));
            moveToTree(world);
            assertTrue(testCase.testPassed(world));
        }
    }

    /**
     * Runs the start world of the test case with one command per step. With slalom set, Kara
     * walks around the trees as the task asks, else it only moves forward.
     */
    private static World run(TestCaseInterface testCase, final boolean slalom) throws Exception {
        World world = testCase.getInitialWorld();
        final Kara kara = Kara.findKaraInWorld(world, "Kara");
        final StepableInterpreter interpreter = new StepableInterpreter(new StepperInterface() {
            // This is the stepper's own state: queued command names, the side of the next turn,
            // and the steps taken so far.
            LinkedList commands = new LinkedList();
            boolean turnLeft = true;
            int steps = 0;
            public void getReady() {
            }
            public void executeStep() throws InterpreterException {
                steps++;
                // The queue is refilled with move, turn, move. Without slalom, the turn is a third
                // move. With slalom and trees on both sides, the side flips first, so the first
                // such refill from true queues move, turnRight, move.
                if (commands.isEmpty()) {
                    String turn = "move";
                    if (slalom && kara.treeLeft() && kara.treeRight()) {
                        turnLeft = !turnLeft;
                    }
                    if (slalom) {
                        turn = turnLeft ? "turnLeft" : "turnRight";
                    }
                    commands.add("move");
                    commands.add(turn);
                    commands.add("move");
                }
                String command = (String) commands.removeFirst();
                try {
                    // Any name other than move or turnLeft is taken as turnRight.
                    if (command.equals("move")) kara.move();
                    else if (command.equals("turnLeft")) kara.turnLeft();
                    else kara.turnRight();
                } catch (Exception e) {
                    // Kara's exceptions become InterpreterExceptions with the same message, and
                    // these reach the exception handler below.
                    throw new InterpreterException(e.getMessage());
                }
            }
            public boolean executionFinished() {
                // The run ends after 500 steps, unless a failing command stops it earlier through
                // errorStop.
                return steps >= 500;
            }
            public boolean compositeStepFinished() {
                return true;
            }
        });
        interpreter.setExceptionHandler(new ExceptionHandler() {
            public void handleException(Exception exception) {
                interpreter.errorStop();
            }
        });
        interpreter.setWaitInterval(0);
        // The test case's listener watches the run, as DefaultTaskController attaches it.
        interpreter.addInterpreterListener(testCase.getInterpreterListener());
        interpreter.play();
        // play does not wait for the run here, so the loop polls every 5 ms until the interpreter
        // is idle; the test's timeout bounds it.
        while (interpreter.getState() != RunnableInterface.State.IDLE) {
            Thread.sleep(5);
        }
        return world;
    }

    @Test(timeout = 20000)
    public void slalomJudgesRun() throws Exception {
        SlalomTestCase testCase = new SlalomTestCase();
        // The weaving run passes. Moving straight ahead fails with the configured slalom cause.
        assertTrue(testCase.testPassed(run(testCase, true)));
        assertFalse(testCase.testPassed(run(testCase, false)));
        assertEquals(Configuration.getInstance().getString(
            "language/$language/tasks/kara/slalom/causeoffailure"), testCase.causeOfFailure());
    }

    @Test(timeout = 20000)
    public void slalomRandomBuildsValidStartWorld() throws Exception {
        for (int i = 0; i < 10; i++) {
            SlalomRandomTestCase testCase = new SlalomRandomTestCase();
            World world = testCase.getInitialWorld();
            Kara kara = Kara.findKaraInWorld(world, "Kara");
            assertNotNull(kara);
            // Every random start has a tree on Kara's left and none on its right.
            assertTrue(kara.treeLeft());
            assertFalse(kara.treeRight());
            // every run starts from the same world and passes with a right program
            assertTrue(testCase.testPassed(run(testCase, true)));
            assertTrue(testCase.testPassed(run(testCase, true)));
        }
    }
}
