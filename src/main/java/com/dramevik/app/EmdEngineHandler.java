/*
 * Connects a Flutter method channel to one lazily built Media3 ExoPlayer that draws its video into
 * a Flutter texture. onMethodCall dispatches each call. The two load commands build the player on
 * first use, attach the texture surface, set text and audio track preferences, and then swap in a
 * MediaSource built from a JSON request with a video, an optional separate audio stream and
 * sidecar subtitles. Player listener callbacks push "state", "cues" and "error" events back over
 * the same channel, and send builds each state snapshot. The player, track selector, texture
 * entry, surface, media session and wanted audio language are shared across calls, and "release"
 * clears them so a later load starts from scratch.
 */
package com.dramevik.app;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.provider.Settings;
import android.view.Surface;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringListFactory;
import unnamed.StringUtils;
import unnamed.KeyValuePair;
import unnamed.CommonUtils;
import unnamed.ListFactory;
import unnamed.MapFactory;

/**
 * Native video engine backed by AndroidX Media3 (ExoPlayer), driven from
 * Dart over the "dramevik/emd" method channel.
 *
 * Surface: the caller passes in TextureRegistry, we render to a SurfaceTexture
 * and hand Flutter a texture id to render via Texture(textureId).
 */
public final class EmdEngineHandler implements MethodChannel.MethodCallHandler {

    /**
     * Carries calls in both directions: Dart invokes methods on it, and this handler uses the same
     * channel to push events back.
     */
    private final MethodChannel channel;
    private final TextureRegistry texRegistry;
    /**
     * Window features (screen-on, brightness) only take effect when this is an Activity, and its
     * runtime class is the target of the session activity intent.
     */
    private final Context ctx;

    /**
     * Null until the first ensurePlayer call and set back to null by "release"; most commands
     * check it and do nothing while it is null.
     */
    private ExoPlayer player;
    /**
     * Created together with the player. The preference methods skip applying parameters while it
     * is null, so preferences set before the first load are not kept.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Created once and then reused by every load, so the texture id returned to Dart stays the
     * same until "release".
     */
    private TextureRegistry.SurfaceTextureEntry entry;
    /**
     * Wraps the entry's SurfaceTexture. attachTexture replaces it on each load.
     */
    private Surface surface;
    /** Remember requested audio lang so it's applied when tracks become available. */
    private String wantAudio = "";

    /**
     * The handler is registered at once, so calls can arrive before any player exists; that is why
     * the player-dependent commands guard against null.
     */
    public EmdEngineHandler(
            BinaryMessenger messenger,
            TextureRegistry texRegistry,
            Context ctx) {
        this.ctx = ctx;
        this.channel = new MethodChannel(
                messenger, "dramevik/emd", StandardMethodCodec.INSTANCE);
        this.texRegistry = texRegistry;
        channel.setMethodCallHandler(this);
    }

    private void attachTexture(ExoPlayer p) {
        // Reusing an existing entry keeps the texture id stable. Only the Surface wrapper is
        // rebuilt.
        if (entry == null) entry = texRegistry.createSurfaceTexture();
        SurfaceTexture tex = entry.surfaceTexture();
        // The new surface is handed to the player before the old one is released, so the player
        // never renders into a released surface.
        Surface old = surface;
        surface = new Surface(tex);
        p.setVideoSurface(surface);
        if (old != null) old.release();
    }

    /**
     * Returns the cached player if one exists. Otherwise it builds one, wiring in the track
     * selector, load control, renderers, audio attributes, listener and media session. The track
     * selector must exist before the builder runs because it is passed to it.
     */
    private ExoPlayer ensurePlayer() {
        if (player != null) return player;
        trackSelector = new DefaultTrackSelector(ctx);

        // Buffer policy: keep 25s..30s buffered, start playback after 1.2s
        // (2.5s after a rebuffer), and let time thresholds win over the
        // byte-size ceiling.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        /* minBufferMs */ 25_000,
                        /* maxBufferMs */ 30_000,
                        /* bufferForPlaybackMs */ 1_200,
                        /* bufferForPlaybackAfterRebufferMs */ 2_500)
                .setPrioritizeTimeOverSizeThresholds(true)
                // Keep 30s of back-buffer so short backward seeks don't re-fetch.
                .setBackBuffer(30_000, true)
                .build();

        // Fall back to another decoder when the preferred one fails to initialise.
        DefaultRenderersFactory renderers = new DefaultRenderersFactory(ctx)
                .setEnableDecoderFallback(true);

        // The track selector and load control are given to the builder here; preferAudio,
        // preferText and setQualityCap later change the selector's parameters.
        player = new ExoPlayer.Builder(ctx, renderers)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
        // With handleAudioFocus set to true, ExoPlayer requests audio focus itself and reacts to
        // focus loss, for example by pausing.
        player.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .build(),
                /* handleAudioFocus = */ true);
        // Hold wake and Wi-Fi locks while playing.
        player.setWakeMode(C.WAKE_MODE_NETWORK);

        // Size, playback-state and is-playing changes each push a full "state" snapshot. A track
        // change re-runs the audio override, and errors go out as a separate "error" event.
        player.addListener(new Player.Listener() {
            @Override public void onVideoSizeChanged(androidx.media3.common.VideoSize videoSize) {
                android.util.Log.i("EMD", "videoSize=" + videoSize.width + "x" + videoSize.height);
                send("state");
            }
            @Override public void onPlaybackStateChanged(int state) {
                android.util.Log.i("EMD", "state=" + state + " (1=idle 2=buf 3=ready 4=ended)");
                send("state");
            }
            // Tracks are often unknown when preferAudio runs, so the override is tried again each
            // time the track list changes.
            @Override public void onTracksChanged(Tracks tracks) {
                applyAudioOverride();
            }
            @Override public void onIsPlayingChanged(boolean playing) {
                send("state");
            }
            @Override public void onPlayerError(androidx.media3.common.PlaybackException err) {
                android.util.Log.e("EMD", "playerError: "
                        + err.getErrorCodeName() + " " + err.getMessage(), err.getCause());
                // A null message is replaced with a fixed string, so the Dart side always receives
                // a non-null "msg".
                channel.invokeMethod("error", Collections.singletonMap("msg",
                        err.getMessage() != null ? err.getMessage() : "player error"));
            }
            // Text-less cues (for example bitmap subtitles) have a null text and are dropped
            // before the blank filter runs.
            @Override public void onCues(androidx.media3.common.text.CueGroup cueGroup) {
                // Pull plain text out of every cue in this group and forward
                // it to Dart.
                java.util.List<String> lines = new ArrayList<>();
                for (androidx.media3.common.text.Cue c : cueGroup.cues) {
                    CharSequence t = c.text;
                    String s = t != null ? t.toString() : null;
                    if (s != null) lines.add(s);
                }
                // Only push non-blank captions; an empty list means no caption.
                java.util.List<String> nonBlank = new ArrayList<>();
                for (String s : lines) if (!StringUtils.isBlank(s)) nonBlank.add(s);
                // The list is sent even when it is empty, so Dart can clear whatever caption it is
                // showing.
                channel.invokeMethod("cues", nonBlank);
            }
        });

        // Register a Media3 MediaSession so the system treats us as a media
        // player; its session activity brings this activity back to the front.
        try {
            // The intent targets the context's own class with SINGLE_TOP so an existing instance
            // is reused. FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
            android.app.PendingIntent pi = android.app.PendingIntent.getActivity(
                    ctx, 0,
                    new android.content.Intent(ctx, ctx.getClass())
                            .setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
            // Any failure while building the session is caught below and logged. Playback
            // continues without a session, and the field stays null.
            this.session = new androidx.media3.session.MediaSession.Builder(ctx, player)
                    .setSessionActivity(pi)
                    .build();
        } catch (Throwable t) {
            // Only the message is logged; the session field keeps its previous value, which is
            // null on first build.
            android.util.Log.w("EMD", "mediaSession fail: " + t.getMessage());
        }
        return player;
    }

    /**
     * Released before the player in "release" because the session is built around that player.
     */
    private androidx.media3.session.MediaSession session;

    /**
     * Build a MediaSource for local files: the video, an optional separate
     * audio file and one ProgressiveMediaSource per sidecar subtitle, all
     * merged into a single MergingMediaSource.
     */
    private MediaSource buildLocal(JSONObject req) throws JSONException {
        // DefaultDataSource resolves file, content and other URI schemes, so the same factory
        // serves the video, audio and subtitle parts.
        DefaultDataSource.Factory ds = new DefaultDataSource.Factory(ctx);
        // "video" is required: getString throws JSONException when it is missing, and onMethodCall
        // rethrows that to the channel.
        MediaSource video = buildLocalSource(ds, req.getString("video"));
        String audio = req.optString("audio", "");
        if (!audio.isEmpty()) {
            MediaSource audioSrc = buildLocalSource(ds, audio);
            // Merging puts the separate audio and the video on one shared timeline, so both play
            // in step as a single source.
            video = new androidx.media3.exoplayer.source.MergingMediaSource(video, audioSrc);
        }
        org.json.JSONArray subs = req.optJSONArray("subs");
        if (subs == null) subs = new org.json.JSONArray();
        // The list starts with the video (already merged with audio if there was one), and each
        // subtitle source is appended after it.
        if (subs.length() > 0) {
            java.util.ArrayList<MediaSource> parts = new java.util.ArrayList<>();
            parts.add(video);
            for (int i = 0; i < subs.length(); i++) {
                JSONObject s = subs.getJSONObject(i);
                // Only "srt" selects SubRip. A missing "fmt" or any other value, such as "ass", is
                // treated as WebVTT.
                String fmt = s.optString("fmt", "vtt");
                String mime = CommonUtils.areEqual(fmt, "srt")
                        ? MimeTypes.APPLICATION_SUBRIP : MimeTypes.TEXT_VTT;
                Uri uri = Uri.parse(s.getString("url"));
                MediaItem.SubtitleConfiguration sc =
                        new MediaItem.SubtitleConfiguration.Builder(uri)
                                .setMimeType(mime)
                                .setLanguage(s.optString("lang", "sub"))
                                .setLabel(s.optString("label", "Sub"))
                                .build();
                // Each subtitle is loaded as its own progressive source with an explicit MIME
                // type, so the extractor is chosen by that type and not by the file name.
                MediaItem subItem = new MediaItem.Builder()
                        .setUri(s.getString("url"))
                        .setMimeType(mime)
                        .build();
                parts.add(new ProgressiveMediaSource.Factory(ds).createMediaSource(subItem));
            }
            if (parts.size() > 1) {
                MediaSource[] arr = parts.toArray(new MediaSource[0]);
                video = new androidx.media3.exoplayer.source.MergingMediaSource(arr);
            }
        }
        // The result is the plain video source, the video merged with audio, or both merged with
        // every subtitle source.
        return video;
    }

    private static MediaSource buildLocalSource(DefaultDataSource.Factory ds, String s) {
        Uri u = s.startsWith("/") ? Uri.parse("file://" + s) : Uri.parse(s);
        if (s.endsWith(".m3u8")) {
            return new androidx.media3.exoplayer.hls.HlsMediaSource.Factory(ds)
                    .createMediaSource(MediaItem.fromUri(u));
        }
        return new ProgressiveMediaSource.Factory(ds)
                .createMediaSource(MediaItem.fromUri(u));
    }

    /**
     * Build a MediaSource for a remote stream with explicit per-session HTTP
     * headers. The headers come from the top-level `headers` map on the load
     * command and are sent with every HTTP request made for this source.
     */
    private MediaSource buildRemote(JSONObject req, HashMap<String, String> headers) throws JSONException {
        // Apply default headers at the DataSource factory — ExoPlayer fans
        // them out to every HTTP request, including sub-requests for audio
        // and text renditions.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setDefaultRequestProperties(headers)
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(15_000)
                .setReadTimeoutMs(15_000);
        // Wrapping the HTTP factory means http(s) URIs get the headers and timeouts, while other
        // schemes still resolve through the default handlers.
        DefaultDataSource.Factory dsFactory = new DefaultDataSource.Factory(ctx, httpFactory);

        // "kind" decides the container: "mp4" selects progressive MP4, and a missing "kind" or any
        // other value selects HLS.
        boolean isMp4 = CommonUtils.areEqual(req.optString("kind", "hls"), "mp4");
        // Setting the MIME type explicitly means the HLS or MP4 choice does not depend on the URL
        // having a matching extension.
        MediaItem videoItem = new MediaItem.Builder()
                .setUri(req.getString("video"))
                .setMimeType(isMp4 ? MimeTypes.VIDEO_MP4 : MimeTypes.APPLICATION_M3U8)
                .build();
        MediaSource video = isMp4
                ? new ProgressiveMediaSource.Factory(dsFactory).createMediaSource(videoItem)
                : new HlsMediaSource.Factory(dsFactory).createMediaSource(videoItem);

        // A separate audio URL follows the same kind: AUDIO_MP4 in progressive mode, otherwise an
        // HLS playlist.
        String audio = req.optString("audio", "");
        if (!audio.isEmpty()) {
            MediaItem audioItem = new MediaItem.Builder()
                    .setUri(audio)
                    .setMimeType(isMp4 ? MimeTypes.AUDIO_MP4 : MimeTypes.APPLICATION_M3U8)
                    .build();
            MediaSource audioSrc = isMp4
                    ? new ProgressiveMediaSource.Factory(dsFactory).createMediaSource(audioItem)
                    : new HlsMediaSource.Factory(dsFactory).createMediaSource(audioItem);
            // Audio and video merged onto one timeline, as in buildLocal.
            video = new androidx.media3.exoplayer.source.MergingMediaSource(video, audioSrc);
        }
        // The subtitles go through the header-carrying factory, so sidecar subtitle fetches send
        // the same headers as the video.
        org.json.JSONArray subs = req.optJSONArray("subs");
        if (subs == null) subs = new org.json.JSONArray();
        if (subs.length() > 0) {
            java.util.ArrayList<MediaSource> parts = new java.util.ArrayList<>();
            parts.add(video);
            for (int i = 0; i < subs.length(); i++) {
                JSONObject s = subs.getJSONObject(i);
                String fmt = s.optString("fmt", "vtt");
                String mime = CommonUtils.areEqual(fmt, "srt")
                        ? MimeTypes.APPLICATION_SUBRIP : MimeTypes.TEXT_VTT;
                MediaItem.SubtitleConfiguration sc =
                        new MediaItem.SubtitleConfiguration.Builder(Uri.parse(s.getString("url")))
                                .setMimeType(mime)
                                .setLanguage(s.optString("lang", "sub"))
                                .setLabel(s.optString("label", "Sub"))
                                .build();
                MediaItem subItem = new MediaItem.Builder()
                        .setUri(s.getString("url"))
                        .setMimeType(mime)
                        .build();
                parts.add(new ProgressiveMediaSource.Factory(dsFactory).createMediaSource(subItem));
            }
            if (parts.size() > 1) {
                MediaSource[] arr = parts.toArray(new MediaSource[0]);
                video = new androidx.media3.exoplayer.source.MergingMediaSource(arr);
            }
        }
        // Returns the video alone, the video with audio, or everything merged, as in buildLocal.
        return video;
    }

    /** Force the first audio track that matches the wanted language, if any. */
    private void applyAudioOverride() {
        // Without a player or a wanted language there is nothing to force, so any existing
        // override is left in place.
        if (player == null || wantAudio.isEmpty()) return;
        Tracks tracks = player.getCurrentTracks();
        // Groups are scanned in order and the first matching audio track wins, even if a later
        // track would match more closely.
        for (int gi = 0; gi < tracks.getGroups().size(); gi++) {
            Tracks.Group g = tracks.getGroups().get(gi);
            if (g.getType() != C.TRACK_TYPE_AUDIO) continue;
            for (int ti = 0; ti < g.length; ti++) {
                Format fmt = g.getTrackFormat(ti);
                if (audioNameMatches(fmt, wantAudio)) {
                    DefaultTrackSelector.Parameters cur =
                            trackSelector != null ? trackSelector.getParameters() : null;
                    if (cur == null) {
                        cur = new DefaultTrackSelector.ParametersBuilder().build();
                    }
                    DefaultTrackSelector.Parameters.Builder b = cur.buildUpon();
                    // setOverrideForType replaces any earlier override for audio, so repeated
                    // calls replace the previous choice and do not pile up.
                    b.setOverrideForType(new TrackSelectionOverride(g.getMediaTrackGroup(), ti));
                    if (trackSelector != null) trackSelector.setParameters(b.build());
                    return;
                }
            }
        }
    }


    /**
     * Forgiving audio-track match against the track's label and language.
     * Match when any of these conditions hold:
     *   - exact lowercased equality with format.language
     *   - the wanted language appears in the label
     *     (label "Hindi (Dolby Audio)" contains "hindi")
     *   - for wanted values longer than 3 chars, format.language contains
     *     the wanted value or the wanted value contains format.language
     *   - a known code/name alias matches the wanted value and also the
     *     track's language or label
     */
    private boolean audioNameMatches(Format fmt, String want) {
        // Example: want "Hindi" with track language "hi" and no label. "hindi" is not equal to
        // "hi", the label is empty and "hi" does not contain "hindi", but "hindi" is longer than 3
        // characters and contains "hi", so the rule on the wanted-contains-language check matches.
        String w = want.toLowerCase(Locale.ROOT);
        String label = (fmt.label != null ? fmt.label : "").toLowerCase(Locale.ROOT);
        String lang  = (fmt.language != null ? fmt.language : "").toLowerCase(Locale.ROOT);
        // An empty wanted value never matches any track.
        if (w.isEmpty()) return false;
        if (lang.equals(w)) return true;
        if (StringUtils.contains(label, w)) return true;
        // The substring rules only apply to wanted values longer than 3 characters, so a 2-letter
        // code like "hi" must match exactly, through the label, or through the alias table.
        if (w.length() > 3 && StringUtils.contains(lang, w)) return true;
        // The non-empty check stops a track with no language tag from matching through this rule.
        if (w.length() > 3 && StringUtils.contains(w, lang) && lang.length() > 0) return true;
        // The table is rebuilt on every call; each key is a short language code and its list holds
        // full-name spellings.
        Map<String, java.util.List<String>> aliases = MapFactory.of(
                new KeyValuePair<>("hi", ListFactory.of("hindi")),
                new KeyValuePair<>("en", ListFactory.of("english")),
                new KeyValuePair<>("ta", ListFactory.of("tamil")),
                new KeyValuePair<>("te", ListFactory.of("telugu")),
                new KeyValuePair<>("ml", ListFactory.of("malayalam")),
                new KeyValuePair<>("kn", ListFactory.of("kannada")),
                new KeyValuePair<>("bn", StringListFactory.of(new String[]{"bengali", "bangla"})),
                new KeyValuePair<>("es", ListFactory.of("spanish")),
                new KeyValuePair<>("fr", ListFactory.of("french")),
                new KeyValuePair<>("ar", ListFactory.of("arabic")),
                new KeyValuePair<>("ur", ListFactory.of("urdu")),
                new KeyValuePair<>("ja", StringListFactory.of(new String[]{"japanese", "japan"})));
        for (Map.Entry<String, java.util.List<String>> e : aliases.entrySet()) {
            String code = e.getKey();
            java.util.List<String> words = e.getValue();
            // Example: want "bangla" against language "bn". The earlier checks fail, but "bangla"
            // is listed under "bn" and the track's language equals "bn", so it matches.
            boolean codeMatches = w.equals(code) || words.contains(w);
            boolean langCodeMatches = lang.equals(code) || words.contains(lang);
            boolean labelMentions = false;
            // The label is checked for each full name in the entry, so a label like "Bengali AAC"
            // confirms a "bn" request even when the track has no language tag.
            for (String word : words) if (StringUtils.contains(label, word)) { labelMentions = true; break; }
            if (codeMatches && (langCodeMatches || labelMentions)) return true;
        }
        return false;
    }

    /**
     * Does nothing when the context is not an Activity or has no window.
     */
    private void keepScreenOn(boolean on) {
        if (!(ctx instanceof android.app.Activity)) return;
        android.view.Window w = ((android.app.Activity) ctx).getWindow();
        if (w == null) return;
        if (on) w.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else    w.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The wanted language is stored first, because onTracksChanged may later call
     * applyAudioOverride with it. A null value becomes "", which turns the forced override off.
     */
    private void preferAudio(String lang) {
        wantAudio = lang == null ? "" : lang;
        // Build on top of the current parameters; fall back to a fresh builder.
        DefaultTrackSelector.Parameters cur =
                trackSelector != null ? trackSelector.getParameters() : null;
        if (cur == null) {
            cur = new DefaultTrackSelector.ParametersBuilder().build();
        }
        DefaultTrackSelector.Parameters.Builder b = cur.buildUpon();
        // The preferred language is only a ranking hint for the selector; the forced override in
        // applyAudioOverride uses the looser name matching.
        if (lang != null && !lang.isEmpty()) b.setPreferredAudioLanguages(lang);
        else b.setPreferredAudioLanguages();
        // Like the other preference methods, this only writes parameters if a selector already
        // exists.
        if (trackSelector != null) trackSelector.setParameters(b.build());
        // Also try to apply explicit override right away if tracks are already
        // available — onTracksChanged will re-apply when they arrive.
        applyAudioOverride();
    }

    /**
     * Called by both loads with the first sidecar subtitle's language, or "sub" when that entry
     * has no "lang".
     */
    private void preferText(String lang) {
        DefaultTrackSelector.Parameters cur =
                trackSelector != null ? trackSelector.getParameters() : null;
        if (cur == null) {
            cur = new DefaultTrackSelector.ParametersBuilder().build();
        }
        DefaultTrackSelector.Parameters.Builder b = cur.buildUpon();
        if (lang == null || lang.isEmpty()) {
            // No subtitle default — clear the language preference and don't
            // auto-pick undetermined-language text tracks.
            b.setPreferredTextLanguages().setSelectUndeterminedTextLanguage(false);
        } else {
            // Prefer the given language; undetermined-language tracks may be
            // picked as well.
            b.setPreferredTextLanguages(lang).setSelectUndeterminedTextLanguage(true);
        }
        // Silently dropped when no selector exists, so this must run after ensurePlayer.
        if (trackSelector != null) trackSelector.setParameters(b.build());
    }

    /**
     * Does nothing until a player exists, so a "state" request before any load sends no event.
     */
    private void send(String event) {
        if (player == null) return;
        // Figure out what audio track is currently selected so Dart can reflect
        // the correct label on first open.
        String currentAudioLang = "";
        Tracks tracks = player.getCurrentTracks();
        for (int gi = 0; gi < tracks.getGroups().size(); gi++) {
            Tracks.Group g = tracks.getGroups().get(gi);
            if (g.getType() != C.TRACK_TYPE_AUDIO) continue;
            for (int ti = 0; ti < g.length; ti++) {
                if (g.isTrackSelected(ti)) {
                    Format fmt = g.getTrackFormat(ti);
                    // The label wins over the language code; for example label "Hindi (Dolby)"
                    // with language "hi" reports "Hindi (Dolby)". If more than one audio track is
                    // selected, the last one scanned is reported.
                    currentAudioLang = fmt.label != null ? fmt.label : (fmt.language != null ? fmt.language : "");
                }
            }
        }
        // A/V sync drift — difference between the audio and video renderer
        // clocks in ms, measured only while actually playing.
        long avDriftMs = 0;
        // Drift is only measured while playing and ready; in every other state it is reported as
        // 0.
        if (player.isPlaying() && player.getPlaybackState() == Player.STATE_READY) {
            try {
                androidx.media3.exoplayer.MediaClock audio = null, video = null;
                for (int i = 0; i < player.getRendererCount(); i++) {
                    androidx.media3.exoplayer.Renderer r = player.getRenderer(i);
                    // Renderers that are disabled are skipped, and only the first audio and first
                    // video renderer that expose a clock are used.
                    if (r.getState() != androidx.media3.exoplayer.Renderer.STATE_STARTED
                            && r.getState() != androidx.media3.exoplayer.Renderer.STATE_ENABLED) continue;
                    androidx.media3.exoplayer.MediaClock clk = r.getMediaClock();
                    if (clk == null) continue;
                    if (r.getTrackType() == C.TRACK_TYPE_AUDIO && audio == null) audio = clk;
                    if (r.getTrackType() == C.TRACK_TYPE_VIDEO && video == null) video = clk;
                }
                if (audio != null && video != null) {
                    long audioPosUs = audio.getPositionUs();
                    long videoPosUs = video.getPositionUs();
                    // Positive means audio is ahead. For example, an audio clock at 10,250,000 µs
                    // and a video clock at 10,200,000 µs give 50 ms.
                    avDriftMs = (audioPosUs - videoPosUs) / 1000L;
                }
            } catch (Exception ignored) {}
        }
        // Duration is sent as 0 while unknown (C.TIME_UNSET). Width and height are 0 until a video
        // size is known.
        Map<String, Object> payload = MapFactory.of(
                new KeyValuePair<>("posMs", player.getCurrentPosition()),
                new KeyValuePair<>("durMs", player.getDuration() != C.TIME_UNSET ? player.getDuration() : 0L),
                new KeyValuePair<>("playing", player.isPlaying()),
                new KeyValuePair<>("buffering", player.getPlaybackState() == Player.STATE_BUFFERING),
                new KeyValuePair<>("ended", player.getPlaybackState() == Player.STATE_ENDED),
                new KeyValuePair<>("pwr", player.getPlayWhenReady()),
                new KeyValuePair<>("alang", currentAudioLang),
                new KeyValuePair<>("vw", player.getVideoSize().width),
                new KeyValuePair<>("vh", player.getVideoSize().height),
                new KeyValuePair<>("avDriftMs", avDriftMs));
        // The event name becomes the Dart method name; every listener callback uses "state".
        channel.invokeMethod(event, payload);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A null method name cannot be dispatched by the switch, so it is reported as not
        // implemented.
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        try {
            switch (call.method) {
                case "loadLocal": {
                    // The arguments must be a JSON string. Malformed JSON raises JSONException,
                    // which is rethrown to the channel caller.
                    String json = (String) call.arguments;
                    JSONObject req = new JSONObject(json);
                    android.util.Log.i("EMD", "loadLocal video=" + req.getString("video")
                            + " audio=" + req.optString("audio", "-")
                            + " startMs=" + req.optLong("startMs", 0));
                    // Every load attaches a new surface to the player, over the same texture when
                    // one already exists.
                    ExoPlayer p = ensurePlayer();
                    attachTexture(p);
                    org.json.JSONArray subs = req.optJSONArray("subs");
                    if (subs == null) subs = new org.json.JSONArray();
                    // Prefer the first sidecar subtitle's language; without
                    // sidecar subtitles text stays off.
                    preferText(subs.length() > 0 ? subs.getJSONObject(0).optString("lang", "sub") : null);
                    // The old media is stopped before the new source is set. startMs defaults to
                    // 0, which starts playback from the beginning.
                    p.stop();
                    p.setMediaSource(buildLocal(req), req.optLong("startMs", 0));
                    // playWhenReady is set before prepare, so playback starts once the first 1.2 s
                    // is buffered without another call.
                    p.setPlayWhenReady(true);
                    p.prepare();
                    // Audio language is not touched on local loads, so whatever preferAudio last
                    // stored still drives the override.
                    keepScreenOn(true);
                    result.success(null);
                    return;
                }
                // Lets Dart get a texture id before any media is loaded. A texture is attached
                // only when none exists yet, so repeated calls return the same id.
                case "create": {
                    ExoPlayer p = ensurePlayer();
                    if (player == null || entry == null) attachTexture(p);
                    // Dart receives null only if no texture entry could be attached.
                    result.success(entry != null ? entry.id() : null);
                    return;
                }
                case "load": {
                    String json = (String) call.arguments;
                    JSONObject req = new JSONObject(json);
                    // Lift top-level headers → default HTTP request headers. Applied
                    // to every ExoPlayer DataSource request for this session.
                    HashMap<String, String> headers = new HashMap<>();
                    // A missing "headers" object leaves the map empty, so requests go out without
                    // extra headers.
                    JSONObject hs = req.optJSONObject("headers");
                    if (hs != null) {
                        java.util.Iterator<String> it = hs.keys();
                        while (it.hasNext()) {
                            String k = it.next();
                            // Each value is read with getString; the key set decides which request
                            // properties are sent.
                            headers.put(k, hs.getString(k));
                        }
                    }
                    // The player must exist before the preference calls below, because they write
                    // to its track selector.
                    ExoPlayer p = ensurePlayer();
                    attachTexture(p);
                    org.json.JSONArray subs = req.optJSONArray("subs");
                    if (subs == null) subs = new org.json.JSONArray();
                    // Same subtitle preference as loadLocal.
                    preferText(subs.length() > 0 ? subs.getJSONObject(0).optString("lang", "sub") : null);
                    // A missing "audioLang" becomes "", which clears the audio language preference
                    // and turns off the forced override for this load.
                    preferAudio(req.optString("audioLang", ""));
                    p.stop();
                    // Same stop, set-source and prepare order as loadLocal, but with the
                    // header-carrying remote source.
                    p.setMediaSource(buildRemote(req, headers), req.optLong("startMs", 0));
                    p.setPlayWhenReady(true);
                    p.prepare();
                    keepScreenOn(true);
                    result.success(null);
                    return;
                }
                case "play": {
                    // Before any load these are no-ops that still report success.
                    if (player != null) player.play();
                    result.success(null);
                    return;
                }
                case "pause": {
                    if (player != null) player.pause();
                    result.success(null);
                    return;
                }
                case "getVolume": {
                    Object service = ctx.getSystemService(Context.AUDIO_SERVICE);
                    android.media.AudioManager am = service instanceof android.media.AudioManager
                            ? (android.media.AudioManager) service : null;
                    // Without an AudioManager the volume is reported as full (1.0).
                    if (am == null) { result.success(1.0F); return; }
                    int cur = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
                    // The maximum is kept at 1 or more so the division cannot be by zero. For
                    // example, a current volume of 7 with a maximum of 15 reports about 0.467.
                    int max = Math.max(1, am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC));
                    result.success((float) cur / max);
                    return;
                }
                case "volume": {
                    // Only negative values are clamped. The fraction is scaled to the stream's
                    // steps; for example, 0.5 with a maximum of 15 rounds 7.5 up to 8.
                    float v = ((Number) call.arguments).floatValue();
                    if (v < 0) v = 0;
                    Object service = ctx.getSystemService(Context.AUDIO_SERVICE);
                    android.media.AudioManager am = service instanceof android.media.AudioManager
                            ? (android.media.AudioManager) service : null;
                    if (am != null) {
                        int max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
                        int target = Math.round(v * max);
                        // Flags of 0 change the volume without showing the system volume UI.
                        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, target, 0);
                    }
                    result.success(null);
                    return;
                }
                case "brightness": {
                    // The value is floored at 0.01 so the window override never reaches 0; window
                    // brightness is a 0..1 fraction.
                    float v = Math.max(0.01F, ((Number) call.arguments).floatValue());
                    if (ctx instanceof android.app.Activity) {
                        android.view.Window w = ((android.app.Activity) ctx).getWindow();
                        if (w != null) {
                            android.view.WindowManager.LayoutParams lp = w.getAttributes();
                            lp.screenBrightness = v;
                            w.setAttributes(lp);
                        }
                    }
                    result.success(null);
                    return;
                }
                case "getBrightness": {
                    // -1 means no override was read. A window without an override also reports a
                    // negative value, so both cases fall through to the system setting.
                    float b = -1F;
                    if (ctx instanceof android.app.Activity) {
                        android.view.Window w = ((android.app.Activity) ctx).getWindow();
                        if (w != null) {
                            android.view.WindowManager.LayoutParams lp = w.getAttributes();
                            if (lp != null) b = lp.screenBrightness;
                        }
                    }
                    // A window override at or above 0 is returned directly as the 0..1 value.
                    if (b >= 0) {
                        result.success(b);
                        return;
                    }
                    // No window override: fall back to the system brightness (0..255).
                    int sys = 128;
                    try {
                        // The system setting is on a 0..255 scale, and the default of 128 stays if
                        // the read fails. For example, 64 reports about 0.251, and 0 is raised to
                        // 0.01.
                        sys = Settings.System.getInt(ctx.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);
                    } catch (Exception ignored) {}
                    result.success(CommonUtils.coerceAtLeast(sys / 255.0F, 0.01F));
                    return;
                }
                case "setSpeed": {
                    if (player != null) {
                        // The speed is passed straight through; the single-argument
                        // PlaybackParameters keeps pitch at 1.0.
                        float r = ((Number) call.arguments).floatValue();
                        player.setPlaybackParameters(new PlaybackParameters(r));
                    }
                    result.success(null);
                    return;
                }
                case "seekTo": {
                    // The argument is a position in milliseconds within the current media.
                    if (player != null) player.seekTo(((Number) call.arguments).longValue());
                    result.success(null);
                    return;
                }
                case "state": {
                    // Pushes a "state" snapshot on demand; nothing is sent if no player exists.
                    send("state");
                    result.success(null);
                    return;
                }
                case "setQualityCap": {
                    // h is a height limit in pixels. For example, 720 allows renditions up to 720
                    // pixels tall with any width, while 0 or below removes the size limits.
                    int h = ((Number) call.arguments).intValue();
                    android.util.Log.i("EMD", "setQualityCap h=" + h);
                    DefaultTrackSelector.Parameters cur =
                            trackSelector != null ? trackSelector.getParameters() : null;
                    if (cur == null) {
                        cur = new DefaultTrackSelector.ParametersBuilder().build();
                    }
                    // Built on the current parameters so the audio and text preferences survive a
                    // quality change.
                    DefaultTrackSelector.Parameters.Builder b = cur.buildUpon();
                    if (h > 0) {
                        b.setMaxVideoSize(Integer.MAX_VALUE, h);
                        // No minimum height, so without a rendition at the cap the tallest below
                        // it plays.
                        b.setMinVideoSize(0, 0);
                    } else {
                        // Removes both the size cap and any size-based viewport limits, then also
                        // resets the minimum size.
                        b.clearVideoSizeConstraints();
                        b.setMinVideoSize(0, 0);
                    }
                    if (trackSelector != null) trackSelector.setParameters(b.build());
                    result.success(null);
                    return;
                }
                // After release, the next create or load builds a new player and a new texture
                // entry, so Dart must use the newly returned texture id.
                case "release": {
                    // The session wraps the player, so it is released first, then the player, then
                    // the surface and the texture.
                    if (session != null) session.release();
                    session = null;
                    if (player != null) player.release();
                    player = null;
                    if (surface != null) surface.release();
                    surface = null;
                    if (entry != null) entry.release();
                    entry = null;
                    // Clears the keep-screen-on flag that each load set.
                    keepScreenOn(false);
                    if (ctx instanceof android.app.Activity) {
                        android.view.Window w = ((android.app.Activity) ctx).getWindow();
                        if (w != null) {
                            android.view.WindowManager.LayoutParams lp = w.getAttributes();
                            // Removing the window override returns to the system brightness.
                            lp.screenBrightness = android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                            w.setAttributes(lp);
                        }
                    }
                    result.success(null);
                    return;
                }
                // Any method name not handled above is reported as not implemented to the caller.
                default:
                    result.notImplemented();
            }
        } catch (JSONException e) {
            // JSON errors propagate unchanged to the channel's caller.
            throw EmdEngineHandler.<RuntimeException>sneakyThrow(e);
        }
    }

    /** Rethrows a checked exception without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
        // Type erasure makes this cast a no-op at run time, so the original JSONException is
        // thrown unchanged. The generic return type lets the caller write "throw" so the catch
        // block ends there.
        throw (T) t;
    }
}
