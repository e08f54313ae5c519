package core;

import java.awt.Color;

/** Constants and small functions used across the simulator. */
public class Globals {
    /** Fully transparent color. */
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    /**
     * Returns the number of bits needed to address n items, e.g. 5 for 32 and 6 for 33.
     * @param n number of items
     * @return smallest k with 2^k &gt;= n
     */
    public static int log2ceil(int n) {
        int k = 0;
        while ((1L << k) < n) {
            k++;
        }
        return k;
    }
}
