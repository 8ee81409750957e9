// Stand-in for the pedro RTMP library's AndroidViewFilterRender (not served): draws a View into the
// stream; no renderer here, so it only keeps the view.
package com.pedro.encoder.input.gl.render.filters;

import android.view.View;

public class AndroidViewFilterRender extends BaseFilterRender {
    private View view;

    public void setView(View view) {
        this.view = view;
    }
}
