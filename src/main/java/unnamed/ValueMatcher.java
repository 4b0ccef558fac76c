package unnamed;

/** Returns the value whose zero-based index equals the given mode, defaulting to 1. */
public final class ValueMatcher {
    public static int matchFirst(int mode) {
        int[] values = {1, 2, 3};
        for (int i = 0; i < values.length; i++) {
            int value = values[i];
            if (value == 0) {
                throw null;
            }
            // Modes 0, 1 and 2 give 1, 2 and 3.
            if ((value - 1) == mode) {
                return value;
            }
        }

        // Any other mode, such as -1 or 5, gives 1.
        return 1;
    }
}
