/*
 * Checks that a fresh AppHost runs under the app's package, that each of the four method channels
 * answers an unknown method with notImplemented, and that one known method per channel replies,
 * signerSha256 with a String and isTv with a Boolean.
 */
package com.dramevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void eachChannelAnswersAndUnknownMethodsAreNotImplemented() {
        AppHost host = new AppHost();
        assertEquals("com.dramevik.app", host.activity.getPackageName());
        for (String ch : new String[]{"dramevik/emd", "dramevik/dl", "dramevik/integrity", "dramevik/platform"}) {
            // Passing ch as the message makes a failure name the channel that did not answer
            // notImplemented.
            assertTrue(ch, host.call(ch, "noSuchMethod", null).notImplemented);
        }
        assertTrue(host.call("dramevik/emd", "state", null).replied);
        assertTrue(host.call("dramevik/dl", "beat", null).replied);
        assertTrue(host.call("dramevik/integrity", "signerSha256", null).value instanceof String);
        assertTrue(host.call("dramevik/platform", "isTv", null).value instanceof Boolean);
    }
}
