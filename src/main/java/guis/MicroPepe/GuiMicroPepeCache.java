/*
 * Shows a code cache as a read-only table with one row per cache line. The model reads the cache
 * whenever a cell is drawn, so updateSimGui only has to signal that the values changed.
 */
package guis.MicroPepe;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import modules.MicroPepe.PepeCodeCache;

/**
 * The code cache tab: one row per cache line (valid bit, tag, data).
 */
@SuppressWarnings("serial")
public class GuiMicroPepeCache extends JPanel {

    private final AbstractTableModel model;

    /** Creates the table of the cache's lines. */
    public GuiMicroPepeCache(PepeCodeCache cache) {
        super(new BorderLayout());
        model = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return cache.getNLines();
            }

            @Override
            public int getColumnCount() {
                return 4;
            }

            @Override
            public String getColumnName(int column) {
                return new String[] { "Line", "Valid", "Tag", "Data" }[column];
            }

            @Override
            public Object getValueAt(int row, int column) {
                // The line number is decimal and the valid bit is 1 or 0. Tag and data are
                // uppercase hexadecimal padded to at least four digits, so a tag of 0x3A shows as
                // 003A.
                return column == 0 ? Integer.toString(row) : column == 1 ? (cache.isValid(row) ? "1" : "0")
                        : String.format("%04X", column == 2 ? cache.getTag(row) : cache.getData(row));
            }
        };
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    /** Shows the current contents of the cache. */
    public void updateSimGui() {
        model.fireTableDataChanged();
    }
}
