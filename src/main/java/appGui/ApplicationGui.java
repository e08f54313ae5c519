/*
 * Builds the simulator's main Swing window and holds the simulator settings that other windows
 * read through the application controller. The constructor loads the settings from a properties
 * file in the user's home directory, registers the window with the controller, builds the menus,
 * mode tool bar, circuit editor and message area, and sizes the window from the stored
 * percentages. The setters change only the fields; the settings reach the file only through
 * saveSimulatorConfigurationFile, which resetSimulatorSettings also calls. insertModule places a
 * module's figure at the first free spot in the editor, and printSimulationMessage hands text to
 * the Swing thread.
 */
package appGui;

import core.ApplicationController;
import core.Element;

import gef.FigModule;
import gef.GraphModule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import media.MediaPanel;

import modules.Module;
import modules.ModuleMicroPEPE;
import modules.ModuleRAM;

import quasaNex.ConfGuiApplicationSettings;

/**
 * Main window of the simulator. It keeps the simulator settings, which are stored in a plain file
 * in the user's home directory and read when the window is built.
 */
@SuppressWarnings("serial")
public class ApplicationGui extends JFrame {
    /** Name of the settings file in the user's home directory. */
    public static final String CONFIGURATION_FILE_NAME = ".circuitSimulator.properties";

    /** Types of the default location of new circuit files. */
    public enum CircuitFileLocationTypes {
        /**
         * Loading and saving use name(), not the label, so renaming a constant makes stored files
         * with the old name fail to load and fall back to every default.
         */
        USER_HOME("User home location"),
        SIMULATOR_JAR_LOCATION("Simulator jar location"),
        CUSTOM_LOCATION("Custom location");

        private final String text;

        CircuitFileLocationTypes(String text) {
            this.text = text;
        }

        /**
         * Returns the label rather than the constant name; changing a label does not affect the
         * settings file.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Fetched once in the constructor; every later use of the controller in this window goes
     * through this field.
     */
    private final ApplicationController applicationController;

    /* Settings */
    private CircuitFileLocationTypes currentDefaultCircuitFileLocationType;
    /**
     * Null until a custom directory is set; getCircuitFileDirectory returns it unchanged for
     * CUSTOM_LOCATION.
     */
    private String customCircuitFileDirectory;
    private int defaultZoomScale;
    private boolean defaultGridVisible;
    private boolean defaultAutoStart;
    private boolean defaultShowConnectionColors;
    /**
     * Percent of the screen size; the constructor applies the width and height values once, when
     * the window is built.
     */
    private int defaultMainWindowWidthPercentage;
    private int defaultMainWindowHeightPercentage;
    /**
     * Added to font sizes by getRealFontSize; componentSizeAdjustment is a factor that
     * AbstractGui.realSize multiplies sizes by.
     */
    private int fontSizeAdjustment;
    private float componentSizeAdjustment;

    /* Components */
    protected JMenu fileMenu;
    protected JMenu insertMenu;
    protected JMenu mediaMenu;
    protected JToggleButton modeButton;
    protected JScrollPane circuitScrollPane;
    protected JTextArea simulationMessagesTextArea;

    /**
     * Builds the main window with the stored settings and shows it.
     * @param rebuild true to replace the current main window, e.g. after the settings changed
     */
    public ApplicationGui(boolean rebuild) {
        super("Digital circuit simulator");
        applicationController = Element.getApplicationController();
        // The previous window must be read before setApplicationGui replaces it, or it could not
        // be disposed below.
        ApplicationGui previousGui = applicationController.getApplicationGui();
        // Must run before the size computation and initComponents, which depend on the loaded
        // values.
        loadSimulatorConfigurationFile();
        // From here, code that reaches the window through the controller, such as
        // AbstractGui.realSize, gets this window and its freshly loaded settings.
        applicationController.setApplicationGui(this);
        if (rebuild && previousGui != null) {
            // Only on a rebuild; on first start there is no previous window to close.
            previousGui.dispose();
        }
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        initComponents();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Multiplying before dividing keeps integer precision: a 1920 by 1080 screen at 80 percent
        // gives 1920 * 80 / 100 = 1536 by 864.
        setSize(screenSize.width * defaultMainWindowWidthPercentage / 100,
                screenSize.height * defaultMainWindowHeightPercentage / 100);
        // A null reference component centers the window on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /** Builds the menus, the mode tool bar, the circuit area and the messages area. */
    protected void initComponents() {
        JMenuBar menuBar = new JMenuBar();
        fileMenu = new JMenu("File");
        JMenuItem settingsItem = new JMenuItem("Application settings...");
        settingsItem.addActionListener(event -> {
            // A new dialog is made on each click, and updateGui fills it with the current values
            // before it is shown.
            ConfGuiApplicationSettings settingsGui = new ConfGuiApplicationSettings();
            settingsGui.updateGui();
            settingsGui.setVisible(true);
        });
        fileMenu.add(settingsItem);
        JMenuItem exitItem = new JMenuItem("Exit");
        // Ends the program at once; setting changes that were never passed to
        // saveSimulatorConfigurationFile are lost.
        exitItem.addActionListener(event -> System.exit(0));
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);
        insertMenu = new JMenu("Insert");
        // Insert menu
        JMenuItem ramItem = new JMenuItem("Memory (RAM)");
        // Each click builds a new module, so repeated clicks insert separate modules.
        ramItem.addActionListener(event -> insertModule(new ModuleRAM("RAM")));
        insertMenu.add(ramItem);
        JMenuItem microPepeItem = new JMenuItem("MicroPEPE-16");
        microPepeItem.addActionListener(event -> insertModule(new ModuleMicroPEPE()));
        insertMenu.add(microPepeItem);
        menuBar.add(insertMenu);
        mediaMenu = new JMenu("Media");
        // Media menu
        JMenuItem openMediaItem = new JMenuItem("Open media file...");
        openMediaItem.addActionListener(event -> {
            // The chooser starts in the directory that the circuit file location setting selects.
            JFileChooser chooser = new JFileChooser(getCircuitFileDirectory());
            chooser.setFileFilter(new FileNameExtensionFilter("Sound, video or GIF files", MediaPanel.FILE_EXTENSIONS));
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                MediaPanel.showMediaWindow(this, chooser.getSelectedFile().getPath());
            }
        });
        mediaMenu.add(openMediaItem);
        menuBar.add(mediaMenu);
        setJMenuBar(menuBar);

        JToolBar modeToolBar = new JToolBar();
        // The button starts selected when the controller is already in simulation mode, so the two
        // agree.
        modeButton = new JToggleButton("Simulation mode", applicationController.isApplicationModeSimulation());
        modeButton.setToolTipText("Switches between design and simulation mode");
        modeButton.addActionListener(event -> {
            // Selected maps to SIMULATION and unselected to DESIGN; the repaint redraws the window
            // in the new mode.
            applicationController.setApplicationMode(modeButton.isSelected()
                    ? ApplicationController.ApplicationMode.SIMULATION : ApplicationController.ApplicationMode.DESIGN);
            repaint();
        });
        modeToolBar.add(modeButton);
        getContentPane().add(modeToolBar, BorderLayout.PAGE_START);

        circuitScrollPane = new JScrollPane();
        // Circuit editor
        circuitScrollPane.setViewportView(applicationController.getEditor());
        getContentPane().add(circuitScrollPane, BorderLayout.CENTER);

        // Read-only, four rows by forty columns, placed at the bottom; printSimulationMessage is
        // what appends to it.
        simulationMessagesTextArea = new JTextArea(4, 40);
        simulationMessagesTextArea.setEditable(false);
        getContentPane().add(new JScrollPane(simulationMessagesTextArea), BorderLayout.PAGE_END);
    }

    /** Starts the simulator. */
    public static void main(String[] args) {
        // The controller is built before the window; the window constructor reads it through
        // Element.getApplicationController().
        new ApplicationController();
        SwingUtilities.invokeLater(() -> {
            // False because no earlier window exists to replace.
            new ApplicationGui(false);
            // After the window: the figures' sizes read its settings.
            FigModule.setApplicationController(Element.getApplicationController());
        });
    }

    /** Puts the figure of a module into the circuit editor at a free place. */
    public void insertModule(Module module) {
        // The module and its figure keep separate positions; the two offsets below keep the module
        // at the same distance from its figure after the move.
        FigModule figModule = new GraphModule(module).getFigModule();
        int bodyDx = module.getX() - figModule.getX();
        int bodyDy = module.getY() - figModule.getY();
        int gap = 20;
        // The search rectangle is the figure enlarged by gap on each side, so a spot counts as
        // free only when it also leaves a 20 pixel margin.
        Rectangle place = new Rectangle(0, 0, figModule.getWidth() + 2 * gap, figModule.getHeight() + 2 * gap);
        // Scans right in steps of gap and wraps to the next row, gap lower, past the viewport's
        // right edge: with a 100 by 60 figure the rectangle is 140 wide, so in a 500 wide viewport
        // x runs 0 to 360 and the step to 380 (380 + 140 > 500) wraps to x = 0; a viewport
        // narrower than the rectangle makes every step wrap, so only x = 0 is tried on each row.
        while (applicationController.getEditor().hit(place) != null) {
            place.x += gap;
            if (place.x + place.width > circuitScrollPane.getViewport().getWidth()) {
                place.x = 0;
                place.y += gap;
            }
        }
        // Offsets by gap so the figure sits inside the margin of the free rectangle.
        figModule.setLocation(place.x + gap, place.y + gap);
        module.setPosition(place.x + gap + bodyDx, place.y + gap + bodyDy);
        // Added only after both positions are set, so the editor gets the figure at its final
        // place.
        applicationController.getEditor().add(figModule);
    }

    public ApplicationController getApplicationController() {
        return applicationController;
    }

    /** Shows a message in the simulation messages area; may be called from any thread. */
    public void printSimulationMessage(String message) {
        // Appending on the Swing thread keeps the text area off worker threads; invokeLater runs
        // tasks in the order they were posted, so messages keep their call order.
        SwingUtilities.invokeLater(() -> simulationMessagesTextArea.append(message + "\n"));
    }

    /** Returns the text of the simulation messages area. */
    public String getSimulationMessages() {
        // Reads directly, so messages posted but not yet appended by the Swing thread are not in
        // the result.
        return simulationMessagesTextArea.getText();
    }

    /**
     * Adjusts a font size by the font size adjustment setting.
     * @param size font size at no adjustment
     * @return adjusted font size
     */
    public int getRealFontSize(int size) {
        // For example 12 with an adjustment of 2 gives 14; a negative adjustment shrinks fonts.
        return size + fontSizeAdjustment;
    }

    // ***************************************
    // ************* SETTINGS ****************
    // ***************************************

    public CircuitFileLocationTypes getCurrentDefaultCircuitFileLocationType() {
        return currentDefaultCircuitFileLocationType;
    }

    public void setCurrentDefaultCircuitFileLocationType(CircuitFileLocationTypes type) {
        this.currentDefaultCircuitFileLocationType = type;
    }

    public String getCustomCircuitFileDirectory() {
        return customCircuitFileDirectory;
    }

    public void setCustomCircuitFileDirectory(String directory) {
        this.customCircuitFileDirectory = directory;
    }

    public int getDefaultZoomScale() {
        return defaultZoomScale;
    }

    public void setDefaultZoomScale(int zoomScale) {
        this.defaultZoomScale = zoomScale;
    }

    public boolean getDefaultGridVisible() {
        return defaultGridVisible;
    }

    public void setDefaultGridVisible(boolean gridVisible) {
        this.defaultGridVisible = gridVisible;
    }

    public boolean getDefaultAutoStart() {
        return defaultAutoStart;
    }

    public void setDefaultAutoStart(boolean autoStart) {
        this.defaultAutoStart = autoStart;
    }

    public boolean getDefaultShowConnectionColors() {
        return defaultShowConnectionColors;
    }

    public void setDefaultShowConnectionColors(boolean showConnectionColors) {
        this.defaultShowConnectionColors = showConnectionColors;
    }

    public int getDefaultMainWindowWidthPercentage() {
        return defaultMainWindowWidthPercentage;
    }

    public void setDefaultMainWindowWidthPercentage(int percentage) {
        this.defaultMainWindowWidthPercentage = percentage;
    }

    public int getDefaultMainWindowHeightPercentage() {
        return defaultMainWindowHeightPercentage;
    }

    public void setDefaultMainWindowHeightPercentage(int percentage) {
        this.defaultMainWindowHeightPercentage = percentage;
    }

    public int getFontSizeAdjustment() {
        return fontSizeAdjustment;
    }

    public void setFontSizeAdjustment(int adjustment) {
        this.fontSizeAdjustment = adjustment;
    }

    public float getComponentSizeAdjustment() {
        return componentSizeAdjustment;
    }

    public void setComponentSizeAdjustment(float adjustment) {
        this.componentSizeAdjustment = adjustment;
    }

    /** Checks a main window width percentage (40 to 100). */
    public boolean isDefaultMainWindowWidthPercentageValid(int percentage) {
        // Both bounds are inclusive: 40 and 100 pass, 39 and 101 fail.
        return percentage >= 40 && percentage <= 100;
    }

    /** Checks a main window height percentage (40 to 100). */
    public boolean isDefaultMainWindowHeightPercentageValid(int percentage) {
        return percentage >= 40 && percentage <= 100;
    }

    public String getUserHomeDirectory() {
        return System.getProperty("user.home");
    }

    /** Returns the directory of the simulator jar (the classes directory when not run from a jar). */
    public String getSimulatorJarDirectory() {
        try {
            // The code source is the jar file when run from one, so its parent directory is taken;
            // for a classes directory the directory itself is used.
            File location = new File(ApplicationGui.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return (location.isFile() ? location.getParentFile() : location).getAbsolutePath();
        } catch (URISyntaxException e) {
            // A location that cannot be turned into a URI falls back to the home directory.
            return getUserHomeDirectory();
        }
    }

    /** Returns the directory of new circuit files, as the location type selects. */
    public String getCircuitFileDirectory() {
        // USER_HOME has no case of its own and is handled by the default branch.
        switch (currentDefaultCircuitFileLocationType) {
            case SIMULATOR_JAR_LOCATION:
                return getSimulatorJarDirectory();
            case CUSTOM_LOCATION:
                return customCircuitFileDirectory;
            default:
                return getUserHomeDirectory();
        }
    }

    /** Sets the default values of the settings and stores them. */
    public void resetSimulatorSettings() {
        // Overwrites the settings file with the defaults as well as resetting the fields.
        setDefaultSettings();
        saveSimulatorConfigurationFile();
    }

    private void setDefaultSettings() {
        currentDefaultCircuitFileLocationType = CircuitFileLocationTypes.USER_HOME;
        customCircuitFileDirectory = null;
        defaultZoomScale = 100;
        defaultGridVisible = true;
        defaultAutoStart = true;
        defaultShowConnectionColors = true;
        defaultMainWindowWidthPercentage = 80;
        defaultMainWindowHeightPercentage = 80;
        fontSizeAdjustment = 0;
        componentSizeAdjustment = 1.0F;
    }

    private File getConfigurationFile() {
        return new File(getUserHomeDirectory(), CONFIGURATION_FILE_NAME);
    }

    /** Reads the settings file; the default values stand for a missing file or setting. */
    private void loadSimulatorConfigurationFile() {
        // Defaults are set first so every key missing from the file keeps its default, which also
        // serves as the fallback text passed to getProperty below.
        setDefaultSettings();
        File file = getConfigurationFile();
        if (!file.exists()) {
            // With no file the defaults stay and nothing is written.
            return;
        }
        Properties properties = new Properties();
        try (InputStream input = new FileInputStream(file)) {
            properties.load(input);
            // valueOf needs the exact constant name; any other text throws
            // IllegalArgumentException, caught below.
            currentDefaultCircuitFileLocationType = CircuitFileLocationTypes.valueOf(properties.getProperty(
                    "circuitFileLocationType", currentDefaultCircuitFileLocationType.name()));
            // No fallback: a missing key leaves the directory null.
            customCircuitFileDirectory = properties.getProperty("customCircuitFileDirectory");
            // NumberFormatException is an IllegalArgumentException, so a non-numeric value reaches
            // the catch below.
            defaultZoomScale = Integer.parseInt(properties.getProperty("defaultZoomScale", "" + defaultZoomScale));
            // parseBoolean never throws: only "true", in any letter case, gives true and any other
            // text gives false.
            defaultGridVisible = Boolean.parseBoolean(properties.getProperty("defaultGridVisible", "" + defaultGridVisible));
            defaultAutoStart = Boolean.parseBoolean(properties.getProperty("defaultAutoStart", "" + defaultAutoStart));
            defaultShowConnectionColors = Boolean.parseBoolean(properties.getProperty("defaultShowConnectionColors",
                    "" + defaultShowConnectionColors));
            defaultMainWindowWidthPercentage = Integer.parseInt(properties.getProperty("defaultMainWindowWidthPercentage",
                    "" + defaultMainWindowWidthPercentage));
            defaultMainWindowHeightPercentage = Integer.parseInt(properties.getProperty("defaultMainWindowHeightPercentage",
                    "" + defaultMainWindowHeightPercentage));
            fontSizeAdjustment = Integer.parseInt(properties.getProperty("fontSizeAdjustment", "" + fontSizeAdjustment));
            componentSizeAdjustment = Float.parseFloat(properties.getProperty("componentSizeAdjustment",
                    "" + componentSizeAdjustment));
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("Cannot read the settings file " + file + ": " + e);
            // Resets every field, including those read before the bad value: a valid location type
            // followed by a non-numeric zoom scale leaves the location type USER_HOME.
            setDefaultSettings();
        }
    }

    /**
     * Stores the settings in the settings file.
     * @return true if saved
     */
    public boolean saveSimulatorConfigurationFile() {
        Properties properties = new Properties();
        properties.setProperty("circuitFileLocationType", currentDefaultCircuitFileLocationType.name());
        // Properties rejects null values, so an unset custom directory is left out of the file and
        // reads back as null.
        if (customCircuitFileDirectory != null) {
            properties.setProperty("customCircuitFileDirectory", customCircuitFileDirectory);
        }
        properties.setProperty("defaultZoomScale", "" + defaultZoomScale);
        properties.setProperty("defaultGridVisible", "" + defaultGridVisible);
        properties.setProperty("defaultAutoStart", "" + defaultAutoStart);
        properties.setProperty("defaultShowConnectionColors", "" + defaultShowConnectionColors);
        properties.setProperty("defaultMainWindowWidthPercentage", "" + defaultMainWindowWidthPercentage);
        properties.setProperty("defaultMainWindowHeightPercentage", "" + defaultMainWindowHeightPercentage);
        properties.setProperty("fontSizeAdjustment", "" + fontSizeAdjustment);
        // A float is written as text such as "1.0", which Float.parseFloat reads back when
        // loading.
        properties.setProperty("componentSizeAdjustment", "" + componentSizeAdjustment);
        // Creates the file or overwrites it; the stream is closed on every path.
        try (OutputStream output = new FileOutputStream(getConfigurationFile())) {
            properties.store(output, "Simulator settings");
            return true;
        } catch (IOException e) {
            System.err.println("Cannot save the settings file: " + e);
            // The failure is reported only through the return value and the error stream; the
            // fields keep their values.
            return false;
        }
    }
}
