// Stand-in for AndroidX Media3 (not served by any registry here): Media3's internal session,
// here only so that the first commit's y1 and z1 compile; no job calls it.
package androidx.media3.session;

public class MediaSessionImpl {
    public interface RemoteControllerTask {
        void run(MediaSession.ControllerCb controllerCb, int seq);
    }

    public static class PlayerListener {
        public static void i(long value, MediaSession.ControllerCb controllerCb, int seq) {
        }

        public static void q(long value, MediaSession.ControllerCb controllerCb, int seq) {
        }
    }

    public static void p(MediaSessionImpl session) {
    }

    public static void l(MediaSessionImpl session) {
    }

    public static void s(MediaSessionImpl session) {
    }

    public static void c(MediaSessionImpl session) {
    }
}
