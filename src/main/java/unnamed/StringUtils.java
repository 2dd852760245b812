/*
 * Whitespace and substring tests on strings that must not be null.
 */
package unnamed;

public final class StringUtils {
    private StringUtils() {
    }

    /** True when the string is empty or holds only whitespace. */
    public static boolean isBlank(String s) {
        // An empty string skips the loop and counts as blank, while a null s throws
        // NullPointerException; Character.isWhitespace does not count no-break space.
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    public static boolean contains(String s, String other) {
        return s.contains(other);
    }
}
