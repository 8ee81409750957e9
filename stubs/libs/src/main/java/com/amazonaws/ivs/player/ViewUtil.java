// Stand-in for com.amazonaws.ivs.player.ViewUtil (Amazon IVS player, native code that cannot run on
// the JVM): sizes a video view to a width:height ratio, as large as fits in its parent.
package com.amazonaws.ivs.player;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {
    private ViewUtil() {
    }

    public static void setLayoutParams(View view, int width, int height) {
        if (width <= 0 || height <= 0) return;
        int w = width;
        int h = height;
        if (view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            int pw = parent.getWidth();
            int ph = parent.getHeight();
            if (pw > 0 && ph > 0) {
                float scale = Math.min(pw / (float) width, ph / (float) height);
                w = Math.round(width * scale);
                h = Math.round(height * scale);
            }
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        view.setLayoutParams(lp);
    }
}
