package gef;

import pins.Pin;

/** The editor's node for a pin of a module: it owns the pin's figure. */
public class GraphPin {
    private final Pin sPin;
    private final FigPin figPin;

    /** Creates the node and the figure of a pin. */
    public GraphPin(Pin sPin) {
        this.sPin = sPin;
        this.figPin = new FigPin(this);
    }

    public Pin getSPin() {
        return sPin;
    }

    public FigPin getFigPin() {
        return figPin;
    }

    public String getName() {
        return sPin.getName();
    }

    public Pin.Shape getShape() {
        return sPin.getShape();
    }

    public Pin.Side getSide() {
        return sPin.getSide();
    }
}
