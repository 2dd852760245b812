package androidx.media3.session;

import androidx.media3.common.util.Consumer;

/**
 * One long serves two roles. As a Consumer, op is ignored and the value goes to
 * MediaSessionStub.e0. As a controller task, op picks i or q.
 */
public final class z1 implements MediaSessionImpl.RemoteControllerTask, Consumer {
    public final int op;
    public final long value;

    public z1(long value, int op) {
        this.op = op;
        this.value = value;
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        MediaSessionStub.e0(this.value, (PlayerWrapper) obj);
    }

    @Override // androidx.media3.session.MediaSessionImpl.RemoteControllerTask
    public void run(MediaSession.ControllerCb controllerCb, int i) {
        switch (op) {
            case 0:
                MediaSessionImpl.PlayerListener.i(value, controllerCb, i);
                return;
            // Every selector except 0 calls q.
            default:
                MediaSessionImpl.PlayerListener.q(value, controllerCb, i);
                return;
        }
    }
}
