package core;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/** Panel that lays its components out in rows, left to right, with an optional titled border. */
@SuppressWarnings("serial")
public class DynamicGroupLayoutPanel extends JPanel {
    private final boolean centered;
    private final Border titleBorder;
    private JPanel currentLine;

    /**
     * Creates an empty panel.
     * @param centered whether the rows are centered instead of left aligned
     * @param bordered whether the panel has a border with the title
     * @param title title of the border
     */
    public DynamicGroupLayoutPanel(boolean centered, boolean bordered, String title) {
        this.centered = centered;
        this.titleBorder = bordered ? BorderFactory.createTitledBorder(title) : null;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorderPadding(true);
        newLine();
    }

    /**
     * Sets whether there is padding inside the border.
     * @param padding true for padding
     */
    public void setBorderPadding(boolean padding) {
        int gap = padding ? AbstractGui.realSize(5) : 0;
        Border paddingBorder = BorderFactory.createEmptyBorder(gap, gap, gap, gap);
        setBorder(titleBorder == null ? paddingBorder : BorderFactory.createCompoundBorder(titleBorder, paddingBorder));
    }

    /** Adds a horizontal gap to the current row. */
    public void addHorizontalGap(int gap) {
        currentLine.add(Box.createHorizontalStrut(AbstractGui.realSize(gap)));
    }

    /**
     * Adds a label to the current row.
     * @return the label added
     */
    public JLabel addLabel(String text) {
        JLabel label = new JLabel(text);
        addComponent(label);
        return label;
    }

    /** Adds a component to the current row. */
    public void addComponent(Component component) {
        currentLine.add(component);
    }

    /** Starts a new row. */
    public void gotoNextLine() {
        gotoNextLine(0);
    }

    /** Starts a new row after a vertical gap. */
    public void gotoNextLine(int gap) {
        if (gap > 0) {
            add(Box.createVerticalStrut(AbstractGui.realSize(gap)));
        }
        newLine();
    }

    private void newLine() {
        currentLine = new JPanel(new FlowLayout(centered ? FlowLayout.CENTER : FlowLayout.LEFT, 0, 2));
        currentLine.setOpaque(false);
        add(currentLine);
    }
}
