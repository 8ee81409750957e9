// Stand-in for the pedro RTMP library's TemperatureFilterRender (not served): a shader, so plain here.
package com.pedro.encoder.input.gl.render.filters;

public class TemperatureFilterRender extends BaseFilterRender {
}
