/*
 * Stands in for the Tigris GEF library (not served by any registry): a small replacement with
 * only the members that the simulator calls.
 */
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

/**
 * The diagram canvas: paints its figures, drags them with the mouse, hands mouse releases to
 * nodes and shows the tool tip of the figure under the mouse.
 */
@SuppressWarnings("serial")
public class Editor extends JComponent {
    private final List<Fig> figs = new ArrayList<>();
    private final SelectionManager selectionManager = new SelectionManager(this);
    private Fig dragged;
    private int lastX;
    private int lastY;

    /** Creates an empty editor. */
    public Editor() {
        setOpaque(true);
        setBackground(Color.WHITE);
        setToolTipText("");
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                dragged = hit(new Rectangle(e.getX(), e.getY(), 1, 1));
                selectionManager.select(dragged);
                lastX = e.getX();
                lastY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragged != null) {
                    dragged.setLocation(dragged.getX() + e.getX() - lastX,
                            dragged.getY() + e.getY() - lastY);
                    lastX = e.getX();
                    lastY = e.getY();
                    revalidate();
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (dragged instanceof FigNode) {
                    ((FigNode) dragged).mouseReleased(e);
                }
                dragged = null;
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /** Adds a figure on top of the others. */
    public void add(Fig fig) {
        figs.add(fig);
        fig.setCanvas(this);
        revalidate();
        repaint();
    }

    /** Returns the topmost figure that meets the rectangle, or null. */
    public Fig hit(Rectangle r) {
        for (int i = figs.size() - 1; i >= 0; i--) {
            if (figs.get(i).hit(r)) {
                return figs.get(i);
            }
        }
        return null;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        Fig fig = hit(new Rectangle(e.getX(), e.getY(), 1, 1));
        return (fig == null) ? null : fig.getTipString(e);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = new Dimension(400, 300);
        for (Fig fig: figs) {
            size.width = Math.max(size.width, fig.getX() + fig.getWidth() + 20);
            size.height = Math.max(size.height, fig.getY() + fig.getHeight() + 20);
        }
        return size;
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        for (Fig fig: figs) {
            fig.paint(g);
        }
        Fig selected = selectionManager.getSelectedFig();
        if (selected != null) {
            g.setColor(Color.BLUE);
            g.drawRect(selected.getX() - 2, selected.getY() - 2,
                    selected.getWidth() + 4, selected.getHeight() + 4);
        }
    }
}
