/*
 * Builds MainActivity, delivers channel calls through the engine's DartExecutor and then plays
 * Android's part for the services the code starts or stops. Each step (call, waitMs, tap) ends in
 * android(), which drains the main looper, feeds recorded start intents to a single DlService
 * controller, and destroys it when a stop was requested or the service stopped itself. The service
 * field is null whenever no DlService is live, and the tests check that directly.
 */
package com.dramevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Launches MainActivity as Robolectric does, plays the Dart side through the Flutter stand-in and
 * does Android's part for the services that the app starts and stops.
 */
final class AppHost {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
    private final ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
    /**
     * Null when no DlService exists; android() creates it on the first start and clears it on
     * destroy.
     */
    ServiceController<DlService> service;
    /**
     * Increasing start id handed to each startCommand, as Android numbers successive starts.
     */
    private int startId;

    /** Delivers one call to a channel's handler, then does Android's part. */
    DartExecutor.Reply call(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart.deliver(channel, new MethodCall(method, arguments));
        android();
        return reply;
    }

    /** Hands each recorded start and stop to DlService, as Android would. */
    void android() {
        // Idles first so posted work, such as a due watchdog check, runs before intents are
        // collected.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            // Only the first intent creates the service, and later ones reach the same instance,
            // as with Android's single running service.
            if (service == null) service = Robolectric.buildService(DlService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++startId);
        }
        boolean stop = false;
        while (app.getNextStoppedService() != null) stop = true;
        // Either an external stopService or the watchdog's stopSelf ends the service here.
        if (service != null && (stop || shadowOf(service.get()).isStoppedBySelf())) {
            service.destroy();
            service = null;
        }
    }

    /** Lets time pass on the main looper, then does Android's part. */
    void waitMs(long ms) {
        // Advances the looper clock, which SystemClock follows under Robolectric, so the watchdog
        // sees the time as passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        android();
    }

    List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Copied so callers keep a stable list while later steps change the notifications.
        return new ArrayList<>(shadowOf(nm).getAllNotifications());
    }

    /** Taps a notification action with that title, then does Android's part. */
    void tap(String actionTitle) throws Exception {
        for (Notification n : notifications()) {
            // Notifications without actions, such as the finished one, are skipped.
            if (n.actions == null) continue;
            for (Notification.Action a : n.actions) {
                // Every matching action is sent, and its service intent is recorded for android()
                // below to hand to startCommand.
                if (a.title.toString().equals(actionTitle)) a.actionIntent.send();
            }
        }
        android();
    }
}
