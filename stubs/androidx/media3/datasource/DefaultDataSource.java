// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.datasource;

import android.content.Context;

public final class DefaultDataSource {
    private DefaultDataSource() {
    }

    /** Opens files, and http(s) through its HTTP factory. */
    public static final class Factory {
        final DefaultHttpDataSource.Factory httpFactory;

        public Factory(Context context) {
            this(context, new DefaultHttpDataSource.Factory());
        }

        public Factory(Context context, DefaultHttpDataSource.Factory httpFactory) {
            this.httpFactory = httpFactory;
        }
    }
}
