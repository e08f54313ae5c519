package modules;

import cynoTor.SimGuiMicroPEPE16;
import cynoTor.SimGuiModule;

import java.io.File;
import java.io.IOException;

import modules.MicroPepe.PepeCodeCache;
import modules.MicroPepe.PepeMicroCode;
import modules.MicroPepe.PepeRegisterBank;

import pins.Pin;

/**
 * Micro-programmed PEPE-16 processor module: its microcode, its mapping ROM and the state of its
 * processor core. Its window is SimGuiMicroPEPE16.
 */
public class ModuleMicroPEPE extends Module {

    /** Register bank of the processor core (stand-in). */
    public final PepeRegisterBank mpRB = new PepeRegisterBank();
    /** Code cache of the processor core (stand-in). */
    public final PepeCodeCache mpCC = new PepeCodeCache();

    private int mpc;
    private PepeMicroCode microcode = new PepeMicroCode();
    private int[] map = new int[PepeMicroCode.getMapSize()];
    private String microFileName;
    private String mappingFileName;
    /** Directory of the last microcode or mapping file; null before the first. */
    private String programFileDirectory;

    /** Creates a processor with blank microcode and mapping ROM. */
    public ModuleMicroPEPE() {
        super("MicroPEPE-16");
        for (String name : new String[] { "CLOCK", "RESET", "INT", "WAIT" })
            addPin(new Pin(name, Pin.Shape.SQUARE, Pin.Side.LEFT));
        for (String name : new String[] { "A", "D", "RD", "WR" })
            addPin(new Pin(name, name.length() == 1 ? Pin.Shape.SQUARE : Pin.Shape.CIRCLE, Pin.Side.RIGHT));
    }

    @Override
    protected SimGuiModule createGui() {
        return new SimGuiMicroPEPE16(this);
    }

    public PepeMicroCode getMicrocode() {
        return microcode;
    }

    /** The mapping ROM: for each opcode, its microcode address. */
    public int[] getMap() {
        return map;
    }

    /** Microprogram counter. */
    public int getMPC() {
        return mpc;
    }

    /** Sets the microprogram counter, as the processor core does. */
    public void setMPC(int mpc) {
        this.mpc = mpc;
    }

    /** Directory of the last microcode or mapping file, else the circuit file directory. */
    public String getCurrentProgramFileDirectory() {
        return programFileDirectory != null ? programFileDirectory
                : getApplicationController().getApplicationGui().getCircuitFileDirectory();
    }

    /** Sets the microcode file that loadMicro and saveMicro use; null for the default contents. */
    public void setMicroFileName(String name) {
        microFileName = name;
        if (name != null) programFileDirectory = new File(name).getParent();
    }

    /** Sets the mapping file that loadMap and saveMap use; null for the default contents. */
    public void setMappingFileName(String name) {
        mappingFileName = name;
        if (name != null) programFileDirectory = new File(name).getParent();
    }

    /** Replaces the microcode with the microcode file's (blank without a file). */
    public void loadMicro() throws IOException {
        microcode = microFileName == null ? new PepeMicroCode() : PepeMicroCode.readMicro(new File(microFileName));
    }

    public void saveMicro() throws IOException {
        microcode.writeMicro(new File(microFileName));
    }

    /** Replaces the mapping ROM with the mapping file's (blank without a file). */
    public void loadMap() throws IOException {
        map = mappingFileName == null ? new int[PepeMicroCode.getMapSize()] : PepeMicroCode.readMap(new File(mappingFileName));
    }

    public void saveMap() throws IOException {
        PepeMicroCode.writeMap(new File(mappingFileName), map);
    }
}
