package ch.quadetia.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A class catching exceptions and displaying them in a dialog, thus
 * preventing a program crash on error.
 *
 * An 'action' of an ActionEvent is the called method of this class
 * using reflection. If the action is a method of another class,
 * that class can be specified in the constructor.
 */
public class ExceptionActionListener implements ActionListener {

    private static final boolean DEBUG = true;

    private static final Color ERROR_COLOR = new Color(230, 200, 200);
    
    private static Class[] NO_PARAMETERS = new Class[0];

    private static Object[] NO_ARGUMENTS = new Object[0];

    private static Class[] ACTION_EVENT_PARAMETER = new Class[] {ActionEvent.class};

    private Object object;

    private String actionMethod;

    /**
     * With both arguments set, actionPerformed calls the public no-argument method of this name on
     * object.
     */
    public ExceptionActionListener(Object object, String actionMethod) {
        Debug.check(object != null, "ExceptionActionListener.constructor: " +
                    "object == null");
        Debug.check(actionMethod != null, "ExceptionActionListener.constructor: " +
                    "actionMethod == null");
        this.actionMethod = actionMethod;
        this.object = object;
    }

    /**
     * Leaves object and actionMethod null, so actionPerformed dispatches through action() to a
     * method of the subclass.
     */
    public ExceptionActionListener() {
    }

    public void actionPerformed(ActionEvent event) {
        Method method;
        try {
            if (object != null && actionMethod != null) {
                // object and actionMethod have been specified
                method = object.getClass().getMethod(actionMethod,
                                                     NO_PARAMETERS);
                method.invoke(object, NO_ARGUMENTS);
            } else {
                action(event);
            }
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the dialog shows the exception thrown by the
            // action method itself.
            handleException(event, e.getTargetException());
        } catch (Exception e) {
            // Actual exceptions that should not occur due to errors
            // in the code.
            handleException(event, e);
        }
    }

    /**
     * The action command must name a public method of the runtime class that takes one
     * ActionEvent. If no such method exists, getMethod throws NoSuchMethodException, which
     * actionPerformed reports in the dialog.
     */
    public void action(ActionEvent event) throws Exception {
        Method method = getClass().getMethod(event.getActionCommand(),
                                             ACTION_EVENT_PARAMETER);
        method.invoke(this, new ActionEvent[] {event});
    }

    protected void handleException(ActionEvent event, Throwable exception) {
        exception.printStackTrace();
        // The event source must be a Component. Otherwise this cast throws outside the try block
        // of actionPerformed.
        reportException((Component)event.getSource(), getMessage(exception), "");
    }

    private String getMessage(Throwable exception) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exception.printStackTrace(printWriter);
        // The message, then the full stack trace. A message-less exception shows the text "null"
        // first.
        return exception.getMessage() + "\n\n" + stringWriter.toString();
    }

    /**
     * The dialog from createDialog is modal, so show() returns only once it is closed. Because the
     * method is synchronized, other reports wait until then.
     */
    public static synchronized void reportException(Component component,
                                                    String message, String title) {
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(message);
        JDialog dialog = optionPane.createDialog(
            JOptionPane.getFrameForComponent(component), title);
        // Prints the stack trace of the current call to the console.
        try {
            throw new RuntimeException();
        } catch (final RuntimeException e) {
            e.printStackTrace();
            // The content pane of a dialog is usually a JPanel, so it can
            // be set to be transparent before setting the background
            // color.
            makeTransparent(dialog.getContentPane());
            dialog.getContentPane().setBackground(ERROR_COLOR);
            dialog.show();
            dialog.dispose();
        }
    }

    /**
     * Descends only through JComponents. Other children and their subtrees keep their opacity, and
     * the container passed in stays opaque so its background color shows.
     */
    private static void makeTransparent(Container component) {
        if (component instanceof JComponent) {
            Component[] children = component.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof JComponent) {
                    ((JComponent)children[i]).setOpaque(false);
                    makeTransparent((JComponent)children[i]);
                }
            }
        }
    }
}
