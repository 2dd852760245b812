/*
 * Carries one ControllerInfo into a ListenerSet event. Each time the set invokes the event for a
 * listener, a helper fixed by op is applied to that listener and the same info. The info object is
 * shared by every listener the event reaches.
 */
package androidx.media3.session;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

/**
 * Listener event that applies one ControllerInfo to each Player.Listener. op chooses among twelve
 * static helpers in MediaControllerImplLegacy.
 */
public final class z0 implements ListenerSet.Event {
    public final int op;
    public final MediaControllerImplLegacy.ControllerInfo controllerInfo;

    /**
     * Both fields are final, so one instance always runs the same helper with the same info for
     * each listener.
     */
    public z0(MediaControllerImplLegacy.ControllerInfo controllerInfo, int op) {
        this.op = op;
        this.controllerInfo = controllerInfo;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // The cast assumes every object the set passes is a Player.Listener; any other type throws
        // ClassCastException before a helper runs.
        Player.Listener listener = (Player.Listener) obj;
        // Cases 0 to 10 each call their own helper. Any other op, including negatives and values
        // above 11, calls d, which makes it the twelfth choice.
        switch (op) {
            case 0:
                MediaControllerImplLegacy.z(controllerInfo, listener);
                return;
            case 1:
                MediaControllerImplLegacy.f(controllerInfo, listener);
                return;
            case 2:
                MediaControllerImplLegacy.j(controllerInfo, listener);
                return;
            case 3:
                MediaControllerImplLegacy.g(controllerInfo, listener);
                return;
            case 4:
                MediaControllerImplLegacy.A(controllerInfo, listener);
                return;
            case 5:
                MediaControllerImplLegacy.i(controllerInfo, listener);
                return;
            case 6:
                MediaControllerImplLegacy.v(controllerInfo, listener);
                return;
            case 7:
                MediaControllerImplLegacy.a(controllerInfo, listener);
                return;
            case 8:
                MediaControllerImplLegacy.o(controllerInfo, listener);
                return;
            case 9:
                MediaControllerImplLegacy.n(controllerInfo, listener);
                return;
            case 10:
                MediaControllerImplLegacy.y(controllerInfo, listener);
                return;
            default:
                MediaControllerImplLegacy.d(controllerInfo, listener);
                return;
        }
    }
}
