// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.common;

/** What a track carries: its label and language, and a video track's size. */
public final class Format {
    public final String label;
    public final String language;
    public final int width;
    public final int height;

    /**
     * Media3 builds a Format through Format.Builder; this stub takes the four fields directly.
     */
    public Format(String label, String language, int width, int height) {
        this.label = label;
        this.language = language;
        this.width = width;
        this.height = height;
    }
}
