// Stand-in for AndroidX Media3 (not served by any registry here): media that the player opens on
// prepare; it reads playlists and subtitles, and decodes nothing.
package androidx.media3.exoplayer.source;

import androidx.media3.common.C;
import androidx.media3.common.TrackGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Media3's prepareSource takes a caller and reports the timeline later; here it fills a Content at
 * once and may throw IOException.
 */
public interface MediaSource {
    /** Opens the media and adds what it holds to content. */
    void prepareSource(Content content) throws IOException;

    /** What the opened parts hold: their track groups, a text group's cues, and the duration. */
    final class Content {
        public final List<TrackGroup> groups = new ArrayList<>();
        public final Map<TrackGroup, List<TimedCue>> cues = new HashMap<>();
        public long durationMs = C.TIME_UNSET;
    }

    /** The text shown from startMs until endMs. */
    final class TimedCue {
        public final long startMs;
        public final long endMs;
        public final String text;

        public TimedCue(long startMs, long endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }
}
