/*
 * Connects a Flutter UI to Android services through method channels registered in
 * configureFlutterEngine. One channel goes to EmdEngineHandler, and three go to ChannelDispatcher
 * instances bound to this activity with selectors 0, 1 and 2. The static handlers take the
 * activity as a parameter, match call.method and reply through result, with notImplemented for
 * names they do not know. Download calls drive DlService notifications and battery or storage
 * queries. Device calls report TV detection and the Android ID, and the signature call hashes the
 * first signing certificate.
 */
package com.dramevik.app;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.security.MessageDigest;
import java.util.Objects;

import unnamed.ByteArrays;
import unnamed.ChannelDispatcher;
import unnamed.HexByteFormatter;
import unnamed.CommonUtils;

/**
 * Main Flutter activity. Registers the method channels for the EMD engine, downloads,
 * the app signature and platform queries.
 */
public final class MainActivity extends FlutterActivity {
    /**
     * Handles two names: isTv replies with a Boolean and androidId replies with a String. Any
     * other name gets notImplemented.
     */
    public static void deviceInfoCall(final MainActivity activity, final MethodCall call, final MethodChannel.Result result) {
        String method = call.method;
        if (CommonUtils.areEqual(method, "isTv")) {
            PackageManager pm = activity.getApplicationContext().getPackageManager();
            Object systemService = activity.getSystemService(Context.UI_MODE_SERVICE);
            UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
            // If the service is missing or of another type, modeType stays null and televisionMode
            // is false, so only the features decide.
            Integer modeType = uiModeManager != null ? Integer.valueOf(uiModeManager.getCurrentModeType()) : null;
            boolean televisionMode = modeType != null && modeType.intValue() == Configuration.UI_MODE_TYPE_TELEVISION;
            // Example: a phone in normal mode with a touchscreen makes every term false and
            // replies false, while a box that has no touchscreen replies true whatever its mode.
            boolean hasLeanback = pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
            boolean hasTouchscreen = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
            // A TV is a device in television UI mode or one without a touchscreen
            result.success(Boolean.valueOf(televisionMode || hasLeanback && !hasTouchscreen || !hasTouchscreen));
            return;
        }
        if (!CommonUtils.areEqual(method, "androidId")) {
            result.notImplemented();
            return;
        }
        // The empty default is sent when Settings returns null or the lookup throws, so Dart
        // always receives a String rather than an error.
        String id = "";
        try {
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                id = androidId;
            }
        } catch (Exception e) {
            // falls back to an empty id
        }
        result.success(id);
    }

    /**
     * Selects the case by method.hashCode() and then confirms with equals, so a different string
     * that shares a hash still gets notImplemented.
     */
    public static void downloadCall(final MainActivity activity, final MethodCall call, final MethodChannel.Result result) {
        String method = call.method;
        // A null method would make hashCode throw, so it is rejected before the switch.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method.hashCode()) {
            case -1001078227: {
                if (method.equals("progress")) {
                    String title = call.argument("title");
                    String titleText = title == null ? "" : title;
                    String text = call.argument("text");
                    String bodyText = text == null ? "" : text;
                    Double frac = call.argument("frac");
                    // frac arrives as a Double and is narrowed to float, with a missing frac
                    // giving 0; for example, 0.42 reaches the notification as 0.42f.
                    float fraction = (float) (frac != null ? frac.doubleValue() : 0.0d);
                    Boolean paused = call.argument("paused");
                    // paused defaults to false, but icon is passed as given, possibly null, with
                    // no default.
                    DlService.Companion.update(activity, titleText, bodyText, fraction, paused != null ? paused.booleanValue() : false, call.argument("icon"));
                    result.success(null);
                    return;
                }
                result.notImplemented();
                return;
            }
            case -1039689911: {
                if (method.equals("notify")) {
                    String title = call.argument("title");
                    // Unlike progress, notify and start default the title to Download, and notify
                    // always sends fraction 0.
                    String titleText = title == null ? "Download" : title;
                    String text = call.argument("text");
                    String bodyText = text == null ? "" : text;
                    Boolean paused = call.argument("paused");
                    DlService.Companion.update(activity, titleText, bodyText, 0.0f, paused != null ? paused.booleanValue() : false, call.argument("icon"));
                    result.success(null);
                    return;
                }
                result.notImplemented();
                return;
            }
            case -493983543:
                if (method.equals("batteryOk")) {
                    // Replies true when the system exempts this package from battery
                    // optimizations. The cast assumes POWER_SERVICE yields a PowerManager.
                    result.success(Boolean.valueOf(((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(activity.getPackageName())));
                    return;
                }
                result.notImplemented();
                return;
            case 3019702:
                if (method.equals("beat")) {
                    DlService.Companion.beat(activity);
                    result.success(null);
                    return;
                }
                result.notImplemented();
                return;
            case 3089282: {
                if (method.equals("done")) {
                    String title = call.argument("title");
                    String titleText = title == null ? "" : title;
                    String text = call.argument("text");
                    // Missing title or text become empty strings; the finished notice is posted
                    // first, then the service is stopped.
                    DlService.Companion.finished(activity, titleText, text == null ? "" : text);
                    DlService.Companion.stop(activity);
                    result.success(null);
                    return;
                }
                result.notImplemented();
                return;
            }
            case 109757538: {
                if (method.equals("start")) {
                    // Notification permission is requested only on API 33 and above, and only when
                    // it is not granted. The request does not block, so the service starts below
                    // whether or not the user grants it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 77);
                    }
                    String title = call.argument("title");
                    String titleText = title == null ? "Download" : title;
                    String text = call.argument("text");
                    String bodyText = text == null ? "" : text;
                    Boolean paused = call.argument("paused");
                    // Runs after the permission request is issued, so on first use the service may
                    // start before notifications are allowed.
                    DlService.Companion.start(activity, titleText, bodyText, paused != null ? paused.booleanValue() : false, call.argument("icon"));
                    result.success(null);
                    return;
                }
                result.notImplemented();
                return;
            }
            case 1036285959:
                if (method.equals("noactive")) {
                    DlService.Companion.stop(activity);
                    result.success(null);
                    return;
                }
                result.notImplemented();
                return;
            case 1866366252:
                if (method.equals("batteryAsk")) {
                    try {
                        // If no activity handles this intent, startActivity throws and Dart
                        // receives err instead of an error. settings only means the screen was
                        // opened, not that the user changed anything.
                        activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                        result.success("settings");
                    } catch (Exception e) {
                        result.success("err");
                    }
                    return;
                }
                result.notImplemented();
                return;
            case -1266404281:
                // Dividing by 2^30 gives binary gigabytes; for example, 5368709120 available bytes
                // replies 5.0.
                if (method.equals("freeGB")) {
                    // free space on the data partition in GiB
                    result.success(Double.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / 1.073741824E9d));
                    return;
                }
                result.notImplemented();
                return;
            // Unknown names land here, as do strings whose hash matches no case.
            default:
                result.notImplemented();
                return;
        }
    }

    /**
     * Answers signerSha256 with the hex SHA-256 of the first signer certificate. Dart gets an
     * empty string when no signer is found or any step throws.
     */
    public static void signatureCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        if (!CommonUtils.areEqual(call.method, "signerSha256")) {
            result.notImplemented();
            return;
        }
        try {
            PackageManager pm = activity.getApplicationContext().getPackageManager();
            String pkg = activity.getApplicationContext().getPackageName();
            Signature first = null;
            Signature[] signers;
            // signingInfo exists from API 28. Older releases read signatures instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                // signingInfo may be null, which leaves signers null and makes the reply empty.
                signers = signingInfo != null ? signingInfo.getApkContentsSigners() : null;
            } else {
                signers = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
            }
            // Only the first signer is hashed; with several signers the others never affect the
            // result.
            if (signers != null && signers.length != 0) {
                first = signers[0];
            }
            if (first == null) {
                result.success("");
                return;
            }
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The digest covers the certificate's encoded bytes, so the same signing certificate
            // always yields the same string.
            byte[] digest = md.digest(first.toByteArray());
            String hex = ByteArrays.joinToString(digest, "", new HexByteFormatter(2), 30);
            result.success(hex);
        } catch (Exception e) {
            result.success("");
        }
    }

    /** Formats one byte as two lowercase hex digits. */
    public static CharSequence formatHexByte(byte b) {
        // %02x formats a byte from its unsigned bits and pads to two digits, so -1 becomes ff and
        // 10 becomes 0a.
        return String.format("%02x", b);
    }

    @Override // io.flutter.embedding.android.FlutterActivity
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The base setup runs before any channel is created here.
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        // The emd channel names StandardMethodCodec explicitly. requireNonNull makes setup fail at
        // once if the engine has no renderer, instead of passing null to the handler.
        new MethodChannel(messenger, "dramevik/emd", StandardMethodCodec.INSTANCE).setMethodCallHandler(new EmdEngineHandler(messenger, Objects.requireNonNull(flutterEngine.getRenderer()), this));
        MethodChannel dlCh = new MethodChannel(messenger, "dramevik/dl");
        // The dl channel object is handed to DlService before its handler is attached.
        DlService.Companion.setDlChannel(dlCh);
        // The dl, integrity and platform channels use the default codec. Each gets its own
        // ChannelDispatcher bound to this activity, and only the selector 0, 1 or 2 tells them
        // apart.
        dlCh.setMethodCallHandler(new ChannelDispatcher(this, 0));
        new MethodChannel(messenger, "dramevik/integrity").setMethodCallHandler(new ChannelDispatcher(this, 1));
        new MethodChannel(messenger, "dramevik/platform").setMethodCallHandler(new ChannelDispatcher(this, 2));
    }
}
