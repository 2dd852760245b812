// Stand-in for AndroidX Media3 (not served by any registry here): a file or stream that is opened
// but not decoded; a sidecar subtitle file is read as cues.
package androidx.media3.exoplayer.source;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.TrackGroup;
import androidx.media3.datasource.DefaultDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ProgressiveMediaSource implements MediaSource {
    private final DefaultDataSource.Factory dataSourceFactory;
    private final MediaItem mediaItem;

    private ProgressiveMediaSource(DefaultDataSource.Factory dataSourceFactory, MediaItem mediaItem) {
        this.dataSourceFactory = dataSourceFactory;
        this.mediaItem = mediaItem;
    }

    @Override
    public void prepareSource(Content content) throws IOException {
        boolean subtitles = MimeTypes.TEXT_VTT.equals(mediaItem.mimeType)
                || MimeTypes.APPLICATION_SUBRIP.equals(mediaItem.mimeType);
        if (!subtitles) {
            // Other media is only opened and closed and adds no track group or duration, where
            // Media3 would extract the file's tracks and duration.
            dataSourceFactory.open(mediaItem.uri).close();
            return;
        }
        TrackGroup group = new TrackGroup(C.TRACK_TYPE_TEXT, new Format(null, null, 0, 0));
        content.groups.add(group);
        content.cues.put(group, cues(dataSourceFactory.read(mediaItem.uri)));
    }

    /** WebVTT and SubRip cues: a "start --> end" line, then the text up to a blank line. */
    private static List<TimedCue> cues(String text) {
        List<TimedCue> cues = new ArrayList<>();
        String[] lines = text.replace("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            int arrow = lines[i].indexOf("-->");
            if (arrow < 0) continue;
            long start = timeMs(lines[i].substring(0, arrow));
            // Cue settings after the end time are dropped and any tags stay in the text as
            // written, whereas Media3's subtitle parsers turn them into positioning and styling.
            long end = timeMs(lines[i].substring(arrow + 3).trim().split("\\s+")[0]);
            StringBuilder cue = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].isEmpty()) {
                if (cue.length() > 0) cue.append('\n');
                cue.append(lines[++i]);
            }
            cues.add(new TimedCue(start, end, cue.toString()));
        }
        return cues;
    }

    /** [hh:]mm:ss followed by "." (WebVTT) or "," (SubRip) and the milliseconds. */
    private static long timeMs(String time) {
        String[] parts = time.trim().split(":");
        long minutes = 0;
        for (int i = 0; i < parts.length - 1; i++) minutes = minutes * 60 + Long.parseLong(parts[i]);
        String[] seconds = parts[parts.length - 1].split("[.,]");
        return (minutes * 60 + Long.parseLong(seconds[0])) * 1000 + Long.parseLong(seconds[1]);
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
