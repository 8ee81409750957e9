/*
 * Gives live RTMP fragments a navigator, taken from the host context while attached and cleared on
 * detach.
 */
package com.garderio.genflix.fragment

import android.content.Context
import com.garderio.genflix.navigator.LiveRtmpNavigator

abstract class BaseLiveRtmpFragment: BaseFragment() {
    var liveRtmpNavigator: LiveRtmpNavigator? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host does not implement the navigator.
        if (context is LiveRtmpNavigator) {
            liveRtmpNavigator = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        liveRtmpNavigator = null
    }
}
