package modules.MicroPepe;

/**
 * Stands in for the register bank of the processor core, which this program does not hold:
 * it keeps only the state that the processor's window shows (pipeline type, auxiliary
 * registers), set as the core would set it. Nothing here executes.
 */
public class PepeRegisterBank {

    private int pipeType;
    private final int[] aux = new int[4];

    /** Datapath type: 1 pipelined, else normal. */
    public int pipeType() {
        return pipeType;
    }

    public void setPipeType(int pipeType) {
        this.pipeType = pipeType;
    }

    /** Number of auxiliary registers. */
    public int getNAux() {
        return aux.length;
    }

    /** Auxiliary register i; bit 0 of register 2 turns the code cache on. */
    public int getAux(int i) {
        return aux[i];
    }

    public void setAux(int i, int value) {
        aux[i] = value;
    }
}
