/*
 * Stands in for the Tigris GEF library (not served by any registry): a small replacement with
 * only the members that the simulator calls.
 */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/** A figure of the circuit editor: a rectangle with colours that paints itself. */
public abstract class Fig {
    private int x;
    private int y;
    private int width;
    private int height;
    private Color fillColor = Color.WHITE;
    private Color lineColor = Color.BLACK;
    private int lineWidth = 1;
    private Object owner;
    private boolean resizable = true;
    FigGroup group;
    private Component canvas;

    /** Creates a figure with the given bounds. */
    protected Fig(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }

    /** Moves the figure so that its top left corner is at (x, y). */
    public void setLocation(int x, int y) {
        setX(x);
        setY(y);
    }

    /** Returns a new Point with the top left corner. */
    public Point getLocation() {
        return new Point(getX(), getY());
    }

    public Color getFillColor() { return fillColor; }
    public void setFillColor(Color fillColor) { this.fillColor = fillColor; }
    public Color getLineColor() { return lineColor; }
    public int getLineWidth() { return lineWidth; }
    public void setLineWidth(int lineWidth) { this.lineWidth = lineWidth; }
    public void setOwner(Object owner) { this.owner = owner; }
    public void setResizable(boolean resizable) { this.resizable = resizable; }

    /** Sets the component that shows this top level figure (done by the Editor). */
    public void setCanvas(Component canvas) {
        this.canvas = canvas;
    }

    /** Repaints the component that shows this figure. */
    public void redraw() {
        Fig top = this;
        while (top.group != null) {
            top = top.group;
        }
        if (top.canvas != null) {
            top.canvas.repaint();
        }
    }

    /** Returns true when the figure's bounds meet the rectangle. */
    public boolean hit(Rectangle r) {
        return new Rectangle(getX(), getY(), getWidth(), getHeight()).intersects(r);
    }

    /** Paints the figure. */
    public abstract void paint(Graphics g);

    /** Returns the tool tip for the mouse position, or null for none. */
    public String getTipString(MouseEvent me) {
        return null;
    }
}
