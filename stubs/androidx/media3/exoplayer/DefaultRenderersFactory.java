// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.exoplayer;

import android.content.Context;

/** Would build the decoders; this stand-in has none. */
public final class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }

    public DefaultRenderersFactory setEnableDecoderFallback(boolean enable) {
        return this;
    }
}
