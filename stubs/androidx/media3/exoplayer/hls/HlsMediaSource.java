// Stand-in for AndroidX Media3 (not served by any registry here): an HLS stream, read from its
// playlist; no segment is fetched.
package androidx.media3.exoplayer.hls;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.TrackGroup;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource implements MediaSource {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private final DefaultDataSource.Factory dataSourceFactory;
    private final MediaItem mediaItem;

    private HlsMediaSource(DefaultDataSource.Factory dataSourceFactory, MediaItem mediaItem) {
        this.dataSourceFactory = dataSourceFactory;
        this.mediaItem = mediaItem;
    }

    /**
     * A master playlist gives one video group, a format per variant, and one audio group, a
     * format per audio rendition. A media playlist that has ended gives its duration.
     */
    @Override
    public void prepareSource(Content content) throws IOException {
        List<Format> video = new ArrayList<>();
        List<Format> audio = new ArrayList<>();
        double seconds = 0;
        boolean ended = false;
        // Only the given playlist is read: a master playlist's media playlists are not fetched, so
        // a duration is set only when the URI is itself an ended media playlist, where Media3
        // loads the variant's playlist for it.
        for (String line : dataSourceFactory.read(mediaItem.uri).split("\r?\n")) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                // A variant without RESOLUTION gets 0x0 here, where Media3 leaves width and height
                // at Format.NO_VALUE.
                String[] size = attribute(line, "RESOLUTION", "0x0").split("x");
                video.add(new Format(null, null, Integer.parseInt(size[0]), Integer.parseInt(size[1])));
            } else if (line.startsWith("#EXT-X-MEDIA:") && "AUDIO".equals(attribute(line, "TYPE", null))) {
                audio.add(new Format(attribute(line, "NAME", null), attribute(line, "LANGUAGE", null), 0, 0));
            } else if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        if (!video.isEmpty()) content.groups.add(new TrackGroup(C.TRACK_TYPE_VIDEO, video.toArray(new Format[0])));
        if (!audio.isEmpty()) content.groups.add(new TrackGroup(C.TRACK_TYPE_AUDIO, audio.toArray(new Format[0])));
        if (ended && content.durationMs == C.TIME_UNSET) content.durationMs = Math.round(seconds * 1000);
    }

    private static String attribute(String line, String name, String fallback) {
        Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            if (m.group(1).equals(name)) return m.group(2).replace("\"", "");
        }
        return fallback;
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
