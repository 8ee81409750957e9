// Stand-in for the pedro RTMP library's EarlyBirdFilterRender (not served): a shader, so plain here.
package com.pedro.encoder.input.gl.render.filters;

public class EarlyBirdFilterRender extends BaseFilterRender {
}
