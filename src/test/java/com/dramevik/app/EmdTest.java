/*
 * Exercises the player channel through AppHost as Dart would: calls go in as method calls, and
 * results come back both as replies and as sent events such as state, cues and error. Helpers
 * write temporary files and HLS playlists, read the latest event of a given name, and relaunch the
 * host so each audio-language case starts fresh. The tests cover local, URI and HTTP loads with
 * headers, transport controls and their effect on position, volume and brightness, audio rendition
 * choice, the quality cap, sidecar subtitles, live duration and load errors.
 */
package com.dramevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * Not final because alang replaces it with a fresh launch for each case.
     */
    AppHost host = new AppHost();

    DartExecutor.Reply call(String method, Object args) {
        return host.call("dramevik/emd", method, args);
    }

    /** The latest event of that name sent to Dart since the last look. */
    Object latest(String event) {
        Object found = null;
        // takeSent drains the queue, so each look sees only the events since the last one, and the
        // last matching event wins.
        for (DartExecutor.Sent s : host.dart.takeSent()) if (s.method.equals(event)) found = s.arguments;
        return found;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> state() {
        // The reply is ignored; asking for state triggers a state event, which is read back.
        call("state", null);
        return (Map<String, Object>) latest("state");
    }

    File file(String name, String content) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // Writes the content as UTF-8, replacing any file of that name.
        Files.writeString(f.toPath(), content);
        return f;
    }

    @Test
    public void createLoadAndLoadLocalPlayFromStart() throws Exception {
        // create returns an id, and a second create returns the same one.
        Object id = call("create", null).value;
        assertNotNull(id);
        assertEquals(id, call("create", null).value);
        String video = file("ep.mp4", "mp4").getPath();

        // Arguments are JSON text; startMs sets the starting position, and playback begins at
        // once.
        call("loadLocal", "{\"video\": \"" + video + "\", \"startMs\": 5000}");
        Map<?, ?> s = (Map<?, ?>) latest("state");
        assertEquals(true, s.get("pwr"));
        assertEquals(true, s.get("playing"));
        assertEquals(5000L, s.get("posMs"));

        // load takes a URI and a kind hint, and a new load resets the position to its own startMs.
        call("load", "{\"video\": \"file://" + video + "\", \"kind\": \"mp4\", \"startMs\": 1200}");
        s = (Map<?, ?>) latest("state");
        assertEquals(true, s.get("playing"));
        assertEquals(1200L, s.get("posMs"));

        // Malformed JSON and a loadLocal without a video both answer with an error reply.
        assertNotNull(call("load", "{\"video\": ").error);
        assertNotNull(call("loadLocal", "{\"audio\": \"x\"}").error);
    }

    @Test
    public void controlsAndRelease() throws Exception {
        call("loadLocal", "{\"video\": \"" + file("ep.mp4", "mp4").getPath() + "\"}");
        call("pause", null);
        assertEquals(false, ((Map<?, ?>) latest("state")).get("playing"));
        // Seeking while paused moves the position without starting playback.
        call("seekTo", 90_000);
        assertEquals(90_000L, state().get("posMs"));
        call("play", null);
        call("setSpeed", 2.0);
        // At speed 2 the position advances twice the elapsed clock time, so waiting 1 000 ms adds
        // about 2 000 ms.
        long t0 = SystemClock.elapsedRealtime();
        long p0 = (Long) state().get("posMs");
        host.waitMs(1_000);
        Map<String, Object> s = state();
        assertEquals(true, s.get("playing"));
        assertEquals(p0 + 2 * (SystemClock.elapsedRealtime() - t0), s.get("posMs"));

        call("volume", 0.5);
        float v = (Float) call("getVolume", null).value;
        // Only closeness within 0.1 is required.
        assertTrue(Math.abs(v - 0.5f) < 0.1f);

        // System brightness 51 reads back as 51/255, which is 0.2.
        Settings.System.putInt(host.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2f, (Float) call("getBrightness", null).value, 1e-6f);
        // Once brightness is set, the set 0.7 reads back instead of the system value.
        call("brightness", 0.7);
        assertEquals(0.7f, (Float) call("getBrightness", null).value, 1e-6f);

        // After release the state event carries null, and brightness falls back to the system 0.2.
        call("release", null);
        assertEquals(null, state());
        assertEquals(0.2f, (Float) call("getBrightness", null).value, 1e-6f);
    }

    /**
     * Three variants at 480, 720 and 1080 lines; master appends them after its audio entries, and
     * the tests pick among their heights.
     */
    static final String VARIANTS = "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=854x480,CODECS=\"avc1,mp4a\"\n480.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\n720.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080\n1080.m3u8\n";

    /** A master playlist with an audio rendition for each {NAME, LANGUAGE}, null leaving it out. */
    File master(String... nameLang) throws Exception {
        // nameLang is read in pairs, so an odd length throws at the last i + 1.
        StringBuilder m = new StringBuilder("#EXTM3U\n");
        for (int i = 0; i < nameLang.length; i += 2) {
            m.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\"")
                    .append(nameLang[i] == null ? "" : ",NAME=\"" + nameLang[i] + "\"")
                    .append(nameLang[i + 1] == null ? "" : ",LANGUAGE=\"" + nameLang[i + 1] + "\"")
                    .append(",URI=\"a").append(i).append(".m3u8\"\n");
        }
        return file("master.m3u8", m + VARIANTS);
    }

    /** alang in the next "state" event after loading the playlist, from a fresh launch. */
    Object alang(File playlist, String audioLang) {
        // A fresh host per case, so no earlier load or chosen track carries over.
        host = new AppHost();
        call("load", "{\"video\": \"file://" + playlist + "\", \"audioLang\": \"" + audioLang + "\"}");
        // The first event sent after the load is taken as the state event.
        return ((Map<?, ?>) host.dart.takeSent().get(0).arguments).get("alang");
    }

    @Test
    public void httpLoadCarriesEachHeader() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Records both headers on every request, so each follow-up fetch must carry them too.
            seen.add(ex.getRequestHeaders().getFirst("X-Token") + " " + ex.getRequestHeaders().getFirst("Referer"));
            byte[] body = ("#EXTM3U\n" + VARIANTS).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/master.m3u8";
            call("load", "{\"video\": \"" + url + "\", \"headers\": {\"X-Token\": \"t0k\", \"Referer\": \"https://dramevik.app/\"}}");
            // A chosen height of 1080 shows that the playlist was fetched and parsed.
            assertEquals(1080, state().get("vh"));
        } finally {
            server.stop(0);
        }
        assertTrue(!seen.isEmpty());
        for (String headers : seen) assertEquals("t0k https://dramevik.app/", headers);
    }

    @Test
    public void audioLanguageByNameCodeOrFirst() throws Exception {
        // hindi matches by name inside a longer label, en matches by code, and an empty wish falls
        // back to the first track.
        File three = master("Tamil", "ta", "English", "en", "Hindi (Dolby Audio)", "hi");
        assertEquals("Hindi (Dolby Audio)", alang(three, "hindi"));
        assertEquals("English", alang(three, "en"));
        assertEquals("Tamil", alang(three, ""));
    }

    /**
     * Each case puts the expected track second, so simply taking the first would fail it.
     */
    @Test
    public void audioNameMatchRules() throws Exception {
        // the label holds the wanted name
        assertEquals("Dub (Telugu)", alang(master("Main", "ta", "Dub (Telugu)", null), "telugu"));
        // a name against its code through the aliases
        assertEquals("Second", alang(master("Main", "ta", "Second", "bn"), "bengali"));
        // a short code never matches inside a longer code
        assertEquals("Eng", alang(master(null, "ben", "Eng", "en"), "en"));
        // a track with no language never matches a long name by containment
        assertEquals("Malayalam", alang(master("Commentary", null, "Malayalam", "ml"), "malayalam"));
    }

    @Test
    public void qualityCapPicksTheTallestWithinIt() throws Exception {
        call("load", "{\"video\": \"file://" + master("Tamil", "ta") + "\"}");
        // A cap of 720 picks the 720 variant, and 0 lifts the cap so the tallest, 1080, returns.
        call("setQualityCap", 720);
        assertEquals(720, ((Map<?, ?>) latest("state")).get("vh"));
        call("setQualityCap", 0);
        assertEquals(1080, ((Map<?, ?>) latest("state")).get("vh"));
        // with no rendition at the cap, the tallest below it
        String no720 = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080\n1080.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=854x480\n480.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360\n360.m3u8\n";
        // Variants are listed out of height order, so the pick must compare heights: capped at
        // 720, 480 is the tallest not above it.
        call("load", "{\"video\": \"file://" + file("no720.m3u8", no720) + "\"}");
        call("setQualityCap", 720);
        assertEquals(480, ((Map<?, ?>) latest("state")).get("vh"));
    }

    @Test
    public void sidecarCuesFollowSeeks() throws Exception {
        // Segments of 10.0 and 4.5 seconds sum to 14 500 ms, and ENDLIST marks the playlist
        // complete.
        String playlist = file("vod.m3u8", "#EXTM3U\n#EXTINF:10.0,\ns1.ts\n#EXTINF:4.5,\ns2.ts\n#EXT-X-ENDLIST\n").getPath();
        String audio = file("audio.m4a", "m4a").getPath();
        String srt = file("s.srt", "1\n00:00:01,000 --> 00:00:04,000\nHello\n\n2\n00:00:10,500 --> 00:00:12,000\nBye\n").getPath();
        // The VTT mixes a short mm:ss.mmm stamp with a full hh:mm:ss.mmm one and adds a cue
        // setting, yet it must yield the same cues as the SRT.
        String vtt = file("s.vtt", "WEBVTT\n\n00:01.000 --> 00:04.000 align:start\nHello\n\n00:00:10.500 --> 00:00:12.000\nBye\n").getPath();
        for (String[] sub : new String[][]{{srt, "srt"}, {vtt, "vtt"}}) {
            // A separate audio file and one subtitle track are loaded along with the video.
            call("loadLocal", "{\"video\": \"" + playlist + "\", \"audio\": \"" + audio
                    + "\", \"subs\": [{\"url\": \"" + sub[0] + "\", \"fmt\": \"" + sub[1] + "\"}]}");
            assertEquals(14_500L, state().get("durMs"));
            // 11 s falls inside Bye's span of 10.5 to 12 s, while 5 s falls between cues and gives
            // an empty list.
            call("seekTo", 11_000);
            assertEquals(List.of("Bye"), latest("cues"));
            call("seekTo", 5_000);
            assertEquals(List.of(), latest("cues"));
        }
    }

    @Test
    public void liveDurationIsZero() throws Exception {
        // Without ENDLIST the playlist is live, reported as duration 0.
        call("loadLocal", "{\"video\": \"" + file("live.m3u8", "#EXTM3U\n#EXTINF:6.0,\ns1.ts\n") + "\"}");
        assertEquals(0L, state().get("durMs"));
    }

    @Test
    public void missingFileAnd404AreErrors() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.m3u8";
        try {
            // Tries a missing local file and an HTTP 404; each must send an error event naming the
            // path or URL, and the last event must carry playing false.
            for (String[] load : new String[][]{{"loadLocal", new File(tmp.getRoot(), "gone.mp4").getPath()}, {"load", url}}) {
                call(load[0], "{\"video\": \"" + load[1] + "\"}");
                List<DartExecutor.Sent> sent = host.dart.takeSent();
                Map<?, ?> error = (Map<?, ?>) sent.stream().filter(x -> x.method.equals("error")).findFirst().get().arguments;
                assertTrue(error.get("msg").toString().contains(load[1]));
                assertEquals(false, ((Map<?, ?>) sent.get(sent.size() - 1).arguments).get("playing"));
            }
        } finally {
            server.stop(0);
        }
    }
}
