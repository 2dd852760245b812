package com.dramevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.provider.Settings;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "dramevik/emd" channel: the player as Dart drives it. */
@RunWith(RobolectricTestRunner.class)
public class EmdTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final AppHost host = new AppHost();

    DartExecutor.Reply call(String method, Object args) {
        return host.call("dramevik/emd", method, args);
    }

    /** The latest event of that name sent to Dart since the last look. */
    Object latest(String event) {
        Object found = null;
        for (DartExecutor.Sent s : host.dart.takeSent()) if (s.method.equals(event)) found = s.arguments;
        return found;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> state() {
        call("state", null);
        return (Map<String, Object>) latest("state");
    }

    File file(String name, String content) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.writeString(f.toPath(), content);
        return f;
    }

    @Test
    public void createLoadAndLoadLocalPlayFromStart() throws Exception {
        Object id = call("create", null).value;
        assertNotNull(id);
        assertEquals(id, call("create", null).value);
        String video = file("ep.mp4", "mp4").getPath();

        call("loadLocal", "{\"video\": \"" + video + "\", \"startMs\": 5000}");
        Map<?, ?> s = (Map<?, ?>) latest("state");
        assertEquals(true, s.get("pwr"));
        assertEquals(true, s.get("playing"));
        assertEquals(5000L, s.get("posMs"));

        call("load", "{\"video\": \"file://" + video + "\", \"kind\": \"mp4\", \"startMs\": 1200}");
        s = (Map<?, ?>) latest("state");
        assertEquals(true, s.get("playing"));
        assertEquals(1200L, s.get("posMs"));

        assertNotNull(call("load", "{\"video\": ").error);
        assertNotNull(call("loadLocal", "{\"audio\": \"x\"}").error);
    }

    @Test
    public void controlsAndRelease() throws Exception {
        call("loadLocal", "{\"video\": \"" + file("ep.mp4", "mp4").getPath() + "\"}");
        call("pause", null);
        assertEquals(false, ((Map<?, ?>) latest("state")).get("playing"));
        call("seekTo", 90_000);
        assertEquals(90_000L, state().get("posMs"));
        call("play", null);
        call("setSpeed", 2.0);
        long t0 = SystemClock.elapsedRealtime();
        long p0 = (Long) state().get("posMs");
        host.waitMs(1_000);
        Map<String, Object> s = state();
        assertEquals(true, s.get("playing"));
        assertEquals(p0 + 2 * (SystemClock.elapsedRealtime() - t0), s.get("posMs"));

        call("volume", 0.5);
        float v = (Float) call("getVolume", null).value;
        assertTrue(Math.abs(v - 0.5f) < 0.1f);

        Settings.System.putInt(host.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2f, (Float) call("getBrightness", null).value, 1e-6f);
        call("brightness", 0.7);
        assertEquals(0.7f, (Float) call("getBrightness", null).value, 1e-6f);

        call("release", null);
        assertEquals(null, state());
        assertEquals(0.2f, (Float) call("getBrightness", null).value, 1e-6f);
    }
}
