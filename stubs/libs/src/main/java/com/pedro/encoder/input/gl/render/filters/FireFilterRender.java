// Stand-in for the pedro RTMP library's FireFilterRender (not served): a shader, so plain here.
package com.pedro.encoder.input.gl.render.filters;

public class FireFilterRender extends BaseFilterRender {
}
