// Stand-in for AndroidX Media3 (not served by any registry here): a player that keeps its media
// source, state, position and speed and tells its listeners of changes; nothing is decoded or
// drawn, so it has no renderers.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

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
    private long startPositionMs;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    /** The position at positionAtRealtimeMs; it runs on from there while playing. */
    private long positionMs;
    private long positionAtRealtimeMs;
    private float speed = 1f;
    private Surface surface;
    private Tracks tracks = Tracks.EMPTY;
    private long durationMs = C.TIME_UNSET;
    private VideoSize videoSize = VideoSize.UNKNOWN;

    private ExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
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
        return durationMs;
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
        this.startPositionMs = startPositionMs;
        seekTo(startPositionMs);
    }

    public void prepare() {
        if (mediaSource != null) change(playWhenReady, STATE_READY);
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
        this.positionMs = Math.max(0, positionMs);
        positionAtRealtimeMs = SystemClock.elapsedRealtime();
    }

    public void release() {
        listeners.clear();
        playWhenReady = false;
        playbackState = STATE_IDLE;
        mediaSource = null;
        surface = null;
    }

    private void holdPosition() {
        seekTo(getCurrentPosition());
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
