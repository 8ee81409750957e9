/*
 * Snap callback that ignores both the snapping and the snapped block events.
 */
package com.garderio.genflix.activity

import com.garderio.shared.helper.SnapToBlock

class NoOpSnapBlockCallback : SnapToBlock.SnapBlockCallback {
    override fun onBlockSnap(snapPosition: Int) = Unit
    override fun onBlockSnapped(snapPosition: Int) = Unit
}
