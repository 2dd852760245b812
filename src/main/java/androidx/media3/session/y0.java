/*
 * Relays a remote session task to a SurfaceCallback static helper. The bound callback goes in as
 * the first argument, and the session binder and int i are passed through unchanged.
 */
package androidx.media3.session;

import android.os.RemoteException;

/**
 * Remote session task that forwards to one of four SurfaceCallback helpers. The selector op, fixed
 * at construction, chooses which one.
 */
public final class y0 implements MediaControllerImplBase.RemoteSessionTask {
    public final int op;
    public final MediaControllerImplBase.SurfaceCallback surfaceCallback;

    public y0(MediaControllerImplBase.SurfaceCallback surfaceCallback, int op) {
        this.op = op;
        this.surfaceCallback = surfaceCallback;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // Only 0, 1 and 2 have their own cases, and they map to b, c and a in that order; any
        // other op, negatives included, runs d.
        switch (op) {
            case 0:
                MediaControllerImplBase.SurfaceCallback.b(surfaceCallback, iMediaSession, i);
                return;
            case 1:
                MediaControllerImplBase.SurfaceCallback.c(surfaceCallback, iMediaSession, i);
                return;
            case 2:
                MediaControllerImplBase.SurfaceCallback.a(surfaceCallback, iMediaSession, i);
                return;
            default:
                MediaControllerImplBase.SurfaceCallback.d(surfaceCallback, iMediaSession, i);
                return;
        }
    }
}
