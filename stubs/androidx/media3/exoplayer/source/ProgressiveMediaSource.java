// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;

/** A single file or stream read from start to end. */
public final class ProgressiveMediaSource implements MediaSource {
    public final DefaultDataSource.Factory dataSourceFactory;
    public final MediaItem mediaItem;

    private ProgressiveMediaSource(DefaultDataSource.Factory dataSourceFactory, MediaItem mediaItem) {
        this.dataSourceFactory = dataSourceFactory;
        this.mediaItem = mediaItem;
    }

    public static final class Factory {
        private final DefaultDataSource.Factory dataSourceFactory;

        public Factory(DefaultDataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(dataSourceFactory, mediaItem);
        }
    }
}
