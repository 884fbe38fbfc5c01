/*
 * Fills a given container with a row of language radio buttons above a column of model buttons and
 * lets a caller wait for the model choice. Choosing a language sets the configured language at
 * once. Pressing a model button appends that model's name to model and wakes the thread waiting in
 * execute, which then empties the container and returns the name. Model names come from the
 * caller, and each button keeps its name as a client property.
 */
package ch.quadetia.kapps;

import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;


public class KaraModelDialog {

	/**
	 * Client property key under which each model button keeps its model name.
	 */
	protected static final String MODEL_CLIENT_PROPERTY = "model";

	/**
	 * Runs on the Swing event thread; notify is called while holding the dialog's monitor, the
	 * same lock execute waits on.
	 */
	protected ActionListener modelSelectionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			model.append(((JButton) e.getSource()).getClientProperty(MODEL_CLIENT_PROPERTY));
			synchronized (KaraModelDialog.this) {
				KaraModelDialog.this.notify();
			}
		}
	};

	/**
	 * The action command is the language value that createRadioButton set on the button.
	 */
	protected ActionListener languageListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String currentValue = e.getActionCommand();
			Configuration.getInstance().setCurrentValue("language", currentValue);
		}
	};

	/**
	 * Empty until a model button is pressed; execute waits while its length is zero.
	 */
	protected StringBuffer model = new StringBuffer();

	protected Container dialogContainer;

	public KaraModelDialog(Container dialogContainer, String[] models) {
		this.dialogContainer = dialogContainer;

		List possibleLanguages = Configuration.getInstance().getPossibleValues("language");
		String defaultValue = Configuration.getInstance().getCurrentValue("language");

		createGui(dialogContainer, models, possibleLanguages, defaultValue);
	}

	protected void createGui(Container dialog, String[] models, List possibleLanguages, String defaultValue) {
		dialog.setLayout(new BoxLayout(dialog, BoxLayout.Y_AXIS));

		dialog.add(Box.createVerticalStrut(20));
		dialog.add(createLanguagePanel(possibleLanguages, defaultValue));
		dialog.add(Box.createVerticalStrut(20));
		dialog.add(createModelPanel(models));
		dialog.add(Box.createVerticalStrut(20));

		dialog.validate();
	}

	protected JPanel createModelPanel(String[] models) {
		JButton button;
		JPanel buttonPanel;
		JPanel resultPanel;
		Border emptyBorder;

		buttonPanel = new JPanel();
		// One column with a row per model and 10-pixel gaps.
		buttonPanel.setLayout(new GridLayout(models.length, 1, 10, 10));

		emptyBorder = BorderFactory.createEmptyBorder(10, 0, 10, 0);

		buttonPanel.setBorder(emptyBorder);

		for (int i = 0; i < models.length; i++) {
			button = new JButton(
				Configuration.getInstance().getString("language/$language/karamodel/" + models[i]),
				Configuration.getInstance().getImageIcon("karamodel/" + models[i] + "/icon"));
			GuiFactory.getInstance().addSetTextListener(button, "language/$language/karamodel/" + models[i]);
			button.putClientProperty(MODEL_CLIENT_PROPERTY, models[i]);
			button.setHorizontalTextPosition(JButton.CENTER);
			button.setVerticalTextPosition(JButton.BOTTOM);
			button.addActionListener(modelSelectionListener);

			buttonPanel.add(button);
		}

		resultPanel = new JPanel();

		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.X_AXIS));
		resultPanel.setBorder(GuiFactory.getInstance().createTitledBorder("language/$language/karaconfigdialog/starttitle"));

		resultPanel.add(Box.createHorizontalGlue());
		resultPanel.add(buttonPanel);
		resultPanel.add(Box.createHorizontalGlue());

		return resultPanel;
	}

	/**
	 * Uses KaraGuiFactory's createRadioButton with property language, so icons and texts come from
	 * metadata/language keys; the factory instance must already exist.
	 */
	protected JPanel createLanguagePanel(List possibleValues, String defaultValue) {
		JPanel buttonPanel;
		ButtonGroup buttonGroup;
		JRadioButton button;

		buttonPanel = new JPanel();
		buttonGroup = new ButtonGroup();

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// Glue only before the buttons, so spare width goes on their left.
		buttonPanel.add(Box.createHorizontalGlue());

		for (int i = 0; i < possibleValues.size(); i++) {
			String currentPossibleValue = (String) possibleValues.get(i);
			button = KaraGuiFactory.getInstance().createRadioButton(languageListener, "language", currentPossibleValue, currentPossibleValue.equals(defaultValue));
			buttonPanel.add(button);
			buttonGroup.add(button);
		}

		return buttonPanel;
	}

	// blocks until a model button has been pressed
	public String execute() {
		// Must not run on the Swing event thread, since the button press that ends the wait is
		// handled there. The loop checks model again after each wake-up and keeps waiting while it
		// is empty. An interrupt ends the wait and returns whatever model holds, possibly an empty
		// string.
		synchronized (this) {
			try {
				while (model.length() == 0) {
					this.wait();
				}
			} catch (InterruptedException ex) {
			}
		}
		// Clears the dialog's components so the container can be reused.
		dialogContainer.removeAll();
		return model.toString();
	}
}
