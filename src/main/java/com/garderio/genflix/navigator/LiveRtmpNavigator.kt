/*
 * Names the actions a live broadcast screen delegates, which are camera control, end confirmation
 * and going live.
 */
package com.garderio.genflix.navigator

import com.garderio.data.entity.LiveShowEntity

interface LiveRtmpNavigator {

    fun endConfirmation()

    fun setCameraFilter(filter: String)

    fun switchCamera()

    fun goLive(liveShowData: LiveShowEntity)

}
