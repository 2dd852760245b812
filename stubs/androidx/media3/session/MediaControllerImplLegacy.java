// Stand-in for AndroidX Media3 (not served by any registry here): Media3's internal legacy controller,
// here only so that the first commit's z0 compiles; no job calls it.
package androidx.media3.session;

import androidx.media3.common.Player;

public class MediaControllerImplLegacy {
    public static class ControllerInfo {
    }

    public static void z(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void f(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void j(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void g(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void A(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void i(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void v(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void a(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void o(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void n(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void y(ControllerInfo controllerInfo, Player.Listener listener) {
    }

    public static void d(ControllerInfo controllerInfo, Player.Listener listener) {
    }
}
