package pins;

/** A named pin of a simulation module, on one side of the module. */
public class Pin {
    /** Shapes of the pin figure. */
    public enum Shape { SQUARE, CIRCLE }

    /** Sides of the module. */
    public enum Side { LEFT, RIGHT }

    private final String name;
    private final Shape shape;
    private final Side side;

    /**
     * Creates a pin.
     * @param name name of the pin
     * @param shape shape of its figure
     * @param side side of the module it is on
     */
    public Pin(String name, Shape shape, Side side) {
        this.name = name;
        this.shape = shape;
        this.side = side;
    }

    public String getName() {
        return name;
    }

    public Shape getShape() {
        return shape;
    }

    public Side getSide() {
        return side;
    }

    /** Returns the tool tip of the pin: its name and side. */
    @Override
    public String toString() {
        return name + " (" + side.name().toLowerCase() + ")";
    }
}
