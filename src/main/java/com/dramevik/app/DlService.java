/*
 * Runs a foreground service whose visible state is one ongoing download notification, kept apart
 * from a dismissable finished one under its own id. Companion methods are the entry points: start
 * stamps the heartbeat and starts the service in the foreground, update sends a fresh intent that
 * onStartCommand turns into a re-posted notification, beat only moves the shared static timestamp,
 * and stop asks Android to end the service. Tapping Pause or Resume sends an intent back to this
 * service, which forwards the matching method over the stored channel. A main-thread watchdog,
 * first posted in onCreate, compares that timestamp with the timeout and stops the service once
 * beats lapse.
 */
package com.dramevik.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

/**
 * Keeps downloads running in the foreground with an ongoing notification that shows their
 * progress and a Pause or Resume action. Dart drives it through the "dramevik/dl" channel and sends
 * a heartbeat while downloads run; when the beats stop, the service stops itself.
 */
public final class DlService extends Service {
    /**
     * Static holder so callers reach the helpers as DlService.Companion; it keeps no state of its
     * own, and all shared state is in the static fields below.
     */
    public static final Companion Companion = new Companion();

    /** When no beat has come for this long, the service stops itself. */
    static final long BEAT_TIMEOUT_MS = 60_000L;

    /**
     * Intent actions read in onStartCommand: START and UPDATE carry the extras written by command,
     * while PAUSE and RESUME come from the notification action and carry none.
     */
    static final String ACTION_START = "com.dramevik.app.dl.START";
    static final String ACTION_UPDATE = "com.dramevik.app.dl.UPDATE";
    static final String ACTION_PAUSE = "com.dramevik.app.dl.PAUSE";
    static final String ACTION_RESUME = "com.dramevik.app.dl.RESUME";
    static final String CHANNEL_ID = "downloads";
    /**
     * Separate ids let the finished notification outlive the service, because onDestroy cancels
     * only ONGOING_ID.
     */
    static final int ONGOING_ID = 1;
    static final int FINISHED_ID = 2;

    /**
     * Static because the notification's PendingIntent reaches a service instance that has no other
     * link to the caller; while it is null, taps are dropped.
     */
    private static MethodChannel dlChannel;
    /**
     * Written by start and beat and read by checkBeat, all on elapsedRealtime, so wall-clock
     * changes do not shift the measured gap.
     */
    private static long lastBeatMs;

    /**
     * Main-looper handler, so checkBeat runs on the same thread as the lifecycle callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable kept in a field so that removeCallbacks in onDestroy matches the pending post.
     */
    private final Runnable watchdog = this::checkBeat;
    private NotificationManager notifications;

    public static final class Companion {
        private Companion() {
        }

        /** The channel on which a tapped Pause or Resume is told to Dart. */
        public void setDlChannel(MethodChannel channel) {
            dlChannel = channel;
        }

        /** Starts the service in the foreground with its ongoing notification. */
        public void start(Context ctx, String title, String text, boolean paused, String icon) {
            // Stamps the beat before starting so the watchdog posted in onCreate does not measure
            // from an old beat and stop the new service at its first check.
            lastBeatMs = SystemClock.elapsedRealtime();
            Intent intent = command(ctx, ACTION_START, title, text, 0f, paused, icon);
            // From Android 8, a service started this way must call startForeground soon after; the
            // START branch of onStartCommand does that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ctx.startForegroundService(intent);
            else ctx.startService(intent);
        }

        /** Re-posts the ongoing notification; frac is the progress, 1 being done. */
        public void update(Context ctx, String title, String text, float frac, boolean paused, String icon) {
            // Routed through the service rather than posted here, so the notification is rebuilt
            // by ongoing with its own Pause or Resume PendingIntent.
            ctx.startService(command(ctx, ACTION_UPDATE, title, text, frac, paused, icon));
        }

        /** Posts a notification, apart from the ongoing one, that the user can dismiss. */
        public void finished(Context ctx, String title, String text) {
            // Uses the downloads channel, which manager(ctx) below creates before notify is
            // called.
            Notification.Builder b = builder(ctx)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setAutoCancel(true);
            // Posted under FINISHED_ID so onDestroy's cancel of ONGOING_ID leaves it in place; a
            // second call replaces the first.
            manager(ctx).notify(FINISHED_ID, b.build());
        }

        public void stop(Context ctx) {
            // Leads to onDestroy, which cancels the watchdog and removes the ongoing notification.
            ctx.stopService(new Intent(ctx, DlService.class));
        }

        /** Dart's heartbeat while downloads run. */
        public void beat(Context ctx) {
            // Only moves the timestamp; the watchdog already posted reads it when it next fires,
            // so nothing is sent to the service.
            lastBeatMs = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Packs the notification fields as extras; ongoing reads them back under the same keys.
     */
    private static Intent command(Context ctx, String action, String title, String text, float frac,
            boolean paused, String icon) {
        return new Intent(ctx, DlService.class).setAction(action)
                .putExtra("title", title)
                .putExtra("text", text)
                .putExtra("frac", frac)
                .putExtra("paused", paused)
                .putExtra("icon", icon);
    }

    private static NotificationManager manager(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not duplicate it, so this runs on every
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }

    @SuppressWarnings("deprecation")
    private static Notification.Builder builder(Context ctx) {
        // Channel ids exist only from Android 8; older versions need the deprecated constructor,
        // hence the suppression.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(ctx, CHANNEL_ID) : new Notification.Builder(ctx);
    }

    @SuppressWarnings("deprecation")
    private Notification ongoing(Intent intent) {
        boolean paused = intent.getBooleanExtra("paused", false);
        // Scales frac to a whole percent by truncation, so 0.4 gives 40 and 0.999 gives 99.
        int progress = (int) (intent.getFloatExtra("frac", 0f) * 100);
        // The button flips with state: while paused it sends RESUME, otherwise PAUSE, and
        // onStartCommand turns either into a channel call.
        Intent tap = new Intent(this, DlService.class).setAction(paused ? ACTION_RESUME : ACTION_PAUSE);
        // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent rather than keeping
        // stale extras; from Android 12 a PendingIntent must declare its mutability.
        PendingIntent pi = PendingIntent.getService(this, 0, tap,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b = builder(this)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("text"))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false)
                .addAction(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                        paused ? "Resume" : "Pause", pi);
        String icon = intent.getStringExtra("icon");
        // The large icon is optional: a missing, unreadable or undecodable path leaves the
        // notification without one rather than failing.
        if (icon != null && new File(icon).canRead()) {
            Bitmap large = BitmapFactory.decodeFile(icon);
            if (large != null) b.setLargeIcon(large);
        }
        return b.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once, which also creates the channel before any notify in onStartCommand.
        notifications = manager(this);
        // First watchdog check comes one full timeout after creation; checkBeat then reschedules
        // itself.
        handler.postDelayed(watchdog, BEAT_TIMEOUT_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no branch and is ignored.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PAUSE.equals(action) || ACTION_RESUME.equals(action)) {
            // Only forwards the tap; the notification, including which button it shows, changes
            // only when a later update arrives.
            if (dlChannel != null) dlChannel.invokeMethod(ACTION_PAUSE.equals(action) ? "pause" : "resume", null);
        } else if (ACTION_START.equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 a foreground type is passed, and it must be one the manifest
                // declares for this service.
                startForeground(ONGOING_ID, ongoing(intent), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(ONGOING_ID, ongoing(intent));
            }
        } else if (ACTION_UPDATE.equals(action)) {
            // Re-posting under the same id replaces the foreground notification in place.
            notifications.notify(ONGOING_ID, ongoing(intent));
        }
        // Android does not restart the service after its process is killed; it returns only
        // through another start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancels the watchdog so it cannot call stopSelf on a destroyed instance.
        handler.removeCallbacks(watchdog);
        // Drops foreground state together with its notification; the explicit cancel below also
        // clears one posted only through notify.
        stopForeground(STOP_FOREGROUND_REMOVE);
        notifications.cancel(ONGOING_ID);
        super.onDestroy();
    }

    private void checkBeat() {
        // Example: a beat 59 s ago gives idle 59 000, under the 60 000 limit, so the next check
        // comes 1 000 ms later, just as the beat turns 60 s old.
        long idle = SystemClock.elapsedRealtime() - lastBeatMs;
        // stopSelf leads to onDestroy, which removes the callbacks and the notification.
        if (idle >= BEAT_TIMEOUT_MS) stopSelf();
        else handler.postDelayed(watchdog, BEAT_TIMEOUT_MS - idle);
    }
}
