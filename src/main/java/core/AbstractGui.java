package core;

import appGui.ApplicationGui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Base window of every graphical interface of the simulator. */
@SuppressWarnings("serial")
public abstract class AbstractGui extends JDialog {
    /** Background of informative fields. */
    public static final Color LIGHT_YELLOW = new Color(255, 255, 200);
    /** Background of a field whose value has changed. */
    public static final Color CHANGED_COLOR = new Color(200, 255, 200);
    /** Background of a field whose value is not valid. */
    public static final Color INVALID_COLOR = new Color(255, 180, 180);

    /** Modes of the file chooser. */
    public enum FileSelectionModes { OPEN_FILE, SAVE_FILE, SELECT_DIRECTORY }

    /** The main window of the application. */
    protected ApplicationGui applicationGui;
    private final DynamicGroupLayoutPanel mainPanel;

    /**
     * Creates the window with an empty main panel; subclasses build it in initComponents.
     * @param parent parent window (may be null)
     * @param modal whether the window is modal
     */
    protected AbstractGui(Window parent, boolean modal) {
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        applicationGui = Element.getApplicationController().getApplicationGui();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        mainPanel = new DynamicGroupLayoutPanel(false, false, null);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

    /** Dimension scaled by the component size adjustment. */
    public static class RealDimension extends Dimension {
        public RealDimension(int width, int height) {
            super(realSize(width), realSize(height));
        }
    }

    /**
     * Text area whose background shows whether its text has changed and is valid: each edit calls
     * checkChanges of the window that holds it.
     */
    public static class CheckedTextArea extends JTextArea {
        public CheckedTextArea(String text, int rows, int columns, boolean lineWrap, boolean wrapStyleWord) {
            super(text, rows, columns);
            setLineWrap(lineWrap);
            setWrapStyleWord(wrapStyleWord);
            getDocument().addDocumentListener(new DocumentListener() {
                @Override public void insertUpdate(DocumentEvent e) { checkWindowChanges(); }
                @Override public void removeUpdate(DocumentEvent e) { checkWindowChanges(); }
                @Override public void changedUpdate(DocumentEvent e) { }
            });
        }

        /** Calls checkChanges of the window that holds the text area, once it is in one. */
        private void checkWindowChanges() {
            AbstractGui window = (AbstractGui) SwingUtilities.getAncestorOfClass(AbstractGui.class, this);
            if (window != null) {
                window.checkChanges();
            }
        }
    }

    /**
     * Scales a size by the component size adjustment setting.
     * @param size size at the normal adjustment
     * @return scaled size
     */
    public static int realSize(int size) {
        return Math.round(size * Element.getApplicationController().getApplicationGui().getComponentSizeAdjustment());
    }

    /**
     * Returns the number of hexadecimal digits needed to show a value of nBits bits.
     * @param nBits number of bits
     * @return number of digits, at least 1
     */
    public static int getRequiredHexadecimalDigits(int nBits) {
        return Math.max(1, (nBits + 3) / 4);
    }

    /**
     * Returns the integers from one value to another.
     * @param from first value
     * @param to last value
     * @return array from..to
     */
    public static Integer[] getIntegerArray(int from, int to) {
        Integer[] array = new Integer[to - from + 1];
        for (int i = 0; i < array.length; i++) {
            array[i] = from + i;
        }
        return array;
    }

    /**
     * Returns a value as hexadecimal digits, with no prefix or suffix.
     * @param value value
     * @return upper-case hexadecimal digits
     */
    public static String toHexString(int value) {
        return Integer.toHexString(value).toUpperCase();
    }

    /** Beeps and shows an error message, on the Swing thread. */
    public static void showErrorMessageWithBeep(String message, String title) {
        Runnable show = () -> {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    public ApplicationController getApplicationController() {
        return Element.getApplicationController();
    }

    public DynamicGroupLayoutPanel getMainPanel() {
        return mainPanel;
    }

    /** Builds the components of the window. */
    protected void initComponents() {
    }

    /** Shows the current data in the window. */
    public void updateGui() {
        checkChanges();
    }

    /** Shows which data the user has changed. */
    public void checkChanges() {
    }

    /** Shows an error message with this window as parent. */
    public void showErrorMessage(String message, String title) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Lets the user choose a file or a directory.
     * @param path file or directory the chooser starts from
     * @param mode what is chosen
     * @param filter file filter (may be null)
     * @return the chosen file, or null if cancelled
     */
    public File selectFilteredFile(String path, FileSelectionModes mode, FileNameExtensionFilter filter) {
        JFileChooser chooser = new JFileChooser();
        if (path != null) {
            File file = new File(path);
            if (file.isDirectory()) {
                chooser.setCurrentDirectory(file);
            } else {
                chooser.setSelectedFile(file);
            }
        }
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        int result;
        if (mode == FileSelectionModes.SELECT_DIRECTORY) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            result = chooser.showDialog(this, "Select");
        } else if (mode == FileSelectionModes.SAVE_FILE) {
            result = chooser.showSaveDialog(this);
        } else {
            result = chooser.showOpenDialog(this);
        }
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /** Returns a combo box holding the given items. */
    public <E> JComboBox<E> getNewComboBox(E[] items) {
        return new JComboBox<>(items);
    }

    /** Returns a combo box holding the given items, shown centered. */
    public JComboBox<String> getNewCenteredComboBox(String[] items) {
        JComboBox<String> comboBox = getNewComboBox(items);
        DefaultListCellRenderer renderer = new DefaultListCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        comboBox.setRenderer(renderer);
        return comboBox;
    }

    /**
     * Puts a text area in a scroll pane of the given size.
     * @param textArea text area
     * @param height height of the scroll pane
     * @param minimumWidth minimum width of the scroll pane
     * @return the scroll pane
     */
    public JScrollPane createCheckedScrollPane(JTextArea textArea, int height, int minimumWidth) {
        JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(textArea.getPreferredSize().width, realSize(height)));
        scrollPane.setMinimumSize(new RealDimension(minimumWidth, height));
        return scrollPane;
    }

    /**
     * Colors a component: invalid values first, then changed ones.
     * @param component component
     * @param changed whether its value has changed
     * @param valid whether its value is valid
     */
    public void checkComponentColors(JComponent component, boolean changed, boolean valid) {
        component.setBackground(!valid ? INVALID_COLOR : changed ? CHANGED_COLOR : Color.WHITE);
    }

    /** Colors a component according to whether its value has changed. */
    public void checkChangedComponentColors(JComponent component, boolean changed) {
        checkComponentColors(component, changed, true);
    }

    /**
     * Reads an integer from a text field.
     * @return the value, or -1 if the text is not a number
     */
    public int getIntTextField(JTextField textField) {
        try {
            return Integer.parseInt(textField.getText().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
