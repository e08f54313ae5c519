/*
 * Stands in for the Tigris GEF library (not served by any registry): a small replacement with
 * only the members that the simulator calls.
 */
package org.tigris.gef.presentation;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** A group figure that is a node of the diagram and gets the editor's mouse events. */
public class FigNode extends FigGroup implements MouseListener {

    /** Returns true when edges may be drawn from this node. */
    public boolean isDragConnectable() {
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
