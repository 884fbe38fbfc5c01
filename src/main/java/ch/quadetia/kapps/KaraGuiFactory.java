/*
 * Builds the Swing windows and panels of the Kara application from configuration keys and keeps
 * the pieces that are shared: one application frame, the latest program editor frame, file filters
 * and a file chooser made on first use, and the first image export chooser. Sizes, icons, titles
 * and texts are read from Configuration through keys, some holding the $karamodel or $language
 * placeholders. createInstance must run before getInstance returns anything but null.
 * KaraGuiNorthPanel and KaraModelDialog call back into that one instance.
 */
package ch.quadetia.kapps;

import ch.quadetia.editor.EditorToolbarUiFactoryInterface;
import ch.quadetia.editor.ExampleFileFilter;
import ch.quadetia.editor.ExampleFileView;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;
import ch.quadetia.util.JDirShareFileChooser;
import ch.quadetia.util.gui.FrameChangeListener;
import ch.quadetia.util.gui.HTMLEditorPane;
import ch.quadetia.util.gui.dndpanel.DndPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class KaraGuiFactory {

	/**
	 * Shared open/save chooser, built on the first getFileChooser call and returned by every later
	 * call.
	 */
	protected JFileChooser chooser;

	/**
	 * First image export chooser handed out; every later export chooser is registered as its share
	 * partner.
	 */
	protected JDirShareFileChooser imageExportFileChooser;

	/**
	 * The three file filters are built on first request from their configured extension and
	 * description, then cached.
	 */
	protected ExampleFileFilter worldFileFilter;

	protected ExampleFileFilter programFileFilter;

	protected ExampleFileFilter javaSourceFileFilter;

	/**
	 * Listener of the latest program editor frame, replaced on each createProgramEditorFrame call.
	 */
	protected FrameChangeListener progEditorFrameListener;

	/**
	 * Listener of the application frame, registered with Configuration once, when that frame is
	 * first made.
	 */
	protected FrameChangeListener worldEditorFrameListener;

	/**
	 * Null until createInstance runs.
	 */
	protected static KaraGuiFactory instance;


	/**
	 * Created once by createApplicationFrame and reused by every later call.
	 */
	private JFrame applicationFrame;


	private JFrame programEditorFrame;

	/**
	 * Not public: the instance is made through createInstance.
	 */
	protected KaraGuiFactory() {
	}

	/**
	 * Builds the model choice into dialogContainer and blocks until a model button is pressed,
	 * then returns that model's name with the container emptied.
	 */
	public String executeKaraModelDialog(Container dialogContainer, String[] models) {
		KaraModelDialog karaModelDialog = new KaraModelDialog(dialogContainer, models);
		return karaModelDialog.execute();
	}

	/**
	 * The caller keeps the label and bar it passes in, to report progress after this returns.
	 * Label and bar share a 300 by 30 size and the progress bar foreground colour.
	 */
	public void createStartupPanel(Container startUpContainer, JProgressBar progressBar, JLabel progressLabel) {
		JPanel startUpPanel = new JPanel();

		JLabel karaPicture = new JLabel(Configuration.getInstance().getImageIcon("karaguifactory/splashempty"));
		Dimension componentDimension = new Dimension(300, 30);

		karaPicture.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		startUpPanel.setLayout(new BoxLayout(startUpPanel, BoxLayout.Y_AXIS));
		startUpPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
		startUpPanel.setOpaque(false);

		progressLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		progressLabel.setMaximumSize(componentDimension);
		progressLabel.setPreferredSize(componentDimension);
		progressLabel.setForeground(UIManager.getColor("ProgressBar.foreground"));

		progressBar.setStringPainted(true);
		progressLabel.setLabelFor(progressBar);
		progressBar.setAlignmentX(JProgressBar.CENTER_ALIGNMENT);
		progressBar.setPreferredSize(componentDimension);
		progressBar.setForeground(UIManager.getColor("ProgressBar.foreground"));
		progressBar.setOpaque(false);

		startUpPanel.add(Box.createVerticalStrut(10));
		// Glue only above the picture, so spare height goes on top and the stack sits toward the
		// bottom.
		startUpPanel.add(Box.createVerticalGlue());
		startUpPanel.add(karaPicture);
		startUpPanel.add(Box.createVerticalStrut(10));
		startUpPanel.add(progressLabel);
		startUpPanel.add(Box.createVerticalStrut(5));
		startUpPanel.add(progressBar);
		startUpPanel.add(Box.createVerticalStrut(10));

		startUpContainer.add(startUpPanel, BorderLayout.CENTER);
		// Lays the container out again so the added panel appears even when the container is
		// already showing.
		startUpContainer.validate();
	}

	public JFrame getApplicationFrame() {
		return applicationFrame;
	}

	/**
	 * Creates the frame once, then on every call clears its content, resizes and centres it and
	 * shows it. At start-up the size comes from the application keys, later from the current
	 * model's keys. The caller must refill the content pane after each call.
	 */
	public JFrame createApplicationFrame(boolean isStartUp) {
		int applicationWidth;
		int applicationHeight;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		if (applicationFrame == null) {
			applicationFrame = GuiFactory.getInstance().createFrame("language/$language/karaide/karaapplication/frametitle");
			applicationFrame.setIconImage(Configuration.getInstance().getImageIcon("karaguifactory/programicon").getImage());

			worldEditorFrameListener = new FrameChangeListener(applicationFrame);
			// Registered only inside the null check, so the frame gets one listener however often
			// this runs.
			Configuration.getInstance().addPropertyChangeListener(worldEditorFrameListener, true);
		}
		if (isStartUp) {
			applicationWidth = Configuration.getInstance().getInt("application/initialwidth");
			applicationHeight = Configuration.getInstance().getInt("application/initialheight");
		}
		else {
			applicationWidth = Configuration.getInstance().getInt("karamodel/$karamodel/appwidth");
			applicationHeight = Configuration.getInstance().getInt("karamodel/$karamodel/appheight");
		}

		// Drops whatever an earlier call's caller placed in the frame.
		applicationFrame.getContentPane().removeAll();
		applicationFrame.setSize(applicationWidth, applicationHeight);
		// Centres the frame: with a 1280 by 1024 screen and an 800 by 600 frame the location is
		// (640 - 400, 512 - 300) = (240, 212).
		applicationFrame.setLocation((screenSize.width / 2) - (applicationWidth / 2), (screenSize.height / 2) - (applicationHeight / 2));
		applicationFrame.show();

		return applicationFrame;
	}

	public JFrame getProgramEditorFrame() {
		return programEditorFrame;
	}

	/**
	 * Makes a new frame on every call and overwrites programEditorFrame and
	 * progEditorFrameListener; the frame is sized from the current model's keys but left hidden.
	 */
	public JFrame createProgramEditorFrame() {
		int width = Configuration.getInstance().getInt("karamodel/$karamodel/progeditorwidth");
		int height = Configuration.getInstance().getInt("karamodel/$karamodel/progeditorheight");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		programEditorFrame = GuiFactory.getInstance().createFrame("language/$language/karaide/karaapplication/frametitle");
		progEditorFrameListener = new FrameChangeListener(programEditorFrame);
		Configuration.getInstance().addPropertyChangeListener(progEditorFrameListener, true);

		programEditorFrame.setIconImage(Configuration.getInstance().getImage("karaguifactory/frameicon"));
		programEditorFrame.setSize(width, height);
		// Left screen edge, vertically centred: a height of 700 on a 1024-high screen gives y =
		// 512 - 350 = 162.
		programEditorFrame.setLocation(0, (screenSize.height / 2) - (height / 2));
		return programEditorFrame;
	}

	/**
	 * Top row of buttons; createApplicationPanel calls this for both of its layouts.
	 */
	protected JPanel createNorthControlPanel(WorldEditorFacadeInterface worldEditorFacade, ProgramEditorFacadeInterface programEditorFacade, InterpreterFacadeInterface interpreterFacade, TasksFacadeInterface tasksFacade) {
		return new KaraGuiNorthPanel(worldEditorFacade, programEditorFacade, interpreterFacade, tasksFacade);
	}

	/**
	 * Fills a BorderLayout panel: control row north, world editor centre, world toolbar east, west
	 * panel west and interpreter toolbar south.
	 */
	public JPanel createApplicationPanel(WorldEditorFacadeInterface worldEditorFacade, ProgramEditorFacadeInterface programEditorFacade, InterpreterFacadeInterface interpreterFacade, TasksFacadeInterface tasksFacade) {

		DndPanel applicationPanel = new DndPanel();
		applicationPanel.setLayout(new BorderLayout());

		// For the multikara and cora models, matched without regard to case, the world editor's
		// own north panel sits below the control row, both inside topPanel in the NORTH region.
		if (Configuration.getInstance().getCurrentValue("karamodel").equalsIgnoreCase("multikara") || Configuration.getInstance().getCurrentValue("karamodel").equalsIgnoreCase("cora")) {
			JPanel topPanel = new JPanel();
			topPanel.setLayout(new BorderLayout());

			topPanel.add(createNorthControlPanel(worldEditorFacade, programEditorFacade, interpreterFacade, tasksFacade), BorderLayout.CENTER);
			topPanel.add(worldEditorFacade.getNorthPanel(), BorderLayout.SOUTH);

			applicationPanel.add(topPanel, BorderLayout.NORTH);
		} else {
			applicationPanel.add(createNorthControlPanel(worldEditorFacade, programEditorFacade, interpreterFacade, tasksFacade), BorderLayout.NORTH);
		}

		applicationPanel.add(worldEditorFacade.getWorldEditorGui(), BorderLayout.CENTER);
		applicationPanel.add(worldEditorFacade.getWorldEditorToolbar(), BorderLayout.EAST);
		applicationPanel.add(worldEditorFacade.getWestPanel(), BorderLayout.WEST);
		applicationPanel.add(interpreterFacade.getInterpreterToolbar(), BorderLayout.SOUTH);

		// Called last, once all five regions are filled.
		applicationPanel.addThisMouseInputListenerToChildren();

		return applicationPanel;
	}

	/**
	 * One radio button per possible value of propertyName, left to right, with a 5-pixel strut
	 * before each and glue after the last. The button whose value equals the current value starts
	 * selected. Each button's action command is its value, so al reads the choice from the event.
	 * An empty value list gives a titled panel holding only glue.
	 */
	public JPanel createConfigurableRadioButtonPanel(ActionListener al, String propertyName, String titleKey) {
		JPanel buttonPanel;
		ButtonGroup buttonGroup;
		JRadioButton button;
		List possibleValues;
		String currentValue, currentPossibleValue;

		possibleValues = Configuration.getInstance().getPossibleValues(propertyName);
		currentValue = Configuration.getInstance().getCurrentValue(propertyName);

		buttonPanel = new JPanel();
		buttonGroup = new ButtonGroup();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(GuiFactory.getInstance().createTitledBorder(titleKey));

		for (int i = 0; i < possibleValues.size(); i++) {
			buttonPanel.add(Box.createHorizontalStrut(5));

			currentPossibleValue = (String) possibleValues.get(i);

			button = createRadioButton(al, propertyName, currentPossibleValue, currentPossibleValue.equals(currentValue));

			buttonPanel.add(button);
			// The group keeps at most one button selected.
			buttonGroup.add(button);
		}
		buttonPanel.add(Box.createHorizontalGlue());

		return buttonPanel;
	}

	/**
	 * Keys are built under metadata/propertyName: for value x, icons/x and icons/x_unselected name
	 * the selected and unselected icons and descriptions/x holds the text key.
	 */
	public JRadioButton createRadioButton(ActionListener al, String propertyName, String currentPossibleValue, boolean selected) {
		String iconKey = "metadata/" + propertyName + "/icons/" + currentPossibleValue;
		String iconFile = Configuration.getInstance().getString(iconKey);
		String iconUnselectedKey = "metadata/" + propertyName + "/icons/" + currentPossibleValue + "_unselected";
		String iconUnselectedFile = Configuration.getInstance().getString(iconUnselectedKey);
		String languageKey = "metadata/" + propertyName + "/descriptions/" + currentPossibleValue;
		// the description entry holds the key of the button's text
		String button_text = Configuration.getInstance().getString(languageKey);

		JRadioButton button = new JRadioButton();

		// Icons are set only when both icon entries are non-empty; the text then goes below the
		// icon, centred.
		if (!"".equals(iconFile) && !"".equals(iconUnselectedFile)) {
			button.setSelectedIcon(Configuration.getInstance().getImageIcon(iconKey));
			button.setIcon(Configuration.getInstance().getImageIcon(iconUnselectedKey));
			button.setVerticalTextPosition(JRadioButton.BOTTOM);
			button.setHorizontalTextPosition(JRadioButton.CENTER);
		}
		// An empty description entry leaves the button without text.
		if (!button_text.equals("")) {
			GuiFactory.getInstance().addSetTextListener(button, button_text);
		}
		if (selected) {
			button.setSelected(true);
		}
		// The value itself is the action command handed to al.
		button.setActionCommand(currentPossibleValue);
		button.addActionListener(al);

		return button;
	}

	/**
	 * Built on the first call from the configured Java extension and description; later calls
	 * return the same filter.
	 */
	public ExampleFileFilter getJavaSourceFileFilter() {
		if (javaSourceFileFilter == null) {
			javaSourceFileFilter = new ExampleFileFilter(Configuration.getInstance().getString("karaguifactory/javafilesextension"), Configuration.getInstance().getString("karaguifactory/javafilesdescription"));
		}
		return javaSourceFileFilter;
	}

	public ExampleFileFilter getProgramFileFilter() {
		if (programFileFilter == null) {
			programFileFilter = new ExampleFileFilter(Configuration.getInstance().getString("karaguifactory/programfilesextension"), Configuration.getInstance().getString("karaguifactory/programfilesdescription"));
		}
		return programFileFilter;
	}

	public ExampleFileFilter getWorldFileFilter() {
		if (worldFileFilter == null) {
			worldFileFilter = new ExampleFileFilter(Configuration.getInstance().getString("karaguifactory/worldfilesextension"), Configuration.getInstance().getString("karaguifactory/worldfilesdescription"));
		}
		return worldFileFilter;
	}

	/**
	 * Built once with single selection, the program and world filters, and a file view giving
	 * program and world files the program icon and Java files the Java icon. Later calls return
	 * the same chooser with the state it was left in.
	 */
	public JFileChooser getFileChooser() {
		if (chooser == null) {
			chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(false);
			chooser.addChoosableFileFilter(getProgramFileFilter());
			chooser.addChoosableFileFilter(getWorldFileFilter());
			ExampleFileView fileView = new ExampleFileView();
			fileView.putIcon(Configuration.getInstance().getString("karaguifactory/programfilesextension"), Configuration.getInstance().getImageIcon("karaguifactory/programicon"));
			fileView.putIcon(Configuration.getInstance().getString("karaguifactory/worldfilesextension"), Configuration.getInstance().getImageIcon("karaguifactory/programicon"));
			fileView.putIcon(Configuration.getInstance().getString("karaguifactory/javafilesextension"), Configuration.getInstance().getImageIcon("icons/javalogo"));
			chooser.setFileView(fileView);
			GuiFactory.getInstance().addUiSwitchListener(chooser);
		}
		return chooser;
	}

	/**
	 * A new chooser for each export window, showing JPEG files; all of them share their current
	 * directory.
	 */
	public JDirShareFileChooser getImageExportFileChooser() {
		JDirShareFileChooser exportChooser = new JDirShareFileChooser();
		exportChooser.setFileFilter(new ExampleFileFilter("jpg", "JPEG"));
		exportChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		// The first chooser is kept; each later one becomes a partner of that first chooser, not
		// of the one made before it.
		if (imageExportFileChooser == null) {
			imageExportFileChooser = exportChooser;
		} else {
			imageExportFileChooser.addSharePartner(exportChooser);
		}
		return exportChooser;
	}

	public EditorToolbarUiFactoryInterface createEditorToolbar(JFileChooser chooser, ExampleFileFilter fileFilter) {
		return new KaraEditorUiFactory(chooser, fileFilter);
	}

	/**
	 * Makes a new 650 by 600 help frame on each call, showing the page named by the key
	 * language/$language/helpfile/$karamodel in a scroll pane.
	 */
	public JFrame createHelpFrame() {
		JFrame frame = GuiFactory.getInstance().createFrame("language/$language/helpframetitle");
		frame.setIconImage(Configuration.getInstance().getImageIcon("karaguifactory/programicon").getImage());

		HTMLEditorPane helpEditorPane = new HTMLEditorPane("language", "language/$language/helpfile/$karamodel");
		JScrollPane scrollPane = new JScrollPane(helpEditorPane);

		frame.setContentPane(scrollPane);
		frame.setSize(650, 600);
		// Closing only hides the frame, so the same frame can be shown again.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		return frame;
	}

	/**
	 * Replaces any earlier instance.
	 */
	public static void createInstance() {
		instance = new KaraGuiFactory();
	}

	/**
	 * Null before createInstance has run.
	 */
	public static KaraGuiFactory getInstance() {
		return instance;
	}

}
