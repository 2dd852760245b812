/*
 * Joins a byte array into one string, running each byte through a HexByteFormatter and putting a
 * given or default separator between them.
 */
package unnamed;

public final class ByteArrays {
    private ByteArrays() {
    }

    /**
     * Joins the transformed bytes with the separator. Bit 0 of mask marks the separator as
     * defaulted, which then is ", "; the other bits stand for the prefix, postfix, limit and
     * truncation mark, whose defaults add nothing.
     */
    public static String joinToString(byte[] bytes, CharSequence separator, HexByteFormatter transform, int mask) {
        CharSequence sep = (mask & 1) != 0 ? ", " : separator;
        StringBuilder sb = new StringBuilder();
        // An empty array yields an empty string, and the separator goes only between bytes, so two
        // bytes with ":" give the first byte's text, ":" and the second's.
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(sep);
            sb.append(transform.invoke(bytes[i]));
        }
        return sb.toString();
    }
}
