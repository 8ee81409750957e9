/*
 * Describes access to playable media; only stream is required, and subtitle can be reassigned
 * after construction.
 */
package com.garderio.data.entity

data class VideoAccessEntity(val stream: String,
                             val drmToken: String?,
                             val durationInSeconds: Long?,
                             val type: MediaType?,
                             val url: String?,
                             var subtitle: String?)
