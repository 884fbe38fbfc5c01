/*
 * A frame shows run statistics for each actor: how many transitions were taken, how many had at
 * least one command, and how many commands those transitions held in total. createGui builds a
 * grid with a header column and one column per configured actor. It stores each actor's counter
 * array and label array in two tables keyed by actor name. One shared interpreter listener turns
 * step events into counts. stepped sorts each event into a transition being chosen or finished;
 * transitionChosen points the listener at the stepping actor's arrays, transitionFinished updates
 * them and the labels, and gotReady clears them.
 */
package ch.quadetia.kapps.actorfsm.editor;

import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.InterpreterListenerAdapter;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.kapps.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.kapps.karaide.KaraActor;
import ch.quadetia.kapps.karaide.KaraActorKonfig;
import ch.quadetia.kapps.world.WorldListener;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.gui.FrameChangeListener;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A statistics GUI component.
 */
public class FsmStatisticsWindow extends JFrame {
    
    /**
     * Maps an actor name to an int[3] of counts, indexed by the listener's index constants.
     */
    protected Hashtable actorNumbers = new Hashtable();
    
    /**
     * Maps an actor name to a JLabel[3] in the same index order; entry j sits in grid row j+1 of
     * that actor's column.
     */
    protected Hashtable actorColumns =  new Hashtable();
    
    protected StatisticsInterpreterListener statisticsInterpreterListener =
        new StatisticsInterpreterListener();
    
    protected FrameChangeListener frameChangeListener;

    
    /**
     * Counts one actor's transitions: when one is chosen, records which actor is stepping and how
     * many commands its transition has; when it has finished, adds them.
     */
    protected class StatisticsInterpreterListener extends InterpreterListenerAdapter {
        
        /**
         * These indexes match the header rows in createGui: row 1 is transitions, row 2 non-empty
         * transitions, row 3 commands.
         */
        protected final static int TRANSITION_INDEX = 0;
        
        protected final static int NON_EMPTY_TRANSITION_INDEX = 1;
        
        protected final static int COMMANDS_INDEX = 2;
        
        protected int numbers[];
        
        protected JLabel labels[];
        
        /**
         * This is the command count of the transition in progress, read in transitionChosen.
         */
        protected int commands;
        
        /**
         * A fresh run starts every actor's counts and labels at zero.
         */
        public void gotReady(RunnableInterface runnable) {
            resetCounts();
        }
        
        protected void transitionFinished(RunnableInterface runnable) {
            try {
                // For counts {3, 2, 5} and commands = 2, the result is {4, 3, 7}; with commands =
                // 0 it is {4, 2, 5}, so empty transitions count only in the first row.
                numbers[TRANSITION_INDEX]++;
                if (commands > 0) {
                    numbers[NON_EMPTY_TRANSITION_INDEX]++;
                }
                numbers[COMMANDS_INDEX] += commands;
                for (int i=0; i < numbers.length; i++) {
                    labels[i].setText(numbers[i] + "");
                }
                // Calls validate() on the outer frame after the label texts change.
                validate();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * numbers and labels point at the arrays of the actor about to step, so this must run
         * before the matching transitionFinished.
         */
        protected void transitionChosen(RunnableInterface runnable) {
            SingleActorFsmInterpreter intrp = null;
            try {
                // The runnable must be a StepableInterpreter whose stepper is a
                // SingleActorFsmInterpreter; any other kind throws and lands in the catch.
                intrp = (SingleActorFsmInterpreter)
                ((StepableInterpreter)(runnable)).getStepper();
                // Looked up by actor name; a name missing from the tables leaves numbers as null,
                // so the next transitionFinished throws and prints the trace.
                numbers = (int[])actorNumbers.get(intrp.getActor().getName());
                labels = (JLabel[])actorColumns.get(
                        intrp.getActor().getName());
                // The number of commands in the chosen transition becomes the amount added when it
                // finishes.
                commands = intrp.getCurrentTransition().size();
            } catch(Exception e) {
                System.out.println(
                        intrp.getActor().getName() + commands);
            }
        }

        /**
         * The interpreter chooses a transition in a step of its own and, while running, brackets
         * the whole run as one composite step; so each transition is followed here, step by step.
         */
        public void stepped(RunnableInterface runnable) {
            // This cast is outside any try block, so a runnable of another kind throws out of this
            // listener.
            SingleActorFsmInterpreter intrp = (SingleActorFsmInterpreter)
                ((StepableInterpreter)(runnable)).getStepper();
            // A step that has a current transition but a command index of zero or less counts as
            // the choice; any other step is checked for the end of a composite step.
            if (intrp.getCurrentTransition() != null && intrp.getCurrentCommandIndex() <= 0) {
                transitionChosen(runnable);
            } else if (intrp.compositeStepFinished()) {
                transitionFinished(runnable);
            }
        }

        /**
         * Stopping changes nothing, so the last counts stay visible until the next gotReady.
         */
        public void stopped(RunnableInterface runnable) {}
        
    }
        
    /**
     * Constructs an FsmStatisticsWindow.
     */    
    public FsmStatisticsWindow() {
        // Must come first: the centring below reads the size that createGui sets.
        createGui();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1280 by 1024 screen with two actors (270 by 170), the frame lands at 640 - 135 =
        // 505 and 512 - 85 = 427.
        setLocation( (int) (dim.getWidth() / 2d - getWidth() / 2)
                , (int) (dim.getHeight() / 2d - getHeight() / 2));
        setIconImage(Configuration.getInstance().getImage(
                "karaguifactory/frameicon"));
        setTitle(Configuration.getInstance().getString("language/$language"
                + "/actorfsm/editor/statistics/title"));
        GuiFactory.getInstance().addUiSwitchListener(this);
        frameChangeListener = new FrameChangeListener(this);
        Configuration.getInstance().addPropertyChangeListener(frameChangeListener, 
                true);
    }
    
    /**
     * Returns an InterpreterListener.
     */    
    public InterpreterListener getInterpreterListener() {
        return statisticsInterpreterListener;
    }
    
    /**
     * Returns a WorldListener (null).
     */ 
    public WorldListener getWorldListener() {
        return null;
    }
    
    
    
    protected void createGui() {
        getContentPane().setLayout(
                new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        // Actors are read once here; an actor configured later has no column and no table entry.
        KaraActor[] actors = KaraActorKonfig.getInstance().getKaraActors();
        // Width grows by 40 per actor; three actors give 310 by 170.
        setSize(190 + actors.length * 40, 170);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        JPanel statisticsPanel = new JPanel();
        statisticsPanel.setBackground(Color.lightGray);
        statisticsPanel.setLayout(gridbag);
        // One constraints object serves every cell; GridBagLayout.setConstraints stores a copy, so
        // changing c for the next cell leaves earlier cells as they were.
        c.gridx = 0; c.gridy = 0;
        c.weightx=1.0f; c.weighty=1.0f;
        c.ipadx = 5; c.ipady = 10;
        c.insets = new Insets(1,1,1,1);
        c.fill = GridBagConstraints.BOTH;

        JLabel statLabel;

        // Empty top-left cell, above the header labels and to the left of the actor icons.
        statLabel = new JLabel();
        statLabel.setOpaque(true);
        gridbag.setConstraints(statLabel, c);
        statisticsPanel.add(statLabel);

        c.gridy = 1;
        statLabel =  createLabel("language/$language"
                + "/actorfsm/editor/statistics/transitions");
        gridbag.setConstraints(statLabel, c);
        statisticsPanel.add(statLabel);

        c.gridy = 2;
        statLabel =  createLabel("language/$language"
                + "/actorfsm/editor/statistics/nonemptytrans");
        gridbag.setConstraints(statLabel, c);
        statisticsPanel.add(statLabel);

        c.gridy = 3;
        statLabel =  createLabel("language/$language"
                + "/actorfsm/editor/statistics/commands");
        gridbag.setConstraints(statLabel, c);
        statisticsPanel.add(statLabel);

        for (int i=0; i<actors.length; i++) {
            JLabel statLabels[] = new JLabel[3];
            int numbers[] = new int[3];

            // Actor i fills column i + 1, with its icon in row 0 and its three counters in rows 1
            // to 3.
            c.gridx = i + 1;
            c.gridy = 0;
            statLabel = createLabel(new ImageIcon(
                    actors[i].getIcon().getImage()));
            gridbag.setConstraints(statLabel, c);
            statisticsPanel.add(statLabel);

            for (int j = 0; j < 3; j++) {
                c.gridy = j + 1;
                statLabels[j] = createLabel();
                gridbag.setConstraints(statLabels[j], c);
                statisticsPanel.add(statLabels[j]);
                numbers[j]=0;
            }
            // Keyed by name; if two actors share a name, the later one's arrays replace the
            // earlier ones, so both actors add to the same column.
            actorNumbers.put(actors[i].getName(), numbers);
            actorColumns.put(actors[i].getName(), statLabels);
        }
        Container panel = new JPanel();
        panel.add(statisticsPanel);
        getContentPane().add(panel);
    }
    
    
    // create a preset label (text used)
    
    protected JLabel createLabel(String textName) {
        // The label text comes from the given configuration key, and the border adds 5 pixels of
        // left padding.
        JLabel label = GuiFactory.getInstance().createLabel(textName);
        label.setOpaque(true);
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        return label;
    }
    
    // create an image label

    protected JLabel createLabel(ImageIcon image) {
        JLabel label = new JLabel(image);
        label.setOpaque(true);
        return label;
    }

    // create a counter label starting at "0"
    
    protected JLabel createLabel() {
        // Counter labels start at "0", matching the zeroed numbers array.
        JLabel label = new JLabel("0");
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }
    
    /**
     * Each actor returned now must have had entries made by createGui; otherwise the lookups
     * return null and the loop throws.
     */
    protected void resetCounts() {
        KaraActor[] actors = KaraActorKonfig.getInstance().getKaraActors();
        for (int i=0; i<actors.length; i++) {
            int numbers[] = (int[])actorNumbers.get(actors[i].getName());
            JLabel states[] = (JLabel[])actorColumns.get(actors[i].getName());
            // Counts and label text are zeroed together so that the display matches the stored
            // counts.
            for (int j=0; j<states.length; j++) {
                states[j].setText("0");
                numbers[j]=0;
            }
        }   
    }

}
