package unnamed;

import com.dramevik.app.MainActivity;

/** The transform that ByteArrays.joinToString applies to each byte: two lowercase hex digits. */
public final class HexByteFormatter {
    public final int f;

    public HexByteFormatter(int i) {
        this.f = i;
    }

    public final CharSequence invoke(byte b) {
        return MainActivity.hexByte(b);
    }
}
