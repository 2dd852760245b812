/*
 * Wraps MainActivity.formatHexByte as an object that ByteArrays.joinToString calls once per byte.
 */
package unnamed;

import com.dramevik.app.MainActivity;

/**
 * The transform that ByteArrays.joinToString applies to each byte: two lowercase hex digits. op
 * picks the form, and this formatter has only the one.
 */
public final class HexByteFormatter {
    public final int op;

    public HexByteFormatter(int op) {
        this.op = op;
    }

    public final CharSequence invoke(byte b) {
        return MainActivity.formatHexByte(b);
    }
}
