// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.exoplayer.hls;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.MediaSource;

/** An HLS stream, read from its playlist. */
public final class HlsMediaSource implements MediaSource {
    public final DefaultDataSource.Factory dataSourceFactory;
    public final MediaItem mediaItem;

    private HlsMediaSource(DefaultDataSource.Factory dataSourceFactory, MediaItem mediaItem) {
        this.dataSourceFactory = dataSourceFactory;
        this.mediaItem = mediaItem;
    }

    public static final class Factory {
        private final DefaultDataSource.Factory dataSourceFactory;

        public Factory(DefaultDataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(MediaItem mediaItem) {
            return new HlsMediaSource(dataSourceFactory, mediaItem);
        }
    }
}
