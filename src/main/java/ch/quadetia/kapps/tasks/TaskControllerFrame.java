/*
 * Builds a window for picking one of the controller's tasks, reading its HTML task text, loading a
 * random test-case world and running or stopping all test cases, with one status icon per test
 * case. The constructor creates and lays out the components, fills the combo box and wires the
 * listeners. Picking a task swaps in that task's cached text pane and resets the icons. The test
 * button calls testTask on a new thread. The controller listener then locks the task controls,
 * blocks the application frame through its glass pane, and turns each untested icon into a pass or
 * fail icon as test cases finish.
 */
package ch.quadetia.kapps.tasks;

import ch.quadetia.kapps.KaraGuiFactory;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.Debug;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.FrameChangeListener;
import ch.quadetia.util.gui.HTMLEditorPane;
import ch.quadetia.util.gui.UISwitchListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

public class TaskControllerFrame extends JFrame {

    /**
     * Shown for every test case of the current task until a test run reports that case's result.
     */
    private Icon untestedIcon;
    Icon testPassedIcon;
    Icon testFailedIcon;

    TaskControllerInterface taskController;
    TaskInterface currentTask;

    // test progress panel
    JPanel progressPanel;
    /**
     * Fetched once in the constructor; a task's position in this array is the index stored in its
     * TaskItem and used in taskEditorPanes.
     */
    TaskInterface[] allTasks;

    /**
     * One pane per task, at the same index as allTasks, created on first display and reused when
     * the task is chosen again.
     */
    private JEditorPane[] taskEditorPanes;
    JComboBox tasksComboBox;

    // test cases panel
    JButton randomButton;
    JButton testButton;
    JButton stopButton;
    private JScrollPane taskEditorScrollPane;

    private FrameChangeListener configChangeListener;

    //Construct the frame
    public TaskControllerFrame( TaskControllerInterface taskController) {
        // The controller is required because listeners, tasks and button actions all go through
        // it.
        Debug.check(taskController != null, 
            "TaskControllerFrame.constructor: taskController == null");
        // window icon and title
        setIconImage(Configuration.getInstance().getImage("karaguifactory/frameicon"));
        GuiFactory.getInstance().addSetTitleListener(this, 
            "language/$language/tasks/gui/frametitle");
        addWindowListener(windowCloseListener);

        // frame size / position
        int width = Configuration.getInstance().getInt("tasksframe/width");
        int height = Configuration.getInstance().getInt("tasksframe/height");
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(width, height);
        // Puts the frame against the right screen edge, centred vertically: for a 1920x1080 screen
        // and a 400x600 frame the location is (1520, 240).
        setLocation(screenSize.width - width, screenSize.height/2 - height/2);

        // add laf listener for ui change after Look&Feel change
        UIManager.addPropertyChangeListener(new UISwitchListener(getRootPane()));
        // add config listener for ui change after Colors change
        configChangeListener = new FrameChangeListener(this);
        Configuration.getInstance().addPropertyChangeListener(configChangeListener, true);

        // taskcontroller
        this.taskController = taskController;
        // Registered before any button exists, so every test run started from this frame reaches
        // tcListener.
        taskController.addTcListener(tcListener);
        allTasks = taskController.getTasks();
        // At least one task is needed, because the first task becomes currentTask and sizes the
        // initial panels.
        Debug.check(allTasks.length > 0, 
            "TaskControllerFrame.constructor: allTasks.length == 0");
        currentTask = allTasks[0];
        taskEditorPanes = new JEditorPane[allTasks.length];

        untestedIcon = Configuration.getInstance().getImageIcon("icons/tasks/nottested");
        testPassedIcon = Configuration.getInstance().getImageIcon("icons/ok");
        testFailedIcon = Configuration.getInstance().getImageIcon("icons/cancel");

        JPanel contentPane = (JPanel) getContentPane();

        // tasks selection panel
        JPanel taskChooserPanel = new JPanel();
        tasksComboBox = new JComboBox<>();

        // task text panel
        taskEditorScrollPane = new JScrollPane();

        // test cases panel
        JPanel testCasesPanel = new JPanel();
        JPanel buttonPanel = new JPanel();
        randomButton = new JButton();
        testButton = new JButton();
        stopButton = new JButton();
        progressPanel = new JPanel();

        // lay out the components
        contentPane.setLayout(new BorderLayout());
        contentPane.add(taskChooserPanel, BorderLayout.NORTH);
        contentPane.add(taskEditorScrollPane, BorderLayout.CENTER);
        contentPane.add(testCasesPanel, BorderLayout.SOUTH);
        // Must run after taskEditorPanes and taskEditorScrollPane exist, since it stores a pane in
        // the array and puts it into the scroll pane.
        initializeTaskEditorPane(currentTask);

        // lay out the task selection panel
        taskChooserPanel.setLayout(new BorderLayout(4, 8));
        taskChooserPanel.setBorder(GuiFactory.getInstance().createTitledBorder(
            "language/$language/tasks/gui/choosetasktitle"));
        taskChooserPanel.add(tasksComboBox, BorderLayout.CENTER);
        // Each combo item holds only its array index; its visible label is the task title key
        // handed to GuiFactory, and TaskItem.toString returns whatever text was last set.
        for(int i=0; i<allTasks.length; i++) {
            TaskItem item = new TaskItem(i);
            GuiFactory.getInstance().addSetTextListener(item, allTasks[i].getTaskTitleKey());
            tasksComboBox.addItem(item);
        }
        // Added after the items so the automatic selection of the first added item does not run
        // the handler.
        tasksComboBox.addItemListener(taskSelectionListener);

        // lay out the task text panel
        taskEditorScrollPane.setBorder(GuiFactory.getInstance().createTitledBorder(
            "language/$language/tasks/gui/tasktexttitle"));

        // lay out the test cases panel
        testCasesPanel.setLayout(new BoxLayout(testCasesPanel, BoxLayout.Y_AXIS));
        testCasesPanel.setBorder(GuiFactory.getInstance().createTitledBorder(
            "language/$language/tasks/gui/testcasestitle"));
        // lay out the button panel
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(randomButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(testButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(stopButton);
        buttonPanel.add(Box.createHorizontalGlue());
        testCasesPanel.add(buttonPanel);
        testCasesPanel.add(Box.createVerticalStrut(8));
        testCasesPanel.add(progressPanel);
        GuiFactory.getInstance().addSetTextListener(randomButton, 
            "language/$language/tasks/gui/randomtestcase");
        GuiFactory.getInstance().addSetTextListener(testButton, 
            "language/$language/tasks/gui/runtestcases");
        testButton.setIcon(Configuration.getInstance().getImageIcon(
            "icons/interpretertoolbar/playbutton"));
        stopButton.setIcon(Configuration.getInstance().getImageIcon(
            "icons/interpretertoolbar/stopbutton"));
        // Stop stays disabled until startingTask enables it; finishedTask disables it again.
        stopButton.setEnabled(false);

        // lay out the progress panel
        progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.X_AXIS));
        // The progress panel needs its BoxLayout before its labels are added.
        initializeProgressPanel(currentTask);

        // add listeners to buttons
        randomButton.addActionListener(new ExceptionActionListener() {
            public void action(ActionEvent e) throws Exception {
                // Reads currentTask at click time, so it uses whichever task is selected in the
                // combo box.
                taskController.setRandomTestCaseWorld(currentTask);
            }
        });
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Testing runs off the event thread, so the window can still repaint progress
                // icons and react to the stop button while it runs.
                new Thread(testRunnable).start();
            }
        });
        stopButton.addActionListener(new ExceptionActionListener() {	
            public void action(ActionEvent e) throws Exception {
                taskController.stopTesting();
            }
        });
    }

    /**
     * Matches by identity. Callers pass only tasks from allTasks; the -1 result would make
     * initializeTaskEditorPane index out of range.
     */
    private int getTaskIndex(TaskInterface currentTask) {
        for(int i=0; i<allTasks.length; i++) {
            if (allTasks[i] == currentTask) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates the HTML pane for a task only on first use, from its task text key, then shows the
     * cached pane in the scroll pane.
     */
    final void initializeTaskEditorPane(TaskInterface currentTask) {
        int index = getTaskIndex(currentTask);
        if (taskEditorPanes[index] == null) {
            taskEditorPanes[index] = new HTMLEditorPane(
                "language", currentTask.getTaskTextKey());
            taskEditorPanes[index].setOpaque(false);
        }
        taskEditorScrollPane.setViewportView(taskEditorPanes[index]);
    }

    /**
     * Rebuilds the panel as one label plus one glue per test case, so label k is child 2k. With 3
     * test cases the children are 0 to 5, with labels at 0, 2 and 4. finishedTestCase relies on
     * this order.
     */
    final void initializeProgressPanel(TaskInterface currentTask) {
        progressPanel.removeAll();
        int n = currentTask.numberOfTestCases();
        for(int i=0; i<n; i++) {
            progressPanel.add(new JLabel(untestedIcon));
            progressPanel.add(Box.createHorizontalGlue());
        }
        progressPanel.revalidate();
    }

    // ====== PROTECTED CLASSES ======
    protected static class TaskItem {
        /**
         * Position of the task in allTasks; read back by taskSelectionListener.
         */
        int index;
        private String text;
        public TaskItem(int index) {
            this.index = index;
        }
        public void setText(String text) {
            this.text = text;
        }
        /**
         * The combo box shows this text; it is null until setText has been called.
         */
        public String toString() {
            return text;
        }
    }

    // ====== INNERCLASSES ======
    Runnable testRunnable = new Runnable() {
        // Any exception from testTask is shown with one fixed message about a running program,
        // whatever its actual cause.
        public void run() {
            try {
                taskController.testTask(currentTask);
            } catch(Exception e) {
                ExceptionActionListener.reportException(getContentPane(), 
                    "Can not start testing \nwhile you are running a program!", "");
            }
        }
    };

    /**
     * Stops any test run when the window closes; exceptions are ignored so closing is never
     * blocked.
     */
    private WindowListener windowCloseListener = new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            try {
                taskController.stopTesting();
            } catch(Exception ee) {
            }
        }
    };

    /**
     * Runs for both the DESELECTED and the SELECTED event of a change. JComboBox fires SELECTED
     * last, so currentTask and the panels end up on the newly chosen task.
     */
    private ItemListener taskSelectionListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            int index = ((TaskItem) e.getItem()).index;
            currentTask = allTasks[index];
            initializeTaskEditorPane(currentTask);
            initializeProgressPanel(currentTask);
        }
    };

    // blocks the application frame and the task controls while testing
    private TaskControllerListener tcListener = new TaskControllerListener.Adapter() {
        // Child index in progressPanel of the next label to replace; reset to 0 per run and
        // advanced by 2.
        private int currentTestIndex;
        // Tracks whether the block is off, so that only real changes add or remove the glass-pane
        // listeners and they are never added twice.
        private boolean isEditable;
        JFrame applicationFrame;

        {
            isEditable = true;
            // Read once when the frame's fields are initialized, so the application frame must
            // already exist when TaskControllerFrame is constructed.
            applicationFrame = KaraGuiFactory.getInstance().getApplicationFrame();
        }



        // Acts only on a change of state; calling it again with the current value just rewrites
        // isEditable.
        private void setEditable(boolean editable) {
            Component blocker = applicationFrame.getGlassPane();
            // enable block
            if (editable == false && isEditable == true) {
                // The visible glass pane, with listeners attached, receives mouse input over the
                // application frame in place of the components below it.
                blocker.addMouseListener(dummyMouse);
                blocker.addMouseMotionListener(dummyMouse);
                blocker.setVisible(true);
            // disable block
            } else if (editable == true && isEditable == false) {
                blocker.setVisible(false);
                blocker.removeMouseListener(dummyMouse);
                blocker.removeMouseMotionListener(dummyMouse);
            }
            isEditable = editable;
        }

        public void startingTask(TaskInterface task) {
            // Resets all icons of the task being tested to untested and starts replacing labels
            // from the first one.
            initializeProgressPanel(task);
            currentTestIndex = 0;
            setEditable(false);
            tasksComboBox.setEnabled(false);
            randomButton.setEnabled(false);
            testButton.setEnabled(false);
            stopButton.setEnabled(true);
        }

        public void startingTestCase(TestCaseInterface testCase) {
        }

        public void finishedTestCase(TestCaseInterface testCase) {
            // Swaps the untested label at currentTestIndex for the result; the second test case,
            // for example, replaces child 2.
            progressPanel.remove(currentTestIndex);
            // The result is judged on the world the controller holds after this test case has run.
            if (testCase.testPassed(taskController.getCurrentWorld())) {
                progressPanel.add(new JLabel(testPassedIcon), currentTestIndex);
            } else {
                progressPanel.add(new JLabel(testFailedIcon), currentTestIndex);
            }
            progressPanel.revalidate();
            // skip the glue between the labels
            currentTestIndex += 2;
        }

        public void finishedTask(TaskInterface task) {
            setEditable(true);
            tasksComboBox.setEnabled(true);
            randomButton.setEnabled(true);
            testButton.setEnabled(true);
            stopButton.setEnabled(false);
        }

        // passes events on the glass pane to sliders only, warns on other clicks
        private MouseInputAdapter dummyMouse = new MouseInputAdapter() {
            // Converts a point from content-pane coordinates to the target component's coordinates
            // by subtracting the component's screen offset from the content pane. A slider 200
            // pixels right of the content pane origin turns an event at x 250 into x 50.
            private MouseEvent translateEvent(MouseEvent e, Component component){
                int x = component.getLocationOnScreen().x -
                    applicationFrame.getContentPane().getLocationOnScreen().x;
                int y = component.getLocationOnScreen().y -
                    applicationFrame.getContentPane().getLocationOnScreen().y;
                return new MouseEvent(component, e.getID(), e.getWhen() , e.getModifiers(),
                                   e.getX() - x, e.getY() - y, e.getClickCount(), e.isPopupTrigger());
            }

            private void forwardToSliderOnly(MouseEvent e, boolean notAllowed) {
                // The glass-pane point is used directly as a content-pane point to find the
                // deepest component under the mouse.
                Component component = applicationFrame.getContentPane().findComponentAt(e.getPoint());
                if (component instanceof JSlider) {
                    component.dispatchEvent(translateEvent(e, component));	
                } else if(notAllowed == true) {
                    // Only clicks and presses warn the user; moves, drags, enters, exits and
                    // releases outside a slider are dropped silently.
                    ExceptionActionListener.reportException(applicationFrame,
                        Configuration.getInstance().getString(
                            "language/$language/tasks/gui/donotmodify"),
                        Configuration.getInstance().getString(
                            "language/$language/tasks/gui/donotmodifytitle"));
                }
            }

            public void mouseClicked(MouseEvent e) { 
                forwardToSliderOnly(e, true);
            }

            public void mouseEntered(MouseEvent e) {
                forwardToSliderOnly(e, false);
            }

            public void mouseExited(MouseEvent e) {
                forwardToSliderOnly(e, false);
            }

            public void mouseDragged(MouseEvent e) {
                forwardToSliderOnly(e, false);
            }

            public void mouseMoved(MouseEvent e) {
                forwardToSliderOnly(e, false);
            }

            public void mousePressed(MouseEvent e) {
                forwardToSliderOnly(e, true);
            }

            public void mouseReleased(MouseEvent e) {
                forwardToSliderOnly(e, false);
            }
        };
    };

}
