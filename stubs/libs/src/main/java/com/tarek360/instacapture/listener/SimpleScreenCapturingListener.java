// Stand-in for com.tarek360.instacapture.listener.SimpleScreenCapturingListener (Instacapture, not
// served): what Instacapture.capture reports to. Override what is needed.
package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

public abstract class SimpleScreenCapturingListener {
    public void onCaptureComplete(Bitmap bitmap) {
    }

    public void onCaptureFailed(Throwable error) {
    }
}
