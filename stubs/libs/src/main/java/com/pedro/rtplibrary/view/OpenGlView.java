// Stand-in for com.pedro.rtplibrary.view.OpenGlView (pedro RTMP library, not served). The real view
// renders the camera through OpenGL filters; no renderer runs here, so this is a plain SurfaceView
// that only remembers the filter it was given.
package com.pedro.rtplibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.pedro.encoder.input.gl.render.filters.BaseFilterRender;

public class OpenGlView extends SurfaceView {
    private BaseFilterRender filter;

    public OpenGlView(Context context) {
        super(context);
    }

    public OpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(BaseFilterRender filter) {
        this.filter = filter;
    }

    public BaseFilterRender getFilter() {
        return filter;
    }
}
