// Stand-in for the pedro RTMP library's Image70sFilterRender (not served): a shader, so plain here.
package com.pedro.encoder.input.gl.render.filters;

public class Image70sFilterRender extends BaseFilterRender {
}
