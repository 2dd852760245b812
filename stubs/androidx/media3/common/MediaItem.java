// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.common;

import android.net.Uri;

public final class MediaItem {
    /**
     * Media3 holds the URI and MIME type in localConfiguration; this stub keeps them as plain
     * public fields.
     */
    public final Uri uri;
    public final String mimeType;

    private MediaItem(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri, null);
    }

    public static final class Builder {
        private Uri uri;
        private String mimeType;

        public Builder setUri(String uri) {
            this.uri = uri == null ? null : Uri.parse(uri);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, mimeType);
        }
    }

    /** A sidecar subtitle file's settings; this stand-in keeps none of them. */
    public static final class SubtitleConfiguration {
        private SubtitleConfiguration() {
        }

        public static final class Builder {
            public Builder(Uri uri) {
            }

            public Builder setMimeType(String mimeType) {
                return this;
            }

            public Builder setLanguage(String language) {
                return this;
            }

            public Builder setLabel(String label) {
                return this;
            }

            public SubtitleConfiguration build() {
                return new SubtitleConfiguration();
            }
        }
    }
}
