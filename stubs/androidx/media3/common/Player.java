// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.common;

import androidx.media3.common.text.CueGroup;

/**
 * Declares no player methods, unlike Media3's Player; this stub's ExoPlayer declares them itself.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface Listener {
        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onTracksChanged(Tracks tracks) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onCues(CueGroup cueGroup) {
        }
    }
}
