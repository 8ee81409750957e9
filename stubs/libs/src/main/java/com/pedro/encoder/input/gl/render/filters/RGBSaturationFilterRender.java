// Stand-in for the pedro RTMP library's RGBSaturationFilterRender (not served): a shader, so it only
// keeps its per-channel factors.
package com.pedro.encoder.input.gl.render.filters;

public class RGBSaturationFilterRender extends BaseFilterRender {
    private float red = 1f;
    private float green = 1f;
    private float blue = 1f;

    public void setRGBSaturation(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
