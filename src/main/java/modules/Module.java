package modules;

import core.ApplicationController;
import core.Element;

import cynoTor.SimGuiModule;

import java.util.ArrayList;
import java.util.List;

import pins.Pin;

/** Base of the simulation modules: a named module with pins, a position and a window. */
public abstract class Module extends Element {
    private final String name;
    private int x;
    private int y;
    private final List<Pin> pins = new ArrayList<>();
    private SimGuiModule gui;

    /**
     * Creates a module with no pins.
     * @param name name of the module
     */
    protected Module(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Sets the position of the module in the circuit. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public List<Pin> getPins() {
        return pins;
    }

    protected void addPin(Pin pin) {
        pins.add(pin);
    }

    /**
     * Returns the window of the module.
     * @return the window, or null before it is first opened
     */
    public SimGuiModule getGui() {
        return gui;
    }

    /** Creates the window of the module. */
    protected abstract SimGuiModule createGui();

    /**
     * Opens the window of the module on a double click, creating it on first use.
     * @param mode application mode
     * @param alwaysShow whether to open it whatever the click count
     * @param clickCount number of clicks
     */
    public void showGui(ApplicationController.ApplicationMode mode, boolean alwaysShow, int clickCount) {
        if (!alwaysShow && clickCount != 2) {
            return;
        }
        if (gui == null) {
            gui = createGui();
            gui.updateGui();
            // Fits the new window to its contents once the update has filled its labels.
            gui.pack();
        } else {
            gui.updateGui();
        }
        gui.setVisible(true);
    }
}
