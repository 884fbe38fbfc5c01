package ch.quadetia.util;

import ch.quadetia.util.gui.UISwitchListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * A factory for elements of a swing user interface. The main purpose of
 * this factory is to update text elements on startup or language-change.
 *
 * In addition, default creation issues can be modified like buttons being
 * marked with a rollover marker on default.
 *
 */
public class GuiFactory {

    public final static Insets BUTTON_MARGIN = new Insets(4, 4, 4, 4);

    private static final String LOOK_AND_FEEL_PROPERTY =
        "lookAndFeel";

    /**
     * Signatures for getMethod. They must match the setter parameter type exactly, and
     * propertyChange also uses the type to choose the configuration getter.
     */
    private static final Class[] STRING_PARAMETER = {String.class};

    private static final Class[] IMAGE_PARAMETER = {Image.class};

    private static final Class[] ICON_PARAMETER = {Icon.class};

    /**
     * A hash map that maps updateable objects of user interface widgets to
     * update listeners. If the updateable objects get garbage collected,
     * the listeners can be as well. The user interface elements which
     * want to update on configuration changes cannot be garbage collected due to
     * listener calls - thus the Java hash map,
     * which uses normal references, cannot be used.
     */
    private WeakHashMap weakSetTitleListenerHashMap;

    /**
     * Like the title map, one listener per target for setText. The map holds a listener strongly
     * only while its target key is still reachable.
     */
    private WeakHashMap weakSetTextListenerHashMap;

    private WeakHashMap weakSetToolTipTextListenerHashMap;

    private WeakHashMap weakImageListenerHashMap;

    private WeakHashMap weakIconListenerHashMap;

    private WeakHashMap weakUiSwitchListeners;

    /**
     * Shared by all buttons from createButtonUI. The border is shown only while the pointer is
     * over the button. The source must be an AbstractButton.
     */
    public static final MouseAdapter ROLLOVER_LISTENER =
        new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                ((AbstractButton)e.getSource()).setBorderPainted(true);
            }
            public void mouseExited(MouseEvent e) {
                ((AbstractButton)e.getSource()).setBorderPainted(false);
            }
        };

    /**
     * Suffixes for menu configuration paths. For menu path "m" with item "x", the keys are
     * "m/items", "m/x/text", "m/x/icon", "m/x/items" and "m/x/action".
     */
    private static final String MENU_TEXT = "/text";

    private static final String ACTION_COMMAND = "/action";

    private static final String MENU_ICON = "/icon";

    private static final String MENU_ITEMS = "/items";

    /**
     * One single thing that can be accessed.
     */
    protected static GuiFactory instance;

    /**
     * This factory does not make use of a configuration object for its own.
     */
    private Configuration configuration;

    /**
     * Listens to look and feel property changes and toggles the current
     * look and feel value in the configuration so that its listeners
     * get notified.
     */
    private PropertyChangeListener uiSwitchListener =
        new PropertyChangeListener() {
            // Any current value other than "dummy1", the first one included, is replaced by
            // "dummy1". Each look-and-feel change therefore stores a value different from the one
            // before.
            public void propertyChange(PropertyChangeEvent e) {
                String name = e.getPropertyName();
                if (name.equals(LOOK_AND_FEEL_PROPERTY)) {
                    // If the look and feel changes, the configuration
                    // gets informed about the change for its
                    // listeners to be able to display the look and
                    // feel property or others which get derived.
                    String curValue = Configuration.getInstance().
                        getCurrentValue(LOOK_AND_FEEL_PROPERTY);
                    if (curValue.equals("dummy1")) {
                        Configuration.getInstance().setCurrentValue(
                            LOOK_AND_FEEL_PROPERTY, "dummy2");
                    } else {
                        Configuration.getInstance().setCurrentValue(
                            LOOK_AND_FEEL_PROPERTY, "dummy1");
                    }
                }
            }
        };

    /**
     * Protected constructor; the singleton gets created by createInstance.
     */
    protected GuiFactory() {
        configuration = Configuration.getInstance();
        weakSetTextListenerHashMap = new WeakHashMap();
        weakSetTitleListenerHashMap = new WeakHashMap();
        weakSetToolTipTextListenerHashMap = new WeakHashMap();
        weakImageListenerHashMap = new WeakHashMap();
        weakIconListenerHashMap = new WeakHashMap();
        weakUiSwitchListeners = new WeakHashMap();
        // UIManager keeps this listener, and with it this factory, for the rest of the run.
        UIManager.addPropertyChangeListener(uiSwitchListener);
    }

    /**
     * Adds a property change listener to reload all
     * the global lookAndFeel stuff if the lookAndFeel property has been
     * set.
     *
     * @param component The component to be updated.
     */
    public void addUiSwitchListener(Component component) {
        UISwitchListener listener =
            new UISwitchListener(component);
        // Registered with the configuration, not with UIManager. The map entry lives only as long
        // as the component.
        Configuration.getInstance().addPropertyChangeListener(
            listener, false);
        weakUiSwitchListeners.put(component, listener);
    }

    /**
     * Internal function to add a listener that updates something.
     *
     * @param weakHashMap The hash map from the target (as key) to the
     * listener.
     * @param target The updated object.
     * @param methodName The name of the target's updating method.
     * @param parameterType The signature of methodName.
     * @param path The configuration location.
     * @param topLevel See Configuration.addPropertyChangeListeners.
     */
    protected void addUpdateableListener(WeakHashMap weakHashMap,
                                         Object target, String methodName,
                                         Class[] parameterType,
                                         String path,
                                         boolean topLevel) {
        Debug.check(weakHashMap != null, "GuiFactory.addUpdateableListener: " +
                    "weakHashMap == null");
        Debug.check(target != null, "GuiFactory.addUpdateableListener: " +
                    "target == null");
        Debug.check(methodName != null, "GuiFactory.addUpdateableListener: " +
                    "methodName == null");
        Debug.check(parameterType != null, "GuiFactory.addUpdateableListener: " +
                    "parameterType == null");
        Debug.check(path != null, "GuiFactory.addUpdateableListener: " +
                    "path == null");
        // The listener constructor applies the current configured value at once, so the target
        // shows it before any change event.
        UpdateableSingleParameterListener listener =
            new UpdateableSingleParameterListener(
                target, methodName, parameterType, path);
        // A second registration of the same target in the same map replaces the map entry.
        weakHashMap.put(target, listener);
        configuration.addPropertyChangeListeners(
            path, listener, topLevel);
    }

    public void addSetTextListener(Object target, String path) {
        addUpdateableListener(weakSetTextListenerHashMap, target,
                              "setText", STRING_PARAMETER, path, false);
    }

    public void addSetTitleListener(Object target, String path) {
        addUpdateableListener(weakSetTitleListenerHashMap, target,
                              "setTitle", STRING_PARAMETER, path, false);
    }

    public void addSetToolTipTextListener(Object target, String path) {
        addUpdateableListener(weakSetToolTipTextListenerHashMap, target,
                              "setToolTipText", STRING_PARAMETER, path, false);
    }

    public void addSetImageListener(Object target, String path) {
        addUpdateableListener(weakImageListenerHashMap, target,
                              "setImage", IMAGE_PARAMETER, path, false);
    }

    public void addSetIconListener(Object target, String path) {
        addUpdateableListener(weakIconListenerHashMap, target,
                              "setIcon", ICON_PARAMETER, path, false);
    }

    /**
     * The line color is read from the look and feel active at creation. A null path gives a border
     * with no title listener.
     */
    public TitledBorder createTitledBorder(String path) {
        TitledBorder border =
            new TitledBorder(BorderFactory.createLineBorder(
                                 UIManager.getColor("TitledBorder.titleColor"),
                                 1));
        if (path != null) {
            addSetTitleListener(border, path);
        }
	return border;
    }

    /**
     * The path must be non-null, or addUpdateableListener throws. The icon stays empty until the
     * listener sets the image.
     */
    public ImageIcon createImageIcon(String path) {
        ImageIcon icon = new ImageIcon();
        addSetImageListener(icon, path);
	return icon;
    }

    public void createButtonUI(AbstractButton button) {
        // Set default margin, border etc.
        createButtonUI(button, 4, 4, 4, 4, false);
    }

    /**
     * The empty outer border acts as a margin in pixels. The 1-pixel line inside it is painted
     * only while rolled over, since borderPainted starts false.
     */
    public void createButtonUI(AbstractButton button, int top, int left,
                               int bottom, int right, boolean isFocusPainted) {
        button.setBorderPainted(false);
        button.addMouseListener(ROLLOVER_LISTENER);
        button.setBorder(BorderFactory.createCompoundBorder(
                             BorderFactory.createEmptyBorder(top, left,
                                                             bottom, right),
                             BorderFactory.createLineBorder(new Color(230, 230, 230), 1)));
        button.setFocusPainted(isFocusPainted);
    }

    /**
     * Creates a button that displays an image.
     *
     * @param path The image ("state") path in the configuration.
     */
    public JButton createImageIconButton(String path) {
        JButton button = new JButton(createImageIcon(path));
        createButtonUI(button);
	return button;
    }

    /**
     * Creates a button that displays an image.
     *
     * @param path The image ("state") path in the configuration.
     */
    public JButton createImageIconButton(String path, String toolTipPath) {
        // toolTipPath must be non-null, or addUpdateableListener throws.
        JButton button = new JButton(createImageIcon(path));
        addSetToolTipTextListener(button, toolTipPath);
        createButtonUI(button);
	return button;
    }

    public JToggleButton createImageIconToggleButton(String key) {
	JToggleButton button = new JToggleButton(createImageIcon(key));
        createButtonUI(button);
	return button;
    }

    public JLabel createLabel(String path) {
	JLabel label = new JLabel();
        addSetTextListener(label, path);
	return label;
    }

    private void addListenersToMenuItem(JMenuItem menuItem, String iconPath,
                                        String textPath) {
        // A null or empty path skips that listener, so an item may carry only text or only an
        // icon.
        if (textPath != null && ! textPath.equals("")) {
            addSetTextListener(menuItem, textPath);
        }
        if (iconPath != null && ! iconPath.equals("")) {
            addSetIconListener(menuItem, iconPath);
        }
    }

    /**
     * Creates a menu item.
     *
     * This uses two parameters (icon and text) because in some
     * menu paths, either parameter is used exclusively.
     */
    public JMenuItem createMenuItem(String iconPath, String textPath) {
        JMenuItem menuItem = new JMenuItem();
        addListenersToMenuItem(menuItem, iconPath, textPath);
	return menuItem;
    }

    /**
     * Creates a check box menu item.
     *
     * This uses two parameters (icon and text) because in some
     * menu paths, either parameter is used exclusively.
     */
    public JCheckBoxMenuItem createCheckBoxMenuItem(String iconPath,
                                                    String textPath) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
        addListenersToMenuItem(menuItem, iconPath, textPath);
	return menuItem;
    }

    /**
     * Creates a radio button menu item.
     *
     * This uses two parameters (icon and text) because in some
     * menu paths, either parameter is used exclusively.
     */
    public JRadioButtonMenuItem createRadioButtonMenuItem(String iconPath,
                                                    String textPath) {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem();
        addListenersToMenuItem(menuItem, iconPath, textPath);
	return menuItem;
    }

    /**
     * Creates a menu.
     *
     * This uses two parameters (icon and text) because in some
     * menu paths, either parameter is used exclusively.
     */
    public JMenu createMenu(String iconPath, String textPath) {
        JMenu menu = new JMenu();
        addListenersToMenuItem(menu, iconPath, textPath);
	return menu;
    }

    /**
     * Returns a menu or submenu given its menu path in the configuration,
     * where the menu path defines the menu structure (sub menu structure).
     *
     * @param path The menu path.
     */
    private JMenu createMenu(String path) {
        String menuText = configuration.getString(path + MENU_TEXT);
        String menuIcon = configuration.getString(path + MENU_ICON);
        return createMenu(menuIcon, menuText);
    }

    /**
     * Recursively initializes the menu or submenu structure.
     */
    private void initializeMenu(String currentPath, JPopupMenu popupMenu,
                                JMenu menu, ActionListener actionListener) {
        String menuItems;
        menuItems = configuration.getString(currentPath + MENU_ITEMS);
        List menuItemsList = Configuration.split(menuItems, ",");

        int n = menuItemsList.size();
        for (int i = 0; i < n; i++) {
            String itemName = (String)menuItemsList.get(i);
            String text = configuration.getString(
                currentPath + '/' + itemName + MENU_TEXT);
            String icon = configuration.getString(
                currentPath + '/' + itemName + MENU_ICON);
            String items = configuration.getString(
                currentPath + '/' + itemName + MENU_ITEMS);
            if (items.equals("")) { // This item is no sub-menu.
                String action = configuration.getString(
                    currentPath + '/' + itemName + ACTION_COMMAND);
                JMenuItem menuItem = createMenuItem(icon, text);
                menuItem.setActionCommand(action);
                menuItem.addActionListener(actionListener);
                if (menu != null) {
                    menu.add(menuItem);
                } else {
                    popupMenu.add(menuItem);
                }
            } else { // This item is a submenu.
                // Each level adds "/" + item name to the path, so recursion follows the
                // configuration tree downward.
                String subMenuPath = currentPath + '/' + itemName;
                JMenu subMenu = createMenu(subMenuPath);
                initializeMenu(subMenuPath, null, subMenu, actionListener);
                if (menu != null) {
                    menu.add(subMenu);
                } else {
                    popupMenu.add(subMenu);
                }
            }
        }

    }

    public JPopupMenu createPopupMenu(String menuPath, ActionListener actionListener) {
        JPopupMenu menu = new JPopupMenu();
        initializeMenu(menuPath, menu, null, actionListener);
        // Registered with UIManager, so the popup is updated on a look-and-feel change even while
        // hidden.
        UIManager.addPropertyChangeListener(new UISwitchListener(menu));
        return menu;
    }

    public JFrame createFrame(String titlePath) {
        JFrame frame = new JFrame();
        addSetTitleListener(frame, titlePath);
        UIManager.addPropertyChangeListener(
            new UISwitchListener(frame.getRootPane()));
	return frame;
    }

    /**
     * Returns the singleton instance of this class.
     */
    public static GuiFactory getInstance() {
        // createInstance must have run first, or this throws.
        Debug.check(instance != null, "GuiFactory.getInstance: instance == null");
        return instance;
    }

    /**
     * Creates the singleton instance of this class.
     */
    public static void createInstance() {
        // Later calls keep the existing instance.
        if (instance == null) {
            instance = new GuiFactory();
        }
    }

    /**
     * A property change listener that updates a single-parameter method
     * of an object. The target is stored using a weak refrence so that the
     * garbage collector can collect it if it is not referenced
     * from anywhere else.
     */
    protected class UpdateableSingleParameterListener
        implements PropertyChangeListener {

        private WeakReference target;

        private String methodName;

        private String path;

        private Method method;

        private Class[] parameterType;

        private Object[] parameters;

        public UpdateableSingleParameterListener(Object target,
                                                 String methodName,
                                                 Class[] parameterType,
                                                 String path) {
            Debug.check(target != null, "GuiFactory.UpdateableTextListener.constructor: " +
                        "target == null");
            Debug.check(path != null, "GuiFactory.UpdateableTextListener.constructor: " +
                        "path == null");
            Debug.check(parameterType != null, "GuiFactory.UpdateableTextListener.constructor: " +
                        "parameterType == null");
            // Exactly one parameter, because parameters is a reused one-element array.
            Debug.check(parameterType.length == 1,
                        "GuiFactory.UpdateableTextListener.constructor: " +
                        "parameterType.length != 1");
            Debug.check(methodName != null,
                        "GuiFactory.UpdateableTextListener.constructor: " +
                        "methodName == null");
            this.target = new WeakReference(target);
            this.methodName = methodName;
            this.parameterType = parameterType;
            this.path = path;
            parameters = new Object[1];
            try {
                // Needs a public method with exactly this parameter type. A missing one becomes a
                // RuntimeException through Debug.check.
                method = target.getClass().getMethod(methodName, parameterType);
            } catch (NoSuchMethodException e) {
                Debug.check(false,
                            "GuiFactory.UpdateableTextListener.constructor: " +
                            "could not create method " + methodName);
            }
            // evt is never read, so null is accepted here. This sets the initial value.
            propertyChange(null);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            try {
                // The type of the parameter is used to select the
                // configuration method that gets called for the configuration.
                if (parameterType[0].equals(String.class)) {
                    parameters[0] = configuration.getString(path);
                } else if (parameterType[0].equals(Image.class)) {
                    parameters[0] = configuration.getImage(path);
                } else if (parameterType[0].equals(Icon.class)) {
                    parameters[0] = configuration.getImageIcon(path);
                } else {
                    Debug.check(false,
                                "GuiFactory.UpdateableTextListener.propertyChange: " +
                                "unknown parameter type " + parameterType[0]);
                }
                // Once the target is collected the setter is skipped, but the listener remains
                // registered and does nothing.
                Object actualTarget = target.get();
                if (actualTarget != null) {
                    method.invoke(actualTarget, parameters);
                }
            } catch (IllegalAccessException e) {
                // Reflection failures are rethrown as unchecked exceptions naming the method.
                Debug.check(false,
                            "GuiFactory.UpdateableTextListener.propertyChange: " +
                            "could not call " + methodName);
            } catch (InvocationTargetException e) {
                Debug.check(false,
                            "GuiFactory.UpdateableTextListener.propertyChange: " +
                            "target invocation exception " + e);
            }
        }
    }

}
