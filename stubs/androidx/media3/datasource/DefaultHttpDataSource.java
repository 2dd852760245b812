// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.datasource;

import java.util.HashMap;
import java.util.Map;

public final class DefaultHttpDataSource {
    private DefaultHttpDataSource() {
    }

    /** How http(s) requests are made: headers on every request, timeouts and redirects. */
    public static final class Factory {
        final Map<String, String> defaultRequestProperties = new HashMap<>();
        boolean allowCrossProtocolRedirects;
        int connectTimeoutMs = 8_000;
        int readTimeoutMs = 8_000;

        public Factory setDefaultRequestProperties(Map<String, String> properties) {
            defaultRequestProperties.clear();
            defaultRequestProperties.putAll(properties);
            return this;
        }

        public Factory setAllowCrossProtocolRedirects(boolean allow) {
            allowCrossProtocolRedirects = allow;
            return this;
        }

        public Factory setConnectTimeoutMs(int timeoutMs) {
            connectTimeoutMs = timeoutMs;
            return this;
        }

        public Factory setReadTimeoutMs(int timeoutMs) {
            readTimeoutMs = timeoutMs;
            return this;
        }
    }
}
