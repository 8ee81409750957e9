// Stand-in for com.tarek360.instacapture.Instacapture (screen capture library, not served; a small
// working replacement): draws the activity's window decor view into a Bitmap and hands it on.
package com.tarek360.instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tarek360.instacapture.listener.SimpleScreenCapturingListener;

public final class Instacapture {
    private Instacapture() {
    }

    /** Captures on the calling (main) thread; a window not laid out yet is reported as a failure. */
    public static void capture(Activity activity, SimpleScreenCapturingListener listener) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            listener.onCaptureFailed(new IllegalStateException("The window has no size yet"));
            return;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
        } catch (RuntimeException | OutOfMemoryError e) {
            listener.onCaptureFailed(e);
            return;
        }
        listener.onCaptureComplete(bitmap);
    }
}
