package modules;

import extensions.memories.ModuleExtensionMemory;

import pins.Pin;

/** A RAM of 256 addresses with 16-bit words in two 8-bit parts, little endian. */
public class ModuleRAM extends ModuleAbstractMemory {

    /** Creates a RAM module with its pins. */
    public ModuleRAM(String name) {
        super(name, new ModuleExtensionMemory(8, 16, 8, ModuleExtensionMemory.LITTLE_ENDIAN));
        addPin(new Pin("Address", Pin.Shape.SQUARE, Pin.Side.LEFT));
        addPin(new Pin("Data in", Pin.Shape.SQUARE, Pin.Side.LEFT));
        addPin(new Pin("RD", Pin.Shape.CIRCLE, Pin.Side.LEFT));
        addPin(new Pin("WR", Pin.Shape.CIRCLE, Pin.Side.LEFT));
        addPin(new Pin("Data out", Pin.Shape.SQUARE, Pin.Side.RIGHT));
    }
}
