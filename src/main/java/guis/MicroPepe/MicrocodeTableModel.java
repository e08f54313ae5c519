package guis.MicroPepe;

import core.AbstractGui;
import core.Globals;

import javax.swing.table.AbstractTableModel;

import modules.MicroPepe.PepeMicroCode;

/**
 * Table model of one microcode family: the address, state and actions columns, then one
 * column per field of the family; one row per microcode address. The field cells are editable.
 */
@SuppressWarnings("serial")
public class MicrocodeTableModel extends AbstractTableModel {

    /** Format of the address column: as many hexadecimal digits as the highest address needs. */
    private static final String ADDRESS_FORMAT = "%0"
            + AbstractGui.getRequiredHexadecimalDigits(Globals.log2ceil(PepeMicroCode.getSize())) + "X";

    private final PepeMicroCode mcode;
    private final int family;

    /** Creates the model of the given family of the microcode. */
    public MicrocodeTableModel(PepeMicroCode mcode, int family) {
        this.mcode = mcode;
        this.family = family;
    }

    @Override
    public int getRowCount() {
        return PepeMicroCode.getSize();
    }

    @Override
    public int getColumnCount() {
        return 3 + PepeMicroCode.getNFields(family);
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Address" : column == 1 ? "State" : column == 2 ? "Actions"
                : PepeMicroCode.getFieldName(column - 3);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return column == 0 ? String.format(ADDRESS_FORMAT, row) : column == 1 ? mcode.getState(row)
                : column == 2 ? mcode.getActions(row) : mcode.getField(row, column - 3);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column >= 3;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        mcode.setField(row, column - 3, String.valueOf(value));
        fireTableCellUpdated(row, column);
    }
}
