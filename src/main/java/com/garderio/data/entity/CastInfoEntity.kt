package com.garderio.data.entity

import java.io.File

/**
 * Holds the same subtitles in both SRT and WebVTT formats, with an IP address.
 */
data class CastInfoEntity(
        val srtFile: File, // Subtitle file in SRT format
        val vttFile: File, // Subtitle file in WebVTT format
        val ipAddress: String
)
