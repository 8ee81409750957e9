/*
 * Pairs the media being cast with the receiving device's name, which is null when unknown.
 */
package com.garderio.genflix.player.model

import com.garderio.data.entity.MediaEntity

data class MediaCastingInfo(
    val videoEntity: MediaEntity,
    val castDeviceName: String?
)
