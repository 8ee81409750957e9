/*
 * On the main thread, it sets the player's show-all flag, then calls hideComponent.
 */
package com.garderio.genflix.activity

import java.util.TimerTask

class ShowAllComponentTimerTask(
    private val activity: LiveShowPlayerActivity
) : TimerTask() {

    override fun run() {
        activity.runOnUiThread {
            activity.isShowAllComponent = true
            activity.hideComponent()
        }
    }
}
