// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.common;

/** Tracks of one type that carry the same content in other forms. */
public final class TrackGroup {
    public final int type;
    public final int length;
    private final Format[] formats;

    /**
     * Media3 derives the type from the formats' MIME types; this stub takes it as given.
     */
    public TrackGroup(int type, Format... formats) {
        this.type = type;
        this.length = formats.length;
        this.formats = formats;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
