// Stand-in for Flutter's embedding (not served by any registry here): textures that Flutter
// would draw; each entry holds a SurfaceTexture for the player.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
