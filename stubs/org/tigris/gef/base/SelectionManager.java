/*
 * Stands in for the Tigris GEF library (not served by any registry): a small replacement with
 * only the members that the simulator calls.
 */
package org.tigris.gef.base;

import org.tigris.gef.presentation.Fig;

/** Keeps the figure selected in an editor. */
public class SelectionManager {
    private final Editor editor;
    private Fig selected;

    SelectionManager(Editor editor) {
        this.editor = editor;
    }

    /** Selects the figure (null: none). */
    public void select(Fig fig) {
        selected = fig;
        editor.repaint();
    }

    /** Returns the selected figure, or null. */
    public Fig getSelectedFig() {
        return selected;
    }
}
