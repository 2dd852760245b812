// Stand-in for AndroidX Media3 (not served by any registry here): http(s) requests through
// HttpURLConnection.
package androidx.media3.datasource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class DefaultHttpDataSource {
    private static final int MAX_REDIRECTS = 20;

    private DefaultHttpDataSource() {
    }

    /** How requests are made: headers on every request, timeouts and redirects. */
    public static final class Factory {
        private final Map<String, String> defaultRequestProperties = new HashMap<>();
        private boolean allowCrossProtocolRedirects;
        private int connectTimeoutMs = 8_000;
        private int readTimeoutMs = 8_000;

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

        /** The body of a 2xx answer; redirects within a protocol are followed, across only when allowed. */
        InputStream open(URL url) throws IOException {
            for (int redirects = 0; ; redirects++) {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(connectTimeoutMs);
                c.setReadTimeout(readTimeoutMs);
                c.setInstanceFollowRedirects(true);
                for (Map.Entry<String, String> h : defaultRequestProperties.entrySet()) {
                    c.setRequestProperty(h.getKey(), h.getValue());
                }
                int code = c.getResponseCode();
                String location = c.getHeaderField("Location");
                // After 20 followed redirects the next 3xx falls through and fails as a bad
                // response code, where Media3 reports too many redirects.
                if (code / 100 == 3 && location != null && allowCrossProtocolRedirects && redirects < MAX_REDIRECTS) {
                    c.disconnect();
                    url = new URL(url, location);
                    continue;
                }
                if (code / 100 != 2) {
                    c.disconnect();
                    // A plain IOException here, where Media3 throws InvalidResponseCodeException
                    // carrying the code and headers.
                    throw new IOException("Response code: " + code);
                }
                return c.getInputStream();
            }
        }
    }
}
