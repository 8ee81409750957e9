// Stand-in for the pedro RTMP library's SnowFilterRender (not served): a shader, so plain here.
package com.pedro.encoder.input.gl.render.filters;

public class SnowFilterRender extends BaseFilterRender {
}
