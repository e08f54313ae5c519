package guis.MicroPepe;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import modules.MicroPepe.PepeMicroCode;
import modules.ModuleMicroPEPE;

/**
 * The mapping ROM tab: for each opcode the microcode address it maps to (hexadecimal, editable).
 */
@SuppressWarnings("serial")
public class PepeRoms extends JPanel {

    private final ModuleMicroPEPE mp;
    private final JTable table = new JTable();
    private AbstractTableModel model;

    /** Creates the mapping ROM table of the module. */
    public PepeRoms(ModuleMicroPEPE mp) {
        super(new BorderLayout());
        this.mp = mp;
        add(new JScrollPane(table), BorderLayout.CENTER);
        reset();
    }

    /** Rebuilds the table. */
    public void reset() {
        table.setModel(model = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return PepeMicroCode.getMapSize();
            }

            @Override
            public int getColumnCount() {
                return 2;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? "Opcode" : "Microcode address";
            }

            @Override
            public Object getValueAt(int row, int column) {
                return String.format("%02X", column == 0 ? row : mp.getMap()[row]);
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                try {
                    int address = Integer.parseInt(value.toString().trim(), 16);
                    if (address >= 0 && address < PepeMicroCode.getSize()) mp.getMap()[row] = address;
                } catch (NumberFormatException e) {
                    // Not a hexadecimal number: the entry keeps its value.
                }
            }
        });
    }

    /** Shows the current contents of the ROM. */
    public void updateSimGui() {
        model.fireTableDataChanged();
    }
}
