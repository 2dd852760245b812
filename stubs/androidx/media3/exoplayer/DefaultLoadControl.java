// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is buffered.
package androidx.media3.exoplayer;

public final class DefaultLoadControl {
    private DefaultLoadControl() {
    }

    public static final class Builder {
        /**
         * Buffer sizes are dropped here, unlike Media3, whose built control buffers to them.
         */
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritize) {
            return this;
        }

        public Builder setBackBuffer(int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
            return this;
        }

        public DefaultLoadControl build() {
            return new DefaultLoadControl();
        }
    }
}
