package gef;

import core.AbstractGui;
import core.ApplicationController;
import core.Element;
import core.Globals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigRRect;
import org.tigris.gef.presentation.FigText;

import pins.Pin;

/**
 * The graphical representation of a module.
 */
@SuppressWarnings("serial")
public class FigModule extends FigNode {
    /**
     * These scaled sizes drive all layout arithmetic here. One pin row takes PIN_HEIGHT +
     * PIN_SPACING, and the body keeps TOP_SPACING above the first row and BOTTOM_SPACING below the
     * last.
     */
    protected static final int TOP_SPACING = AbstractGui.realSize(10);
    protected static final int BOTTOM_SPACING = AbstractGui.realSize(25);
    protected static final int PIN_SPACING = AbstractGui.realSize(10);
    protected static final int TEXT_SPACING = AbstractGui.realSize(8);
    protected static final int CORNER_RADIUS = AbstractGui.realSize(16);

    public static final int MINIMUM_MODULE_WIDTH = AbstractGui.realSize(30);
    
    // Style for the name of the module as text.
    protected static Color MODULE_NAME_COLOR = new Color(50, 50, 250);
    protected static String LEFT_JUSTIFICATION = "Left";

    // Reference to the simulation controller.
    protected static ApplicationController applicationController;
    
    protected GraphModule graphModule;
    protected FigRRect graphFigure;
    protected Color backgroundColor;
    protected FigText moduleNameFigure;

    // The number of PINs which are on the left or on the right side of this module.
    protected int numLeftPins;
    protected int numRightPins;

    /**
     * Creates a new FigModule with the given name at the position (x, y).
     * 
     * @param graphModule GraphModule which this object represents.
     * @param moduleName Name of the represented module.
     * @param x X-Position where to place this module.
     * @param y Y-Position where to place this module.
     */
    public FigModule(GraphModule graphModule, String moduleName, int x, int y) {
        this.graphModule = graphModule;
        this.setX(x);
        this.setY(y);        
        this.setOwner(graphModule);

        this.setResizable(false);

        this.backgroundColor = Color.WHITE;

        // The starting height TOP_SPACING + BOTTOM_SPACING matches what adjustDimensions computes
        // for a module with no pins.
        graphFigure = new FigRRect(x, y, MINIMUM_MODULE_WIDTH,
                TOP_SPACING + BOTTOM_SPACING) {
            @Override
            public void paint(Graphics g) {
                // Allow changing the background color of this figure, depending on the simulation mode.
                if (applicationController.isApplicationModeDesign()) {
                    // In design mode every paint resets the color to white, so a color from
                    // setBackgroundColor only shows outside design mode.
                    backgroundColor = Color.WHITE;
                }
                g.setColor(backgroundColor);
                g.fillRoundRect(getX(), getY(), getWidth(), getHeight(), CORNER_RADIUS, CORNER_RADIUS);
                g.setColor(Color.BLACK);
                g.drawRoundRect(getX(), getY(), getWidth(), getHeight(), CORNER_RADIUS, CORNER_RADIUS);
            }
        };

        this.graphFigure.setResizable(false);
        this.addFig(this.graphFigure);
        // The counters start at zero, so placeFigPin stacks the first pin on each side directly
        // below TOP_SPACING.
        resetFigPinData();

        this.moduleNameFigure = new FigText(x + TEXT_SPACING, y, 0, 0, MODULE_NAME_COLOR, new java.awt.Font(
                "helvetica", java.awt.Font.BOLD, Element.getApplicationController().getApplicationGui().getRealFontSize(12)));
        this.moduleNameFigure.setFillColor(Globals.TRANSPARENT);
        this.moduleNameFigure.setText(moduleName);
        this.moduleNameFigure.setLineWidth(0);
        this.moduleNameFigure.setJustificationByName(LEFT_JUSTIFICATION);
        this.addFig(this.moduleNameFigure);

        // A newly created module starts out selected in the editor.
        applicationController.getEditor().getSelectionManager().select(this);
    }
    

    /**
     * Resets the number of FigPins which are on the right or left side of the module
     */
    public void resetFigPinData() {
        this.numLeftPins = 0;
        this.numRightPins = 0;
    }

    public ApplicationController getApplicationController() {
        return applicationController;
    }

    public static void setApplicationController(ApplicationController simulController) {
        applicationController = simulController;
    }
    
    /**
     * Changes the color of the module figure
     * 
     * @param newColor Color to be used
     */
    public void setBackgroundColor(Color newColor) {
        // An unchanged color queues no redraw. A change schedules the redraw on the Swing event
        // thread.
        if (!this.backgroundColor.equals(newColor)) {
            this.backgroundColor = newColor;
            SwingUtilities.invokeLater(() -> graphFigure.redraw());
        }
    }

    public GraphModule getGraphModule() {
        return graphModule;
    }

    /**
     * Adds a new FigPin to the figure.
     * 
     * @param figPin FigPin which has to be added to this module.
     */
    public void addFigPin(FigPin figPin) {
        // Placement reads and then increments the side counter, so placing the same pin twice uses
        // two slots. Before laying pins out again, call resetFigPinData.
        this.placeFigPin(figPin);

        this.addFig(figPin);
        this.addFig(figPin.getPinNameFigure());
    }

    /**
     * Places the given FigPin to the right position on the left or right side of the module, depending
     * on the side the given pin is on.
     */
    public void placeFigPin(FigPin figPin) {
        FigText pinNameFigure = figPin.getPinNameFigure();
        int figPinX;
        int figPinY;
        int pinNameFigureX;

        // This code places the PINs under the last pins and also places the names. Also, this code counts the number
        // of PINs which are on the left side and the number of PINs on the right side.
        if (figPin.getGraphPin().getSide() == Pin.Side.LEFT) {
            // Left pins sit just outside the left edge. Right pins start at the right edge.
            figPinX = graphFigure.getX() - FigPin.PIN_WIDTH;
            // The row index is the count of left pins placed so far. The third left pin (count 2)
            // lands at TOP_SPACING + 2 * (PIN_HEIGHT + PIN_SPACING) below the top.
            figPinY = graphFigure.getY() + TOP_SPACING + (this.numLeftPins * (FigPin.PIN_HEIGHT + PIN_SPACING));

            pinNameFigureX = graphFigure.getX() + 1;
            this.numLeftPins += 1;
        } else {
            figPinX = graphFigure.getX() + graphFigure.getWidth();
            if (figPin.getGraphPin().getShape() == Pin.Shape.CIRCLE) {
                figPinX += 1;
            }
            figPinY = graphFigure.getY() + TOP_SPACING + (this.numRightPins * (FigPin.PIN_HEIGHT + PIN_SPACING));

            // The right name ends two pixels inside the right edge, so its width must already
            // reflect the current text.
            pinNameFigureX = graphFigure.getX() + graphFigure.getWidth() - pinNameFigure.getWidth() - 2;
            this.numRightPins += 1;
        }

        figPin.setLocation(figPinX, figPinY);

        // The name is raised two pixels relative to its pin.
        int pinNameFigureY = figPinY - 2;
        pinNameFigure.setLocation(pinNameFigureX, pinNameFigureY);
    }

    public void removeFigPin(FigPin figPin) {
        // The removed pin's Y is read first, because the shift below compares every remaining pin
        // against it.
        int figPinY = figPin.getY();
        Pin.Side side = figPin.getGraphPin().getSide();
        // Any side other than LEFT counts as right, as in placeFigPin.
        if (side == Pin.Side.LEFT) {
            this.numLeftPins -= 1;
        } else {
            this.numRightPins -= 1;
        }

        this.removeFig(figPin);
        this.removeFig(figPin.getPinNameFigure());

        // Only same-side pins below the removed one move up one row pitch. This closes the gap, so
        // the next free slot again equals the side's count. The height is not recomputed here;
        // call adjustDimensions afterwards.
        for (Fig fig: this.getFigs()) {
            if (fig instanceof FigPin) {
                FigPin otherFigPin = (FigPin) fig;
                // Move all PINs with same side below the deleted pin to a place one before.
                if (otherFigPin.getGraphPin().getSide() == side && otherFigPin.getY() > figPinY) {
                    otherFigPin.setY(otherFigPin.getY() - (FigPin.PIN_HEIGHT + PIN_SPACING));
                    FigText pinName = otherFigPin.getPinNameFigure();
                    pinName.setY(pinName.getY() - (FigPin.PIN_HEIGHT + PIN_SPACING));
                }
            }
        }
    }
    
    
    

    /**
     * Adjusts the dimensions of this module automatically. Call this method after adding or removing PINs and 
     * after changing a PIN, for example.
     */
    public void adjustDimensions() {
        int previousWidth = this.graphFigure.getWidth();

        int maxLeftPinNameWidth = 0;
        int maxRightPinNameWidth = 0;

        List<GraphPin> graphPins = this.graphModule.getPorts();
        // The pins are looped through twice: once to find the widest pin names and once to shift the
        // right-side pins after a width change.
        for (GraphPin graphPin: graphPins) {
            FigPin figPin = graphPin.getFigPin();
            int pinNameWidth = figPin.getPinNameFigure().getWidth();
            if (figPin.getGraphPin().getSide() == Pin.Side.LEFT) {
                if (pinNameWidth > maxLeftPinNameWidth) {
                    maxLeftPinNameWidth = pinNameWidth;
                }
            } else {
                if (pinNameWidth > maxRightPinNameWidth) {
                    maxRightPinNameWidth = pinNameWidth;
                }
            }
        }

        // The width is the largest of three values: the minimum, the widest left name plus the
        // widest right name plus TEXT_SPACING, and the module name with TEXT_SPACING on both
        // sides. For name widths 40 and 30 with TEXT_SPACING 8, the pin term is 78.
        int adjustedWidth = Math.max(MINIMUM_MODULE_WIDTH, Math.max(
                    maxLeftPinNameWidth + maxRightPinNameWidth + TEXT_SPACING,
                    this.moduleNameFigure.getWidth() + 2 * TEXT_SPACING
        ));

        if (adjustedWidth != previousWidth) {
            // Right pins and their names move by the width difference, positive or negative, so
            // they stay on the right edge.
            for (GraphPin graphPin: graphPins) {
                if (graphPin.getSide() == Pin.Side.RIGHT) {
                    FigPin figPin = graphPin.getFigPin();
                    figPin.setX(figPin.getX() + adjustedWidth - previousWidth);
                    figPin.getPinNameFigure().setX(figPin.getPinNameFigure().getX() + adjustedWidth - previousWidth);
                }
            }
            this.graphFigure.setWidth(adjustedWidth);
        }

        // The height follows the side counters, not getPorts, so the counters must match the pins
        // actually placed. With 3 left and 1 right pin, the body holds 3 rows.
        int maxNumPins = Math.max(this.numLeftPins, this.numRightPins);
        this.graphFigure.setHeight(TOP_SPACING + BOTTOM_SPACING + (maxNumPins) * (FigPin.PIN_HEIGHT + PIN_SPACING));

        // The module name sits in the bottom band, BOTTOM_SPACING above the lower edge.
        this.moduleNameFigure.setY(graphFigure.getY() + graphFigure.getHeight() - BOTTOM_SPACING);

        this.redraw();
    }

    /**
     * Returns the FigPin at the given coordinates or null if no FigPin is at this place.
     */
    public FigPin getFigPinByCoordinates(Rectangle r) {
        // The first FigPin in figure order that is hit wins.
        for (Fig fig: this.getFigs()) {
            if (fig instanceof FigPin && fig.hit(r)) {
                return (FigPin) fig;
            }
        }

        return null;
    }

    /**
     * Sets the name of the module to the given string.
     */
    public void changeName(String name) {
        this.moduleNameFigure.setText(name);
        // A new name can change the needed width.
        this.adjustDimensions();
    }    
    
    


    @Override
    public boolean isDragConnectable() {
        return applicationController.isApplicationModeDesign();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // An event already consumed by another handler is ignored.
        if (e.isConsumed()) {
            return;
        }
        
        // Update position on the underlying simulation module
        this.getGraphModule().getSModule().setPosition(this.graphFigure.getX(), this.graphFigure.getY());
        // A double click in design mode is consumed, but showGui below still receives the click
        // count.
        if (e.getClickCount() == 2 && applicationController.isApplicationModeDesign()) {
            // Double clicks in design mode consume the event.
            e.consume();
        }
        // Create editor depending on the clickCount.
        this.getGraphModule().getSModule().showGui(applicationController.getApplicationMode(), false, e.getClickCount());
    }

    

}//End FigModule
