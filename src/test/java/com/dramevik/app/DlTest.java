/*
 * Drives the dl channel through AppHost and checks what DlService shows and does. One test walks
 * through start, progress, a Resume tap and done; another checks that the service ends both on
 * noactive and when heartbeats lapse; the last covers the battery and free-space queries on the
 * same channel.
 */
package com.dramevik.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.PowerManager;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;

/** The "dramevik/dl" channel and DlService. */
@RunWith(RobolectricTestRunner.class)
public class DlTest {
    private final AppHost host = new AppHost();

    /**
     * Returns only the reply value, so error replies are not checked here.
     */
    private Object call(String method, Object args) {
        return host.call("dramevik/dl", method, args).value;
    }

    private static String text(Notification n) {
        // Joins title and text with a bar so one assertion covers both.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void startProgressTapAndDone() throws Exception {
        call("start", Map.of("title", "Ep 1", "text", "queued"));
        // Starting also asks for the notification permission.
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"},
                shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        ShadowService service = shadowOf(host.service.get());
        // The dataSync type given on Android 10 and later.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, host.service.get().getForegroundServiceType());
        Notification n = service.getLastForegroundNotification();
        assertEquals("Ep 1|queued", text(n));
        assertEquals("Pause", n.actions[0].title.toString());
        assertEquals(android.R.drawable.stat_sys_download, n.getSmallIcon().getResId());
        NotificationManager nm = host.activity.getSystemService(NotificationManager.class);
        // The channel made by DlService's manager has low importance, so it makes no sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel(n.getChannelId()).getImportance());

        // progress arrives with paused true, so the button flips to Resume, and frac 0.4 becomes
        // 40.
        call("progress", Map.of("title", "Ep 1", "text", "40%", "frac", 0.4, "paused", true));
        n = host.notifications().get(0);
        assertEquals("Ep 1|40%", text(n));
        assertEquals(40, n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The tap only tells Dart, recorded as a sent resume message with no arguments.
        host.tap("Resume");
        assertEquals("dramevik/dl resume null", host.dart.takeSent().get(0).toString());

        call("done", Map.of("title", "Ep 1", "text", "saved"));
        // done stops the service, and onDestroy cancels the ongoing notification, leaving only the
        // finished one, which is auto-cancel.
        assertNull(host.service);
        List<Notification> left = host.notifications();
        assertEquals(1, left.size());
        assertEquals("Ep 1|saved", text(left.get(0)));
        assertTrue((left.get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void serviceStopsOnNoactiveAndWhenBeatsStop() {
        // Null arguments are enough to start; noactive then stops the service, and its
        // notification goes with it.
        call("start", null);
        call("noactive", null);
        assertNull(host.service);
        assertTrue(host.notifications().isEmpty());

        call("start", null);
        // Timeline: start at 0 s and beat at 59 s; the check at 60 s finds idle 1 s and reposts
        // for 119 s, so the service is alive at 118 s, and at 119 s idle reaches exactly 60 s and
        // the service stops.
        host.waitMs(DlService.BEAT_TIMEOUT_MS - 1_000);
        call("beat", null);
        host.waitMs(DlService.BEAT_TIMEOUT_MS - 1_000);
        assertNotNull(host.service);
        host.waitMs(2_000);
        assertNull(host.service);
        assertTrue(host.notifications().isEmpty());
    }

    @Test
    public void batteryAndFreeSpace() {
        // With no exemption set, batteryOk is false.
        assertEquals(false, call("batteryOk", null));
        shadowOf(host.activity.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(host.activity.getPackageName(), true);
        assertEquals(true, call("batteryOk", null));

        // batteryAsk answers settings while an activity can take the request, and err once
        // checkActivities makes an unresolved start fail.
        assertEquals("settings", call("batteryAsk", null));
        shadowOf(host.activity.getApplication()).checkActivities(true);
        assertEquals("err", call("batteryAsk", null));

        // Of 1<<20 blocks, 1<<19 are free and available; at the default 4096-byte block that is
        // 2^31 bytes, and the expected 2.0 matches available bytes over 2^30.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        assertEquals(2.0, (Double) call("freeGB", null), 1e-9);
    }
}
