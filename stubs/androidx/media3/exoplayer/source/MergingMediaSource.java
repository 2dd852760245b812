// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded.
package androidx.media3.exoplayer.source;

import java.io.IOException;

/** Plays its parts side by side, their tracks joined. */
public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] parts;

    public MergingMediaSource(MediaSource... parts) {
        this.parts = parts.clone();
    }

    @Override
    public void prepareSource(Content content) throws IOException {
        // Parts are not checked for matching period counts, which Media3's merge enforces.
        for (MediaSource part : parts) part.prepareSource(content);
    }
}
