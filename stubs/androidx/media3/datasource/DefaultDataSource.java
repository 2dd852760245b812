// Stand-in for AndroidX Media3 (not served by any registry here): opens files, and http(s)
// through its HTTP factory.
package androidx.media3.datasource;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class DefaultDataSource {
    private DefaultDataSource() {
    }

    public static final class Factory {
        private final DefaultHttpDataSource.Factory httpFactory;

        public Factory(Context context) {
            this(context, new DefaultHttpDataSource.Factory());
        }

        public Factory(Context context, DefaultHttpDataSource.Factory httpFactory) {
            this.httpFactory = httpFactory;
        }

        /** Opens a file path, a file URI or an http(s) URL; the error names the URI and the cause. */
        public InputStream open(Uri uri) throws IOException {
            String scheme = uri.getScheme();
            try {
                // Only paths, file URIs and http(s) open here; Media3's DefaultDataSource also
                // reads asset, content, data and raw resource URIs.
                if (scheme == null || scheme.equals("file")) return new FileInputStream(uri.getPath());
                if (scheme.equals("http") || scheme.equals("https")) return httpFactory.open(new URL(uri.toString()));
                throw new IOException("unsupported scheme");
            } catch (IOException e) {
                throw new IOException(uri + ": " + e, e);
            }
        }

        public String read(Uri uri) throws IOException {
            try (InputStream in = open(uri)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
