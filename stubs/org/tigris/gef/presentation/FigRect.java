/*
 * Stands in for the Tigris GEF library (not served by any registry): a small replacement with
 * only the members that the simulator calls.
 */
package org.tigris.gef.presentation;

import java.awt.Graphics;

/** A rectangle filled with the fill colour and outlined with the line colour. */
public class FigRect extends Fig {

    /** Creates a rectangle; the flag tells whether it may be resized. */
    public FigRect(int x, int y, int width, int height, boolean resizable) {
        super(x, y, width, height);
        setResizable(resizable);
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(getFillColor());
        g.fillRect(getX(), getY(), getWidth(), getHeight());
        if (getLineWidth() > 0) {
            g.setColor(getLineColor());
            g.drawRect(getX(), getY(), getWidth(), getHeight());
        }
    }
}
