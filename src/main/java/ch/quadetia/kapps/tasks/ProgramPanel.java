/*
 * Shows a program's HTML description in a scrolling pane, with a button below it that asks the
 * task controller to show that program. Both the description key and the button action come from
 * the one ProgramResource passed to the constructor.
 */
package ch.quadetia.kapps.tasks;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.ExceptionActionListener;
import ch.quadetia.util.gui.HTMLEditorPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class ProgramPanel extends JPanel {

    protected TaskControllerInterface taskController;
    protected ProgramResource programResource;

    /**
     * The fields are set before createGui runs because createGui reads programResource for the
     * text key, and the button action uses both fields.
     */
    public ProgramPanel(TaskControllerInterface tc, ProgramResource res) {
        this.taskController = tc;
        this.programResource = res;
        createGui();
    }

    protected void createGui() {
        JScrollPane descriptionScrollPane =
            new JScrollPane(new HTMLEditorPane("language", programResource.getTextKey()));
        JButton showProgramButton = new JButton();

        // add spacing to button
        Border buttonBorder =
            BorderFactory.createEmptyBorder(4, 10, 4, 10);
        // The empty border wraps the button's existing border instead of replacing it, adding 4
        // pixels above and below it and 10 at each side.
        buttonBorder = BorderFactory.createCompoundBorder
            (buttonBorder, showProgramButton.getBorder());
        showProgramButton.setBorder(buttonBorder);

        showProgramButton.setText(Configuration.getInstance().getString
                ("language/$language/tasks/gui/showprogram"));

        setLayout(new BorderLayout());
        add (descriptionScrollPane, BorderLayout.CENTER);
        add (showProgramButton, BorderLayout.SOUTH);

        showProgramButton.addActionListener(new ExceptionActionListener(){
            public void action(ActionEvent e) throws Exception {
                taskController.showProgram(programResource);
            }
        });
    }
}
