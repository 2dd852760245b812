// Stand-in for AndroidX Media3 (not served by any registry here): a player that keeps its media
// source, state, position and speed and tells its listeners of changes. On prepare it opens the
// source and selects among its tracks; nothing is decoded or drawn, so it has no renderers.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {
    public static final class Builder {
        private final Context context;
        private DefaultTrackSelector trackSelector;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context;
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer(trackSelector != null ? trackSelector : new DefaultTrackSelector(context));
        }
    }

    private final DefaultTrackSelector trackSelector;
    private final List<Player.Listener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private MediaSource.Content content = new MediaSource.Content();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    /** The position at positionAtRealtimeMs; it runs on from there while playing. */
    private long positionMs;
    private long positionAtRealtimeMs;
    private float speed = 1f;
    private Tracks tracks = Tracks.EMPTY;
    private VideoSize videoSize = VideoSize.UNKNOWN;

    private ExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        trackSelector.init(this::selectTracks);
    }

    /**
     * Surface, audio attributes and wake mode are ignored here, where Media3 draws video on the
     * surface, can handle audio focus and holds wake locks.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
    }

    public void setWakeMode(int wakeMode) {
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public Tracks getCurrentTracks() {
        return tracks;
    }

    public int getRendererCount() {
        // No renderers here, unlike Media3, whose player gets them from its renderers factory.
        return 0;
    }

    public Renderer getRenderer(int index) {
        throw new IndexOutOfBoundsException("no renderer " + index);
    }

    public long getCurrentPosition() {
        if (!isPlaying()) return positionMs;
        long elapsed = SystemClock.elapsedRealtime() - positionAtRealtimeMs;
        return positionMs + (long) (elapsed * speed);
    }

    public long getDuration() {
        return content.durationMs;
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }

    public void setMediaSource(MediaSource mediaSource, long startPositionMs) {
        this.mediaSource = mediaSource;
        content = new MediaSource.Content();
        tracks = Tracks.EMPTY;
        videoSize = VideoSize.UNKNOWN;
        setPosition(startPositionMs);
    }

    /** Opens the source and selects its tracks; a part that can't be opened is an error. */
    public void prepare() {
        if (mediaSource == null) return;
        MediaSource.Content opened = new MediaSource.Content();
        try {
            // The source is read on the calling thread and listeners hear ready before prepare
            // returns, with no buffering step on success; Media3 returns at once and reaches ready
            // later.
            mediaSource.prepareSource(opened);
        } catch (IOException e) {
            change(playWhenReady, STATE_BUFFERING);
            PlaybackException error = new PlaybackException("Source error: " + e.getMessage(), e,
                    PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
            for (Player.Listener l : new ArrayList<>(listeners)) l.onPlayerError(error);
            change(playWhenReady, STATE_IDLE);
            return;
        }
        content = opened;
        selectTracks();
        change(playWhenReady, STATE_READY);
        reportVideoSize();
        sendCues();
    }

    public void stop() {
        change(playWhenReady, STATE_IDLE);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        change(playWhenReady, playbackState);
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        holdPosition();
        speed = parameters.speed;
    }

    public void seekTo(long positionMs) {
        setPosition(positionMs);
        sendCues();
    }

    public void release() {
        listeners.clear();
        playWhenReady = false;
        playbackState = STATE_IDLE;
        mediaSource = null;
    }

    private void setPosition(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        positionAtRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void holdPosition() {
        setPosition(getCurrentPosition());
    }

    /** Selects again; listeners hear only of a selection or video size that really changes. */
    private void selectTracks() {
        Tracks selected = trackSelector.selectTracks(content.groups);
        if (!selected.equals(tracks)) {
            tracks = selected;
            for (Player.Listener l : new ArrayList<>(listeners)) l.onTracksChanged(selected);
        }
        reportVideoSize();
    }

    /** The selected video track's size, known once the player is past idle. */
    private void reportVideoSize() {
        if (playbackState == STATE_IDLE) return;
        VideoSize size = VideoSize.UNKNOWN;
        for (Tracks.Group g : tracks.getGroups()) {
            for (int t = 0; t < g.length; t++) {
                if (g.getType() == C.TRACK_TYPE_VIDEO && g.isTrackSelected(t)) {
                    size = new VideoSize(g.getTrackFormat(t).width, g.getTrackFormat(t).height);
                }
            }
        }
        if (size.width != videoSize.width || size.height != videoSize.height) {
            videoSize = size;
            for (Player.Listener l : new ArrayList<>(listeners)) l.onVideoSizeChanged(size);
        }
    }

    /** With a text track selected, the cues that cover the position. */
    private void sendCues() {
        // Called only from prepare and seekTo, so cues do not follow the running position, unlike
        // Media3, which updates them as playback moves.
        for (Tracks.Group g : tracks.getGroups()) {
            if (g.getType() != C.TRACK_TYPE_TEXT) continue;
            for (int t = 0; t < g.length; t++) {
                if (!g.isTrackSelected(t)) continue;
                long at = getCurrentPosition();
                List<Cue> cues = new ArrayList<>();
                for (MediaSource.TimedCue c : content.cues.get(g.getMediaTrackGroup())) {
                    if (c.startMs <= at && at < c.endMs) cues.add(new Cue(c.text));
                }
                for (Player.Listener l : new ArrayList<>(listeners)) l.onCues(new CueGroup(cues));
            }
        }
    }

    /** Applies a new playWhenReady and state, then tells the listeners what changed. */
    private void change(boolean newPlayWhenReady, int newState) {
        holdPosition();
        boolean wasPlaying = isPlaying();
        int oldState = playbackState;
        playWhenReady = newPlayWhenReady;
        playbackState = newState;
        boolean playing = isPlaying();
        for (Player.Listener l : new ArrayList<>(listeners)) {
            if (oldState != newState) l.onPlaybackStateChanged(newState);
        }
        for (Player.Listener l : new ArrayList<>(listeners)) {
            if (wasPlaying != playing) l.onIsPlayingChanged(playing);
        }
    }
}
