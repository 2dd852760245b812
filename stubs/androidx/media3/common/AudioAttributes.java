// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is played.
package androidx.media3.common;

public final class AudioAttributes {
    private AudioAttributes() {
    }

    public static final class Builder {
        /**
         * Usage and content type are dropped here, unlike Media3, which keeps them in the built
         * attributes.
         */
        public Builder setUsage(int usage) {
            return this;
        }

        public Builder setContentType(int contentType) {
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes();
        }
    }
}
