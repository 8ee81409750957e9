// Stand-in for the pedro RTMP library's SurfaceFilterRender (not served): an overlay fed by a
// SurfaceTexture that the GL renderer creates. No GL renderer runs here, so the surface never becomes
// ready and the callback is kept but not called.
package com.pedro.encoder.input.gl.render.filters.object;

import android.graphics.SurfaceTexture;

public class SurfaceFilterRender extends BaseObjectFilterRender {
    public interface SurfaceReadyCallback {
        void surfaceReady(SurfaceTexture surfaceTexture);
    }

    private final SurfaceReadyCallback callback;

    public SurfaceFilterRender(SurfaceReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    int spriteWidth() {
        return 0;
    }

    @Override
    int spriteHeight() {
        return 0;
    }
}
