// Stand-in for the pedro RTMP library's SwirlFilterRender (not served): a shader, so plain here.
package com.pedro.encoder.input.gl.render.filters;

public class SwirlFilterRender extends BaseFilterRender {
}
