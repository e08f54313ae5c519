/*
 * Stands in for the Tigris GEF library (not served by any registry): a small replacement with
 * only the members that the simulator calls.
 */
package org.tigris.gef.presentation;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/** A figure made of figures: its bounds follow them and moving it moves them. */
public class FigGroup extends Fig {
    private final List<Fig> figs = new ArrayList<>();

    /** Creates an empty group. */
    public FigGroup() {
        super(0, 0, 0, 0);
    }

    /** Adds a figure on top of the others. */
    public void addFig(Fig fig) {
        figs.add(fig);
        fig.group = this;
    }

    /** Removes a figure. */
    public void removeFig(Fig fig) {
        figs.remove(fig);
        fig.group = null;
    }

    /** Returns the figures, bottom first (a copy). */
    public List<Fig> getFigs() {
        return new ArrayList<>(figs);
    }

    private Rectangle bounds() {
        Rectangle r = null;
        for (Fig fig: figs) {
            Rectangle b = new Rectangle(fig.getX(), fig.getY(), fig.getWidth(), fig.getHeight());
            r = (r == null) ? b : r.union(b);
        }
        return r;
    }

    @Override
    public int getX() { return figs.isEmpty() ? super.getX() : bounds().x; }
    @Override
    public int getY() { return figs.isEmpty() ? super.getY() : bounds().y; }
    @Override
    public int getWidth() { return figs.isEmpty() ? super.getWidth() : bounds().width; }
    @Override
    public int getHeight() { return figs.isEmpty() ? super.getHeight() : bounds().height; }

    @Override
    public void setX(int x) {
        int dx = x - getX();
        for (Fig fig: figs) {
            fig.setX(fig.getX() + dx);
        }
        super.setX(x);
    }

    @Override
    public void setY(int y) {
        int dy = y - getY();
        for (Fig fig: figs) {
            fig.setY(fig.getY() + dy);
        }
        super.setY(y);
    }

    @Override
    public boolean hit(Rectangle r) {
        for (Fig fig: figs) {
            if (fig.hit(r)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void paint(Graphics g) {
        for (Fig fig: figs) {
            fig.paint(g);
        }
    }

    /** Returns the tool tip of the topmost figure under the mouse that has one. */
    @Override
    public String getTipString(MouseEvent me) {
        Rectangle r = new Rectangle(me.getX(), me.getY(), 1, 1);
        for (int i = figs.size() - 1; i >= 0; i--) {
            Fig fig = figs.get(i);
            String tip = fig.hit(r) ? fig.getTipString(me) : null;
            if (tip != null) {
                return tip;
            }
        }
        return null;
    }
}
