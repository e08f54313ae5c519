package extensions.memories;

/**
 * The contents and shape of a memory. An address names one word part; a word is made of
 * getNWordParts() parts at consecutive addresses, ordered by the endianness.
 */
public class ModuleExtensionMemory {
    public static final String LITTLE_ENDIAN = "Little endian";
    public static final String BIG_ENDIAN = "Big endian";

    private final int addressNBits;
    private final int wordNBits;
    private final int wordPartNBits;
    private final String endianness;
    private final int[] parts;

    /** Creates a memory filled with zeros. */
    public ModuleExtensionMemory(int addressNBits, int wordNBits, int wordPartNBits,
            String endianness) {
        this.addressNBits = addressNBits;
        this.wordNBits = wordNBits;
        this.wordPartNBits = wordPartNBits;
        this.endianness = endianness;
        this.parts = new int[1 << addressNBits];
    }

    public int getAddressNBits() { return addressNBits; }
    public int getWordNBits() { return wordNBits; }
    public int getWordPartNBits() { return wordPartNBits; }
    public String getEndianness() { return endianness; }

    public int getNWordParts() {
        return wordNBits / wordPartNBits;
    }

    public int getHighestAddress() {
        return parts.length - 1;
    }

    /** Bit position of the k-th part (from the lowest address) in a value of nParts parts. */
    private int shift(int k, int nParts) {
        return wordPartNBits * (endianness.equals(LITTLE_ENDIAN) ? k : nParts - 1 - k);
    }

    /**
     * Reads nParts parts from the address as one value.
     * @param aligned true to start at the beginning of the nParts group that holds the address
     */
    public int getValue(int address, int nParts, boolean aligned) {
        int first = aligned ? address - address % nParts : address;
        int value = 0;
        for (int k = 0; k < nParts; k++) {
            value |= parts[first + k] << shift(k, nParts);
        }
        return value;
    }

    /**
     * Writes the value as nParts parts from the address.
     * @param aligned true to start at the beginning of the nParts group that holds the address
     */
    public void setValue(int address, int nParts, int value, boolean aligned) {
        int first = aligned ? address - address % nParts : address;
        for (int k = 0; k < nParts; k++) {
            parts[first + k] = (value >>> shift(k, nParts)) & ((1 << wordPartNBits) - 1);
        }
    }
}
