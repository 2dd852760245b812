// Stand-in for AndroidX Media3 (not served by any registry here): a media session that the system would show;
// it builds and releases, and nothing is published.
package androidx.media3.session;

import android.app.PendingIntent;
import android.content.Context;

import androidx.media3.common.Player;

public class MediaSession {
    private MediaSession() {
    }

    public void release() {
    }

    public interface ControllerCb {
    }

    public static final class Builder {
        public Builder(Context context, Player player) {
        }

        public Builder setSessionActivity(PendingIntent pendingIntent) {
            return this;
        }

        /**
         * Always succeeds; Media3 throws if an unreleased session has the same ID.
         */
        public MediaSession build() {
            return new MediaSession();
        }
    }
}
