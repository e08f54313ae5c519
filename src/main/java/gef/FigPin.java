package gef;

import appGui.ApplicationGui;

import core.AbstractGui;
import core.Element;
import core.Globals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigCircle;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

import pins.Pin;

/**
 * Class which represents a Pin in the graphical user interface.
 * 
 */
@SuppressWarnings("serial")
public class FigPin extends FigGroup {
    /**
     * Pins are square. FigModule uses these sizes for row pitch, edge offsets and height.
     */
    public static final int PIN_WIDTH = AbstractGui.realSize(10);
    public static final int PIN_HEIGHT = AbstractGui.realSize(10);

    private GraphPin graphPin;
    private Fig pinFigure;
    private FigText pinNameFigure;

    /**
     * Creates a new FigPin for the given GraphPin which is the representation of the given Pin.
     * @param graphPin GraphPin this object represents
     */
    public FigPin(GraphPin graphPin) {
        super();

        this.graphPin = graphPin;
      
        if (graphPin.getShape() == Pin.Shape.CIRCLE) {
            // Only circle pins carry their own tooltip override. The fill and outline use the
            // figure's own colors.
            this.pinFigure = new FigCircle(0, 0, PIN_WIDTH, PIN_HEIGHT, false) {
                @Override
                public void paint(Graphics g) {
                    g.setColor(this.getFillColor());
                    g.fillOval(this.getX(), this.getY(), this.getWidth(), this.getHeight());
                    g.setColor(this.getLineColor());
                    g.drawOval(this.getX(), this.getY(), this.getWidth(), this.getHeight());
              }

                @Override
                public String getTipString(MouseEvent me) {
                    return graphPin.getSPin().toString();
                }
            }; 
            
        } else {
            this.pinFigure = new FigRect(0, 0, PIN_WIDTH, PIN_HEIGHT, false);
        }

        ApplicationGui applicationGui = Element.getApplicationController().getApplicationGui();
        this.pinNameFigure = new FigText(0, 0, 0, 0, Color.BLACK, new java.awt.Font(
                    "helvetica", java.awt.Font.BOLD, applicationGui.getRealFontSize(10)));
        this.pinNameFigure.setFillColor(Globals.TRANSPARENT);
        this.pinNameFigure.setLineWidth(0);
        this.pinNameFigure.setLeftMargin(applicationGui.getRealFontSize(5));
        this.pinNameFigure.setRightMargin(applicationGui.getRealFontSize(5));
        this.pinNameFigure.setText(graphPin.getName());
        // Left pins get left-justified names, right pins right-justified ones.
        if (graphPin.getSide() == Pin.Side.LEFT) {
            this.pinNameFigure.setJustification(0);
            
        } else {
            this.pinNameFigure.setJustification(1);
        }

        // Only the pin shape belongs to this group. FigModule.addFigPin adds the name figure to
        // the module separately.
        this.addFig(this.pinFigure);
    }

    /**
     * Returns the FigText which contains the name of this PIN.
     * @return FigText
     */
    public FigText getPinNameFigure() {
    	// The text is refreshed from the GraphPin on every call, so a renamed pin shows its new
    	// name. Width reads made after this call reflect that name.
    	this.pinNameFigure.setText(graphPin.getName());
        return this.pinNameFigure;
    }

    /**
     * Returns the GraphPin which this FigPin represents.
     * @return GraphPin
     */
    public GraphPin getGraphPin() {
        return graphPin;
    }

    /**
     * Returns the anchor point of this pin.
     * @return Point, which can be used as anchor point.
     */
    public Point getAnchorPoint() {
        // The anchor is the pin's center. With a 10 by 10 pin at (100, 40), it is (105, 45).
        Point anchorPoint = this.pinFigure.getLocation();
        anchorPoint.x += FigPin.PIN_WIDTH / 2;
        anchorPoint.y += FigPin.PIN_HEIGHT / 2;
        return anchorPoint;
    }

    /**
     * Changes the color of the figure.
     * @param color Color to be used
     */
    public void setColor(Color color) {
        // Only the fill changes; the outline color stays as is.
        this.pinFigure.setFillColor(color);
    }

    /**
     * Returns the name of this GraphPin.
     * @return String representation of the name.
     */
    @Override
    public String toString() {
        return graphPin.getSPin().toString();
    }

    @Override
    public String getTipString(MouseEvent me) {
    	return graphPin.getSPin().toString();
    }
}//End FigPin
