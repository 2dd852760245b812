package androidx.media3.session;

import android.os.RemoteException;

import java.util.List;

/**
 * Remote session task that carries a list. Selector 0 calls O and every other value calls p, each
 * with the same controller, list, session and int.
 */
public final class z implements MediaControllerImplBase.RemoteSessionTask {
    public final int f;
    public final MediaControllerImplBase g;
    public final List h;

    public z(int i, List list, MediaControllerImplBase mediaControllerImplBase) {
        this.f = i;
        this.g = mediaControllerImplBase;
        this.h = list;
    }

    @Override // androidx.media3.session.MediaControllerImplBase.RemoteSessionTask
    public final void run(IMediaSession iMediaSession, int i) throws RemoteException {
        int op = this.f;
        MediaControllerImplBase mediaControllerImplBase = this.g;
        List list = this.h;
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
