package com.garderio.shared.ui.widget

import android.os.SystemClock
import android.view.View

/**
 * Safe click listener to prevent rapid consecutive clicks - uses time interval between clicks
 */
class SafeClickListener(
        private val listener: View.OnClickListener,
        private var defaultInterval: Int = 1000) : View.OnClickListener {

    private var lastTimeClicked: Long = 0

    override fun onClick(view: View) {
        // Drops clicks within defaultInterval ms of the last accepted one; at 1000, a click 400 ms
        // later is ignored.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) return
        lastTimeClicked = SystemClock.elapsedRealtime()
        listener.onClick(view)
    }

}
