// Stand-in for AndroidX Media3 (not served by any registry here): Media3's internal controller,
// here only so that the first commit's y0 and z compile; no job calls it.
package androidx.media3.session;

import android.os.RemoteException;

import java.util.List;

public class MediaControllerImplBase {
    public interface RemoteSessionTask {
        void run(IMediaSession iMediaSession, int seq) throws RemoteException;
    }

    public static class SurfaceCallback {
        public static void a(SurfaceCallback callback, IMediaSession iMediaSession, int seq) {
        }

        public static void b(SurfaceCallback callback, IMediaSession iMediaSession, int seq) {
        }

        public static void c(SurfaceCallback callback, IMediaSession iMediaSession, int seq) {
        }

        public static void d(SurfaceCallback callback, IMediaSession iMediaSession, int seq) {
        }
    }

    public static void O(MediaControllerImplBase controller, List list, IMediaSession iMediaSession, int seq) {
    }

    public static void p(MediaControllerImplBase controller, List list, IMediaSession iMediaSession, int seq) {
    }
}
