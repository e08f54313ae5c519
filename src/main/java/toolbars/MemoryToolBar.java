/*
 * Builds the memory window's tool bar, whose load and save buttons hand off to the window and
 * whose three hexadecimal fields feed the clear and fill actions over an address range. One
 * document listener is shared by all three fields, so any edit reruns checkToolBarChanges. That
 * check parses every field, has the window colour each invalid one, enables Clear only when both
 * addresses are valid, and enables Fill only when the value also fits a word. The constructor ends
 * by resetting the fields to cover the whole memory, which already runs that check.
 */
package toolbars;

import cynoTor.SimGuiMemory;

import extensions.memories.ModuleExtensionMemory;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Tool bar of the memory window: load, save, and clear or fill an address range. */
@SuppressWarnings("serial")
public class MemoryToolBar extends AbstractToolBar {
    private final SimGuiMemory simGui;
    private final ModuleExtensionMemory memory;
    private final JTextField initialField = new JTextField(4);
    private final JTextField finalField = new JTextField(4);
    private final JTextField valueField = new JTextField(5);
    private final JButton clearButton;
    private final JButton fillButton;

    /** Creates the tool bar of a memory window. */
    public MemoryToolBar(SimGuiMemory simGui, ModuleExtensionMemory memory) {
        this.simGui = simGui;
        this.memory = memory;
        JButton loadButton = new ToolBarButton("Load", "open.png", "openDisabled.png",
                "Load the memory contents from a data file", true);
        loadButton.addActionListener(e -> simGui.loadData());
        JButton saveButton = new ToolBarButton("Save", "save.png", "saveDisabled.png",
                "Save the memory contents to a data file", true);
        saveButton.addActionListener(e -> simGui.saveData());
        clearButton = new ToolBarButton("Clear", "reset.png", "resetDisabled.png",
                "Clear the words from the initial to the final address", true);
        // hex returns -1 for unreadable text, but checkToolBarChanges keeps this button disabled
        // whenever either address is invalid.
        clearButton.addActionListener(e -> simGui.clearData(hex(initialField), hex(finalField)));
        fillButton = new ToolBarButton("Fill", "fill.png", "fillDisabled.png",
                "Fill the words from the initial to the final address with the value", true);
        fillButton.addActionListener(e -> simGui.fillData(hex(initialField), hex(finalField),
                hex(valueField), true));
        add(loadButton);
        add(saveButton);
        addSeparator();
        add(new JLabel("Initial address: "));
        add(initialField);
        add(new JLabel(" Final address: "));
        add(finalField);
        add(clearButton);
        add(new JLabel(" Value: "));
        add(valueField);
        add(fillButton);
        DocumentListener listener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                checkToolBarChanges();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkToolBarChanges();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkToolBarChanges();
            }
        };
        // Adding one listener to all three documents means editing any field rechecks every field
        // and both buttons together.
        initialField.getDocument().addDocumentListener(listener);
        finalField.getDocument().addDocumentListener(listener);
        valueField.getDocument().addDocumentListener(listener);
        // The listeners are attached first, so the setText calls here fire them and the buttons
        // start in a state that matches the default fields.
        resetSimGui();
    }

    /** Reads a hexadecimal field, -1 when it holds no number. */
    private static int hex(JTextField field) {
        try {
            // Empty text, non-hex text and values past Integer.MAX_VALUE such as "FFFFFFFF" all
            // throw and give -1. A sign is accepted, so "-5" gives -5, which the range checks then
            // reject.
            return Integer.parseInt(field.getText().trim(), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Sets the fields to the whole memory and the value zero. */
    public void resetSimGui() {
        initialField.setText("0");
        // The final field starts at the highest address, so Clear and Fill cover the whole memory
        // by default.
        finalField.setText(core.AbstractGui.toHexString(memory.getHighestAddress()));
        valueField.setText("0");
    }

    /** Shows the fields' state. */
    public void updateGui() {
        checkToolBarChanges();
    }

    /** Colours the invalid fields and disables the buttons that would use them. */
    public void checkToolBarChanges() {
        int initialAddress = hex(initialField);
        int finalAddress = hex(finalField);
        int value = hex(valueField);
        // The -1 from an unreadable field fails the >= 0 test. Initial is not required to be at
        // most final.
        boolean initialValid = initialAddress >= 0 && initialAddress <= memory.getHighestAddress();
        boolean finalValid = finalAddress >= 0 && finalAddress <= memory.getHighestAddress();
        // Shifting 1L, not 1, keeps the limit right for wide words. For example, 16-bit words give
        // 0x10000, so "FFFF" passes and "10000" fails.
        boolean valueValid = value >= 0 && (long) value < (1L << memory.getWordNBits());
        simGui.checkComponentColors(initialField, false, initialValid);
        simGui.checkComponentColors(finalField, false, finalValid);
        simGui.checkComponentColors(valueField, false, valueValid);
        clearButton.setEnabled(initialValid && finalValid);
        fillButton.setEnabled(initialValid && finalValid && valueValid);
    }
}
