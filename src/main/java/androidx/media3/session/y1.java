package androidx.media3.session;

/**
 * Runnable bound to one MediaSessionImpl. op picks the static helper to run, and any value outside
 * 0 to 2 runs c.
 */
public final class y1 implements Runnable {
    public final int op;
    public final MediaSessionImpl mediaSessionImpl;

    public y1(MediaSessionImpl mediaSessionImpl, int op) {
        this.op = op;
        this.mediaSessionImpl = mediaSessionImpl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (op) {
            case 0:
                MediaSessionImpl.p(mediaSessionImpl);
                return;
            case 1:
                MediaSessionImpl.l(mediaSessionImpl);
                return;
            case 2:
                MediaSessionImpl.s(mediaSessionImpl);
                return;
            default:
                MediaSessionImpl.c(mediaSessionImpl);
                return;
        }
    }
}
