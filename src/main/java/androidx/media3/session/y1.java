package androidx.media3.session;

/**
 * Runnable bound to one MediaSessionImpl. f picks the static helper to run, and any value outside
 * 0 to 2 runs c.
 */
public final class y1 implements Runnable {
    public final int f;
    public final MediaSessionImpl g;

    public y1(MediaSessionImpl mediaSessionImpl, int i) {
        this.f = i;
        this.g = mediaSessionImpl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int op = this.f;
        MediaSessionImpl mediaSessionImpl = this.g;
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
