package modules.MicroPepe;

/**
 * Stands in for the code cache of the processor core, which this program does not hold: it
 * keeps only the lines (valid bit, tag, data) that the processor's window shows. Nothing here
 * executes.
 */
public class PepeCodeCache {

    private final boolean[] valid = new boolean[8];
    private final int[] tag = new int[8];
    private final int[] data = new int[8];

    public int getNLines() {
        return valid.length;
    }

    public boolean isValid(int line) {
        return valid[line];
    }

    public int getTag(int line) {
        return tag[line];
    }

    public int getData(int line) {
        return data[line];
    }
}
