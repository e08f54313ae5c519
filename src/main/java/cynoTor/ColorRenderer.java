package cynoTor;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer colouring whole rows: rows keyed in the first table show as selected,
 * rows keyed in the second get the highlight colour.
 */
@SuppressWarnings("serial")
public class ColorRenderer extends DefaultTableCellRenderer {

    /** Highlight colour of the rows keyed in coloredRows[1]. */
    public static final Color HIGHLIGHT = new Color(255, 255, 128);

    protected Hashtable[] coloredRows;

    /** Creates a renderer for the rows keyed (by Integer row index) in coloredRows[0] and [1]. */
    public ColorRenderer(Hashtable[] coloredRows) {
        this.coloredRows = coloredRows;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        boolean selected = isSelected || coloredRows[0].containsKey(row);
        setBackground(selected ? table.getSelectionBackground()
                : coloredRows[1].containsKey(row) ? HIGHLIGHT : table.getBackground());
        setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}
