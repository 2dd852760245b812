/*
 * Binds a list and a controller so that a later remote session task can hand both, together with
 * the session binder and int i, to one of two static helpers in MediaControllerImplBase.
 */
package androidx.media3.session;

import android.os.RemoteException;

import java.util.List;

public final class z implements MediaControllerImplBase.RemoteSessionTask {
    public final int op;
    public final MediaControllerImplBase mediaControllerImplBase;
    public final List list;

    public z(int op, List list, MediaControllerImplBase mediaControllerImplBase) {
        this.op = op;
        this.mediaControllerImplBase = mediaControllerImplBase;
        this.list = list;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        // Only 0 is special and calls O; every other value, negative or positive, calls p.
        switch (op) {
            case 0:
                MediaControllerImplBase.O(mediaControllerImplBase, list, iMediaSession, i);
                return;
            default:
                MediaControllerImplBase.p(mediaControllerImplBase, list, iMediaSession, i);
                return;
        }
    }
}
