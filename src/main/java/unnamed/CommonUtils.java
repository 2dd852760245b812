/*
 * Null-tolerant equality and a lower bound for floats.
 */
package unnamed;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** Null-safe equals: two nulls are equal. */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static float coerceAtLeast(float value, float minimum) {
        // A NaN value fails the comparison and is returned unchanged.
        return value < minimum ? minimum : value;
    }
}
