// Stand-in for the pedro RTMP library's DuotoneFilterRender (not served): a shader, so plain here.
package com.pedro.encoder.input.gl.render.filters;

public class DuotoneFilterRender extends BaseFilterRender {
}
