package modules.MicroPepe;

import java.awt.FontMetrics;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.CharacterCodingException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Microcode of the micro-programmed PEPE-16: for each address a state name, an actions text and
 * the values of the microinstruction fields. Each family of fields uses a part of the fields.
 * It also reads and writes the microcode (.mic) and mapping ROM (.map) files: a header line,
 * then one tab-separated line per address (hexadecimal addresses and opcodes).
 */
public class PepeMicroCode {

    private static final int SIZE = 256;
    private static final int MAP_SIZE = 256;
    private static final String[] FAMILY_NAMES = { "Data path", "Memory", "Sequencer" };
    private static final String[] FIELD_NAMES =
        { "SelA", "SelB", "ALU", "WrReg", "Mem", "Size", "MAR", "Cond", "Next", "Map" };
    /** Fields used by each family. */
    private static final int[][] FAMILY_FIELDS = { {0, 1, 2, 3}, {0, 4, 5, 6}, {7, 8, 9} };
    private static final String[] REGISTERS =
        { "", "R0", "R1", "R2", "R3", "R4", "R5", "R6", "R7", "R8", "R9", "R10", "R11", "R12", "R13", "R14", "R15" };
    /** Allowed values of each field; null for a field of free text. */
    private static final String[][] ALLOWED = { REGISTERS, REGISTERS,
        { "", "A+B", "A-B", "A AND B", "A OR B", "A XOR B", "NOT A", "A", "B", "SHL A", "SHR A" },
        REGISTERS, { "", "RD", "WR" }, { "", "BYTE", "WORD" }, { "", "LOAD" },
        { "", "ALWAYS", "Z", "NZ", "C", "NC", "N", "V" }, null, { "", "MAP" } };
    private static final String MIC_HEADER = "Address\tState\tActions\t" + String.join("\t", FIELD_NAMES);
    private static final String MAP_HEADER = "Opcode\tAddress";
    /** Column widths in pixels, set by setFieldSizes; 0 for a field that the family does not use. */
    private static final int[][] fieldSizes = new int[FAMILY_NAMES.length][FIELD_NAMES.length];

    private final String[] states = new String[SIZE];
    private final String[] actions = new String[SIZE];
    private final String[][] fields = new String[SIZE][FIELD_NAMES.length];

    /** Creates blank microcode. */
    public PepeMicroCode() {
        Arrays.fill(states, "");
        Arrays.fill(actions, "");
        for (String[] f : fields) Arrays.fill(f, "");
    }

    /** Number of families (at most 10). */
    public static int getNFamilies() {
        return FAMILY_NAMES.length;
    }

    public static String getFamilyName(int family) {
        return FAMILY_NAMES[family];
    }

    /** Number of microcode addresses. */
    public static int getSize() {
        return SIZE;
    }

    /** Number of entries (opcodes) of the mapping ROM. */
    public static int getMapSize() {
        return MAP_SIZE;
    }

    /** Number of field columns of a family: all fields, those it does not use having width 0. */
    public static int getNFields(int family) {
        return FIELD_NAMES.length;
    }

    public static String getFieldName(int field) {
        return FIELD_NAMES[field];
    }

    /** Pixel width of the field's column, 0 when the family does not use the field. */
    public static int getMaxFieldName(int field, int family) {
        return fieldSizes[family][field];
    }

    public static boolean hasAllowedFields(int field, int family) {
        return ALLOWED[field] != null;
    }

    public static String[] getFieldAllowedValues(int field, int family) {
        return ALLOWED[field];
    }

    /** Computes the column widths of the fields for the given font. */
    public void setFieldSizes(FontMetrics fm) {
        for (int f = 0; f < FAMILY_NAMES.length; f++) {
            Arrays.fill(fieldSizes[f], 0);
            for (int i : FAMILY_FIELDS[f]) {
                fieldSizes[f][i] = fm.stringWidth(FIELD_NAMES[i]);
                if (ALLOWED[i] != null)
                    for (String v : ALLOWED[i]) fieldSizes[f][i] = Math.max(fieldSizes[f][i], fm.stringWidth(v));
            }
        }
    }

    public String getState(int address) {
        return states[address];
    }

    public String getActions(int address) {
        return actions[address];
    }

    public String getField(int address, int field) {
        return fields[address][field];
    }

    public void setField(int address, int field, String value) {
        fields[address][field] = value;
    }

    /** Reads a microcode file; throws an IOException when it is not in the format. */
    public static PepeMicroCode readMicro(File file) throws IOException {
        PepeMicroCode code = new PepeMicroCode();
        List<String> lines = readLines(file, MIC_HEADER);
        for (int n = 1; n < lines.size(); n++) {
            String[] cells = lines.get(n).split("\t", -1);
            int a = cells.length == FIELD_NAMES.length + 3 ? hex(cells[0], SIZE) : -1;
            for (int i = 0; a >= 0 && i < FIELD_NAMES.length; i++)
                if (ALLOWED[i] != null && !Arrays.asList(ALLOWED[i]).contains(cells[i + 3])) a = -1;
            if (a < 0) throw notInFormat(file, n + 1);
            code.states[a] = cells[1];
            code.actions[a] = cells[2];
            System.arraycopy(cells, 3, code.fields[a], 0, FIELD_NAMES.length);
        }
        return code;
    }

    /** Writes the microcode to a file. */
    public void writeMicro(File file) throws IOException {
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println(MIC_HEADER);
            for (int a = 0; a < SIZE; a++)
                out.println(Integer.toHexString(a) + "\t" + states[a] + "\t" + actions[a] + "\t" + String.join("\t", fields[a]));
        }
    }

    /** Reads a mapping ROM file (opcode to microcode address); throws an IOException when it is not in the format. */
    public static int[] readMap(File file) throws IOException {
        int[] map = new int[MAP_SIZE];
        List<String> lines = readLines(file, MAP_HEADER);
        for (int n = 1; n < lines.size(); n++) {
            String[] cells = lines.get(n).split("\t", -1);
            int op = cells.length == 2 ? hex(cells[0], MAP_SIZE) : -1;
            int a = op >= 0 ? hex(cells[1], SIZE) : -1;
            if (a < 0) throw notInFormat(file, n + 1);
            map[op] = a;
        }
        return map;
    }

    /** Writes a mapping ROM to a file. */
    public static void writeMap(File file, int[] map) throws IOException {
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println(MAP_HEADER);
            for (int op = 0; op < MAP_SIZE; op++)
                out.println(Integer.toHexString(op) + "\t" + Integer.toHexString(map[op]));
        }
    }

    private static List<String> readLines(File file, String header) throws IOException {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath());
        } catch (CharacterCodingException e) {
            lines = List.of();
        }
        if (lines.isEmpty() || !lines.get(0).equals(header)) throw notInFormat(file, 1);
        return lines;
    }

    private static IOException notInFormat(File file, int line) {
        return new IOException(file.getName() + " is not in the expected format (line " + line + ")");
    }

    /** The hexadecimal number s if it is below limit, else -1. */
    private static int hex(String s, int limit) {
        try {
            int v = Integer.parseInt(s, 16);
            return v >= 0 && v < limit ? v : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
