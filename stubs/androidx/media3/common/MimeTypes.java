// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.common;

public final class MimeTypes {
    public static final String VIDEO_MP4 = "video/mp4";
    public static final String AUDIO_MP4 = "audio/mp4";
    public static final String APPLICATION_M3U8 = "application/x-mpegURL";
    public static final String APPLICATION_SUBRIP = "application/x-subrip";
    public static final String TEXT_VTT = "text/vtt";

    private MimeTypes() {
    }
}
