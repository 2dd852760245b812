/*
 * Checks the platform and integrity channels against values set on Robolectric's shadows: TV
 * detection from UI mode and system features, the Android ID and the signer digest. Each test
 * changes one shadowed input and reads the reply again.
 */
package com.dramevik.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;

/** The "dramevik/platform" and "dramevik/integrity" channels. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private final AppHost host = new AppHost();

    private Object call(String channel, String method) {
        return host.call(channel, method, null).value;
    }

    @Test
    public void isTvInTelevisionModeOrWithoutTouchscreen() {
        ShadowPackageManager pm = shadowOf(host.activity.getPackageManager());
        // With a touchscreen and normal UI mode, the device is not a TV.
        pm.setSystemFeature("android.hardware.touchscreen", true);
        assertEquals(false, call("dramevik/platform", "isTv"));
        UiModeManager ui = host.activity.getSystemService(UiModeManager.class);
        shadowOf(ui).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // Television UI mode alone is enough.
        assertEquals(true, call("dramevik/platform", "isTv"));
        shadowOf(ui).setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL);
        pm.setSystemFeature("android.software.leanback", true);
        pm.setSystemFeature("android.hardware.touchscreen", false);
        // Back in normal mode, leanback together with no touchscreen also counts as TV.
        assertEquals(true, call("dramevik/platform", "isTv"));
    }

    @Test
    public void androidIdIsTheSetIdOrEmpty() {
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", call("dramevik/platform", "androidId"));
        // A null ID is answered with an empty string rather than null.
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", call("dramevik/platform", "androidId"));
    }

    @Test
    public void signerSha256IsTheFirstSignersDigestOrEmpty() throws Exception {
        // With no signing info set, the reply is empty.
        assertEquals("", call("dramevik/integrity", "signerSha256"));
        Signature first = new Signature(new byte[]{0x30, 0x0a, (byte) 0xff, 0x01});
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        // Two signers are set, and only the first one's digest is expected.
        shadowOf(signing).setSignatures(new Signature[]{first, new Signature(new byte[]{7})});
        PackageInfo info = shadowOf(host.activity.getPackageManager())
                .getInternalMutablePackageInfo(host.activity.getPackageName());
        info.signingInfo = signing;
        // SHA-256 of the first signature's bytes, in the lowercase hex that HexFormat.of()
        // produces.
        String want = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(first.toByteArray()));
        assertEquals(want, call("dramevik/integrity", "signerSha256"));
    }
}
