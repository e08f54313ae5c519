/*
 * Stands in for the Tigris GEF library (not served by any registry): a small replacement with
 * only the members that the simulator calls.
 */
package org.tigris.gef.presentation;

import java.awt.Graphics;

/** An ellipse inside the bounds, filled with the fill colour. */
public class FigCircle extends Fig {

    /** Creates an ellipse; the flag tells whether it may be resized. */
    public FigCircle(int x, int y, int width, int height, boolean resizable) {
        super(x, y, width, height);
        setResizable(resizable);
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(getFillColor());
        g.fillOval(getX(), getY(), getWidth(), getHeight());
        g.setColor(getLineColor());
        g.drawOval(getX(), getY(), getWidth(), getHeight());
    }
}
