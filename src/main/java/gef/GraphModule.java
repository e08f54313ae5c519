package gef;

import java.util.ArrayList;
import java.util.List;

import modules.Module;

import pins.Pin;

/** The editor's node for a simulation module: it owns the module's figure and its pins. */
public class GraphModule {
    private final Module sModule;
    private final List<GraphPin> ports = new ArrayList<>();
    private final FigModule figModule;

    /** Creates the figure of the module at its position, with a figure for each pin. */
    public GraphModule(Module sModule) {
        this.sModule = sModule;
        figModule = new FigModule(this, sModule.getName(), sModule.getX(), sModule.getY());
        for (Pin pin: sModule.getPins()) {
            GraphPin graphPin = new GraphPin(pin);
            ports.add(graphPin);
            figModule.addFigPin(graphPin.getFigPin());
        }
        figModule.adjustDimensions();
    }

    public Module getSModule() {
        return sModule;
    }

    public List<GraphPin> getPorts() {
        return ports;
    }

    public FigModule getFigModule() {
        return figModule;
    }
}
