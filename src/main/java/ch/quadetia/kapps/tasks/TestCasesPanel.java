/*
 * Lists a task's test cases, one row each with a status icon and a button that shows that case's
 * initial world, under buttons to start and stop testing. Starting runs the controller's testTask
 * on a new thread. The controller then calls back tcListener, which highlights the running row and
 * sets its pass or fail icon. Rows are matched to callbacks only by a counter that advances after
 * each finished test case, so callbacks must arrive in the order of task.getTestCases().
 */
package ch.quadetia.kapps.tasks;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TestCasesPanel extends JPanel {

    /**
     * Client-property key under which each show-world button stores its test case index, read back
     * by ButtonListener.showTestCaseWorld.
     */
    protected static final String TESTCASE_CLIENT_PROPERTY = "test case";

    protected Icon untestedIcon;
    protected Icon testPassedIcon;
    protected Icon testFailedIcon;
    protected TaskControllerInterface taskController;
    protected TaskInterface task;
    protected JPanel progressPanel;
    /**
     * statusLabels and testCasePanels are parallel arrays indexed by test case position, rebuilt
     * by createProgressPanel.
     */
    protected JLabel[] statusLabels;
    protected JPanel[] testCasePanels;
    protected JButton testButton;
    protected JButton stopButton;

    protected TestCasesPanel.ButtonListener buttonListener;

    protected Runnable testRunnable = new Runnable() {
        public void run() {
            try {
                // Runs on the thread started by startTesting; an exception from testTask is
                // printed and then reported against the frame containing this panel.
                taskController.testTask(task);
            } catch (Exception exception) {
                exception.printStackTrace();
                ExceptionActionListener.reportException
                (JOptionPane.getFrameForComponent(TestCasesPanel.this),
                 exception.getMessage(),
                 "");
            }
        }
    };

    protected TaskControllerListener tcListener = new TaskControllerListener.Adapter() {
            // Position of the test case now running: reset to 0 when a task starts and advanced
            // after each finished test case, so with three cases it moves 0, 1, 2, 3.
            protected int currentTestIndex;

            public void startingTask(TaskInterface task) {
                initializeStatusLabels();
                currentTestIndex = 0;
                testButton.setEnabled(false);
                stopButton.setEnabled(true);
            }

            public void startingTestCase(TestCaseInterface test) {
                // deactivate the 'showTestCaseWorld'-button
                ((JButton)testCasePanels[currentTestIndex].getComponent(2)).setOpaque(false);
                // activate the current test case panel
                testCasePanels[currentTestIndex].setOpaque(true);
                testCasePanels[currentTestIndex].setBackground(Color.yellow);
                progressPanel.repaint();
            }

            public void finishedTestCase(TestCaseInterface test) {
                // The result is judged on the controller's current world after the test case ran.
                if (test.testPassed(taskController.getCurrentWorld()))
                    statusLabels[currentTestIndex].setIcon(testPassedIcon);
                else statusLabels[currentTestIndex].setIcon(testFailedIcon);
                // deactivate the current test case panel
                testCasePanels[currentTestIndex].setOpaque(false);
                progressPanel.repaint();
                currentTestIndex++;
            }

            public void finishedTask(TaskInterface task) {
                testButton.setEnabled(true);
                stopButton.setEnabled(false);
                // If testing stopped before every case finished, the counter still points at the
                // interrupted row, so its highlight is cleared here; after a full run the counter
                // equals the count and nothing is touched.
                if (currentTestIndex < task.numberOfTestCases()) {
                    testCasePanels[currentTestIndex].setOpaque(false);
                    progressPanel.repaint();
                }
            }
    };

    public TestCasesPanel(TaskControllerInterface tc, TaskInterface task) {
        this.taskController = tc;
        this.task = task;
        // The listener must exist before createGui, which attaches it to every button.
        this.buttonListener = new ButtonListener();
        taskController.addTcListener(tcListener);
        createGui();
    }

    protected void createGui() {
        untestedIcon = Configuration.getInstance().getImageIcon
                ("icons/tasks/nottested");
        testPassedIcon = Configuration.getInstance().getImageIcon
                ("icons/tasks/testpassed");
        testFailedIcon = Configuration.getInstance().getImageIcon
                ("icons/tasks/testfailed");

        JPanel buttonPanel = new JPanel();
        testButton = new JButton();
        stopButton = new JButton();
        JScrollPane progressScrollPane = new JScrollPane();
        progressPanel = new JPanel();

        setLayout(new BorderLayout());
        add(buttonPanel, BorderLayout.NORTH);
        add(progressScrollPane, BorderLayout.CENTER);

        progressScrollPane.setViewportView(progressPanel);

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(testButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(stopButton);
        buttonPanel.add(Box.createHorizontalGlue());

        testButton.setText(Configuration.getInstance().getString
                ("language/$language/tasks/gui/runtestcases"));
        testButton.setMargin(new Insets(0,0,0,4));
        testButton.setIcon(Configuration.getInstance().getImageIcon
                ("icons/interpretertoolbar/playbutton"));
        testButton.addActionListener(buttonListener);
        testButton.setActionCommand("startTesting");

        stopButton.setText(Configuration.getInstance().getString
                ("language/$language/tasks/gui/stoptestcases"));
        stopButton.setMargin(new Insets(0,0,0,4));
        stopButton.setIcon(Configuration.getInstance().getImageIcon
                ("icons/interpretertoolbar/stopbutton"));
        // Stop starts disabled; tcListener enables it when a task starts and disables it again
        // when the task finishes.
        stopButton.setEnabled(false);
        stopButton.addActionListener(buttonListener);
        stopButton.setActionCommand("stopTesting");

        progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.Y_AXIS));
        progressPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

        createProgressPanel();
    }

    protected void createProgressPanel() {
        // Cleared first so that calling this again rebuilds the rows instead of appending to them.
        progressPanel.removeAll();
        TestCaseInterface[] testCases = task.getTestCases();
        statusLabels = new JLabel[testCases.length];
        testCasePanels = new JPanel[testCases.length];

        for (int i=0; i < statusLabels.length; i++) {
            statusLabels[i] = new JLabel(untestedIcon);
            JButton showTestCaseWorldButton =
                    new JButton(Configuration.getInstance().getString
                                (testCases[i].getNameKey()));
            // The index is stored on the button so the one shared ButtonListener can tell which
            // test case was clicked.
            showTestCaseWorldButton.putClientProperty
                    (TESTCASE_CLIENT_PROPERTY, new Integer(i));
            showTestCaseWorldButton.setActionCommand("showTestCaseWorld");
            showTestCaseWorldButton.addActionListener(buttonListener);
            showTestCaseWorldButton.setOpaque(false); // inactive

            testCasePanels[i] = new JPanel();
            Container testPanel = testCasePanels[i];
            testPanel.setLayout(new BoxLayout(testPanel, BoxLayout.X_AXIS));
            testPanel.add(statusLabels[i]);
            testPanel.add(Box.createRigidArea(new Dimension(10,0)));
            testPanel.add(showTestCaseWorldButton);
            testPanel.add(Box.createHorizontalGlue());

            // Each row is preceded by a 4-pixel strut; the vertical glue added after the loop
            // pushes all rows to the top.
            progressPanel.add(Box.createVerticalStrut(4));
            progressPanel.add(testPanel);
        }
        progressPanel.add(Box.createVerticalGlue());
        progressPanel.revalidate();
    }

    /**
     * Resets every status icon to untested at the start of each run, so results of the previous
     * run do not linger.
     */
    protected void initializeStatusLabels() {
        for (int i=0; i < statusLabels.length; i++) {
            statusLabels[i].setIcon(untestedIcon);
        }
    }

    /**
     * Method names match the action commands set on the buttons: showTestCaseWorld, startTesting
     * and stopTesting.
     */
    protected class ButtonListener extends ExceptionActionListener {

        public void showTestCaseWorld(ActionEvent evt) throws Exception{
            JButton source = (JButton) evt.getSource();
            Integer idx = (Integer)source.getClientProperty(TESTCASE_CLIENT_PROPERTY);
            // idx is the position stored in createProgressPanel; the controller is shown that test
            // case's initial world, not the current one.
            TestCaseInterface testCase = task.getTestCase(idx);
            taskController.showWorld(testCase.getInitialWorldAsResource());
        }

        public void startTesting(ActionEvent evt) {
            // Each press starts a new thread; startingTask then disables the test button once the
            // run begins.
            new Thread(testRunnable).start();
        }

        public void stopTesting(ActionEvent evt) throws Exception {
            taskController.stopTesting();
        }
    }
}
