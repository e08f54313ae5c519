/*
 * Shows a memory's word parts as a table of 16 per row, with a leading address column. The model
 * keeps no copy: it reads the memory whenever a cell is drawn, so refresh only signals changed
 * values, while reset re-reads rows and columns and then restores the sizes it sets.
 */
package cynoTor;

import core.AbstractGui;
import core.ApplicationController;

import extensions.memories.ModuleExtensionMemory;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The memory contents as a table: rows of 16 addresses, keyed by the first one. */
@SuppressWarnings("serial")
public class MemoryTablePanel extends JPanel {
    private final AbstractTableModel model;
    private final JTable table;
    private final JScrollPane scrollPane;

    /** Creates the table of a memory. */
    public MemoryTablePanel(ModuleExtensionMemory memory, ApplicationController applicationController) {
        super(new BorderLayout());
        model = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                // Rows of 16 parts run from address 0 to the highest, so an 8-part memory (highest
                // address 7) still gets one row.
                return memory.getHighestAddress() / 16 + 1;
            }

            @Override
            public int getColumnCount() {
                return 17;
            }

            @Override
            public String getColumnName(int column) {
                return (column == 0) ? "Address" : AbstractGui.toHexString(column - 1);
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Column 0 is the address column, so row 2, column 5 is address 2 * 16 + 5 - 1 =
                // 36.
                int address = row * 16 + column - 1;
                if (column == 0) {
                    return hex(row * 16, memory.getAddressNBits()) + "H";
                }
                // Cells past the highest address are blank, such as columns 9 to 16 of an 8-part
                // memory's single row. The other cells read one part, for which alignment changes
                // nothing.
                return (address > memory.getHighestAddress()) ? ""
                        : hex(memory.getValue(address, 1, true), memory.getWordPartNBits());
            }
        };
        table = new JTable(model);
        table.setFont(new Font(Font.MONOSPACED, Font.PLAIN,
                applicationController.getApplicationGui().getRealFontSize(12)));
        table.getTableHeader().setReorderingAllowed(false);
        // Dropped files go to this panel's drop target, not to the table's own.
        table.setTransferHandler(null);
        table.setDropTarget(null);
        scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setDropTarget(null);
        add(scrollPane, BorderLayout.CENTER);
        reset();
    }

    private static String hex(int value, int nBits) {
        // Uppercase hexadecimal, zero-padded to the digit count AbstractGui gives for nBits.
        return String.format("%0" + AbstractGui.getRequiredHexadecimalDigits(nBits) + "X", value);
    }

    /** Rebuilds the table from the memory's shape and contents. */
    public void reset() {
        // A structure change makes the table recreate its columns, which drops their widths, so
        // the widths are set again after this call.
        model.fireTableStructureChanged();
        table.getColumnModel().getColumn(0).setPreferredWidth(AbstractGui.realSize(60));
        for (int column = 1; column < 17; column++) {
            table.getColumnModel().getColumn(column).setPreferredWidth(AbstractGui.realSize(30));
        }
        // The visible area is at most 16 rows high and shrinks for a smaller memory.
        table.setPreferredScrollableViewportSize(new java.awt.Dimension(
                AbstractGui.realSize(60 + 16 * 30),
                table.getRowHeight() * Math.min(16, model.getRowCount())));
    }

    /** Shows the current values. */
    public void refresh() {
        model.fireTableDataChanged();
    }
}
