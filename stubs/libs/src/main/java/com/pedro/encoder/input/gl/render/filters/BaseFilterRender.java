// Stand-in for the filter renders of the pedro RTMP library (not served). The real filters are OpenGL
// shaders; no renderer runs here, so every filter is a plain object that OpenGlView.setFilter keeps.
package com.pedro.encoder.input.gl.render.filters;

public abstract class BaseFilterRender {
}
