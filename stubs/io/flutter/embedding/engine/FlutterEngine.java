// Stand-in for Flutter's embedding (not served by any registry here): the engine, holding the
// messenger between Dart and Java and the texture registry. No Dart runs and nothing is drawn.
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.view.TextureRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final TextureRegistry renderer = new TextureRegistry() {
        private long nextId;

        @Override
        public SurfaceTextureEntry createSurfaceTexture() {
            // IDs count from 0 for each engine with a plain field, while Flutter's renderer uses
            // an atomic counter.
            final long id = nextId++;
            final SurfaceTexture texture = new SurfaceTexture(false);
            return new SurfaceTextureEntry() {
                @Override public SurfaceTexture surfaceTexture() { return texture; }
                @Override public long id() { return id; }
                @Override public void release() { texture.release(); }
            };
        }
    };

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public TextureRegistry getRenderer() {
        return renderer;
    }
}
