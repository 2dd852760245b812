// Stand-in for AndroidX Media3 (not served by any registry here): a media session that the system would show;
// it builds and releases, and nothing is published.
package androidx.media3.session;

import android.app.PendingIntent;
import android.content.Context;

import androidx.media3.common.Player;

public class MediaSession {
    private final Player player;
    private final PendingIntent sessionActivity;
    private boolean released;

    private MediaSession(Player player, PendingIntent sessionActivity) {
        this.player = player;
        this.sessionActivity = sessionActivity;
    }

    public void release() {
        released = true;
    }

    public interface ControllerCb {
    }

    public static final class Builder {
        private final Player player;
        private PendingIntent sessionActivity;

        public Builder(Context context, Player player) {
            this.player = player;
        }

        public Builder setSessionActivity(PendingIntent pendingIntent) {
            this.sessionActivity = pendingIntent;
            return this;
        }

        public MediaSession build() {
            return new MediaSession(player, sessionActivity);
        }
    }
}
