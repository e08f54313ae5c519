/*
 * Stands in for the Tigris GEF library (not served by any registry): a small replacement with
 * only the members that the simulator calls.
 */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

/** A line of text whose size follows its text, font and margins. */
public class FigText extends Fig {
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private final Color textColor;
    private final Font font;
    private String text = "";
    private int leftMargin;
    private int rightMargin;
    private int justification;

    /** Creates an empty text; its size comes from the text set later. */
    public FigText(int x, int y, int width, int height, Color textColor, Font font) {
        super(x, y, width, height);
        this.textColor = textColor;
        this.font = font;
    }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public void setLeftMargin(int leftMargin) { this.leftMargin = leftMargin; }
    public void setRightMargin(int rightMargin) { this.rightMargin = rightMargin; }

    /** Sets the justification: 0 left, 1 right. */
    public void setJustification(int justification) {
        this.justification = justification;
    }

    /** Sets the justification by name: "Left" or "Right". */
    public void setJustificationByName(String name) {
        setJustification("Right".equalsIgnoreCase(name) ? 1 : 0);
    }

    private int textWidth() {
        return (int) Math.ceil(font.getStringBounds(text, FRC).getWidth());
    }

    @Override
    public int getWidth() {
        return leftMargin + textWidth() + rightMargin;
    }

    @Override
    public int getHeight() {
        return (int) Math.ceil(font.getLineMetrics("Xg", FRC).getHeight());
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(getFillColor());
        g.fillRect(getX(), getY(), getWidth(), getHeight());
        g.setColor(textColor);
        g.setFont(font);
        int textX = (justification == 1) ? getX() + getWidth() - rightMargin - textWidth()
                : getX() + leftMargin;
        g.drawString(text, textX, getY() + Math.round(font.getLineMetrics("Xg", FRC).getAscent()));
    }
}
