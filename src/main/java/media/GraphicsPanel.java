package media;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Panel with a BorderLayout that keeps its current size in the fields width and height.
 */
@SuppressWarnings("serial")
public class GraphicsPanel extends JPanel {

    /**
     * Current panel width and height.
     */
    protected int width, height;

    /**
     * Constructor.
     *
     * @param width Initial panel width.
     * @param height Initial panel height.
     * @param opaqueBackground Whether the panel paints an opaque background.
     * @param refComponent Reference component whose background colour the panel takes (may be null).
     */
    public GraphicsPanel(int width, int height, boolean opaqueBackground, Component refComponent) {
        super(new BorderLayout());
        this.width = width;
        this.height = height;
        setOpaque(opaqueBackground);
        if (refComponent != null) {
            setBackground(refComponent.getBackground());
        }
        setPreferredSize(new Dimension(width, height));
    }

    /**
     * Moves and resizes the panel, keeping the new size in width and height.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
        super.setBounds(x, y, width, height);
    }
}
