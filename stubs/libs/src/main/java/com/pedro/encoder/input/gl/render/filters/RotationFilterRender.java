// Stand-in for the pedro RTMP library's RotationFilterRender (not served): a shader, so it only keeps
// its angle.
package com.pedro.encoder.input.gl.render.filters;

public class RotationFilterRender extends BaseFilterRender {
    private int rotation;

    public void setRotation(int degrees) {
        this.rotation = ((degrees % 360) + 360) % 360;
    }
}
