/*
 * Stands in for the Tigris GEF library (not served by any registry): a small replacement with
 * only the members that the simulator calls.
 */
package org.tigris.gef.presentation;

import java.awt.Graphics;

/** A rectangle with rounded corners. */
public class FigRRect extends Fig {

    /** Creates a rounded rectangle. */
    public FigRRect(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(getFillColor());
        g.fillRoundRect(getX(), getY(), getWidth(), getHeight(), 16, 16);
        g.setColor(getLineColor());
        g.drawRoundRect(getX(), getY(), getWidth(), getHeight(), 16, 16);
    }
}
