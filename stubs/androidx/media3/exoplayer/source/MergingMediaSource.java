// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.exoplayer.source;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Plays its parts side by side, their tracks joined. */
public final class MergingMediaSource implements MediaSource {
    public final List<MediaSource> parts;

    public MergingMediaSource(MediaSource... parts) {
        this.parts = Collections.unmodifiableList(Arrays.asList(parts.clone()));
    }
}
