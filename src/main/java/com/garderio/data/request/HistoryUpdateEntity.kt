/*
 * Playback progress update naming the media, its position and length, and the series if any.
 * device and sessionId default to null.
 */
package com.garderio.data.request

import com.garderio.data.entity.HistoryMediaType
import com.garderio.data.entity.MediaType

class HistoryUpdateEntity(
    val mediaType: HistoryMediaType,
    val mediaSubType: MediaType?,
    val mediaId: String, val position: Long,
    val length: Long,
    val seriesId: String?,
    val device: DeviceInfo? = null,
    val sessionId: String? = null
)
